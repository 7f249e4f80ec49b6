// Stand-in for afinal's FinalBitmap: shows a remote image in a view, loading it through the
// project's own AsyncImageLoader (memory cache + download pool).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ku6.show.ui.utils.AsyncImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

	/** One loader (and so one download pool) for all instances; created on the main thread. */
	private static AsyncImageLoader imageLoader;
	/** The url each view is waiting for; a late image for an older url is dropped. Main thread only. */
	private static final Map<View, String> pendingUrls = new WeakHashMap<View, String>();

	private final Context context;
	private int loadingImageId = 0;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** A drawable shown while an image loads; 0 (the default) leaves the view as it is. */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImageId = resId;
		return this;
	}

	/** Call on the main thread; the image is set there when it arrives. */
	public void display(final View imageView, String url) {
		if (imageLoader == null) {
			imageLoader = new AsyncImageLoader();
		}
		pendingUrls.put(imageView, url);
		Bitmap cached = imageLoader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageUrl.equals(pendingUrls.get(imageView))) {
					pendingUrls.remove(imageView);
					setBitmap(imageView, imageBitmap);
				}
			}
		});
		if (cached != null) {
			pendingUrls.remove(imageView);
			setBitmap(imageView, cached);
		} else if (loadingImageId != 0) {
			if (imageView instanceof ImageView) {
				((ImageView) imageView).setImageResource(loadingImageId);
			} else {
				imageView.setBackgroundResource(loadingImageId);
			}
		}
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
