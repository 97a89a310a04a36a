/*
 * Shows a full-screen map centred on the "lat" and "long" extras, with one marker labelled by
 * "caption". The coordinates are parsed once in onCreate and kept in fields, so the find-address
 * menu item can reverse-geocode the same point. The first address found is passed to an external
 * maps view as a geo query, and a result returned with request code GOOGLE_MAP_VIEW closes the
 * activity.
 */
package com.cyvotia.app504004.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.map.MapOverlay;
import com.cyvotia.app504004.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	/**
	 * Request code that onActivityResult checks; a result carrying it finishes this activity.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
	
	/**
	 * Degrees exactly as parsed from the extras, reused by the reverse-geocoding lookup.
	 */
	private double originalLong;
	private double originalLat;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.feed_map_view);
		
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		
		mapView.setBuiltInZoomControls(true);
		
		String lon = getIntent().getExtras().getString("long");
		String lat = getIntent().getExtras().getString("lat");
		String name = getIntent().getExtras().getString("caption");
		
		// A missing extra makes parseDouble throw NullPointerException, and a non-numeric one
		// makes it throw NumberFormatException; onCreate catches neither.
		originalLong = Double.parseDouble(lon);
		originalLat = Double.parseDouble(lat);
		
		// Convert degrees to microdegrees
		Double glong = originalLong * 1E6;
		Double glat = originalLat * 1E6;
		
		// intValue truncates toward zero, so a latitude of 12.5 becomes 12500000 microdegrees;
		// GeoPoint takes latitude first.
		GeoPoint point = new GeoPoint(glat.intValue(), glong.intValue());
		
		List<Overlay> mapOverlays = mapView.getOverlays();
        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        
        MapOverlay itemizedoverlay = new MapOverlay(drawable);
        OverlayItem overlayitem = new OverlayItem(point, name, name);

        mapView.getController().animateTo(point);
        // 10000 microdegrees is 0.01 degrees of latitude and of longitude.
        mapView.getController().zoomToSpan(10000, 10000);

        itemizedoverlay.addOverlay(overlayitem);
        // The item is added before the overlay joins the map, so the marker is drawn on first
        // display.
        mapOverlays.add(itemizedoverlay);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {

		case R.id.mnu_find_address:
			ret = true;
			Geocoder gc = new Geocoder(this, Locale.getDefault());
			try {
				// Asks for at most one address. An empty list does nothing, and an IOException is
				// reported while the item still counts as handled.
				List<Address> addresses = gc.getFromLocation(originalLat, originalLong, 1);
				if (addresses.size() > 0) {
					Address addr = addresses.get(0);
					// A geo URI of 0,0 with a q parameter asks the maps app to search for the
					// address text instead of fixed coordinates.
					String address = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
					
					Uri geoUri = Uri.parse(address);
					Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
					startActivity(mapCall);
				}
			} catch (IOException e) {
				ErrorHandler.handleException(e);
			}
			
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOOGLE_MAP_VIEW) {
			finish();
		}
	}
	
}
