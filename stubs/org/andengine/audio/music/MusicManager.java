// Stand-in for AndEngine GLES2 (the engine can't be had here): the music manager, a plain holder.
package org.andengine.audio.music;

public class MusicManager {
}
