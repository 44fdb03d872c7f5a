// Stand-in for AndEngine GLES2 (the engine can't be had here): the sound manager, a plain holder.
package org.andengine.audio.sound;

public class SoundManager {
}
