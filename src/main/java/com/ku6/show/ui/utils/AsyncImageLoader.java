package com.ku6.show.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An asynchronous image loader .
 * 
 */
public class AsyncImageLoader {
	
	/**
	 * Static, so one cache is shared by every loader instance. Soft references let the GC drop
	 * bitmaps under memory pressure, so a key can be present while its bitmap is gone; that case
	 * falls through to a new download.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); // cache for images, written by the pool threads
	private ExecutorService executorService; // thread pool
	private BitmapFactory.Options opt;

	/**
	 * Create a new asynchronous image loader. This loader must be run on the UI thread.
	 */
	public AsyncImageLoader() {
		opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4. A 480x360 image then needs 345,600 bytes
		// rather than 691,200.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// At most 5 downloads run at once; further requests wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(5);
	}

	// Public interface for asynchronous image loading  
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		executorService.submit(new Runnable() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download is neither cached nor reported, so the callback never fires
				// for it.
				if (bitmap != null) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					if (imageCallback != null) {
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					}
				}
			}
		});
		return null;
	}

	/**
	 * Downloads and decodes the image; returns null on failure.
	 */
	public Bitmap loadImageFromUrl(String url) {
		URL imageUrl;
		InputStream inStream = null;
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(70000);
			// Only HTTP 200 is decoded; any other status returns null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStream, null, opt);
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;
	}

	private byte[] getByte(InputStream inStream) throws Exception{     
		byte[] buffer = new byte[1024];     
		int len = -1;     
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();     
		while( (len = inStream.read(buffer)) != -1){     
			outStream.write(buffer, 0, len);     
		}
		outStream.close();      
		return outStream.toByteArray();     
	} 

	/**
	 * 清理内存
	 */
	public void recyleMemory(){
		// This recycles bitmaps in the static cache, so it affects images held by every loader
		// instance.
		for(Map.Entry<String, SoftReference<Bitmap>> item : imageCache.entrySet()){
			Bitmap bitmap = item.getValue().get();
			if(bitmap != null)
				bitmap.recycle();
		}
		// Recycled bitmaps cannot be drawn, so they leave the cache
		imageCache.clear();

	}

	/**
	 * Callback interface for image loading.
	 */
	public interface ImageCallback {

		/**
		 * Invoked when an image has been loaded.
		 * 
		 * @param imageBitmap
		 *            the loaded bitmap image
		 * @param imageUrl
		 *            the url of the loaded image
		 */
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

}
