// Stand-in for AndEngine GLES2 (the engine can't be had here): a font file from the assets (here a copy of a TrueType font), loaded as a Typeface; a missing file fails.
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapFont extends Font {
	/** The size the font file's glyphs stand for. */
	private static final float SIZE = 32;

	public BitmapFont(TextureManager textureManager, AssetManager assetManager, String assetPath, TextureOptions textureOptions) {
		super(Typeface.createFromAsset(assetManager, assetPath), SIZE, Color.WHITE);
	}
}
