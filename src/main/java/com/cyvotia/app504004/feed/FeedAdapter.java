/*
 * A concrete adapter for feed rows built from the feed_entry layout. initViewHolder binds the
 * row's views, any of which may be absent, and gives them their first theme colors.
 * updateViewHolder shows the movie, audio and geo icons only when the entry has the matching URL
 * or latitude. It also sets the title and summary text along with their theme colors, and shows
 * the author and publish date only when the entry has them. Theme colors come from the app config
 * held by SystemManager.
 */
package com.cyvotia.app504004.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app504004.ui.ViewHolder;
import com.cyvotia.app504004.util.DateUtils;
import com.cyvotia.app504004.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

    public FeedAdapter(Context context, ThumbnailLoadCallBack cb) {
        super(context, cb);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the view is not attached here.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    @Override
    public void initViewHolder(View v, ViewHolder holder) {
        holder.row = (ViewGroup)v.findViewById(R.id.list_row);
        holder.title = (TextView)v.findViewById(R.id.entryTitle);
        holder.summary = (TextView)v.findViewById(R.id.entryDescription);
        holder.authorName = (TextView)v.findViewById(R.id.authorName);
        holder.pubDate = (TextView)v.findViewById(R.id.pubDate);


        holder.audioIcon = (ImageView)v.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView)v.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView)v.findViewById(R.id.entryMovieIcon);
        // Each view is null-checked because the layout may leave some of them out.
        if (holder.summary != null) {
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        }
        if (holder.title != null) {
        	holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }
        if (holder.pubDate != null) {
        	// The date color comes from a fixed resource, not from the theme.
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }
    }

    @Override
    public void updateViewHolder(View convertView, ViewHolder holder, Entity entry) {

        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();
        // Only the latitude is checked to decide whether the geo icon shows.
        String geoPoint = entry.getGeoPointLat();
        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
        if (holder.movieIcon != null) {
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.audioIcon.setVisibility(View.GONE);
            }

        }
        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
        if (holder.title != null) {
        	
            holder.title.setText(entry.getTitle());
        	// Colors are set again on every bind, so a reused row picks up the current theme.
        	holder.title.setTextColor(config.getTheme().getDescriptionTitleColor());
        }
        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
        	holder.summary.setTextColor(config.getTheme().getDescriptionColor());
        }
        if (holder.authorName != null) {
        	if (!StringUtils.isNull(entry.getAuthorName()))
        	{
        		holder.authorName.setVisibility(View.VISIBLE);
            	// The author name uses the description title color.
            	holder.authorName.setTextColor(config.getTheme().getDescriptionTitleColor());
        		holder.authorName.setText(entry.getAuthorName());
        	}
        	else
        	{
        		holder.authorName.setVisibility(View.GONE);
        	}
            
        }
        if (holder.pubDate != null) {
        	if (entry.getPubdate()!=null)
        	{
        		holder.pubDate.setVisibility(View.VISIBLE);
        		holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
        	}
        	else
        	{
        		holder.pubDate.setVisibility(View.GONE);
        	}
            
        }
    }
    
    @Override
    public ImageView getImageView(View convertView) {
        // This is the image view the base class fills with the cached thumbnail.
        return (ImageView)convertView.findViewById(R.id.entryIcon);
    }

}
