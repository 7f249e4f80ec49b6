/*
 * Holds the merchant ID and the API key that Method signs with.
 */
package com.ku6.show.ui.airpay.wxpay;

public class Constants {
	// MC_ID  和   API_KEY 
	 public static final String MC_ID = "YOUR_MERCHANT_ID";
	 public static final String API_KEY = "YOUR_API_KEY";
}
