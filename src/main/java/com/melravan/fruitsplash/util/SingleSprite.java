/*
 * A plain sprite that carries an in-use flag and an int type for its owner; unlike the tiled
 * sprites, setting the type here changes no tile or other display state.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SingleSprite extends Sprite {
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean inUse;
    private int type;

    public SingleSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isInUse() {
        return this.inUse;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
