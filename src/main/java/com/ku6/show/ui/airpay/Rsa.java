/*
 * Signs a string with an RSA private key: the Base64 PKCS#8 key text is decoded and turned into a
 * PrivateKey, the UTF-8 bytes of the content are signed with SHA1withRSA, and the signature is
 * returned as Base64.
 */
package com.ku6.show.ui.airpay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单签名：SHA1withRSA，私钥为Base64编码的PKCS#8
 */
public class Rsa {

	public static String sign(String content, String privateKey) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP leaves out the line breaks that Base64.DEFAULT would insert every 76 characters,
		// so the result is one line.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
