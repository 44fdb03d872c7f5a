// Stand-in for AndEngine GLES2 (the engine can't be had here): a change of a value over a duration, with listeners for its start and end.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to secondsElapsed and returns the seconds used. */
	float onUpdate(float secondsElapsed, T item);

	boolean isFinished();

	float getDuration();

	void addModifierListener(IModifierListener<T> modifierListener);

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> modifier, T item);

		void onModifierFinished(IModifier<T> modifier, T item);
	}
}
