/*
 * Robolectric tests that play level 1 to its end by feeding found moves through GameDriver. They
 * then check the win or lose panel, what was saved to "data", the picker's refreshed grid and the
 * panel buttons. A loss is forced by setting one move left and an unreachable target score.
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.ralvator.util.TextSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EndTest {
	/** Makes moves whenever the player may, until a menu shows over the board. */
	private static void playToTheEnd(FruitSplash fs) {
		// At most 600 steps of 0.1 s, so 60 s of game time. A move is tapped only in gameState 3;
		// when findMove finds nothing, time simply passes.
		for (double t = 0; t < 60 && !fs.game.gameScene.hasChildScene(); t += 0.1) {
			int[] move = fs.game.gameState == 3 ? findMove(fs.game) : null;
			if (move != null)
				swap(fs, move);
			idle(0.1);
		}
		assertTrue(fs.game.gameScene.hasChildScene());
		idle(0.5);
	}

	/** A button of the win or lose panel, centred on (240, 371) and grown to 1.1 times its size. */
	private static void pressPanel(FruitSplash fs, float left, float top, float panelHeight) {
		// Example: the next button (234, 286) on a 380-high panel gives x = 240 + 109 * 1.1 =
		// 359.9 and y = 371 + 124 * 1.1 = 507.4.
		tap(fs, 240 + (left + 45 - 170) * 1.1f, 371 + (top + 28 - panelHeight / 2) * 1.1f);
	}

	@Test
	public void playingLevelOneToItsEndWinsIt() {
		ActivityController<MainActivity> picker = Robolectric.buildActivity(MainActivity.class).setup();
		FruitSplash fs = pressLevel(picker.get(), 1);
		// The picker is paused as if FruitSplash covered it, so that the later resume runs
		// onResume and rereads the saved progress.
		picker.pause();
		waitFor(fs, 3, 20);
		playToTheEnd(fs);
		assertEquals("bonus time spends the moves left", 0, number(fs.game, "moveString"));
		idle(3);
		assertTrue(fs.star1Sprite.isVisible());
		assertTrue(fs.nextButton.isVisible());
		SharedPreferences data = fs.getSharedPreferences("data", 0);
		// Winning level 1 unlocks level 2.
		assertEquals(2, data.getInt("toplevel", 1));
		int stars = data.getInt("starnum1", 0);
		assertTrue(stars >= 1);
		assertEquals(number(fs.game, "coinString"), data.getInt("coin", -1));
		assertEquals(number(fs.game, "coinString"), fs.coinString.getNumber());

		picker.resume();
		GridView grid = (GridView) picker.get().findViewById(R.id.gridview);
		View first = grid.getAdapter().getView(0, null, grid);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals(R.drawable.unlock, imageOf(second, R.id.levelimage));
		// Since stars is at least 1, index 0 of this table is never used.
		assertEquals(new int[] { 0, R.drawable.star1, R.drawable.star2, R.drawable.star3 }[stars], imageOf(first, R.id.starimage));
		picker.pause();

		pressPanel(fs, 234, 286, 380);
		idle(0.5);
		// The next button moves on to level 2, whose board is 8 rows high.
		assertEquals(2, fs.currLevel);
		assertFalse(fs.game.gameScene.hasChildScene());
		assertEquals(8, fs.game.ROWS);
		waitFor(fs, 3, 20);
	}

	@Test
	public void runningOutOfMovesLosesAndKeepsTheCoins() {
		FruitSplash fs = pressLevel(startPicker(), 1);
		waitFor(fs, 3, 20);
		((TextSprite) field(fs.game, "moveString")).setNumber(1);
		setScoreNeeded(fs.game, 99999);
		playToTheEnd(fs);
		assertTrue(scoreNeeded(fs.game) > 0);
		assertFalse(fs.star1Sprite.isVisible());
		SharedPreferences data = fs.getSharedPreferences("data", 0);
		assertEquals(number(fs.game, "coinString"), data.getInt("coin", -1));
		assertEquals(number(fs.game, "coinString"), fs.loseCoinString.getNumber());
		assertEquals("no level is unlocked", 1, data.getInt("toplevel", 1));

		// Example: x = 240 + (60 + 45 - 170) * 1.1 = 168.5, y = 371 + (282 + 28 - 185) * 1.1 =
		// 508.5.
		pressPanel(fs, 60, 282, 370);
		idle(0.5);
		assertFalse(fs.game.gameScene.hasChildScene());
		// Replaying brings back the level's 12 moves.
		assertEquals(12, number(fs.game, "moveString"));
	}
}
