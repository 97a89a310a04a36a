/*
 * Routes Android Message objects to a handler chosen by the message's what code. doOnCreate builds
 * the code-to-handler table once, creating one feed adapter and one album adapter and giving each
 * to both a load handler and a refresh handler. handleMessage then looks up the code, delegates to
 * the handler it finds, and reports whether one was found. Until doOnCreate has run, handleMessage
 * returns false for every message.
 */
package com.cyvotia.app504004.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.album.AlbumAdapter;
import com.cyvotia.app504004.album.callback.AlbumLoadCallBack;
import com.cyvotia.app504004.feed.FeedAdapter;
import com.cyvotia.app504004.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app504004.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app504004.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app504004.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app504004.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app504004.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app504004.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

/** This class is responsible for the framework level message handling.
 */
public class MessageSystem extends BaseSystem {
	/**
	 * Null until doOnCreate runs; each Message.what code maps to one handler, so putting the same
	 * code twice would replace the first handler.
	 */
	private Map<Integer, IMessageHandler> handlers;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		handlers = new TreeMap<Integer, IMessageHandler>();
		
		ThumbnailLoadCallBack feedCallBack = new ThumbnailLoadCallBack(context);
        AlbumLoadCallBack albumCallBack = new AlbumLoadCallBack(context);
            
        // Each adapter is created once here and passed to two handlers below, so a load and a
        // later refresh for the same pane act on the same adapter instance.
        FeedAdapter feedAdapter = new FeedAdapter(context, feedCallBack);
        AlbumAdapter albumAdapter = new AlbumAdapter(context, albumCallBack);
			
		// keys are message codes (Message.what)
		handlers.put(10001, new FeedLoadMessageHandler(context, feedAdapter, R.id.feedview));
		handlers.put(10003, new FeedLoadMessageHandler(context, albumAdapter, R.id.albumview));
		handlers.put(10004, new FeedListRefreshHandler(feedAdapter));
		handlers.put(10005, new FeedListRefreshHandler(albumAdapter));
		handlers.put(10006, new FeedErrorMessageHandler());
		handlers.put(10007, new FeedReloadErrorMessageHandler());
		handlers.put(10008, new FeedConnectionErrorMessageHandler());
		
		return true;
	}
	
	/** This method is the dispatch mechanism that connects the message posting senders and the message receivers. 
	 * It is driven by the java.util.TreeMap handlers */
	public final boolean handleMessage(BaseActivity source, Message message) {
		// False means no handler took the message: either creation has not run or the code is not
		// in the table, e.g. a what of 10002 finds nothing.
		boolean ret = false;
		
		if(handlers != null) {
			// A null message throws NullPointerException here.
			IMessageHandler handler = handlers.get(message.what);
			if(handler != null) {
				handler.handleMessage(source, message);
				ret = true;
			}
		}
		
		return ret;
	}
}
