/*
 * Checks that AdUponUrlBuilder adds the device location as lt. and lg. path parts only when a
 * last-known location exists, and that it picks the newest fix across providers.
 */
package com.cyvotia.app504004;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.ads.adupon.AdUponUrlBuilder;

import org.junit.Test;

/** The device's location in the AdUpon ad URL. */
public class LocationTest extends AppHarness {

	private static Location location(String provider, double lat, double lng, long time) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(time);
		return l;
	}

	@Test
	public void adUponUrlCarriesTheNewestKnownLocation() {
		MainActivity a = startMain().get();
		// No location is known yet, so the URL has no latitude part.
		assertFalse(new AdUponUrlBuilder().buildUrl(a).contains("/lt."));

		LocationManager manager = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// The network fix has time 1000 and the GPS fix has time 2000, so the newer GPS
		// coordinates 52.5 and 13.25 must be the ones used.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location("network", 1.5, 2.5, 1000));
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location("gps", 52.5, 13.25, 2000));
		String url = new AdUponUrlBuilder().buildUrl(a);
		assertTrue(url, url.startsWith("http://localhost:8585/ads/j/1/1/"));
		assertTrue(url, url.endsWith("/lt.52.5/lg.13.25/"));
	}
}
