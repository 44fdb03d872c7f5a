// Stand-in for AndEngine GLES2 (the engine can't be had here): a music track that keeps its state; nothing is heard.
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mLooping;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean looping) {
		mLooping = looping;
	}
}
