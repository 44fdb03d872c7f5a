// Stand-in for AndEngine GLES2 (the engine can't be had here): moves an entity by an offset from where it stands at the start.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends EntityModifier {
	private final float mDeltaX, mDeltaY;
	private float mFromX, mFromY;

	public MoveByModifier(float duration, float deltaX, float deltaY) {
		super(duration, null, null);
		mDeltaX = deltaX;
		mDeltaY = deltaY;
	}

	@Override
	protected void onStarted(IEntity item) {
		mFromX = item.getX();
		mFromY = item.getY();
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setPosition(mFromX + mDeltaX * percentage, mFromY + mDeltaY * percentage);
	}
}
