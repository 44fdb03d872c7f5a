// Stand-in for AndEngine GLES2 (the engine can't be had here): the root of a scene tree, with a background, a child scene that updates with it and gets touches first, touch areas (last registered first, the area that took a down keeps the gesture when binding is on), and a scene touch listener for the rest.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	/**
	 * The background is only held and never drawn here, unlike AndEngine, which draws it when
	 * enabled.
	 */
	private SpriteBackground mBackground;
	private boolean mBackgroundEnabled = true;
	private Scene mChildScene;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private final List<RectangularShape> mTouchAreas = new ArrayList<RectangularShape>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private RectangularShape mBoundTouchArea;

	public void setBackground(SpriteBackground background) {
		mBackground = background;
	}

	public void setBackgroundEnabled(boolean backgroundEnabled) {
		mBackgroundEnabled = backgroundEnabled;
	}

	public Scene getChildScene() {
		return mChildScene;
	}

	public void setChildScene(Scene childScene) {
		mChildScene = childScene;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	public boolean hasChildScene() {
		return mChildScene != null;
	}

	public void registerTouchArea(RectangularShape touchArea) {
		mTouchAreas.add(touchArea);
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean touchAreaBindingOnActionDownEnabled) {
		mTouchAreaBindingOnActionDownEnabled = touchAreaBindingOnActionDownEnabled;
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener onSceneTouchListener) {
		mOnSceneTouchListener = onSceneTouchListener;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		super.onUpdate(secondsElapsed);
		Scene childScene = mChildScene;
		if (childScene != null) {
			childScene.onUpdate(secondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(TouchEvent sceneTouchEvent) {
		if (mChildScene != null && mChildScene.onSceneTouchEvent(sceneTouchEvent)) {
			return true;
		}
		float x = sceneTouchEvent.getX();
		float y = sceneTouchEvent.getY();
		if (mBoundTouchArea != null && !sceneTouchEvent.isActionDown()) {
			RectangularShape boundTouchArea = mBoundTouchArea;
			if (sceneTouchEvent.isActionUp() || sceneTouchEvent.isActionCancel()) {
				mBoundTouchArea = null;
			}
			if (boundTouchArea.onAreaTouched(sceneTouchEvent, x - boundTouchArea.getSceneX(), y - boundTouchArea.getSceneY())) {
				return true;
			}
		} else {
			for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
				RectangularShape touchArea = mTouchAreas.get(i);
				// Local coordinates are plain subtraction of scene positions, ignoring scale and
				// rotation, unlike AndEngine, which converts through the shape's transformation.
				if (touchArea.contains(x, y) && touchArea.onAreaTouched(sceneTouchEvent, x - touchArea.getSceneX(), y - touchArea.getSceneY())) {
					if (mTouchAreaBindingOnActionDownEnabled && sceneTouchEvent.isActionDown()) {
						mBoundTouchArea = touchArea;
					}
					return true;
				}
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, sceneTouchEvent);
	}
}
