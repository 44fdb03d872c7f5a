// Stand-in for AndEngine GLES2 (the engine can't be had here): a font of a typeface, size and colour; text is measured with android.graphics.Paint.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font implements IFont {
	private final Paint mPaint = new Paint();
	private boolean mLoaded;

	public Font(Typeface typeface, float size, int color) {
		mPaint.setTypeface(typeface);
		mPaint.setTextSize(size);
		mPaint.setColor(color);
	}

	@Override
	public void load() {
		mLoaded = true;
	}

	@Override
	public float measureText(String text) {
		return mPaint.measureText(text);
	}

	@Override
	public float getLineHeight() {
		return mPaint.getTextSize();
	}
}
