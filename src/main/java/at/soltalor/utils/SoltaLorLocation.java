package at.soltalor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import at.soltalor.App;

/**
 * Keeps the best known location of the device, from the last known fixes of all providers and,
 * between requestUpdates and removeUpdates, from the GPS and network updates.
 */
public class SoltaLorLocation {

	private static final long TWO_MINUTES = 2 * 60 * 1000;

	private static Location currentBestLocation;

	private static LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			takeIfBetter(location);
		}
	};

	private static LocationManager getLocationManager() {
		return (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Takes the best of the providers' last known locations.
	 */
	public static void init() {
		LocationManager lm = getLocationManager();
		try {
			for (String provider : lm.getProviders(true)) {
				takeIfBetter(lm.getLastKnownLocation(provider));
			}
		} catch (SecurityException e) {
			Log.e(App.TAG, "SoltaLorLocation: no location permission");
		}
	}

	/**
	 * Starts updates from the enabled GPS and network providers, delivered on the main thread.
	 */
	public static void requestUpdates() {
		init();
		LocationManager lm = getLocationManager();
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (lm.isProviderEnabled(provider)) {
					lm.requestLocationUpdates(provider, 60 * 1000, 50, listener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Log.e(App.TAG, "SoltaLorLocation: no location permission");
		}
	}

	public static void removeUpdates() {
		getLocationManager().removeUpdates(listener);
	}

	/**
	 * Null while no provider has given a location yet.
	 */
	public static Location getCurrentBestLocation() {
		if (currentBestLocation == null) {
			init();
		}
		return currentBestLocation;
	}

	/**
	 * A fix clearly newer than the current one wins, a clearly older one loses; within two
	 * minutes of each other the more accurate one wins.
	 */
	private static void takeIfBetter(Location location) {
		if (location == null) {
			return;
		}
		if (currentBestLocation == null) {
			currentBestLocation = location;
			return;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			currentBestLocation = location;
		} else if (timeDelta >= -TWO_MINUTES && location.getAccuracy() <= currentBestLocation.getAccuracy()) {
			currentBestLocation = location;
		}
	}

}
