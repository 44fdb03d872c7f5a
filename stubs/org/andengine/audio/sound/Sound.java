// Stand-in for AndEngine GLES2 (the engine can't be had here): a sound that keeps its state from play to pause; nothing is heard.
package org.andengine.audio.sound;

public class Sound {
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
