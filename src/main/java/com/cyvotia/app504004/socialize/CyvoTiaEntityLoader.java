/*
 * Lets Socialize open a shared entity in this app's web view. canLoad checks that the entity's
 * metadata names a stored feed and that its key names an entry of that feed; loadEntity then
 * passes both to WebViewActivity with the display name as caption.
 */
package com.cyvotia.app504004.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.WebViewActivity;
import com.cyvotia.app504004.feed.IFeedStore;
import com.cyvotia.app504004.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app504004.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

	public boolean canLoad(Context context, Entity entity) {
		
		boolean canLoad = false;
				
		// Without metadata there is no feed URL to look up, so the entity is refused.
		if(!StringUtils.isEmpty(entity.getMetaData())){
			// Get the URL
			String url = entity.getMetaData();
			
			// Check if we have an feed matching this URL / Entry URL pair
			IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
			
			Feed feed = feedStore.getFeedShallow(url);
			
			if(feed != null) {
				// Looks up the entry under the stored feed's own URL, with the entity key as the
				// entry URL.
				if(feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null){
					canLoad = true;
				}
			}
		}
		
		return canLoad;
	}

	public void loadEntity(Activity context, Entity entity) {
		
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
        
		context.startActivity(intent);
	}

}
