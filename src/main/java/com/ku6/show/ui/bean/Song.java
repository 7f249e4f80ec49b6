/*
 * Carries one song-request entry (song name, singer, status, requesting fan, room) as mutable
 * strings with plain accessors. No equals or hashCode is defined, so two Song objects match only
 * when they are the same instance, and list removal or contains compares by reference.
 */
package com.ku6.show.ui.bean;

/** 
 * 该类描述：播放模块   bean
 * <p>bean路径： com.ku6.show.ui.bean.Song.java
 */
  

public class Song {
	/** 歌  名   */
	private String songName;
	/** 歌  手    */
	private String song_singer;
	/** 点歌状态  */
	private String song_status;
	
	private String fansID;
	private String fansName;
	private String room_id;
	/**
	 * Exposed through getId/setId; nothing in this class fills it or keeps it unique.
	 */
	private String id;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSong_singer() {
		return song_singer;
	}

	public void setSong_singer(String song_singer) {
		this.song_singer = song_singer;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getSong_status() {
		return song_status;
	}

	public void setSong_status(String song_status) {
		this.song_status = song_status;
	}

	public String getFansID() {
		return fansID;
	}

	public void setFansID(String fansID) {
		this.fansID = fansID;
	}

	public String getFansName() {
		return fansName;
	}

	public void setFansName(String fansName) {
		this.fansName = fansName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}
	
}
