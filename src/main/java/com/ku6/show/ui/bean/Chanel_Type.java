/*
 * Enum of channel codes, each carrying a fixed int returned by getValue, independent of ordinal.
 */
package com.ku6.show.ui.bean;

public enum Chanel_Type {
	CH_NONE(0x00),
	CH_CMD(0x01),
	CH_CHAT(0x02),
	CH_SYSTEM(0x03),
	CH_GIFT_NORMAL(0x04),
	CH_GIFT_MIDDLE(0x05),
	CH_GIFT_LARGE(0x06),
	
	CH_HISTORY(1000);
	
	private int value;
	public int getValue() {
		return value;
	}
	private Chanel_Type(int value)
	{
		this.value = value;
	}
}
