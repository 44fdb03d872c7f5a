// Stand-in for AndEngine GLES2 (the engine can't be had here): a region of a texture.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
