/*
 * Caches response strings on disk, one file per key under BaseApplication.mSdcardDataDir, named by
 * the MD5 of the key. setUrlCache writes the UTF-8 bytes and getUrlCache reads them back; both go
 * through getCacheFile, which gives null while the data directory is unset, so reads then return
 * null and writes do nothing. clearCache empties a directory tree.
 */
package com.ku6.show.ui.cache;

import com.ku6.show.ui.app.BaseApplication;
import com.ku6.show.ui.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 接口数据缓存，保存在 BaseApplication.mSdcardDataDir 下，文件名为键的MD5
 */
public class ConfigCache {

	/**
	 * Returns null for a missing file or any read error.
	 */
	public static String getUrlCache(String url) {
		File file = getCacheFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			// The buffer is sized from file.length() and filled in a loop because one read may
			// return fewer bytes; if the stream ends early, only the bytes actually read are
			// decoded.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Replaces any earlier entry for the same key; write errors are printed and otherwise dropped.
	 */
	public static void setUrlCache(String data, String url) {
		File file = getCacheFile(url);
		if (file == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除目录下的全部文件，保留目录；目录的时间记为现在，过期时间从这次清理重新算起
	 */
	public static void clearCache(File cacheDir) {
		// listFiles gives null when the path is not a directory or cannot be listed, which ends
		// the call quietly.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clearCache(file);
			} else {
				file.delete();
			}
		}
		cacheDir.setLastModified(System.currentTimeMillis());
	}

	private static File getCacheFile(String url) {
		if (BaseApplication.mSdcardDataDir == null) {
			return null;
		}
		return new File(BaseApplication.mSdcardDataDir, MD5.md5(url));
	}
}
