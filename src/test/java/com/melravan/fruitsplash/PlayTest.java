/*
 * Plays level 1 through GameDriver's taps and checks the core flow. This covers the opening values
 * and a matching swap that costs one move and lowers the score still needed, while a non-matching
 * drag swaps back for free. It also covers the pause menu's three buttons reached by the pause
 * button and the back key, items paid in coins, and play going on after the check logged under
 * "verification".
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void aLevelOpensWithItsBoardAndReachesPlay() {
		FruitSplash fs = pressLevel(startPicker(), 1);
		Game game = fs.game;
		assertEquals(1, number(game, "levelString"));
		assertEquals(7, game.ROWS);
		assertEquals(7, game.COLUMNS);
		assertEquals(12, number(game, "moveString"));
		assertEquals(1200, scoreNeeded(game));
		waitFor(fs, 3, 20);
		// The loading image is hidden by the time play opens.
		assertEquals(View.GONE, fs.findViewById(R.id.loadingImage).getVisibility());
	}

	@Test
	public void aSwapThatMakesALineClearsItAndTakesAMove() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		int[] move = findMove(game);
		swap(fs, move);
		// While the line is cleared the game has left state 3, so taps are not taken.
		assertNotEquals(3, game.gameState);
		waitFor(fs, 3, 20);
		assertEquals(11, number(game, "moveString"));
		// Each fruit of a line of three takes 45 off; falling fruits can make more lines, hence
		// the upper bound.
		assertTrue(scoreNeeded(game) <= 1200 - 3 * 45);
	}

	@Test
	public void aSwapThatMakesNoLineSwapsBackAndCostsNothing() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		int[][] grids = field(game, "grids");
		int[] move = findNoMove(game);
		int first = grids[move[0]][move[1]], second = grids[move[2]][move[3]];
		// A drag from the first fruit towards its right neighbour.
		touch(fs, android.view.MotionEvent.ACTION_DOWN, cellX(game, move[1]), cellY(game, move[0]));
		// A 30-pixel drag right, about half a 58-pixel cell, is enough to start the swap without
		// any touch-up.
		touch(fs, android.view.MotionEvent.ACTION_MOVE, cellX(game, move[1]) + 30, cellY(game, move[0]));
		assertEquals(5, game.gameState);
		waitFor(fs, 3, 5);
		assertEquals(first, grids[move[0]][move[1]]);
		assertEquals(second, grids[move[2]][move[3]]);
		assertEquals(12, number(game, "moveString"));
		assertEquals(1200, scoreNeeded(game));
	}

	@Test
	public void thePauseButtonAndTheBackKeyOpenThePauseMenu() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		// An unreachable target keeps the level from ending during the test.
		setScoreNeeded(game, 99999);
		swap(fs, findMove(game));
		waitFor(fs, 3, 20);

		pressPause(fs);
		idle(0.3);
		assertTrue(game.gamePaused);
		assertTrue(game.gameScene.hasChildScene());
		// Button 0's centre (170, 200) maps to (240, 491).
		pressPauseMenu(fs, 0);
		idle(0.5);
		assertFalse(game.gameScene.hasChildScene());
		assertFalse(game.gamePaused);

		back(fs);
		assertTrue(game.gameScene.hasChildScene());
		pressPauseMenu(fs, 2);
		idle(0.5);
		assertFalse(game.gameScene.hasChildScene());
		assertEquals("reset restores the moves", 12, number(game, "moveString"));
		waitFor(fs, 3, 20);

		back(fs);
		pressPauseMenu(fs, 1);
		idle(0.5);
		// The menu button ends FruitSplash.
		assertTrue("menu returns to the picker", fs.isFinishing());
	}

	@Test
	public void anItemIsUsedOnlyWhenItsCoinsAreThere() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		// The level starts with 500 coins.
		assertEquals(500, number(game, "coinString"));
		pressItem(fs, 4);
		// Neither the item's cursor nor any coins are taken when the price is out of reach.
		assertNull("2000 coins are too many", field(game, "comboSprite"));
		assertEquals(500, number(game, "coinString"));
		waitFor(fs, 3, 5);

		pressItem(fs, 0);
		assertNotNull(field(game, "comboSprite"));
		// Item 0 clears the tapped fruit and costs 200, from 500 to 300.
		tapCell(fs, 3, 3);
		int[][] grids = field(game, "grids");
		assertEquals("the fruit is cleared", 0, grids[3][3]);
		assertEquals(300, number(game, "coinString"));
		assertNull(field(game, "comboSprite"));
		waitFor(fs, 3, 20);
		assertEquals("an item costs no move", 12, number(game, "moveString"));
	}

	@Test
	public void aLevelBelowFourKeepsRunningAfterTheIntegrityCheck() {
		FruitSplash fs = play(1);
		setScoreNeeded(fs.game, 99999);
		// 26 s of game time, enough for the timed check to run.
		idle(26);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("verification");
		assertEquals("the check ran once", 1, logs.size());
		assertNotEquals("classes.dexcrc=0", logs.get(0).msg);
		swap(fs, findMove(fs.game));
		waitFor(fs, 3, 20);
		assertEquals(11, number(fs.game, "moveString"));
	}
}
