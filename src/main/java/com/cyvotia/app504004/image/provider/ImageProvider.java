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
	public void loadFromStream(Context context, ImageProviderResult iresult, ImageCacheRef iref, InputStream stream) throws Exception {
		String url = iref.getUrl().toLowerCase();
		
		try
		{
			Bitmap image = null;
			if ( url.endsWith("jpg") )
				image = BitmapFactory.decodeStream(new PatchInputStream(stream));
			else
				image = BitmapFactory.decodeStream(stream);
			
			if ( image != null )
			{
				iresult.setData(image);
				iresult.setResult(Result.RESULT_SUCCESS);
			}
			else
				iresult.setResult(Result.RESULT_FAIL_NOT_FOUND);
		}
		catch (OutOfMemoryError e) {
			ErrorHandler.handleException(e);
			
			iresult.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
		
	}

	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef iref) {
		return iref.getFile(context); // the result file is also used as the temp file
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}

}
