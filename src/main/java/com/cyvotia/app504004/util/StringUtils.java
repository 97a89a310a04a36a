/*
 * String emptiness checks at two strengths: for example " null " and "  " pass isNull but fail
 * isEmpty.
 */
package com.cyvotia.app504004.util;

public final class StringUtils {

	/**
	 * True for null or "".
	 */
	public static final boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Stricter than isEmpty: a blank value or the text "null" also counts as no value.
	 */
	public static final boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || s.trim().equals("null");
	}
}
