package com.norvelin.newenergycompany;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** Robolectric's SystemClock.sleep only moves its clock; a background loop that sleeps this way (RentFragment's
 * banner timer) would then spin. Here it also waits, as on a phone. Set for every test in robolectric.properties. */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
