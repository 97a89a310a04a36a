// Stand-in for the Socialize SDK's ActionBarOptions: whether ActionBarUtils puts the content in a
// ScrollView.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}
