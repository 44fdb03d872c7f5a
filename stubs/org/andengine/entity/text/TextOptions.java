// Stand-in for AndEngine GLES2 (the engine can't be had here): the text options, a plain holder.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions(HorizontalAlign horizontalAlign) {
		mHorizontalAlign = horizontalAlign;
	}
}
