// Stand-in for AndEngine GLES2 (the engine can't be had here): a texture: its image's size.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();

	int getWidth();

	int getHeight();
}
