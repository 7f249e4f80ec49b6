/*
 * Splits message bodies into entries of a 1-byte tag, a 2-byte length and that many value bytes,
 * grouping values by tag in arrival order so repeated tags and continuation frames accumulate in
 * one map.
 */
package com.ku6.show.ui.socket;

import com.ku6.show.ui.utils.ByteUtils;
import com.ku6.show.ui.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TLVParser {
	private final Map<Integer, ArrayList<byte[]>> elements = new HashMap<Integer, ArrayList<byte[]>>();
	byte[] data;

	public TLVParser() {

	}

	public TLVParser(InputStream ins, int len, boolean isNotTlv)
			throws IOException {
		parse(ins, len, isNotTlv);
	}

	public TLVParser(byte[] buf) {
		parse(buf);
	}

	public void parse(InputStream ins, int len, boolean isNotTlv)
			throws IOException {
		if (len < 0) {
			throw new IOException("Invalid packet length: " + len);
		}
		data = new byte[len];
		StreamUtils.readAll(ins, data);
		if (isNotTlv) {
			putValueForTag(0, data);// 0 为没有tlv键值
		} else {
			parse(data);
		}
	}

	public byte[] getBuffer() {
		return data;
	}

	/**
	 * For example, 6 bytes holding tag 7, length 3 and three value bytes give {7: [3-byte array]};
	 * a truncated trailing entry ends parsing silently and earlier entries stay.
	 */
	public void parse(byte[] buf) {
		int ptr = 0;
		while (ptr < buf.length) {

			int tag = 0;
			tag = ByteUtils.readUint8FromBytesArray(buf, ptr++);//tag是一个字节
		
			if (buf.length - ptr < 2) {
				break;
			}
			int len = ByteUtils.readUint16FromBytesArray(buf, ptr);
			ptr += 2;
			if (len > buf.length - ptr) {
				break;
			}
			// Zero-length entries are dropped, so their tags may be absent from the map.
			if (len > 0) {
				byte[] value = ByteUtils.readBytesArray(buf, ptr, len);
				ptr += len;
				putValueForTag(tag, value);
			}
		}
	}

	public void putValueForTag(int tag, byte[] data) {
		ArrayList<byte[]> list = elements.get(tag);
		if (list == null) {
			list = new ArrayList<byte[]>();
		}
		list.add(data);

		elements.put(tag, list);
	}

	public Map<Integer, ArrayList<byte[]>> getElements() {
		return elements;
	}
}
