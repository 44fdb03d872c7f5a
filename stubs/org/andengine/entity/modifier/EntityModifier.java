// Stand-in for AndEngine GLES2 (the engine can't be had here): the base of the modifiers: tells its listeners of the first update and of the end; by itself it runs over its duration and sets the value for the elapsed fraction (through the ease curve when one is given).
package org.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseCubicOut;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	private final EaseCubicOut mEase;
	private final List<IModifierListener<IEntity>> mListeners = new ArrayList<IModifierListener<IEntity>>();
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(float duration, IModifierListener<IEntity> listener, EaseCubicOut ease) {
		mDuration = duration;
		mEase = ease;
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	@Override
	public void addModifierListener(IModifierListener<IEntity> modifierListener) {
		mListeners.add(modifierListener);
	}

	@Override
	public float getDuration() {
		return mDuration;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public final float onUpdate(float secondsElapsed, IEntity item) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onStarted(item);
			for (IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mListeners)) {
				listener.onModifierStarted(this, item);
			}
		}
		float used = onAdvance(secondsElapsed, item);
		if (isDone()) {
			mFinished = true;
			for (IModifierListener<IEntity> listener : new ArrayList<IModifierListener<IEntity>>(mListeners)) {
				listener.onModifierFinished(this, item);
			}
		}
		return used;
	}

	/** Called at the first update, before any value is set. */
	protected void onStarted(IEntity item) {
	}

	/** Moves the value on by up to secondsElapsed and returns the seconds used. */
	protected float onAdvance(float secondsElapsed, IEntity item) {
		float used = Math.min(secondsElapsed, mDuration - mSecondsElapsed);
		mSecondsElapsed += used;
		float fraction = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		onSetValue(item, mEase == null ? fraction : mEase.getPercentage(fraction));
		return used;
	}

	protected boolean isDone() {
		return mSecondsElapsed >= mDuration;
	}

	protected void onSetValue(IEntity item, float percentage) {
	}

	protected static float between(float from, float to, float percentage) {
		return from + (to - from) * percentage;
	}
}
