// Stand-in for the Umeng social SDK's error type handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
