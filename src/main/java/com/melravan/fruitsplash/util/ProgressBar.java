/*
 * A sprite used as a horizontal bar that draws progress/totalMax of its starting width, cropping
 * its texture rather than stretching it.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressBar extends Sprite {
    /**
     * Field initializers run after the Sprite constructor, so this captures the full width once.
     */
    private float width = getWidthScaled();
    private int totalMax = 1;

    public ProgressBar(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    private void setBarWidth(float width) {
        TextureRegion t = (TextureRegion) getTextureRegion();
        // The region passed in is changed in place.
        t.setTextureWidth(width);
        setWidth(width);
        getVertexBufferObject().onUpdateTextureCoordinates(this);
    }

    public void setTotalMax(int totalMax) {
        this.totalMax = totalMax;
    }

    public void setProgress(int progress) {
        if (progress > this.totalMax) {
            progress = this.totalMax;
        }
        // Example: with a width of 200 and a totalMax of 50, progress 20 gives 80, and progress 70
        // is clamped to 50, giving 200.
        setBarWidth((this.width * progress) / this.totalMax);
    }
}
