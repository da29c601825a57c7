// Stand-in for the Baidu Location SDK client: hands over a fixed position read from one setting instead of a GPS fix.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	/**
	 * The position every client reports: "latitude,longitude[,city[,building]]". Read at each fix, so tests may change
	 * it. Taken from the system property baidu.location; the default is the point MyApplication starts with.
	 */
	public static volatile String fixedLocation = System.getProperty("baidu.location",
			"30.899325,121.019251,上海市,新能源服务中心");

	/** Accuracy radius reported with the fixed position, in metres. */
	private static final float RADIUS = 30f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client; the first fix reaches the listeners on the main looper. */
	public void start() {
		if (!started) {
			started = true;
			deliver();
		}
	}

	/** Stops the client; fixes already on their way still arrive. */
	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix; 0 when it was sent, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = read();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation read() {
		String[] parts = fixedLocation.split(",", 4);
		String city = parts.length > 2 ? parts[2].trim() : null;
		String building = parts.length > 3 ? parts[3].trim() : null;
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), RADIUS, city,
				building, option.wantsAddress());
	}
}
