// Stand-in for AndEngine GLES2 (the engine can't be had here): a sound that keeps its state from play to pause; nothing is heard.
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
}
