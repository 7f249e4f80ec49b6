/*
 * Reads and writes unsigned 8-, 16- and 32-bit big-endian integers at a byte offset, and copies
 * slices out of or into arrays. Callers must keep offset plus width inside the array, or the
 * indexing or System.arraycopy throws.
 */
package com.ku6.show.ui.utils;

/**
 * 字节数组读写，网络字节序(大端)
 */
public class ByteUtils {

	public static int readUint8FromBytesArray(byte[] buf, int offset) {
		return buf[offset] & 0xff;
	}

	public static int readUint16FromBytesArray(byte[] buf, int offset) {
		// The high byte comes first: bytes 0x12 0x34 give 0x1234 = 4660, and masking each with
		// 0xff stops bytes above 0x7f from sign-extending into the result.
		return ((buf[offset] & 0xff) << 8) | (buf[offset + 1] & 0xff);
	}

	public static int readUint32FromBytesArray(byte[] buf, int offset) {
		return ((buf[offset] & 0xff) << 24) | ((buf[offset + 1] & 0xff) << 16)
				| ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff);
	}

	public static void writeUint8ToBytesArray(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
	}

	public static void writeUint16ToBytesArray(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >> 8);
		buf[offset + 1] = (byte) value;
	}

	public static void writeUint32ToBytesArray(byte[] buf, int offset, int value) {
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
	}

	public static byte[] readBytesArray(byte[] buf, int offset, int len) {
		byte[] data = new byte[len];
		System.arraycopy(buf, offset, data, 0, len);
		return data;
	}

	/**
	 * 把src复制到dst的pos处
	 */
	public static void merge(byte[] dst, byte[] src, int pos) {
		System.arraycopy(src, 0, dst, pos, src.length);
	}
}
