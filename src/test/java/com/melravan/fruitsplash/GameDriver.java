package com.melravan.fruitsplash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvator.util.TextSprite;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the game as a player does: the picker, taps on the render view, the back key, time. */
class GameDriver {
	static MainActivity startPicker() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(0.1);
		return main;
	}

	/** Presses the level's item in the picker; the FruitSplash it starts, or null. */
	static FruitSplash pressLevel(MainActivity main, int level) {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(level - 1, null, grid), level - 1, level - 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(FruitSplash.class, started).setup().get();
	}

	/** Opens every level, as a player who has won them all. */
	static MainActivity startPickerAllOpen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("toplevel", 131).commit();
		return startPicker();
	}

	/** Opens the level from a new picker and waits until the player may move. */
	static FruitSplash play(int level) {
		FruitSplash fs = pressLevel(startPicker(), level);
		waitFor(fs, 3, 20);
		return fs;
	}

	static void idle(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Lets game time pass until gameState is the given one, at most the given seconds. */
	static void waitFor(FruitSplash fs, int state, double seconds) {
		for (double t = 0; t < seconds && fs.game.gameState != state; t += 0.1)
			idle(0.1);
		assertEquals("gameState", state, fs.game.gameState);
	}

	/** Touches the render view at a point in camera coordinates. */
	static void touch(FruitSplash fs, int action, float x, float y) {
		View surface = fs.findViewById(R.id.andengine_surface);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * surface.getWidth() / FruitSplash.CAMERA_WIDTH,
				y * surface.getHeight() / FruitSplash.CAMERA_HEIGHT, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(FruitSplash fs, float x, float y) {
		touch(fs, MotionEvent.ACTION_DOWN, x, y);
		touch(fs, MotionEvent.ACTION_UP, x, y);
		idle(0.05);
	}

	static float cellX(Game game, int col) {
		return game.offsetX + col * 58 + 29;
	}

	static float cellY(Game game, int row) {
		return game.offsetY + row * 58 + 29;
	}

	static void tapCell(FruitSplash fs, int row, int col) {
		tap(fs, cellX(fs.game, col), cellY(fs.game, row));
	}

	/** Taps one cell, then the other. */
	static void swap(FruitSplash fs, int[] move) {
		tapCell(fs, move[0], move[1]);
		tapCell(fs, move[2], move[3]);
	}

	static void back(FruitSplash fs) {
		fs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The pause button at the top right of the HUD. */
	static void pressPause(FruitSplash fs) {
		tap(fs, FruitSplash.CAMERA_WIDTH - 38, 38);
	}

	/**
	 * A button of the pause panel, which is centred on (240, 371) and shown 1.2 times its size:
	 * 0 resume, 1 menu, 2 reset.
	 */
	static void pressPauseMenu(FruitSplash fs, int button) {
		float[][] centres = { { 170, 200 }, { 95, 130 }, { 285, 130 } };
		tap(fs, 240 + (centres[button][0] - 170) * 1.2f, 371 + (centres[button][1] - 100) * 1.2f);
	}

	/** The item button of that type in the bottom bar. */
	static void pressItem(FruitSplash fs, int type) {
		int[] left = { 8, 74, 146, 220, 288 };
		tap(fs, left[type] + 30, (FruitSplash.CAMERA_HEIGHT == 854 ? 774 : 720) - 60 + 22);
	}

	/** The drawable resource an ImageView of the item shows. */
	static int imageOf(View item, int id) {
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int number(Game game, String textSprite) {
		return ((TextSprite) field(game, textSprite)).getNumber();
	}

	static int scoreNeeded(Game game) {
		return ((TextSprite[]) field(game, "targetNeeds"))[0].getNumber();
	}

	static void setScoreNeeded(Game game, int score) {
		((TextSprite[]) field(game, "targetNeeds"))[0].setNumber(score);
	}

	static int blocksNeeded(Game game) {
		return ((TextSprite[]) field(game, "targetNeeds"))[1].getNumber();
	}

	/** A swap of two plain unmarked neighbours that makes a line of 3, found on the grid. */
	static int[] findMove(Game game) {
		int[][] grids = field(game, "grids");
		Object[][] marks = field(game, "marks");
		for (int r = 0; r < game.ROWS; r++)
			for (int c = 0; c < game.COLUMNS; c++)
				for (int[] d : new int[][] { { 0, 1 }, { 1, 0 } }) {
					int r2 = r + d[0], c2 = c + d[1];
					if (r2 >= game.ROWS || c2 >= game.COLUMNS || !plain(grids[r][c]) || !plain(grids[r2][c2])
							|| marks[r][c] != null || marks[r2][c2] != null)
						continue;
					swapValues(grids, r, c, r2, c2);
					boolean line = lineAt(game, grids, r, c) || lineAt(game, grids, r2, c2);
					swapValues(grids, r, c, r2, c2);
					if (line)
						return new int[] { r, c, r2, c2 };
				}
		return null;
	}

	/** A swap of two plain unmarked neighbours that makes no line. */
	static int[] findNoMove(Game game) {
		int[][] grids = field(game, "grids");
		for (int r = 0; r < game.ROWS; r++)
			for (int c = 0; c + 1 < game.COLUMNS; c++) {
				if (!plain(grids[r][c]) || !plain(grids[r][c + 1]))
					continue;
				swapValues(grids, r, c, r, c + 1);
				boolean line = lineAt(game, grids, r, c) || lineAt(game, grids, r, c + 1);
				swapValues(grids, r, c, r, c + 1);
				if (!line)
					return new int[] { r, c, r, c + 1 };
			}
		return null;
	}

	private static boolean plain(int value) {
		return value >= 1 && value <= 6;
	}

	private static void swapValues(int[][] grids, int r, int c, int r2, int c2) {
		int value = grids[r][c];
		grids[r][c] = grids[r2][c2];
		grids[r2][c2] = value;
	}

	private static boolean lineAt(Game game, int[][] grids, int r, int c) {
		int across = 1, down = 1;
		for (int i = c - 1; i >= 0 && grids[r][i] == grids[r][c]; i--)
			across++;
		for (int i = c + 1; i < game.COLUMNS && grids[r][i] == grids[r][c]; i++)
			across++;
		for (int i = r - 1; i >= 0 && grids[i][c] == grids[r][c]; i--)
			down++;
		for (int i = r + 1; i < game.ROWS && grids[i][c] == grids[r][c]; i++)
			down++;
		return across >= 3 || down >= 3;
	}
}
