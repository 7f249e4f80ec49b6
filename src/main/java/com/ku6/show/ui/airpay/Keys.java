/*
 * Holds the payment partner ID, the seller account and the RSA private and public keys as static
 * string constants.
 */
package com.ku6.show.ui.airpay;

public final class Keys {

	// 合作身份者ID
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
	// 商户收款的支付宝账号
	public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";
	// 商户（RSA）私钥
	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	// 支付宝（RSA）公钥
	public static final String PUBLIC = "YOUR_RSA_PUBLIC_KEY";
}
