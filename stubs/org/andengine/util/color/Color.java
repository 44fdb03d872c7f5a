// Stand-in for AndEngine GLES2 (the engine can't be had here): a colour and the constants the game uses.
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	private final float mRed, mGreen, mBlue, mAlpha;

	public Color(float red, float green, float blue, float alpha) {
		mRed = red;
		mGreen = green;
		mBlue = blue;
		mAlpha = alpha;
	}
}
