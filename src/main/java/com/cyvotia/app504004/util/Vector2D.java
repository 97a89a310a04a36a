/*
 * Mutable pair of int x and y values.
 */
package com.cyvotia.app504004.util;

public final class Vector2D {
	
	public int x;
	public int y;
}
