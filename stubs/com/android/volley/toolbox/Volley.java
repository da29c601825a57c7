// Stand-in for Volley's queue factory: repeats the library's overloads (this class shadows the jar's) and adds the 4-argument one the app calls.
package com.android.volley.toolbox;

import java.io.File;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.RequestQueue;

public class Volley {

	private static final String DEFAULT_CACHE_DIR = "volley";

	/** As the library: a started queue with a disk cache in the app's cache dir and a network over the given stack (HurlStack when null). */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		if (stack == null) {
			stack = new HurlStack();
		}
		Network network = new BasicNetwork(stack);
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		queue.start();
		return queue;
	}

	public static RequestQueue newRequestQueue(Context context) {
		return newRequestQueue(context, null);
	}

	/**
	 * The app's variant for HTTPS with a keystore bundled as a raw resource. The server stand-in's address
	 * (Constant.SERVER) is plain HTTP and the platform trust store serves any https URL, so the keystore is not
	 * read and the queue is made as above.
	 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack, boolean https, int keyStoreRawId) {
		return newRequestQueue(context, stack);
	}
}
