/*
 * A static sprite that answers a finger press by calling buttonAction, which does nothing unless
 * overridden, and that can pulse in size while holding an int type and a coin count set by its
 * owner. comboAnimated and stopAnimated both clear every entity modifier first, so effects never
 * stack.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CombSprite extends Sprite {
    private int coinNeed;
    /**
     * Loops without end: scale grows from 0.9 to 1.4 in 0.7 s and shrinks back in 0.7 s, a 1.4 s
     * cycle. This one instance is registered on every comboAnimated call.
     */
    private LoopEntityModifier animated = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.7f, 0.9f, 1.4f), new ScaleModifier(0.7f, 1.4f, 0.9f)));
    private int type;

    public CombSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public void buttonAction() {
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Action 0 is a press; only a press is consumed here, while moves and releases go to the
        // default Sprite handling.
        if (pSceneTouchEvent.getAction() == 0) {
            buttonAction();
            return true;
        }
        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void comboAnimated() {
        clearEntityModifiers();
        registerEntityModifier(this.animated);
    }

    public void stopAnimated() {
        clearEntityModifiers();
        // Resets to 1.0 rather than the loop's 0.9 start, so the sprite ends at its natural size.
        setScale(1.0f);
    }

    public int getCoinNeed() {
        return this.coinNeed;
    }

    public void setCoinNeed(int coinNeed) {
        this.coinNeed = coinNeed;
    }
}
