package com.ralvator.util;

import org.andengine.engine.camera.Camera;

/**
 * The game's camera. No shake is ever started, so it is the plain camera.
 */
public class ShakeCamera extends Camera {
	public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
