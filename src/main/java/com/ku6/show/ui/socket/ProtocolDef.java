/*
 * Command codes of the socket protocol and the two lists PacketHeader checks incoming commands
 * against. Most requests use 0x1xxx codes, their responses the same low bits at 0x2xxx, and server
 * notifications 0x3xxx.
 */
package com.ku6.show.ui.socket;

public interface ProtocolDef {

	public final static boolean SOCKET_DEBUG = false;
	
	/**
	 * Shares the value 0x2000 with CMDNO_KEEP_LIVE_RESP, so a keep-alive response is also accepted
	 * and treated as a non-TLV body.
	 */
	final static int CMDNO_PC_MEDIA_NOTIFY = 0x2000;

	final static int CMDNO_KEEP_LIVE_REQ = 0x1000;
	final static int CMDNO_KEEP_LIVE_RESP = 0x2000;

	final static int CMDNO_JOIN_ROOM_REQ = 0x1102;
	final static int CMDNO_JOIN_ROOM_RESP = 0x2102;

	final static int CMDNO_SUB_CHANNEL_REQ = 0x1103;
	final static int CMDNO_SUB_CHANNEL_RESP = 0x2103;

	final static int CMDNO_UNSUB_CHANNEL_REQ = 0x1104;
	final static int CMDNO_UNSUB_CHANNEL_RESP = 0x2104;

	final static int CMDNO_CLIENT_QUICK_LOGIN_REQ = 0x1105;
	final static int CMDNO_CLIENT_QUICK_LOGIN_RESP = 0x2105;

	final static int CMDNO_LEAVE_ROOM_REQ = 0x1109;
	final static int CMDNO_LEAVE_ROOM_RESP = 0x2109;

	final static int CMDNO_CHANNELLIST_NOTIFY = 0x3107;
	final static int CMDNO_USERLIST_NOTIFY = 0x3105;
	final static int CMDNO_USERUPDATE_NOTIFY = 0x3106;
	final static int CMDNO_LIVESTATUS_NOFITY = 0x3108;
	final static int CMDNO_SHOW_SCOREUSER_NOTIFY = 0x3109;
	final static int CMDNO_USERSELF_BYKICKOFF_NOTIFY = 0x3104;
	final static int CMDNO_SONG_INFO_NOTIFY = 0x310c;

	final static int CMDNO_MSG_SEND_REQ = 0x1110;
	final static int CMDNO_MSG_SEND_RESP = 0x2110;

	final static int CMDNO_MSG_SEND_NOTIFY = 0x3110;
	final static int CMDNO_JSON_INFO_NOTIFY = 0x310f;

	final static int CMDNO_VIRTUALUSERLIST_REQ = 0x2111;
	final static int CMDNO_VIRTUALUSERLIST_NOTIFY = 0x1111;

	/**
	 * Accepted incoming commands; a frame whose command is not here is skipped and read as null.
	 * No request code is listed.
	 */
	final static int[] CmdValue = { CMDNO_CLIENT_QUICK_LOGIN_RESP,
			CMDNO_JSON_INFO_NOTIFY, CMDNO_SONG_INFO_NOTIFY,
			CMDNO_MSG_SEND_RESP, CMDNO_JOIN_ROOM_RESP, CMDNO_LEAVE_ROOM_RESP,
			CMDNO_CHANNELLIST_NOTIFY, CMDNO_USERLIST_NOTIFY,
			CMDNO_USERUPDATE_NOTIFY, CMDNO_LIVESTATUS_NOFITY,
			CMDNO_SHOW_SCOREUSER_NOTIFY, CMDNO_USERSELF_BYKICKOFF_NOTIFY,
			CMDNO_VIRTUALUSERLIST_NOTIFY, CMDNO_MSG_SEND_NOTIFY,
			CMDNO_SUB_CHANNEL_RESP, CMDNO_UNSUB_CHANNEL_RESP,

			CMDNO_PC_MEDIA_NOTIFY };

	/**
	 * Bodies of these commands are kept whole under tag 0 rather than split into tag-length-value
	 * entries.
	 */
	final static int[] CmdNotTlv = { CMDNO_PC_MEDIA_NOTIFY };// 命令号不是TLV协议

}
