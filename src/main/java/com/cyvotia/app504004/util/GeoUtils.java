/*
 * Joins the non-null parts of an Address into one space-separated line, for use as a map search
 * query.
 */
package com.cyvotia.app504004.util;

import android.location.Address;

public final class GeoUtils {
	
	public static final String getAddressForMaps(Address address) {
		StringBuilder sb = new StringBuilder();
		// Order is feature name, address lines, locality, admin area, then country. Each kept part
		// is followed by one space.
		if (!StringUtils.isNull(address.getFeatureName())) {
			sb.append(address.getFeatureName());
			sb.append(" ");
		}
		// Inclusive bound, because getMaxAddressLineIndex is the last index and is -1 when there
		// are no lines, which skips the loop.
		for (int x = 0; x <= address.getMaxAddressLineIndex(); x++) {
			if (!StringUtils.isNull(address.getAddressLine(x))) {
				sb.append(address.getAddressLine(x));
				sb.append(" ");
			}
		}
		if (!StringUtils.isNull(address.getLocality())) {
			sb.append(address.getLocality());
			sb.append(" ");
		}
		if (!StringUtils.isNull(address.getAdminArea())) {
			sb.append(address.getAdminArea());
			sb.append(" ");
		}
		if (!StringUtils.isNull(address.getCountryName())) {
			sb.append(address.getCountryName());
			sb.append(" ");
		}
		// trim drops the final trailing space. An address with no parts yields "".
		return sb.toString().trim();
	}
}
