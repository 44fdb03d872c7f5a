// Stand-in for AndEngine GLES2 (the engine can't be had here): runs its modifiers together and ends with the longest.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... modifiers) {
		this(null, modifiers);
	}

	/**
	 * No modifiers gives duration 0, done at the first update; AndEngine throws
	 * IllegalArgumentException instead.
	 */
	public ParallelEntityModifier(IEntityModifierListener listener, IEntityModifier... modifiers) {
		super(longestDuration(modifiers), listener, null);
		mModifiers = modifiers;
	}

	private static float longestDuration(IEntityModifier[] modifiers) {
		float duration = 0;
		for (IEntityModifier modifier : modifiers) {
			duration = Math.max(duration, modifier.getDuration());
		}
		return duration;
	}

	@Override
	protected float onAdvance(float secondsElapsed, IEntity item) {
		float used = 0;
		for (IEntityModifier modifier : mModifiers) {
			used = Math.max(used, modifier.onUpdate(secondsElapsed, item));
		}
		return used;
	}

	@Override
	protected boolean isDone() {
		for (IEntityModifier modifier : mModifiers) {
			if (!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}
}
