// Stand-in for AndEngine GLES2 (the engine can't be had here): scales an entity from one value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class ScaleModifier extends EntityModifier {
	private final float mFrom, mTo;

	public ScaleModifier(float duration, float from, float to) {
		this(duration, from, to, null);
	}

	public ScaleModifier(float duration, float from, float to, EaseCubicOut ease) {
		super(duration, null, ease);
		mFrom = from;
		mTo = to;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		float scale = between(mFrom, mTo, percentage);
		item.setScale(scale, scale);
	}
}
