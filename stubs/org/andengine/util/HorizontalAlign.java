// Stand-in for AndEngine GLES2 (the engine can't be had here): the horizontal alignments.
package org.andengine.util;

public enum HorizontalAlign {
	CENTER
}
