// Stand-in for AndEngine GLES2 (the engine can't be had here): the screen orientations.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
