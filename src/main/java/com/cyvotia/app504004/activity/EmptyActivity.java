/*
 * Shows the fortestsonly layout in BaseActivity's title-less window, with its lifecycle hooks.
 */
package com.cyvotia.app504004.activity;

import android.os.Bundle;

import com.cyvotia.app504004.R;

public class EmptyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
