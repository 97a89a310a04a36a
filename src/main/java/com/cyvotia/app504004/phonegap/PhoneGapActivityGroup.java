/*
 * Runs PhoneGapActivity inside an ActivityGroup so that it can be a tab's content. The group's own
 * intent extras are copied onto a new intent. The child is started through the local activity
 * manager, and its window's decor view becomes this group's content.
 */
package com.cyvotia.app504004.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup{

    @Override
    protected void onCreate( final Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );

        Intent phoneGap = new Intent( this, PhoneGapActivity.class );
        phoneGap.putExtras( this.getIntent().getExtras() );

        /*
         * You make use of startActivity the same way you do within an Activity.
         */
        View activityView = getLocalActivityManager()
            .startActivity("PhoneGapActivity", phoneGap.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP) )
            .getDecorView();

        this.setContentView( activityView );

    }
}
