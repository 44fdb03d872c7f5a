// Stand-in for AndEngine GLES2 (the engine can't be had here): a region of a texture cut into tiles; its width and height are one tile's.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
