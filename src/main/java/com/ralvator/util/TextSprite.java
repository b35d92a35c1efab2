package com.ralvator.util;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.LayoutGameActivity;

/**
 * A whole number drawn with a 10-tile digit font, tile i showing digit i, in a box of width by
 * height px with one cell of width / digits per digit. Leading zeros are not drawn; centered puts
 * the digits shown in the middle of the box, else they start at its left. A number below 0 is kept
 * as 0, and only its last digits are drawn when it has more than the box holds.
 */
public class TextSprite {
	private final Entity text = new Entity();
	private final AnimatedSprite[] digitSprites;
	private final float digitWidth;
	private final boolean centered;
	private final Scene scene;
	private int number;

	public TextSprite(int digits, float width, float height, boolean centered, TiledTextureRegion font, Scene scene,
			LayoutGameActivity activity) {
		this.digitWidth = width / digits;
		this.centered = centered;
		this.scene = scene;
		digitSprites = new AnimatedSprite[digits];
		for (int i = 0; i < digits; i++) {
			digitSprites[i] = new AnimatedSprite(0, 0, digitWidth, height, font, activity.getVertexBufferObjectManager());
			text.attachChild(digitSprites[i]);
		}
		setNumber(0);
	}

	public void attach(IEntity parent) {
		parent.attachChild(text);
	}

	/**
	 * Attaches the number to the scene's child at that index, one of its layers.
	 */
	public void attach(int layer) {
		scene.getChildByIndex(layer).attachChild(text);
	}

	public void setPosition(float x, float y) {
		text.setPosition(x, y);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = Math.max(0, number);
		String shown = String.valueOf(this.number);
		if (shown.length() > digitSprites.length) {
			shown = shown.substring(shown.length() - digitSprites.length);
		}
		float left = centered ? (digitSprites.length - shown.length()) * digitWidth / 2 : 0;
		for (int i = 0; i < digitSprites.length; i++) {
			digitSprites[i].setVisible(i < shown.length());
			if (i < shown.length()) {
				digitSprites[i].setCurrentTileIndex(shown.charAt(i) - '0');
				digitSprites[i].setPosition(left + i * digitWidth, 0);
			}
		}
	}
}
