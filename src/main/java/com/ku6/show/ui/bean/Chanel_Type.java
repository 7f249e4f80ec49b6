package com.ku6.show.ui.bean;

/**
 * Tag lists for the room protocol's TLV messages, one enum per command. Each enum starts with a
 * placeholder at ordinal 0, so real tags start at 1. A tag's ordinal shifts when a constant is
 * inserted or moved ahead of it, so add new tags only at the end. Public enums are usable outside
 * this package; the rest only inside it.
 */
public enum Chanel_Type {
	CH_NONE(0x00),
	CH_CMD(0x01),
	CH_CHAT(0x02),
	CH_SYSTEM(0x03),
	CH_GIFT_NORMAL(0x04),
	CH_GIFT_MIDDLE(0x05),
	CH_GIFT_LARGE(0x06),
	
	CH_HISTORY(1000);
	
	private int values;
	/**
	 * Returns the fixed code, not ordinal(): CH_HISTORY gives 1000, not 7.
	 */
	public int getValue() {
		return values;
	}
	private Chanel_Type(int value)
	{
		this.values = value;
	}
}
