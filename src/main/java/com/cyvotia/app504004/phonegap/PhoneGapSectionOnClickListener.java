package com.cyvotia.app504004.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvotia.app504004.config.Section;
import com.cyvotia.app504004.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener{

	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}

	/**
	 * Hands the tapped position back to the caller as the result code and closes with no
	 * animation. The (empty) data tells a tap from Back, which also ends with 0.
	 */
	@Override
	protected void goToSection( Section section, int position ){
        source.setResult( position, new Intent() );
        source.finish();
        source.overridePendingTransition( 0, 0 );
	}
}
