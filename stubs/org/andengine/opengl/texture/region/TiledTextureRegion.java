// Stand-in for AndEngine GLES2 (the engine can't be had here): a whole texture cut into columns * rows tiles, each width/columns by height/rows.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(ITexture texture, int tileColumns, int tileRows) {
		mTexture = texture;
		mTileColumns = tileColumns;
		mTileRows = tileRows;
	}

	@Override
	public float getWidth() {
		return mTexture.getWidth() / (float) mTileColumns;
	}

	@Override
	public float getHeight() {
		return mTexture.getHeight() / (float) mTileRows;
	}

	@Override
	public int getTileCount() {
		return mTileColumns * mTileRows;
	}
}
