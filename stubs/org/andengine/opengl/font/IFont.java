// Stand-in for AndEngine GLES2 (the engine can't be had here): a font that text is measured with.
package org.andengine.opengl.font;

public interface IFont {
	void load();

	float measureText(String text);

	float getLineHeight();
}
