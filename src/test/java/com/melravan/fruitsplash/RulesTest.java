/*
 * Tests the match rules on rigged boards. rig paints every fruit cell with a pattern that has no
 * line and no move, then places chosen fruits on it. swapAndClear swaps two cells and stops in
 * gameState 8, after the clear and before the fall, so the grid shows what was cleared. The tests
 * cover lines of three, four and five, crosses and the special fruits they leave, blocks, marks,
 * ice and mud, shuffling a stuck board, and star thresholds. Levels above 1 are opened from a
 * picker with every level unlocked.
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;
import static org.junit.Assert.*;

import com.melravan.fruitsplash.util.FruitSprite;
import com.melravan.fruitsplash.util.MultiSprite;
import com.ralvator.util.TextSprite;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/** A colour that the rigged board uses nowhere else. */
	private static final int X = 6;

	/**
	 * Lays a board with no line and no move, (row + 2 column) mod 5 + 1, over the fruits and rays (not
	 * the obstacles), then puts the given {row, column, type} fruits on it.
	 */
	private static void rig(Game game, int[]... cells) {
		// The pattern's value rises by 2 mod 5 along a row and by 1 down a column, so any three
		// neighbours in a line differ. Example: row 3 reads 4, 1, 3, 5, 2, 4, 1. The pattern uses
		// only 1 to 5, so X appears only where it is put.
		int[][] grids = field(game, "grids");
		FruitSprite[][] fruits = field(game, "fruitSprites");
		for (int r = 0; r < game.ROWS; r++)
			for (int c = 0; c < game.COLUMNS; c++)
				if (grids[r][c] >= 1 && grids[r][c] <= 25)
					put(grids, fruits, r, c, (r + 2 * c) % 5 + 1);
		for (int[] cell : cells)
			put(grids, fruits, cell[0], cell[1], cell[2]);
	}

	private static void put(int[][] grids, FruitSprite[][] fruits, int r, int c, int type) {
		fruits[r][c].setType(type);
		// The sprite keeps the full type while the grid keeps its colour, so special fruits match
		// their base colour. Example: X + 12 = 18 gives 17 % 6 + 1 = 6 = X. Types from 25 up are
		// stored as they are.
		grids[r][c] = type >= 25 ? type : (type - 1) % 6 + 1;
	}

	/** Swaps the two cells and waits until the clear is done and the fruits are about to fall. */
	private static int[][] swapAndClear(FruitSplash fs, int r1, int c1, int r2, int c2) {
		swap(fs, new int[] { r1, c1, r2, c2 });
		// The state is polled every 0.02 s for at most 1 s.
		for (double t = 0; t < 1 && fs.game.gameState != 8; t += 0.02)
			idle(0.02);
		assertEquals(8, fs.game.gameState);
		return field(fs.game, "grids");
	}

	private static int typeAt(Game game, int r, int c) {
		return ((FruitSprite[][]) field(game, "fruitSprites"))[r][c].getType();
	}

	private static FruitSplash playLevel(int level) {
		FruitSplash fs = pressLevel(startPickerAllOpen(), level);
		waitFor(fs, 3, 10);
		return fs;
	}

	private static int[] colourCounts(int[][] grids) {
		int[] counts = new int[7];
		for (int colour = 1; colour <= 6; colour++)
			counts[colour] = count(grids, colour);
		return counts;
	}

	private static int count(int[][] grids, int value) {
		int n = 0;
		for (int[] row : grids)
			for (int v : row)
				n += v == value ? 1 : 0;
		return n;
	}

	@Test
	public void linesOfThreeClearAndLongerLinesAndCrossesLeaveSpecialFruits() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		setScoreNeeded(game, 99999);

		// The swap puts X at (3, 2), finishing row 3's line; the cell (2, 2) receives the old (3,
		// 2) fruit, which is pattern colour 3.
		rig(game, new int[] { 3, 0, X }, new int[] { 3, 1, X }, new int[] { 2, 2, X });
		int[][] grids = swapAndClear(fs, 2, 2, 3, 2);
		assertArrayEquals(new int[] { 0, 0, 0 }, Arrays.copyOf(grids[3], 3));
		assertNotEquals(0, grids[2][2]);
		assertEquals(99999 - 3 * 45, scoreNeeded(game));
		waitFor(fs, 3, 20);

		rig(game, new int[] { 3, 0, X }, new int[] { 3, 1, X }, new int[] { 3, 3, X }, new int[] { 2, 2, X });
		grids = swapAndClear(fs, 2, 2, 3, 2);
		assertEquals("four across leaves a column clearer", X + 18, typeAt(game, 3, 2));
		assertEquals(X, grids[3][2]);
		assertEquals(0, grids[3][3]);
		waitFor(fs, 3, 20);

		// The swap puts X at (2, 3), making a column of four, and the special fruit lands on the
		// swapped cell.
		rig(game, new int[] { 0, 3, X }, new int[] { 1, 3, X }, new int[] { 3, 3, X }, new int[] { 2, 2, X });
		swapAndClear(fs, 2, 2, 2, 3);
		assertEquals("four down leaves a row clearer", X + 12, typeAt(game, 2, 3));
		waitFor(fs, 3, 20);

		rig(game, new int[] { 3, 0, X }, new int[] { 3, 1, X }, new int[] { 3, 3, X }, new int[] { 3, 4, X }, new int[] { 2, 2, X });
		grids = swapAndClear(fs, 2, 2, 3, 2);
		assertEquals("five leave a ray", 25, typeAt(game, 3, 2));
		assertEquals(25, grids[3][2]);
		waitFor(fs, 3, 20);

		// Row 3 and column 2 each make a line of three and share (3, 2), where the bomb is left.
		rig(game, new int[] { 3, 0, X }, new int[] { 3, 1, X }, new int[] { 4, 2, X }, new int[] { 5, 2, X }, new int[] { 2, 2, X });
		grids = swapAndClear(fs, 2, 2, 3, 2);
		assertEquals("a cross leaves a bomb", X + 6, typeAt(game, 3, 2));
		assertEquals(0, grids[5][2]);
	}

	@Test
	public void specialFruitsClearTheirRowColumnAreaOrColour() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		setScoreNeeded(game, 99999);

		rig(game, new int[] { 3, 0, X + 12 }, new int[] { 3, 1, X }, new int[] { 2, 2, X });
		int[][] grids = swapAndClear(fs, 2, 2, 3, 2);
		// The row clearer inside the line empties all 7 cells of row 3.
		assertArrayEquals(new int[7], Arrays.copyOf(grids[3], 7));
		waitFor(fs, 3, 20);

		rig(game, new int[] { 3, 0, X + 18 }, new int[] { 3, 1, X }, new int[] { 2, 2, X });
		grids = swapAndClear(fs, 2, 2, 3, 2);
		for (int r = 0; r < 7; r++)
			assertEquals("the column clearer's column", 0, grids[r][0]);
		// Only column 0 is cleared, so its neighbour column 1 keeps its fruit.
		assertNotEquals(0, grids[2][1]);
		waitFor(fs, 3, 20);

		rig(game, new int[] { 3, 1, X + 6 }, new int[] { 3, 0, X }, new int[] { 2, 2, X });
		grids = swapAndClear(fs, 2, 2, 3, 2);
		// The bomb at (3, 1) clears rows 2 to 4 and columns 0 to 2. The one exception is (2, 2),
		// which received a fruit in the swap.
		for (int r = 2; r <= 4; r++)
			for (int c = 0; c <= 2; c++)
				if (r != 2 || c != 2)
					assertEquals("around the bomb", 0, grids[r][c]);
		assertNotEquals(0, grids[1][1]);
		waitFor(fs, 3, 20);

		rig(game, new int[] { 2, 2, 25 });
		// The pattern colour at (3, 2) is (3 + 4) % 5 + 1 = 3.
		int colour = ((int[][]) field(game, "grids"))[3][2];
		grids = swapAndClear(fs, 2, 2, 3, 2);
		assertEquals("a ray swapped with a fruit clears that colour", 0, count(grids, colour));
		assertEquals(0, count(grids, 25));
		waitFor(fs, 3, 20);

		// Bonus time on a board of ice but for column 2, which holds a row clearer on row 0: seed 0
		// makes it pick the fruit on row 5 and blast its column.
		grids = field(game, "grids");
		// grids is the same array rig and put write into, so it shows the blast afterwards.
		FruitSprite[][] fruits = field(game, "fruitSprites");
		rig(game, new int[] { 0, 2, X + 12 });
		for (int r = 0; r < game.ROWS; r++)
			for (int c = 0; c < game.COLUMNS; c++)
				if (c != 2)
					put(grids, fruits, r, c, 26);
		seedRandom(0);
		game.gameState = 12;
		for (double t = 0; t < 1 && game.gameState != 8; t += 0.02)
			idle(0.02);
		assertEquals(8, game.gameState);
		// All of row 0 being empty shows that the blast set off the row clearer in turn.
		assertArrayEquals("the row clearer in the blasted column", new int[7], Arrays.copyOf(grids[0], 7));
	}

	@Test
	public void blocksGoLayerByLayerAndAWinNeedsBothCountersAtZero() {
		FruitSplash fs = playLevel(3);
		Game game = fs.game;
		// One line takes 3 * 45 = 135 off 10; TextSprite.setNumber clamps the result at 0.
		setScoreNeeded(game, 10);
		rig(game, new int[] { 0, 0, X }, new int[] { 0, 1, X }, new int[] { 1, 2, X });
		swapAndClear(fs, 1, 2, 0, 2);
		assertEquals("the score still needed stops at 0", 0, scoreNeeded(game));
		// Blocks are left, so play goes on.
		waitFor(fs, 3, 20);
		assertTrue(blocksNeeded(game) > 0);

		// This line on row 6 reaches the level's blocks, emptying their counter and their sprite
		// at (6, 3).
		rig(game, new int[] { 6, 2, X }, new int[] { 6, 3, X }, new int[] { 5, 4, X });
		swapAndClear(fs, 5, 4, 6, 4);
		assertEquals(0, blocksNeeded(game));
		assertNull(((MultiSprite[][]) field(game, "blockSprites"))[6][3]);
		for (double t = 0; t < 10 && (int) field(game, "lastGameState") != 12; t += 0.1)
			idle(0.1);
		// With both counters at zero, the game reaches state 12 within 10 s.
		assertEquals("bonus time", 12, (int) field(game, "lastGameState"));
	}

	@Test
	public void aBlockOfTwoLayersLosesOneAClear() {
		FruitSplash fs = playLevel(4);
		Game game = fs.game;
		rig(game, new int[] { 5, 2, X }, new int[] { 5, 3, X }, new int[] { 4, 4, X });
		swapAndClear(fs, 4, 4, 5, 4);
		MultiSprite[][] blocks = field(game, "blockSprites");
		// The block inside the line drops from two layers to one, while the one at (5, 5) beside
		// it keeps both. Losing a layer does not lower the block count.
		assertEquals(0, blocks[5][2].getCurrentTileIndex());
		assertEquals(1, blocks[5][5].getCurrentTileIndex());
		assertEquals(4, blocksNeeded(game));
	}

	@Test
	public void aMarkHoldsItsFruitAndBreaksAStepAClear() {
		FruitSplash fs = playLevel(5);
		Game game = fs.game;
		tapCell(fs, 4, 1);
		// Tapping a marked fruit selects nothing.
		assertNull("a marked fruit cannot be picked", field(game, "firstFruit"));

		// A line of five over the marks of type 1 and 2 on row 4.
		rig(game, new int[] { 4, 1, X }, new int[] { 4, 2, X }, new int[] { 4, 4, X }, new int[] { 4, 5, X }, new int[] { 3, 3, X });
		int[][] grids = swapAndClear(fs, 3, 3, 4, 3);
		MultiSprite[][] marks = field(game, "marks");
		assertNull(marks[4][1]);
		// The type 1 mark is gone and the type 2 mark is now type 1. Their fruits stay while the
		// unmarked (4, 2) is cleared.
		assertEquals(1, marks[4][5].getType());
		assertEquals("the marked fruits stay", X, grids[4][1]);
		assertEquals(X, grids[4][5]);
		assertEquals(0, grids[4][2]);
	}

	@Test
	public void aClearBreaksTheIceBesideIt() {
		FruitSplash fs = playLevel(6);
		// The swap makes a column of three at (3, 3) to (5, 3). The single-layer ice at (5, 2) and
		// (5, 4) beside it is cleared, and the two-layer ice at (6, 3) below drops to one layer.
		rig(fs.game, new int[] { 4, 3, X }, new int[] { 5, 3, X }, new int[] { 3, 2, X });
		int[][] grids = swapAndClear(fs, 3, 2, 3, 3);
		assertEquals(0, grids[5][2]);
		assertEquals(0, grids[5][4]);
		assertEquals("ice of two layers loses one", 26, grids[6][3]);
		assertEquals(26, typeAt(fs.game, 6, 3));
	}

	@Test
	public void aClearBesideMudRemovesIt() {
		FruitSplash fs = playLevel(7);
		rig(fs.game, new int[] { 5, 2, X }, new int[] { 5, 3, X }, new int[] { 4, 4, X });
		int[][] grids = swapAndClear(fs, 4, 4, 5, 4);
		// A line right next to the mud at (6, 3) removes it, so the board and mudNum both show
		// none.
		assertEquals(0, count(grids, 28));
		assertEquals(0, (int) field(fs.game, "mudNum"));
	}

	@Test
	public void mudSpreadsAfterAMoveThatLeavesIt() {
		FruitSplash fs = playLevel(7);
		rig(fs.game, new int[] { 0, 0, X }, new int[] { 0, 1, X }, new int[] { 1, 2, X });
		int[][] grids = swapAndClear(fs, 1, 2, 0, 2);
		// A move whose line on row 0 misses the mud lets it grow from one cell to two.
		assertEquals(2, count(grids, 28));
		assertEquals(2, (int) field(fs.game, "mudNum"));
	}

	@Test
	public void aBoardWithNoMoveIsShuffled() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		setScoreNeeded(game, 99999);
		// No extra fruits, so the board holds only the pattern, and findMove confirms there is no
		// move.
		rig(game);
		assertNull(findMove(game));
		int[][] grids = field(game, "grids");
		int[] before = colourCounts(grids);
		String layout = Arrays.deepToString(grids);
		// The state is set directly to the one where the game checks for a move.
		game.gameState = 2;
		idle(0.1);
		assertTrue("no moves", ((org.andengine.entity.sprite.Sprite) field(game, "noMoveSprite")).isVisible());
		for (double t = 0; t < 4 && game.gameState != 9; t += 0.02)
			idle(0.02);
		assertEquals(9, game.gameState);
		// The shuffle keeps each colour's count but moves the fruits.
		assertArrayEquals("the same fruits", before, colourCounts(grids));
		assertNotEquals(layout, Arrays.deepToString(grids));
		waitFor(fs, 3, 20);
	}

	@Test
	public void starsFollowTheScoreAndTheBestIsKept() {
		FruitSplash fs = play(1);
		Game game = fs.game;
		int[] thresholds = field(game, "threeStars");
		assertArrayEquals(new int[] { 1200, 2100, 3000 }, thresholds);
		// Each case pairs starProgress with the expected saved stars. 2099 is short of 2100 and
		// gets 1, while 2100 and 3000 reach 2 and 3. 1200 after 3000 still reads 3, because the
		// best result is kept.
		int[][] cases = { { 2099, 1 }, { 2100, 2 }, { 3000, 3 }, { 1200, 3 } };
		for (int[] score : cases) {
			// With nothing still needed and no moves left, setting state 10 ends the level as a
			// win.
			setScoreNeeded(game, 0);
			((TextSprite) field(game, "moveString")).setNumber(0);
			setField(game, "starProgress", score[0]);
			game.gameState = 10;
			idle(0.1);
			assertEquals(score[1], fs.getSharedPreferences("data", 0).getInt("starnum1", 0));
			// The level restarts between cases, while the saved stars carry over.
			game.gotoLevel();
		}
	}

	private static void seedRandom(long seed) {
		try {
			// AndEngine's MathUtils draws from this static Random, so reseeding it makes the
			// game's random picks repeat.
			java.lang.reflect.Field random = org.andengine.util.math.MathUtils.class.getDeclaredField("RANDOM");
			random.setAccessible(true);
			((java.util.Random) random.get(null)).setSeed(seed);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void setField(Object owner, String name, int value) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
