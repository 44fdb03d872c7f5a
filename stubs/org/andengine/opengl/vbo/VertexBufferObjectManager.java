// Stand-in for AndEngine GLES2 (the engine can't be had here): the vertex buffer manager, a plain holder.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
