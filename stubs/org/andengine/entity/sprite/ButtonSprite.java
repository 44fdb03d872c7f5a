// Stand-in for AndEngine GLES2 (the engine can't be had here): a sprite that acts as a button: pressed on down, released on cancel or when the touch leaves it, and clicked on up after a press while enabled.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite {
	private OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private boolean mPressed;

	public ButtonSprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, textureRegion, vertexBufferObjectManager);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	@Override
	public boolean onAreaTouched(TouchEvent sceneTouchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		boolean wasPressed = mPressed;
		mPressed = mEnabled && (sceneTouchEvent.isActionDown()
				|| (wasPressed && sceneTouchEvent.isActionMove() && contains(sceneTouchEvent.getX(), sceneTouchEvent.getY())));
		if (mEnabled && wasPressed && sceneTouchEvent.isActionUp() && contains(sceneTouchEvent.getX(), sceneTouchEvent.getY())
				&& mOnClickListener != null) {
			mOnClickListener.onClick(this, touchAreaLocalX, touchAreaLocalY);
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite buttonSprite, float touchAreaLocalX, float touchAreaLocalY);
	}
}
