// Stand-in for AndEngine GLES2 (the engine can't be had here): cuts regions from textures.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static ITextureRegion extractFromTexture(ITexture texture) {
		return new TextureRegion(texture);
	}

	public static TiledTextureRegion extractTiledFromTexture(ITexture texture, int tileColumns, int tileRows) {
		return new TiledTextureRegion(texture, tileColumns, tileRows);
	}
}
