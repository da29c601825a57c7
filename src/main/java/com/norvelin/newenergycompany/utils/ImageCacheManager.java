/*
 * Loads network images into ImageViews through one shared Volley ImageLoader, backed by
 * BitmapCache. getImageListener builds a listener that shows the bitmap, or a placeholder or error
 * drawable, and loadImage starts the request with it.
 */
package com.norvelin.newenergycompany.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.norvelin.newenergycompany.MyApplication;

/**
 * 网络图片加载（Volley ImageLoader + 内存缓存）
 */
public class ImageCacheManager {

	private static ImageLoader mImageLoader;

	/**
	 * Created on first use and then shared, with its own request queue built from the application
	 * context. The method is synchronized so only one instance is ever created.
	 */
	private static synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(
					Volley.newRequestQueue(MyApplication.getContext()),
					new BitmapCache());
		}
		return mImageLoader;
	}

	public static void loadImage(String url, ImageListener listener) {
		getImageLoader().get(url, listener);
	}

	public static ImageListener getImageListener(final ImageView view,
			final Drawable defaultImageDrawable,
			final Drawable errorImageDrawable) {
		return new ImageListener() {

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Volley may call this at once with a null bitmap when the image is not cached.
				// The default drawable is shown until a second call brings the real bitmap.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageDrawable != null) {
					view.setImageDrawable(defaultImageDrawable);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// When no error drawable is given, the view keeps whatever it showed before.
				if (errorImageDrawable != null) {
					view.setImageDrawable(errorImageDrawable);
				}
			}
		};
	}
}
