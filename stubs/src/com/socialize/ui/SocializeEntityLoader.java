// Stand-in for the Socialize SDK's SocializeEntityLoader: what an app implements to open a shared
// entity.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
