/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.engine.camera;

public class Camera {
	private final float mX, mY, mWidth, mHeight;

	public Camera(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Maps a point on a view of the given size onto the camera, stretched to fill it. */
	public float[] getSurfaceToCamera(float pX, float pY, int pViewWidth, int pViewHeight) {
		return new float[] { mX + pX * mWidth / pViewWidth, mY + pY * mHeight / pViewHeight };
	}
}
