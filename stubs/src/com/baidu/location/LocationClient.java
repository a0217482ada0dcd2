// Stand-in for the Baidu location SDK's LocationClient.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient. While started it reports the newest last
 * known location among Android's enabled providers (the satellite one only if the option allows
 * it), with its city from Android's Geocoder, to its listeners on the main thread: once on start,
 * again after every scan span, and on each requestLocation. When the device has no fix nothing is
 * reported.
 */
public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			requestLocation();
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	/** Reads the fix and its city on a worker thread, since the Geocoder may go to the network. */
	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final BDLocation location = locate();
				if (location == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mStarted) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	private BDLocation locate() {
		// The device has one location service: it is asked through the application, so that a
		// screen's own context sees the same fixes as every other.
		LocationManager manager = (LocationManager) mContext.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			if (!mOption.mOpenGps && LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best == null) {
			return null;
		}
		String city = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
						.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// The geocoding service could not be reached: the fix is reported without a city.
			}
		}
		return new BDLocation(best, city);
	}
}
