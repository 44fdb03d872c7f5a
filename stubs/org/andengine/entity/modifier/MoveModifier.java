// Stand-in for AndEngine GLES2 (the engine can't be had here): moves an entity from one point to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class MoveModifier extends EntityModifier {
	private final float mFromX, mToX, mFromY, mToY;

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY) {
		this(duration, fromX, toX, fromY, toY, null, null);
	}

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY, IEntityModifierListener listener) {
		this(duration, fromX, toX, fromY, toY, listener, null);
	}

	/**
	 * Only EaseCubicOut is accepted as the ease, where AndEngine takes any IEaseFunction.
	 */
	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY, EaseCubicOut ease) {
		this(duration, fromX, toX, fromY, toY, null, ease);
	}

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY, IEntityModifierListener listener, EaseCubicOut ease) {
		super(duration, listener, ease);
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setPosition(between(mFromX, mToX, percentage), between(mFromY, mToY, percentage));
	}
}
