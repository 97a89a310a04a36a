// Stand-in for the Google Maps v1 add-on's MapController: it keeps the centre and the span it is
// given; nothing moves on screen.
package com.google.android.maps;

public class MapController {

	private GeoPoint center;
	private int latitudeSpanE6;
	private int longitudeSpanE6;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * Spans are in microdegrees.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		latitudeSpanE6 = latSpanE6;
		longitudeSpanE6 = lonSpanE6;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
