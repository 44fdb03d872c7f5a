// Stand-in for AndEngine GLES2 (the engine can't be had here): the ease-out cubic curve.
package org.andengine.util.modifier.ease;

public class EaseCubicOut {
	private static final EaseCubicOut INSTANCE = new EaseCubicOut();

	public static EaseCubicOut getInstance() {
		return INSTANCE;
	}

	/** Maps the elapsed fraction t (0 to 1) to 1 - (1 - t)^3. */
	public float getPercentage(float t) {
		float rest = 1 - t;
		return 1 - rest * rest * rest;
	}
}
