/*
 * Keeps overlay items in a list and serves them to ItemizedOverlay by index through size and
 * createItem.
 */
package com.cyvotia.app504004.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items marked on the map, each drawn with the marker given to the constructor.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable defaultMarker) {
		// The marker's bottom centre sits on the point.
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// populate must run after every change so ItemizedOverlay reads size and createItem again;
		// without it, new items are not drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}
}
