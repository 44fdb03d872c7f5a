// Stand-in for AndEngine GLES2 (the engine can't be had here): the camera, a plain holder of its rectangle.
package org.andengine.engine.camera;

public class Camera {
	private final float mX, mY, mWidth, mHeight;

	public Camera(float x, float y, float width, float height) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
	}
}
