// Stand-in for AndEngine GLES2 (the engine can't be had here): the texture options, a plain holder.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
