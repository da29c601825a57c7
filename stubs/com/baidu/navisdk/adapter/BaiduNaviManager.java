// Stand-in for the Baidu Navigation SDK (no navigation engine): init and route planning report success to the listeners passed in.
package com.baidu.navisdk.adapter;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<BNRoutePlanNode> lastRoute;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Reports initStart, a passed key check (status 0) and initSuccess on the main looper. */
	public void init(Activity activity, String sdcardDir, String appFolderName, final NaviInitListener listener,
			BNOuterTTSPlayerCallback ttsCallback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.initStart();
					listener.onAuthResult(0, "");
					listener.initSuccess();
				}
			}
		});
	}

	/** Plans a route through the nodes: with a start and an end it jumps to the navigator, else the plan fails. */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		final boolean planned = nodes != null && nodes.size() >= 2;
		if (planned) {
			lastRoute = new ArrayList<BNRoutePlanNode>(nodes);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}

	/** The nodes of the last route planned, or null. */
	public List<BNRoutePlanNode> getLastRoute() {
		return lastRoute;
	}
}
