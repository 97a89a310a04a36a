/*
 * Base for providers that download a URL fully into memory and then let a subclass parse the
 * bytes. getData builds the result through createResult and stores the downloader's status code on
 * it. It calls loadFromStream only when that code marks success. A parse failure overwrites the
 * code with a failure constant. init and destroy pass the Context to the downloader that getData
 * uses.
 */
package com.cyvotia.app504004.provider;

import android.content.Context;

import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.net.IDownloader;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements
		IDataProvider<T, P, R> {

	private IDownloader downloader;
	
	public UrlDataProvider(IDownloader downloader) {
		this.downloader = downloader;
	}
	
	public void init(Context context) {
		downloader.init(context);
	}

	public R getData(Context context, P providable, ICallback<?> callback) {
		R result = createResult();
		
		String url = providable.getUrl();

		byte[] memoryBuffer = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			LogSystem.getLogger().info("Writing data to memory buffer");
			// The downloader's return value becomes the result code, and the buffered bytes are
			// taken only after it returns. If get throws, the buffer is still closed and the
			// exception propagates.
			result.setResult( downloader.get(url, out, callback) );
			memoryBuffer = out.toByteArray();
			LogSystem.getLogger().info("Data written to memory buffer");
		} finally {
			try {
				out.close();
			} catch(IOException e) {
				ErrorHandler.handleException(e);
			}
		}
		
		// parse only when the download result flags mark a success
		if( (result.getResult() & Result.MASK) == Result.SUCCESS ) {
			InputStream fin = new ByteArrayInputStream(memoryBuffer);
			// Specific parser exceptions are caught before Exception, as Java requires. SAX and
			// DOM errors mean a bad feed, configuration errors an internal failure, and anything
			// else an IO failure.
			try {
				loadFromStream(context, result, providable, fin);
			} catch(SAXException e) {
				result.setResult( Result.RESULT_FAIL_BAD_FEED );
				ErrorHandler.handleException( e );
			} catch(DOMException e) {
				result.setResult( Result.RESULT_FAIL_BAD_FEED );
				ErrorHandler.handleException( e );
			} catch(ParserConfigurationException e) {
				result.setResult( Result.RESULT_FAIL_INTERNAL_ERROR );
				ErrorHandler.handleException( e );
			} catch (Exception e) {
				ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
				result.setResult( Result.RESULT_FAIL_IO_ERROR );
			} finally {
				try {
					fin.close();
				} catch(IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
			
		// When the download did not succeed, loadFromStream is never called, so the result holds
		// only what createResult set plus the status code.
		return result;
	}
	
	public void destroy(Context context) {
		if(downloader != null) downloader.destroy(context);
	}
	
	public abstract File getLocalTempFileForDownload(Context context, P providable);
	public abstract boolean isRemoveTempFileAfterDownload();
	public abstract R createResult();

	public abstract void loadFromStream(Context context, R result, P providable, InputStream fin) throws Exception;
}
