/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.opengl.vbo;

/** Holds nothing: there is no GL context. */
public class VertexBufferObjectManager {
}
