// Stand-in for the Umeng social SDK's platform enum: the sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, WEIXIN, QQ
}
