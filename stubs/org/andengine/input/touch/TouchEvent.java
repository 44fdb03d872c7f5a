// Stand-in for AndEngine GLES2 (the engine can't be had here): a touch in scene coordinates (the camera is the display's size, so view pixels are scene coordinates).
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	private final MotionEvent mMotionEvent;
	private final int mAction;
	private final float mX;
	private final float mY;

	public TouchEvent(MotionEvent motionEvent) {
		mMotionEvent = motionEvent;
		mAction = motionEvent.getActionMasked();
		mX = motionEvent.getX();
		mY = motionEvent.getY();
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}

	public boolean isActionDown() {
		return mAction == MotionEvent.ACTION_DOWN;
	}

	public boolean isActionUp() {
		return mAction == MotionEvent.ACTION_UP;
	}

	public boolean isActionMove() {
		return mAction == MotionEvent.ACTION_MOVE;
	}

	public boolean isActionCancel() {
		return mAction == MotionEvent.ACTION_CANCEL;
	}
}
