/*
 * Thin wrappers over the basic encoder and decoder of java.util.Base64, which produce and accept
 * unwrapped text; decodeAsString decodes and then builds a String in the default charset.
 */
package com.cyvotia.app504004.util;

/**
 * Standard Base64 without line breaks, over java.util.Base64. Strings use the platform default
 * charset, as the callers' getBytes() and new String() do.
 */
public final class Base64 {

	public static final String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static final byte[] encodeBytesToBytes(byte[] source) {
		return java.util.Base64.getEncoder().encode(source);
	}

	/**
	 * Throws IllegalArgumentException for text that is not valid Base64.
	 */
	public static final byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	public static final String decodeAsString(String s) {
		// Goes through decode, so invalid input throws before any String is built.
		return new String(decode(s));
	}
}
