/*
 * Describes a live room and its host as a serializable set of string fields, with identity tied to
 * skyId alone. hashCode and equals both read only skyId, so two instances that differ in room,
 * name or popularity but share a skyId are the same key in hash-based sets and maps. Changing
 * skyId after an instance is stored in such a collection leaves it in the wrong bucket, so lookups
 * and removals miss it.
 */
package com.ku6.show.ui.bean;

import java.io.Serializable;

/** 
 * 该类描述：直播间          用户／主播   bean
 * <p>bean路径： com.ku6.show.ui.bean.Host_.java
 */
  
public class Host_ implements Serializable {

	/**
	 * Fixed version for Java serialization; adding or removing fields keeps this value, so older
	 * serialized forms still load with missing fields left null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 等 级
	 */
	private String level;
	/**
	 * 幸运号
	 */
	private String luckNumber;
	/**
	 * 昵 称
	 */
	private String nickName;
	/**
	 * 新明星
	 */
	private String newStar;
	/**
	 * 人 气 值
	 */
	private String popNumber;
	/**
	 * 房 间 号
	 */
	private String roomId;
	/**
	 * 房 间 名
	 */
	private String roomName;
	/**
	 * 封面图片地址
	 */
	private String roomPic;
	/**
	 * 主播等级
	 */
	private String showerLevel;
	/**
	 * 主播名称
	 */
	private String showerName;
	/**
	 * 唯一标识
	 */
	private String skyId;
	// 房间状态
	private String status;
	// 虚拟在线人数
	private String virtualPopNumber;
	// 周明星
	private String weekStar;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLuckNumber() {
		return luckNumber;
	}

	public void setLuckNumber(String luckNumber) {
		this.luckNumber = luckNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNewStar() {
		return newStar;
	}

	public void setNewStar(String newStar) {
		this.newStar = newStar;
	}

	public String getPopNumber() {
		return popNumber;
	}

	public void setPopNumber(String popNumber) {
		this.popNumber = popNumber;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomPic() {
		return roomPic;
	}

	public void setRoomPic(String roomPic) {
		this.roomPic = roomPic;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVirtualPopNumber() {
		return virtualPopNumber;
	}

	public void setVirtualPopNumber(String virtualPopNumber) {
		this.virtualPopNumber = virtualPopNumber;
	}

	public String getWeekStar() {
		return weekStar;
	}

	public void setWeekStar(String weekStar) {
		this.weekStar = weekStar;
	}

	/**
	 * Hashes skyId only, to stay consistent with equals; a null skyId gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((skyId == null) ? 0 : skyId.hashCode());
		return result;
	}

	/**
	 * Exact class match is required, so a subclass instance is never equal to a Host_ even with
	 * the same skyId.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Host_ other = (Host_) obj;
		// Two hosts whose skyId is null are treated as equal.
		if (skyId == null) {
			if (other.skyId != null)
				return false;
		} else if (!skyId.equals(other.skyId))
			return false;
		return true;
	}

}
