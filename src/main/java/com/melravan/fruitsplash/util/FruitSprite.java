/*
 * A board piece that shows one tile chosen by its int type. It records its grid row and column, an
 * in-use flag, a state and a desired type, and it plays squash-and-stretch scale effects. Each
 * effect registers a deep copy of a template built once per sprite, so the templates keep their
 * start state and every call replays from the beginning. touchAnimated, showAnimated and
 * multipleAnimated clear other modifiers first; the fall and swap-back effects do not, so they run
 * alongside anything already registered.
 */
package com.melravan.fruitsplash.util;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class FruitSprite extends AnimatedSprite {
    public static final int BOMB = 3;
    public static final int CROSS_H = 1;
    public static final int CROSS_V = 2;
    public static int FRUIT_MOVING = 2;
    public static int FRUIT_NORMAL = 1;
    public static final int RAY = 4;
    private int column;
    private int desiredType;
    private int fruitState;
    private boolean inUse;
    private int row;
    private int type;
    /**
     * Three steps, 0.4 s in all: squash to x 1.12, y 0.8 with a bounce ease, stretch to x 0.8, y
     * 1.15, then settle at 1.0.
     */
    private SequenceEntityModifier touchAnimated = new SequenceEntityModifier(new ScaleModifier(0.15f, 1.0f, 1.12f, 1.0f, 0.8f, EaseBounceOut.getInstance()), new ScaleModifier(0.15f, 1.2f, 0.8f, 0.8f, 1.15f), new ScaleModifier(0.1f, 0.8f, 1.0f, 1.15f, 1.0f));
    /**
     * Ends stretched at x 0.8, y 1.2 and does not return to 1.0; fallDownAnimated starts from
     * exactly that scale, so calling it next continues without a jump.
     */
    private ScaleModifier fallAnimated = new ScaleModifier(0.04f, 1.0f, 0.8f, 1.0f, 1.2f);
    private SequenceEntityModifier fallDownAnimated = new SequenceEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.3f, 1.2f, 0.75f), new ScaleModifier(0.15f, 1.3f, 0.8f, 0.75f, 1.3f), new ScaleModifier(0.1f, 0.8f, 1.0f, 1.3f, 1.0f));
    private SequenceEntityModifier swapBackAnimated = new SequenceEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.3f, 1.0f, 0.75f), new ScaleModifier(0.15f, 1.3f, 0.8f, 0.75f, 1.3f), new ScaleModifier(0.1f, 0.8f, 1.0f, 1.3f, 1.0f));
    private SequenceEntityModifier multipleAnimated = new SequenceEntityModifier(new ScaleModifier(0.11f, 1.0f, 1.3f), new ScaleModifier(0.1f, 1.3f, 1.0f));

    public FruitSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public void setType(int type) {
        this.type = type;
        // Tiles are zero-based while types start at 1, so type 1 shows tile 0; the type must fit
        // within the region's tile count.
        setCurrentTileIndex(this.type - 1);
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

    public void setRow(int row) {
        this.row = row;
    }

    public int getRow() {
        return this.row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return this.column;
    }

    public void setRowColumn(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public void touchAnimated() {
        // The full scaled height serves as the Y scale center, so stretching is anchored at that
        // edge rather than at the middle.
        setScaleCenterY(getHeightScaled());
        if (getType() <= 6) {
            // Types up to 6 switch to the tile 30 places later; for example, type 3 shows tile 32
            // instead of tile 2. Higher types keep their tile.
            setCurrentTileIndex((getType() + 30) - 1);
        }
        clearEntityModifiers();
        registerEntityModifier(this.touchAnimated.deepCopy());
    }

    public void showAnimated(float delayTime) {
        setScaleCenterY(getHeightScaled());
        clearEntityModifiers();
        // Waits delayTime seconds, then plays the same 0.4 s touch effect.
        registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delayTime), this.touchAnimated.deepCopy()));
    }

    public void fallDownAnimated() {
        setScaleCenterY(getHeightScaled());
        // Has no clearEntityModifiers call, so this effect adds to any running movement.
        registerEntityModifier(this.fallDownAnimated.deepCopy());
    }

    public void fallAnimated() {
        setScaleCenterY(getHeightScaled());
        registerEntityModifier(this.fallAnimated.deepCopy());
    }

    public void swapBackAnimated() {
        setScaleCenterY(getHeightScaled());
        registerEntityModifier(this.swapBackAnimated.deepCopy());
    }

    public void multipleAnimated() {
        // Scales around the vertical middle, unlike the other effects, growing evenly to 1.3 in
        // 0.11 s and back in 0.1 s.
        setScaleCenterY(getHeightScaled() / 2.0f);
        clearEntityModifiers();
        registerEntityModifier(this.multipleAnimated.deepCopy());
    }

    public int getFruitState() {
        return this.fruitState;
    }

    public void setFruitState(int fruitState) {
        this.fruitState = fruitState;
    }

    public int getDesiredType() {
        return this.desiredType;
    }

    public void setDesiredType(int desiredType) {
        this.desiredType = desiredType;
    }
}
