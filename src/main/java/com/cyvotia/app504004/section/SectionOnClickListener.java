package com.cyvotia.app504004.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the listener that will be registered with the adapter view, and will
 * close the sliding drawer before going to the chosen section.
 */
public class SectionOnClickListener implements AdapterView.OnItemClickListener{
	
	protected Activity source;
    private List<Section> sections;
    private View adView;

	/**
	 * Needs the activity in case to get the sliding drawer.
	 * @param source
	 */
	public SectionOnClickListener(Activity source, View ad){
		this.source = source;
    	// A separate copy of the section list; the position only picks the same section as the
    	// adapter because both copies follow the same map order.
    	sections = new ArrayList<Section>( SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values() );
    	adView = ad;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		//find the drawer
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		// Layouts without a drawer are allowed.
		if( drawer!= null ) drawer.close();

        if( adView != null ){
            // Every tap refreshes the ad and ignores the outcome.
            SystemManager.getInstance().getAdSystem().triggerAdUpdate( adView, null );
        }

		Section section = sections.get( position );
		goToSection( section, position );
	}

	/**
	 * Subclasses override this; the base version requires source to be a BaseActivity.
	 */
	protected void goToSection( Section section, int position ){
		int type = SystemManager.getInstance().getViewSystem().getViewForType( section.getSectionType() );
        SystemManager.getInstance().getHistorySystem().go( (BaseActivity) source, section.getUrl(), section.getSectionName(), type );
	}
}
