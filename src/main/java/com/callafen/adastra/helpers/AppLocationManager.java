/*
 * Keeps the most recent device location by listening to the GPS and network providers; callers
 * check canGetLocation before reading coordinates and call stopUsingGPS to end the updates.
 */
package com.callafen.adastra.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's place from GPS or the network: the last known fix at once, then every update
 * until stopUsingGPS. Without location permission the constructor throws a SecurityException.
 */
public class AppLocationManager implements LocationListener {

	private LocationManager locationManager;
	private Location location;

	public AppLocationManager(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first, so the last known location comes from GPS when it has one and from
		// the network only otherwise. Updates are asked of every enabled provider, at most every
		// 60 s or 100 m, and are delivered on the main looper.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (locationManager.isProviderEnabled(provider)) {
				locationManager.requestLocationUpdates(provider, 60000, 100, this, Looper.getMainLooper());
				if (location == null) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		}
	}

	/**
	 * False when no provider was enabled, or neither had a last location and no update has come
	 * yet; getLatitude and getLongitude would then throw a NullPointerException.
	 */
	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
