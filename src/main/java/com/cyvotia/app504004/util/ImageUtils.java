/*
 * Loads bitmaps from files or streams and scales them to pixel, dp or aspect-preserving thumbnail
 * sizes. The scaling paths all end in resize, and density comes from SystemManager's display
 * metrics.
 */
package com.cyvotia.app504004.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app504004.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(Bitmap bmp, int width, int height) {
        float density = 1;
		int realWidth = bmp.getWidth();
		int realHeight = bmp.getHeight();
        // Without display metrics, density stays 1 and the raw bitmap size is used.
        if(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics()!=null) {
            density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
            realWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
            realHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
        }

        // find the aspect ratio of the image
        width = (int) Math.ceil(width * density);
        height = (int) Math.ceil(height * density);
		float imageAspectRatio = (float) realWidth / (float) realHeight;

		if (realWidth > realHeight) {
			// The longer side keeps the requested size and the other side shrinks. A 200x100 image
			// asked for 50x50 at density 1 has ratio 2, so height becomes 25.
			height = (int) (height / imageAspectRatio);
		} else if (realHeight > realWidth) {
			// A 100x200 image asked for 50x50 has ratio 0.5, so width becomes 25. A square image
			// keeps the requested size.
			width = (int) (width * imageAspectRatio);
		}

        return resize(bmp, width, height);
	}

    public static final Bitmap resizeDIP(Bitmap bmp, int dWidth, int dHeight) {
        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        // Rounding up means 33 dp at density 1.5 gives 50 px rather than 49.
        int width = (int) Math.ceil(dWidth * density);
        int height = (int) Math.ceil(dHeight * density);

        return resize(bmp, width, height);
    }
	
	public static final Bitmap resize(Bitmap bmp, int width, int height) {

        // createScaledBitmap expects w/h in pixels
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }
	
	/**
	 * Returns null when the file is missing. The stream is closed in finally even if decoding
	 * throws.
	 */
	public static final Bitmap load(File file) throws IOException {
		
		Bitmap bmp = null;
		InputStream in = null;
		try {
			if (file.exists()) {
				in = new FileInputStream(file);
				bmp = load(in);				
			}
		} finally {
			if (in != null) {				
				in.close();
			}
		}
		return bmp;
	}
	
	public static final Bitmap load(InputStream in) {
		// BitmapFactory returns null when the data can't be decoded, and the stream is left open
		// for the caller to close.
		return BitmapFactory.decodeStream(in);
		
	}
	
	
}
