/*
 * Tiled sprite that serves as a button: a touch-down on it calls the buttonAction hook and
 * consumes the event.
 */
package com.ralvator.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A tiled button; a press runs buttonAction, which subclasses override.
 */
public class ButtonSprite extends AnimatedSprite {
	public ButtonSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void buttonAction() {
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			// This runs on touch-down only, so a press fires once however long the finger stays.
			// Move and up events go to AnimatedSprite.
			buttonAction();
			return true;
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
}
