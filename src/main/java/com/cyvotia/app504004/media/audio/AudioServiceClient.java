/*
 * Holds a direct reference to the running AudioService and forwards every call to it.
 * doBindService must run after the service's onCreate and before any control call. After
 * doUnbindService, the control calls throw.
 */
package com.cyvotia.app504004.media.audio;

import com.cyvotia.app504004.IOperationCallback;

/**
 * The pages' handle on the running AudioService. doBindService picks up the instance
 * AudioSystem started; without a running service the calls throw NullPointerException.
 */
public class AudioServiceClient {

	private AudioService service;

	public AudioServiceClient() {
	}

	public void doBindService() {
		service = AudioService.getInstance();
	}

	public void doUnbindService() {
		service = null;
	}

	/**
	 * Plays the url; the callback hears once it is prepared and playing, or of an error.
	 */
	public void play(String url, IOperationCallback callback) {
		service.play(url, callback);
	}

	public void pause() {
		service.pause();
	}

	public void resume() {
		service.resume();
	}

	/**
	 * Stops whatever is playing.
	 */
	public void release() {
		service.stop();
	}

	public int getDuration() {
		return service.getDuration();
	}

	public int getCurrentPosition() {
		return service.getCurrentPosition();
	}
}
