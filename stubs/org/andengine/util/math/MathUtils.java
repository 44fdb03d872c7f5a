// Stand-in for AndEngine GLES2 (the engine can't be had here): random numbers in a range.
package org.andengine.util.math;

import java.util.Random;

public class MathUtils {
	private static final Random RANDOM = new Random();

	/** A whole number from min to max, both included. */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	public static float random(float min, float max) {
		return min + RANDOM.nextFloat() * (max - min);
	}
}
