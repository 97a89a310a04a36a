/*
 * A null-tolerant emptiness check for maps, so callers need not test for null first.
 */
package com.cyvotia.app504004.util;

import java.util.Map;

public final class EmptyUtil {

	/**
	 * True for null or a map with no entries.
	 */
	public static final boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
