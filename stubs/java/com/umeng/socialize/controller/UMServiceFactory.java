// Stand-in for the Umeng social SDK's service factory: hands out the local sign-in stand-in.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/** Every service shares the one SSO registry and the identities kept in the app's preferences. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
