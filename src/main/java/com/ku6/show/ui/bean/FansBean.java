/*
 * Holds one fan of a live room as four strings (level, user id, nickname and contribution score)
 * with plain getters and setters; because every field is a String, any numeric use needs parsing
 * by the caller.
 */
package com.ku6.show.ui.bean;

/**
 * 该类描述：直播间粉丝 bean
 */
public class FansBean {

	/** 用户等级 */
	private String level;
	/** 用户ID */
	private String usrid;
	/** 昵称 */
	private String nickname;
	/** 贡献 */
	private String score;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUsrid() {
		return usrid;
	}

	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
