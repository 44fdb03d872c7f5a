// Stand-in for AndEngine GLES2 (the engine can't be had here): makes fonts of a size and colour, in the default typeface where none is given.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {
	public static Font create(FontManager fontManager, TextureManager textureManager, int textureWidth, int textureHeight, float size, boolean antiAlias, int color) {
		return create(fontManager, textureManager, textureWidth, textureHeight, Typeface.DEFAULT, size, antiAlias, color);
	}

	public static Font create(FontManager fontManager, TextureManager textureManager, int textureWidth, int textureHeight, Typeface typeface, float size, boolean antiAlias, int color) {
		return new Font(typeface, size, color);
	}
}
