/*
 * Holds one gift-ranking row as five mutable strings with plain accessors; amount and level stay
 * text, so any numeric parsing happens outside this class.
 */
package com.ku6.show.ui.bean;

/** 
 * 该类描述：礼物排行榜  bean
 * <p>bean路径： com.ku6.show.ui.bean.GiftRank.java
 */
  

public class GiftRank {

	// "1008"金额
	private String amount;
	// "103"礼物组id
	private String giftGroupId;

	// "1"等级

	private String showerLevel;
	// 主播名

	private String showerName;
	// 主播skyId

	private String skyId;
	/**
	 * Returns whatever was last set, or null if never set; nothing here checks format.
	 */
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getGiftGroupId() {
		return giftGroupId;
	}
	public void setGiftGroupId(String giftGroupId) {
		this.giftGroupId = giftGroupId;
	}
	public String getShowerLevel() {
		return showerLevel;
	}
	public void setShowerLevel(String showerLevel) {
		this.showerLevel = showerLevel;
	}
	public String getShowerName() {
		return showerName;
	}
	public void setShowerName(String showerName) {
		this.showerName = showerName;
	}
	public String getSkyId() {
		return skyId;
	}
	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}


}
