// Stand-in for AndEngine GLES2 (the engine can't be had here): a region covering a whole texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;

	public TextureRegion(ITexture texture) {
		mTexture = texture;
	}

	@Override
	public float getWidth() {
		return mTexture.getWidth();
	}

	@Override
	public float getHeight() {
		return mTexture.getHeight();
	}
}
