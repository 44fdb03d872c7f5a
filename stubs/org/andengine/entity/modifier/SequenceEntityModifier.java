// Stand-in for AndEngine GLES2 (the engine can't be had here): runs its modifiers one after another, handing the time one leaves to the next.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrent;

	public SequenceEntityModifier(IEntityModifier... modifiers) {
		this(null, modifiers);
	}

	public SequenceEntityModifier(IEntityModifierListener listener, IEntityModifier... modifiers) {
		super(totalDuration(modifiers), listener, null);
		mModifiers = modifiers;
	}

	private static float totalDuration(IEntityModifier[] modifiers) {
		float duration = 0;
		for (IEntityModifier modifier : modifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	protected float onAdvance(float secondsElapsed, IEntity item) {
		float used = 0;
		while (mCurrent < mModifiers.length) {
			used += mModifiers[mCurrent].onUpdate(secondsElapsed - used, item);
			if (!mModifiers[mCurrent].isFinished()) {
				break;
			}
			mCurrent++;
		}
		return used;
	}

	@Override
	protected boolean isDone() {
		return mCurrent == mModifiers.length;
	}
}
