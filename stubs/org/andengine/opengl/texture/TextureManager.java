// Stand-in for AndEngine GLES2 (the engine can't be had here): the texture manager, a plain holder.
package org.andengine.opengl.texture;

public class TextureManager {
}
