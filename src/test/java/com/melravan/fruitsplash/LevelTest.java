/*
 * Checks what level files set: board size, moves, targets, holes, blocks of one or two layers,
 * marks, ice and mud. It opens levels 2 to 7 and 130 from one picker with every level unlocked. A
 * second test checks that a tall screen gets the 854-pixel camera, a banner and a lower board.
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;
import static org.junit.Assert.*;

import com.melravan.fruitsplash.util.MultiSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	@Test
	public void levelFilesLayOutTheirBoards() {
		// Every level is opened first, because pressLevel on a locked level starts nothing and
		// returns null.
		MainActivity main = startPickerAllOpen();
		Game holes = pressLevel(main, 2).game;
		int[][] grids = field(holes, "grids");
		MultiSprite[][] backs = field(holes, "backs");
		assertEquals(8, holes.ROWS);
		assertEquals(7, holes.COLUMNS);
		assertEquals(15, number(holes, "moveString"));
		assertEquals(800, scoreNeeded(holes));
		// A -1 cell is a hole, and its background sprite is hidden.
		assertEquals(-1, grids[0][0]);
		assertEquals(-1, grids[4][3]);
		assertFalse(backs[4][3].isVisible());
		assertTrue(backs[4][2].isVisible());

		Game blocks = pressLevel(main, 4).game;
		assertEquals(4, blocksNeeded(blocks));
		// Tile 1 marks a block of two layers, and a cell with no block holds null.
		assertEquals("two layers", 1, ((MultiSprite[][]) field(blocks, "blockSprites"))[5][2].getCurrentTileIndex());
		assertNull(((MultiSprite[][]) field(blocks, "blockSprites"))[4][2]);

		MultiSprite[][] marks = field(pressLevel(main, 5).game, "marks");
		assertEquals(1, marks[4][1].getType());
		assertEquals(2, marks[4][5].getType());
		assertEquals(3, marks[6][2].getType());
		assertEquals(4, marks[6][4].getType());
		assertNull(marks[4][2]);

		int[][] ice = field(pressLevel(main, 6).game, "grids");
		assertEquals(26, ice[5][2]);
		assertEquals(27, ice[6][3]);
		int[][] mud = field(pressLevel(main, 7).game, "grids");
		assertEquals(28, mud[6][3]);

		FruitSplash last = pressLevel(main, 130);
		assertEquals(130, last.currLevel);
		assertEquals(7, last.game.ROWS);
		assertEquals(6, last.game.COLUMNS);
		waitFor(last, 3, 8);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTallScreenGetsTheTallCameraAndTheBanner() {
		FruitSplash fs = pressLevel(startPicker(), 1);
		assertEquals(854, FruitSplash.CAMERA_HEIGHT);
		assertNotNull(((android.view.View) field(fs, "adView")).getParent());
		// With 58-pixel cells this is 87 + 81 + 27 = 195.
		assertEquals("the board sits 27 px lower", (10 - 7) * 58 / 2 + 81 + 27, fs.game.offsetY);
		waitFor(fs, 3, 10);
		swap(fs, findMove(fs.game));
		waitFor(fs, 3, 20);
		// One move taken from 12.
		assertEquals(11, number(fs.game, "moveString"));
	}
}
