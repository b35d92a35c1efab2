/*
 * A tiled effect sprite whose int type selects its starting tile and which plays its frames once
 * and then hides itself. The in-use flag is only stored and returned here. Nothing in this class
 * shows the sprite again, so after an effect it stays hidden until something calls
 * setVisible(true), and its frame is left wherever the animation stopped.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiSprite extends AnimatedSprite {
    private boolean inUse;
    private int type;

    public MultiSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public MultiSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public void setType(int type) {
        this.type = type;
        // Types start at 1 while tiles are zero-based, so type 2 shows tile 1.
        setCurrentTileIndex(type - 1);
    }

    public int getType() {
        return this.type;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return this.inUse;
    }

    public void effectAnimated(long time) {
        // time is the duration of each frame in milliseconds, not of the whole effect: with 8
        // tiles and a time of 50, the effect lasts 400 ms and does not loop.
        animate(time, false, new AnimatedSprite.IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                // Hiding when the animation finishes takes the effect off screen without detaching
                // it from its parent.
                MultiSprite.this.setVisible(false);
            }
        });
    }
}
