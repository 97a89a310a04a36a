/*
 * Shows the PhoneGap content in a single tab under a title-less layout, with an optional ad and a
 * section list. Intent extras pass from this activity to PhoneGapActivityGroup and on to
 * PhoneGapActivity, so the "section" extra picks the page shown. When ads are enabled, the ad view
 * is created up front but is added to the marker only once an update succeeds. onDestroy detaches
 * and releases it.
 */
package com.cyvotia.app504004.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.ads.IAdUpdateCallback;
import com.cyvotia.app504004.section.SectionOnClickListener;
import com.cyvotia.app504004.section.Sections;
import com.cyvotia.app504004.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity
{
    /**
     * Stays null when ads are disabled. It is handed to the section listener so that taps can
     * refresh the ad.
     */
    private View adView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        super.requestWindowFeature( Window.FEATURE_NO_TITLE ); 

        setContentView(R.layout.phonegap_view);

        getWindow().setWindowAnimations( 0 );

        // The launching intent must carry extras. A "section" label, when present, becomes the
        // slider's text.
        String section = getIntent().getExtras().getString( "section" );

        if( section != null ){
            TextView sliderText = (TextView) findViewById( R.id.slider_text );
            sliderText.setText( section );
        }

        // create the TabHost that will contain the Tabs
        TabHost tabHost = getTabHost();

        // create an Intent to launch an Activity for the tab (to be reused)
        Intent phoneGap = new Intent().setClass(this, PhoneGapActivityGroup.class);
        phoneGap.putExtras( this.getIntent().getExtras() );

        // Initialize a TabSpec for each tab and add it to the TabHost
        tabHost.addTab(tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup",
                          getResources().getDrawable(R.drawable.icon))
                          .setContent(phoneGap));

        tabHost.setCurrentTab( 0 );

        final LinearLayout marker = (LinearLayout)findViewById( R.id.ad_marker );

        if( SystemManager.getInstance().getAdSystem().isEnabled() ){
            // The marker stays hidden until the success callback adds the view, so a failed ad
            // leaves no empty space and only logs a warning.
            adView = SystemManager.getInstance().getAdSystem().createAdView( this, marker );

            IAdUpdateCallback callback = new IAdUpdateCallback(){

                @Override
                public void onAdUpdateSucceeded(){
                    marker.addView( adView );
                    marker.setVisibility( View.VISIBLE );
                }

                @Override
                public void onAdUpdateFailed( int error, String msg ){
                    LogSystem.getLogger().warn( "Failed to retrieve ad.  Code [" + error + "], Msg [" + msg + "]" );
                }

            };

            SystemManager.getInstance().getAdSystem().triggerAdUpdate( adView, callback );

        }

        // This listener ends the activity with the tapped position as its result code, instead of
        // navigating from here.
        SectionOnClickListener listener = new PhoneGapSectionOnClickListener( this, adView );
        Sections.initSections( this, listener );
    }

    @Override
    protected void onDestroy(){
        if( adView != null ){
            ViewGroup parent = (ViewGroup) adView.getParent();
            // the ad view is only attached once an ad update succeeded
            if( parent != null ){
                parent.removeView( adView );
            }

            if( adView instanceof WebView ){
                ((WebView) adView).destroy();
            }

            adView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        finish();
        // Passing 0, 0 removes the exit animation, which matches the window animations turned off
        // in onCreate.
        overridePendingTransition( 0, 0 );
    }
}
