/*
 * Keeps the platform LocationManager obtained when the system is created and answers with the
 * freshest cached fix across all providers. It never asks for a new fix.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationSystem extends BaseSystem {

	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		// getSystemService can return null, which getLocation handles by returning null.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * The newest last known location of the device's providers, or null when there is none, no
	 * location service or no location permission.
	 */
	public final Location getLocation() {
		Location location = null;
		if (locationManager != null) {
			try {
				// getProviders(false) also lists disabled providers, so an older fix from one of
				// them can still be chosen. Example: a gps fix at time 1000 and a network fix at
				// time 2000 give the network fix.
				for (String provider : locationManager.getProviders(false)) {
					Location last = locationManager.getLastKnownLocation(provider);
					if (last != null && (location == null || last.getTime() > location.getTime())) {
						location = last;
					}
				}
			} catch (SecurityException e) {
				// A denied provider ends the loop, and the newest fix found up to that point is
				// returned.
				LogSystem.getLogger().warn("No permission to read the location: " + e.getMessage());
			}
		}
		return location;
	}
}
