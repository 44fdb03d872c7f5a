// Stand-in for AndEngine GLES2 (the engine can't be had here): hears the touches that no touch area of its scene takes.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {
	boolean onSceneTouchEvent(Scene scene, TouchEvent sceneTouchEvent);
}
