/*
 * Game-wide constants, shared by implementing this interface so that every field is in scope
 * without qualification: grid geometry, board limits, layer indices, numbered game states and
 * string tags. All fields are implicitly public static final. All but DIAGONAL_SIZE are
 * compile-time constants copied into the classes that use them, so changing one requires
 * recompiling those classes.
 */
package com.melravan.fruitsplash.util;

import org.andengine.util.math.MathUtils;

public interface Constant {
    public static final int BLOCK_SIZE = 58;
    /**
     * Computed at class initialization rather than at compile time: the distance from (0,0) to
     * (58,58) is about 82.02, which the cast truncates to 82.
     */
    public static final int DIAGONAL_SIZE = (int) MathUtils.distance(0.0f, 0.0f, 58.0f, 58.0f);
    public static final int FRUIT_ICE = 26;
    public static final int FRUIT_MUD = 28;
    public static final int FRUIT_NUM = 6;
    public static final int FRUIT_RAY = 25;
    public static final int FRUIT_SIZE = 56;
    public static final int INIT_X = 8;
    public static final int INIT_Y = 81;
    /**
     * Layer indices run from 0 to 4, so a LAYER_COUNT of 5 covers each index once.
     */
    public static final int LAYER_BACK = 0;
    public static final int LAYER_BLOCK = 1;
    public static final int LAYER_COUNT = 5;
    public static final int LAYER_FRUIT = 2;
    public static final int LAYER_MARK = 3;
    public static final int LAYER_TOP = 4;
    public static final int LEVELS = 130;
    public static final int MARGIN = 1;
    public static final int MARK_LOCK_MIN = 3;
    public static final int MAX_COLUMNS = 8;
    public static final int MAX_ROWS = 10;
    /**
     * State codes run from 1 to 12 with no gaps and no zero.
     */
    public static final int STATE_BONUSTIME = 12;
    public static final int STATE_CHECK = 2;
    public static final int STATE_CHECKSWAP = 6;
    public static final int STATE_CHECK_FALL = 9;
    public static final int STATE_FALL = 8;
    public static final int STATE_READY = 1;
    public static final int STATE_REARRANGE = 4;
    public static final int STATE_SHOWLOSE = 11;
    public static final int STATE_SHOWWIN = 10;
    public static final int STATE_SWAP = 5;
    public static final int STATE_SWAPBACK = 7;
    public static final int STATE_TOUCH = 3;
    public static final String TAG_BLOCK = "block";
    public static final String TAG_COLUMN = "c";
    public static final String TAG_DATA = "data";
    public static final String TAG_ENTITY = "Label";
    public static final String TAG_MARK = "mark";
    public static final String TAG_MOVES = "moves";
    public static final String TAG_ROW = "r";
    public static final String TAG_SCORE = "score";
}
