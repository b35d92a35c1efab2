/* Stand-in for the AndEngine GLES2 class of this name: no GL, only what this game calls. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/** An entity with a size, scaled about its centre unless told otherwise; a touch area. */
public abstract class RectangularShape extends Entity implements ITouchArea {
	private float mWidth;
	private float mHeight;
	private final int[] mBlendFunction = new int[2];

	protected RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidthScaled() {
		return mWidth * getScaleX();
	}

	public float getHeightScaled() {
		return mHeight * getScaleY();
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public void setBlendFunction(int pSourceBlendFunction, int pDestinationBlendFunction) {
		mBlendFunction[0] = pSourceBlendFunction;
		mBlendFunction[1] = pDestinationBlendFunction;
	}

	/** Whether a point in scene coordinates lies on this shape. */
	@Override
	public boolean contains(float pX, float pY) {
		final float[] xy = convertSceneToLocalCoordinates(pX, pY);
		return xy[0] >= 0 && xy[0] < mWidth && xy[1] >= 0 && xy[1] < mHeight;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
