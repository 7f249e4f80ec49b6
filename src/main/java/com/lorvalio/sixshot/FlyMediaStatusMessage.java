package com.lorvalio.sixshot;

/**
 * A status change posted by a media component to the player's handler (in Message.obj). The
 * sender id names the component (12 audio player, 13 RTMP receiver); the message type is the event
 * (1 start, 2 stop, 3 error, 4 pause, 5 resume).
 */
public class FlyMediaStatusMessage {
	private final int senderId;
	private int messageType = 0;
	private int intValue = 0;
	private String strValue = null;

	public FlyMediaStatusMessage(int senderId) {
		this.senderId = senderId;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getSenderId() {
		return senderId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStrValue() {
		return strValue;
	}

	@Override
	public String toString() {
		return "FlyMediaStatusMessage[sender=" + senderId + ", type=" + messageType
				+ ", intValue=" + intValue + ", strValue=" + strValue + "]";
	}
}
