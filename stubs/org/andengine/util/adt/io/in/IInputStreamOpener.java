// Stand-in for AndEngine GLES2 (the engine can't be had here): opens an input stream.
package org.andengine.util.adt.io.in;

import java.io.IOException;
import java.io.InputStream;

public interface IInputStreamOpener {
	InputStream open() throws IOException;
}
