/*
 * Owns one MediaPlayer for the service's lifetime and exposes package-private controls to
 * AudioServiceClient through a static reference. onCreate sets that reference and onDestroy clears
 * it. play resets the player, installs listeners bound to the caller's callback and prepares
 * asynchronously. pause, resume and stop act on the same player, so a new play ends the previous
 * stream.
 */
package com.cyvotia.app504004.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyvotia.app504004.IOperationCallback;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.systems.LogSystem;

/**
 * Plays one audio stream at a time through its single MediaPlayer. AudioSystem starts it, and
 * AudioServiceClient reaches the running instance.
 */
public class AudioService extends Service {

	/**
	 * The running service, or null when it is not started.
	 */
	private static AudioService instance;

	private MediaPlayer player;

	static AudioService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		// The reference is set only after the player exists, so a client that finds the instance
		// also finds a usable player.
		instance = this;
		LogSystem.getLogger().info("Audio service created");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients use the running instance, not a binder.
		return null;
	}

	@Override
	public void onDestroy() {
		// The reference is cleared before release, so no client picks up the instance while its
		// player is being freed.
		instance = null;
		player.release();
		super.onDestroy();
	}

	/**
	 * Drops whatever was playing and prepares the url asynchronously. Playback starts once
	 * prepared; the callback then hears of success, or of the MediaPlayer error code.
	 */
	final void play(String url, final IOperationCallback callback) {
		// reset comes first because setDataSource is accepted only in the idle state. The
		// listeners set next replace those of any earlier call, so only the newest callback hears.
		player.reset();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				callback.onOperationSucceeded();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogSystem.getLogger().warn("Audio error [" + what + "," + extra + "]");
				mp.reset();
				callback.onOperationFailed(what);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			player.reset();
			callback.onOperationFailed(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	final void pause() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Continues after pause.
	 */
	final void resume() {
		player.start();
	}

	/**
	 * Stops playback and frees the stream; the player stays for the next play.
	 */
	final void stop() {
		player.reset();
	}

	final int getDuration() {
		return player.getDuration();
	}

	final int getCurrentPosition() {
		return player.getCurrentPosition();
	}
}
