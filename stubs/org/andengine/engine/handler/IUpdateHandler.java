// Stand-in for AndEngine GLES2 (the engine can't be had here): something an entity updates with the elapsed seconds.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);

	void reset();
}
