// Stand-in for AndEngine GLES2 (the engine can't be had here): an entity with a width and a height that can be touched where its rectangle lies.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity {
	protected float mWidth;
	protected float mHeight;

	public RectangularShape(float x, float y, float width, float height) {
		super(x, y);
		mWidth = width;
		mHeight = height;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float width) {
		mWidth = width;
	}

	public void setHeight(float height) {
		mHeight = height;
	}

	/** Whether the scene point lies inside this shape's rectangle, its parents' positions added. */
	public boolean contains(float sceneX, float sceneY) {
		float left = getSceneX();
		float top = getSceneY();
		return sceneX >= left && sceneX <= left + mWidth && sceneY >= top && sceneY <= top + mHeight;
	}

	/** Called for a touch on this shape once a scene registers it as a touch area; true takes it. */
	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		return false;
	}
}
