package com.cyvotia.app504004.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app504004.media.audio.AudioService;

/**
 * Audio playback system. Starts the {@link AudioService} on creation and
 * allows stopping it again.
 */
public class AudioSystem extends BaseSystem {

	private Intent audioServiceIntent = null;
	private Context context;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context, AudioService.class);
		context.startService(audioServiceIntent);
		// The context is stored after startService, so stopAudioService before creation does
		// nothing.
		this.context = context;
		return true;
	}

	public final void stopAudioService() {
		if (context != null) {
			context.stopService(audioServiceIntent);
		}
	}

}
