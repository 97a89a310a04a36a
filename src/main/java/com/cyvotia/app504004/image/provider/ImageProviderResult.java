/*
 * Holds the decoded Bitmap for one image load; getData returns null until setData is called.
 */
package com.cyvotia.app504004.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app504004.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {
	private Bitmap image;

	@Override
	public Bitmap getData() {
		return image;
	}

	public void setData(Bitmap data) {
		image = data;
	}
}
