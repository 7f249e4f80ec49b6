package com.ku6.show.ui.utils;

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
		// read may return fewer bytes than asked for. If the stream ends early, the rest of data
		// is left unfilled.
		while (len > 0
				&& (count = ins.read(data, data.length - len, len)) >= 0) {
			len -= count;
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
			len -= count;
		}
	}
}
