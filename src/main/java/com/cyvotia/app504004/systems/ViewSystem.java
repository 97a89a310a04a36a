/*
 * Finds the main ViewFlipper in the activity it is created with and switches which child pane is
 * shown. showView looks up a pane by id, optionally stores the given parameters as its tag, and
 * displays it. getViewForType maps section type strings to pane ids. If the flipper was not found
 * at creation, getView and showView retry the lookup through the saved activity.
 */
package com.cyvotia.app504004.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app504004.R;

import java.util.Map;
import java.util.TreeMap;

/**
 *
 * View system manages the set of panes available in the current application.
 * Specifically, it performs the job of setting up the ViewFlipper when it's needed, and it
 * translates section types into view resources.
 *
 * It is not the responsibility of this class to transform views after an activity has been created
 *
 */
public class ViewSystem extends BaseSystem {
    private Activity context;
    private ViewFlipper flipper;

    /**
     * Static and filled once in the static block, so every instance shares it; keys are section
     * type strings.
     */
    private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();
    public static final int ALBUM = R.id.albumview;
    public static final int FEED = R.id.feedview;
    public static final int FEED_ERROR = R.id.errorview;
    public static final int LOADING = R.id.loaderview;
    /**
     * These negative values mark the non-native pages mapped to message and html; they are not
     * layout ids.
     */
    public static final int PHONEGAP = -100;
    public static final int MESSAGE_POSTAGE = -101;

    static {
        sectionMap.put("album", ALBUM);
        sectionMap.put("rss", FEED);

        //special non-native pages
        sectionMap.put("message", MESSAGE_POSTAGE);
        sectionMap.put("html", PHONEGAP);
    }

    @Override
    protected boolean doOnCreate( Context context ) throws Exception
    {
        boolean ok = false;

        // Only an Activity can be searched for the flipper; any other Context leaves context and
        // flipper unset, and creation returns false.
        if( context instanceof Activity)
        {
            this.context = (Activity)context;
            this.flipper = (ViewFlipper)this.context.findViewById( R.id.main_content_flipper );

            if( this.flipper != null )
            {
                this.flipper.setInAnimation(context, android.R.anim.fade_in);
                this.flipper.setOutAnimation(context, android.R.anim.fade_out);
            }

            ok = this.flipper != null;
        }

        return ok;
    }

    public final View showView(int viewid) {
    	// The cast passes a null array rather than an array holding null, so params is null and
    	// any existing tag on the view is kept.
    	return showView(viewid, (Object[])null);
    }

    public final View showView(int viewid, Object... params)
    {
        assertFlipper();

        View v = getView( viewid );

        if(params != null) {
        	v.setTag(params);
        }

        // This is the view's position among the flipper's direct children, which is what
        // setDisplayedChild expects.
        int i = flipper.indexOfChild(v);

        LogSystem.getLogger().info("Showing view "+viewid+" at index "+i);


        flipper.setDisplayedChild(i);

        return v;
    }

    public final View getView(int viewid)
    {
        assertFlipper();
        return flipper.findViewById(viewid);
    }

    public final int getViewForType( String type )
    {
        // Null or unknown types fall back to the feed pane, e.g. "video" returns FEED, while
        // "html" returns PHONEGAP.
        if(type != null && sectionMap.containsKey(type)) {
            return sectionMap.get(type);
        }
        else {
            return FEED;
        }
    }

    public final ViewFlipper getFlipper(){ return this.flipper; }

    // /////////////////////////////////////////////////////////////////////////
    // Helper methods
    // /////////////////////////////////////////////////////////////////////////

    private final void assertFlipper(){

        // The lookup is retried on each call while the flipper is missing, so a flipper added to
        // the activity after creation is still found; nothing happens if no activity was saved.
        if(flipper == null && context != null ) {
            flipper = (ViewFlipper)this.context.findViewById( R.id.main_content_flipper );
        }
    }
}
