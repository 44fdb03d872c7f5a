// Stand-in for AndEngine GLES2 (the engine can't be had here): what music and sounds share, a state kept from play to pause; nothing is heard.
package org.andengine.audio;

public abstract class BaseAudioEntity {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
