/*
 * Wraps the fixed 12-byte frame header: byte 0 version, byte 1 flags, bytes 2-3 total frame length
 * including the header, 4-7 sequence id, 8-9 command id, 10-11 result code. Each setter recomputes
 * byte 1 so its upper seven bits check the other fields while bit 0 keeps the multi-packet flag.
 */
package com.ku6.show.ui.socket;

import com.ku6.show.ui.utils.ByteUtils;
import com.ku6.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class PacketHeader implements ProtocolDef {
	private static final int HEAD_LEN = 12;
	private static final int DEF_VER = 3;
	private final byte[] header = new byte[HEAD_LEN];

	public PacketHeader() {
		// Only this constructor fills version 3 and a length field of 12, i.e. an empty body; byte
		// 1 stays zero until a setter runs.
		ByteUtils.writeUint8ToBytesArray(header, 0, DEF_VER);
		ByteUtils.writeUint16ToBytesArray(header, 2, HEAD_LEN);
	}

	public PacketHeader(InputStream ins) throws IOException {
		StreamUtils.readAll(ins, header);
	}

	public boolean isCmdValid() {
		if (getVersion() == DEF_VER) {
			int cmdId = getCmdId();
			for (int item : CmdValue) {
				if (cmdId == item)
					return true;
			}
		}
		return false;
	}

	public boolean isCmdNotTlv() {
		boolean result = false;
		int cmdId = getCmdId();
		for (int item : CmdNotTlv) {
			if (cmdId == item) {
				result = true;
			}
		}
		return result;
	}

	public int getVersion() {
		return ByteUtils.readUint8FromBytesArray(header, 0);
	}

	public int getReserved() {
		int b = ByteUtils.readUint8FromBytesArray(header, 1);
		return b & 1;
	}

	public void setReserved(int val) {
		ByteUtils.writeUint8ToBytesArray(header, 1, val);
	}

	/**
	 * The length field counts the header, so a field of 20 means an 8-byte body; a field below 12
	 * gives a negative length.
	 */
	public int getLength() {
		return ByteUtils.readUint16FromBytesArray(header, 2) - HEAD_LEN;
	}

	public void setLength(int len) {
		ByteUtils.writeUint16ToBytesArray(header, 2, len + HEAD_LEN);
		calcReserved();
	}

	public int getSeqId() {
		return ByteUtils.readUint32FromBytesArray(header, 4);
	}

	public void setSeqId(int seq) {
		ByteUtils.writeUint32ToBytesArray(header, 4, seq);
		calcReserved();
	}

	public int getCmdId() {
		return ByteUtils.readUint16FromBytesArray(header, 8);
	}

	public void setCmdId(int cmd) {
		ByteUtils.writeUint16ToBytesArray(header, 8, cmd);
		calcReserved();
	}

	public int getResult() {
		// The cast makes the result signed, so a field of 0xFFFF reads as -1.
		return (short) ByteUtils.readUint16FromBytesArray(header, 10);
	}

	public void setResult(short ret) {
		ByteUtils.writeUint16ToBytesArray(header, 10, ret);
		calcReserved();
	}

	public byte[] getBuffer() {
		return header;
	}

	public boolean isMultiPacket() {
		return (getReserved() & 1) != 0;
	}

	private void calcReserved() {
		// Upper bits are the XOR of bytes 0, 2, 4, 8 and 10 masked with 0xFE; getReserved already
		// keeps only bit 0.
		int reserved = getReserved() & 1;
		reserved += (header[0] ^ header[2] ^ header[4] ^ header[8] ^ header[10])
				& 0xFE;
		setReserved(reserved);
	}
}
