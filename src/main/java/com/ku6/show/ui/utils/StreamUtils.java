package com.ku6.show.ui.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 同时读取多个字节 读取指定长度的字节数
 */
public class  StreamUtils {
	/**
	 * 将指定的数据全部读取缓存中
	 * @param ins
	 * @param data
	 * @throws IOException
	 */
	public static void readAll(InputStream ins, byte[] data)
			throws IOException {
		int len = data.length, count = -1;
		// read may return fewer bytes than asked for. A stream that ends early throws
		// EOFException.
		while (len > 0
				&& (count = ins.read(data, data.length - len, len)) >= 0) {
			len -= count;
		}
		if (len > 0) {
			throw new EOFException();
		}
	}
	/**
	 * 跳过所有
	 * @param ins
	 * @param len
	 * @throws IOException
	 */
	public static void skipAll(InputStream ins, int len) throws IOException {
		long count = -1;
		while (len > 0 && (count = ins.skip(len)) >= 0) {
			// skip may move nothing at the end of a stream
			if (count == 0 && ins.read() < 0) {
				throw new EOFException();
			}
			len -= Math.max(count, 1);
		}
	}
}
