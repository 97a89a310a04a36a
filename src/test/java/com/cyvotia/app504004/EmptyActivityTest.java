/*
 * Launches EmptyActivity by itself and checks the text of its test_textview, confirming that its
 * layout inflates.
 */
package com.cyvotia.app504004;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvotia.app504004.activity.EmptyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The test screen. */
public class EmptyActivityTest extends AppHarness {

	@Test
	public void showsTheTestLayout() {
		EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		assertEquals("CyvoTia Reader", ((TextView) activity.findViewById(R.id.test_textview)).getText().toString());
	}
}
