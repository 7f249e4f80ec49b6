/*
 * Holds one room user's fields as mutable strings, with identity defined by usrid alone. hashCode
 * and equals read only usrid, so a list or set of users treats two entries with the same usrid as
 * duplicates even if name or level differ. Mutating usrid while the object sits in a hash-based
 * collection breaks later lookups.
 */
package com.ku6.show.ui.bean;

/** 
 * 该类描述：直播间           用户／主播    tlv－  bean
 * <p>bean路径： com.ku6.show.ui.bean.RoomUser.java
 */
  
public class RoomUser  {

	// 角标
	private String badge;
	
    // 用户ID
	private String usrid;

	// 用户等级
	private String usrLevel;

	// 用户昵称
	private String usrName;

	// 幸运号
	private String lucknumber;
	
    // star
	private String star;
	
    // sort
	private String sort;

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public String getUsrid() {
		return usrid;
	}

	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}

	public String getUsrLevel() {
		return usrLevel;
	}

	public void setUsrLevel(String usrLevel) {
		this.usrLevel = usrLevel;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getLucknumber() {
		return lucknumber;
	}

	public void setLucknumber(String lucknumber) {
		this.lucknumber = lucknumber;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null usrid hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((usrid == null) ? 0 : usrid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Strict class check: subclasses never compare equal to a RoomUser.
		if (getClass() != obj.getClass())
			return false;
		RoomUser other = (RoomUser) obj;
		// Users with null usrid on both sides count as equal.
		if (usrid == null) {
			if (other.usrid != null)
				return false;
		} else if (!usrid.equals(other.usrid))
			return false;
		return true;
	}

}
