// Stand-in for AndEngine GLES2 (the engine can't be had here): a timer that counts elapsed seconds and calls back when its period is reached (again each period when auto-reset).
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mTimerSecondsElapsed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(float timerSeconds, ITimerCallback timerCallback) {
		this(timerSeconds, false, timerCallback);
	}

	public TimerHandler(float timerSeconds, boolean autoReset, ITimerCallback timerCallback) {
		mTimerSeconds = timerSeconds;
		mAutoReset = autoReset;
		mTimerCallback = timerCallback;
	}

	public float getTimerSecondsElapsed() {
		return mTimerSecondsElapsed;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		if (mTimerCallbackTriggered) {
			return;
		}
		mTimerSecondsElapsed += secondsElapsed;
		if (mTimerSecondsElapsed >= mTimerSeconds) {
			if (mAutoReset) {
				mTimerSecondsElapsed -= mTimerSeconds;
			} else {
				mTimerCallbackTriggered = true;
			}
			mTimerCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		mTimerSecondsElapsed = 0;
		mTimerCallbackTriggered = false;
	}
}
