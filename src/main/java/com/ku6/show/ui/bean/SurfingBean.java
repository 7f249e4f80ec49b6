/*
 * Pairs a sale amount with a number ID as two strings; numberId is declared after its accessors.
 */
package com.ku6.show.ui.bean;

public class SurfingBean {

	private String moneySale;

	public String getMoneySale() {
		return moneySale;
	}

	public void setMoneySale(String moneySale) {
		this.moneySale = moneySale;
	}

	public String getNumberId() {
		return numberId;
	}

	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}

	private String numberId;
}
