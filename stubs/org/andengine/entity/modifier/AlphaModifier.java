// Stand-in for AndEngine GLES2 (the engine can't be had here): fades an entity from one alpha to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
	private final float mFrom, mTo;

	public AlphaModifier(float duration, float from, float to) {
		super(duration, null, null);
		mFrom = from;
		mTo = to;
	}

	@Override
	protected void onSetValue(IEntity item, float percentage) {
		item.setAlpha(between(mFrom, mTo, percentage));
	}
}
