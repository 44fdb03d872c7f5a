// Stand-in for AndEngine GLES2 (the engine can't be had here): a sprite showing one tile of a tiled region, sized as one tile.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
	private int mCurrentTileIndex;

	public TiledSprite(float x, float y, ITiledTextureRegion tiledTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, tiledTextureRegion, vertexBufferObjectManager);
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int currentTileIndex) {
		mCurrentTileIndex = currentTileIndex;
	}

	public int getTileCount() {
		return ((ITiledTextureRegion) getTextureRegion()).getTileCount();
	}
}
