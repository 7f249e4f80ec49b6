/*
 * Holds the signed-in app user's profile and balance as serializable strings with plain accessors.
 * The balance is kept as text, so arithmetic on it needs parsing elsewhere. Without an equals
 * override, two User_ objects with the same skyId are still different unless they are the same
 * instance.
 */
package com.ku6.show.ui.bean;

import java.io.Serializable;

/** 
 * 该类描述：app用户    Bean
 * <p>bean路径： com.ku6.show.ui.bean.User_.java
 */
  

public class User_ implements Serializable{

	/**
	 * Fixed serialization version, so adding fields still lets older serialized forms load with
	 * new fields null.
	 */
	private static final long serialVersionUID = 1L;
	
	/**用户等级*/
	private String userLevel;
	
	/**金币余额*/
	private String gold_balance;
	
	/**用户昵称*/
	private String nickName;
	
	/**Sky ID*/
    private String skyId;
	
	/**会员用户名*/
	private String userName;
	
	/**幸运号*/
	private String luckNumber;

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getGold_balance() {
		return gold_balance;
	}

	public void setGold_balance(String gold_balance) {
		this.gold_balance = gold_balance;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSkyId() {
		return skyId;
	}

	public void setSkyId(String skyId) {
		this.skyId = skyId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLuckNumber() {
		return luckNumber;
	}

	public void setLuckNumber(String luckNumber) {
		this.luckNumber = luckNumber;
	}
	
}
