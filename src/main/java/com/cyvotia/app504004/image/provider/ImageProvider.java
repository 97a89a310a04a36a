/*
 * Decodes a downloaded image stream into a Bitmap and records the outcome in an
 * ImageProviderResult: success, not found or out of memory. The downloader writes straight into
 * the cache reference's own file, and that file is kept after the download.
 */
package com.cyvotia.app504004.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.image.cache.ImageCacheRef;
import com.cyvotia.app504004.io.PatchInputStream;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends
		UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}

	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}

	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef ref, InputStream stream) throws Exception {
		// Lower-cased so the suffix test ignores case, so "photo.JPG" also takes the
		// PatchInputStream branch.
		String url = ref.getUrl().toLowerCase();
		
		try
		{
			Bitmap image = null;
			if ( url.endsWith("jpg") )
				image = BitmapFactory.decodeStream(new PatchInputStream(stream));
			else
				image = BitmapFactory.decodeStream(stream);
			
			// BitmapFactory returns null for bytes it cannot decode, and that case is reported as
			// not found rather than thrown.
			if ( image != null )
			{
				result.setData(image);
				result.setResult(Result.RESULT_SUCCESS);
			}
			else
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
		}
		catch (OutOfMemoryError e) {
			// A decode that runs out of memory is reported here and becomes a result code instead
			// of propagating.
			ErrorHandler.handleException(e);
			
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
		
	}

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef ref) {
		return ref.getFile(context); // the result file is also used as the temp file
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// The download must be kept because the temp file returned above is the cached result file
		// itself.
		return false;
	}

}
