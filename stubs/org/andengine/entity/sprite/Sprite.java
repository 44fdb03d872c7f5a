// Stand-in for AndEngine GLES2 (the engine can't be had here): a shape showing a texture region, sized from it.
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {
	private final ITextureRegion mTextureRegion;

	public Sprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, textureRegion.getWidth(), textureRegion.getHeight());
		mTextureRegion = textureRegion;
	}

	public ITextureRegion getTextureRegion() {
		return mTextureRegion;
	}
}
