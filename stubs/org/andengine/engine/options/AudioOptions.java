// Stand-in for AndEngine GLES2 (the engine can't be had here): the audio options, a plain holder.
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsMusic;
	private boolean mNeedsSound;

	public AudioOptions setNeedsMusic(boolean needsMusic) {
		mNeedsMusic = needsMusic;
		return this;
	}

	public AudioOptions setNeedsSound(boolean needsSound) {
		mNeedsSound = needsSound;
		return this;
	}
}
