/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.opengl.texture.region;

/** A rectangle of an atlas: where the atlas builder put it, and its size. */
public class TextureRegion implements ITextureRegion {
	protected int mTextureX;
	protected int mTextureY;
	protected float mTextureWidth;
	protected final float mTextureHeight;

	public TextureRegion(int pTextureX, int pTextureY, float pTextureWidth, float pTextureHeight) {
		mTextureX = pTextureX;
		mTextureY = pTextureY;
		mTextureWidth = pTextureWidth;
		mTextureHeight = pTextureHeight;
	}

	@Override
	public float getWidth() {
		return mTextureWidth;
	}

	@Override
	public float getHeight() {
		return mTextureHeight;
	}

	@Override
	public float getTextureWidth() {
		return mTextureWidth;
	}

	@Override
	public float getTextureHeight() {
		return mTextureHeight;
	}

	public void setTextureWidth(float pTextureWidth) {
		mTextureWidth = pTextureWidth;
	}

	@Override
	public void setTexturePosition(int pTextureX, int pTextureY) {
		mTextureX = pTextureX;
		mTextureY = pTextureY;
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(mTextureX, mTextureY, mTextureWidth, mTextureHeight);
	}
}
