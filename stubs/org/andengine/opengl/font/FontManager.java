// Stand-in for AndEngine GLES2 (the engine can't be had here): the font manager, a plain holder.
package org.andengine.opengl.font;

public class FontManager {
}
