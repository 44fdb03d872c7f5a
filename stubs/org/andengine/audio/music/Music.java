// Stand-in for AndEngine GLES2 (the engine can't be had here): a music track that keeps its state; nothing is heard.
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	private boolean mLooping;

	public void setLooping(boolean looping) {
		mLooping = looping;
	}
}
