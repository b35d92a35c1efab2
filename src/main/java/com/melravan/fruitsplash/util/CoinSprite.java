/*
 * An animated sprite that plays its tiles once as a short burst and then returns to the first
 * frame. The two constructors only pass position, optional size, the tiled region and the buffer
 * manager on to AnimatedSprite.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinSprite extends AnimatedSprite {
    public CoinSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public CoinSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    /**
     * Restarts cleanly even mid-run: a running animation is first stopped at frame 0, then each
     * frame is shown for 20 ms without looping, so a region of 10 tiles plays for 200 ms.
     */
    public void animate() {
        if (isAnimationRunning()) {
            stopAnimation(0);
        }
        animate(20L, false, new AnimatedSprite.IAnimationListener() {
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
                // Puts the sprite back on frame 0 instead of leaving it on the last tile.
                CoinSprite.this.stopAnimation(0);
            }
        });
    }
}
