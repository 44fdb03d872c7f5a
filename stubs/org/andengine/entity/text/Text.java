// Stand-in for AndEngine GLES2 (the engine can't be had here): a line of text, measured with its font.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final IFont mFont;
	private CharSequence mText;

	public Text(float x, float y, IFont font, CharSequence text, TextOptions textOptions, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, 0, 0);
		mFont = font;
		setText(text);
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence text) {
		mText = text;
		mWidth = mFont.measureText(text.toString());
		mHeight = mFont.getLineHeight();
	}
}
