// Stand-in for AndEngine GLES2 (the engine can't be had here): the timer's callback.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler timerHandler);
}
