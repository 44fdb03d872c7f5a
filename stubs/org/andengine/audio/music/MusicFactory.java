// Stand-in for AndEngine GLES2 (the engine can't be had here): makes a music track from an asset, which must exist.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {
	public static Music createMusicFromAsset(MusicManager musicManager, Context context, String assetPath) throws IOException {
		context.getAssets().open(assetPath).close();
		return new Music();
	}
}
