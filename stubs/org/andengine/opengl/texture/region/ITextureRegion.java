/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	float getTextureWidth();

	float getTextureHeight();

	void setTexturePosition(int pTextureX, int pTextureY);
}
