/*
 * A list adapter over feed entities that builds rows through four abstract hooks and fills each
 * row's image from the shared image cache. getView creates or reuses a row, keeps a ViewHolder in
 * its tag, and lets the subclass fill the text. It then tries the thumbnail URL and after that the
 * full image URL through getImageForList. On a miss it asks the cache to load the URLs
 * asynchronously with the callback, and records them in requests so each URL is requested once
 * until reset() runs or a recycled bitmap drops it. The reload flags use synchronized accessors.
 */
package com.cyvotia.app504004.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.components.Entity;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.image.cache.ImageCacheRef;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.ui.ViewHolder;
import com.cyvotia.app504004.util.StringUtils;
import com.cyvotia.app504004.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
    private List<Entity> entries;
    private C callback;
    private LayoutInflater inflater;
    private Feed feed;
    private String url;
    protected Context context;
    private boolean canReload = true;
    private boolean pendingReload = false;
    
    /**
     * URLs already requested from the image cache, kept across getView calls so rebinding a row
     * does not request the same URL again.
     */
    private Set<String> requests = null;

    public AbstractFeedAdapter(Context context, C callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the pending image requests of the adapter.
     */
    public void reset()
    {
        LogSystem.getLogger().info("Adapter reset");
        if(requests!=null) {
            requests.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView expects entries to be set, since getCount returned a positive size for this
        // position.
        Entity entry = entries.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = createView(inflater);
            holder = new ViewHolder();
            initViewHolder(convertView, holder);
            holder.imageView = getImageView(convertView);
            // image stays hidden until it is loaded
            holder.imageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Set on every bind so a reused row refers to its current entry.
        holder.entry = entry;
        try {
            // A failure in the subclass is reported, and the row is still returned with its image
            // step done.
            updateViewHolder(convertView, holder, entry);
        }
        catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        String thumbUrl = entry.getThumbnailUrl();
        String imageUrl = entry.getImageUrl();

        ImageCacheRef thumb = null;
        // prefer thumbnail URL over the full image
        if (!StringUtils.isNull(thumbUrl)) {
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
            thumb = getImageForList(thumbUrl);
        }
        // The full image is tried when there is no thumbnail URL or getImageForList rejected the
        // thumbnail.
        if (thumb == null && !StringUtils.isNull(imageUrl)) {
            LogSystem.getLogger().debug("Feed entry has image [" + thumbUrl + "]");
            thumb = getImageForList(imageUrl);
        }

        // The image is cleared before the choice so a reused row never keeps the previous entry's
        // picture.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);
        if (thumb != null) {
            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);
        }
        else {
            // On a miss both URLs can be requested, each only if it is not in requests yet. For
            // example, thumbnail "a" and image "b" both missing give two requests, and the next
            // bind of the same row gives none.
            if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
                LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
                requests.add(thumbUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl,
                        callback);
            }
            if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
                LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                requests.add(imageUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl,
                        callback);
            }
        }

        return convertView;
    }

    protected ImageCacheRef getImageForList(String url) {
        ImageCacheRef thumb = 
        	SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        boolean thumbnailIsOk = true;
        if (thumb != null) {
            if (thumb.getThumbnail() != null) {

                // a recycled thumbnail cannot be shown
                if (thumb.getThumbnail().isRecycled()) {
                    // Dropping the URL lets the next getView request it again.
                    requests.remove(url); // remove request so we
                    // can re-request image after
                    thumbnailIsOk = false;
                    thumb = null;
                }
            }
        }

        if (thumbnailIsOk && thumb != null) {
            Vector2D vector = thumb.getOriginalDimensions();
            // Width plus height below 100 is treated as no image. For example, 40x50 sums to 90,
            // so null is returned and getView handles it as a miss.
            int dimensionSum = vector.x + vector.y;

            if (dimensionSum < 100) {

                LogSystem.getLogger().debug("image is too small [" + dimensionSum + "], ");

                thumb = null;
            }
        }

        return thumb;
    }

    public final synchronized boolean isCanReload() {
        return canReload;
    }

    /**
     * Only subclasses can change canReload; readers go through the synchronized getter.
     */
    protected final synchronized void setCanReload(boolean newState) {
        canReload = newState;
    }

    public synchronized void markReloadPending() {
        pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        pendingReload = false;
    }

    public synchronized boolean isPendingReload() {
        return pendingReload;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * createView, initViewHolder and getImageView run once per new row, and updateViewHolder runs
     * on every bind.
     */
    public abstract View createView(LayoutInflater inflater);
    public abstract void initViewHolder(View view, ViewHolder holder);
    public abstract void updateViewHolder(View convertView, ViewHolder holder, Entity entry);
    public abstract ImageView getImageView(View convertView);
}
