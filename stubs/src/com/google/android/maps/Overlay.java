// Stand-in for the Google Maps v1 add-on's Overlay: a layer kept in a MapView's overlay list; it
// draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
