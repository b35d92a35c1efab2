/*
 * Prints the picker as a table and level 1's opening board, reading Game's private fields through
 * GameDriver; it asserts nothing.
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;

import android.widget.GridView;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: does the host's part, no more. It opens the launcher, prints the
 * level picker, presses level 1, lets game time pass and prints what FruitSplash holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		MainActivity main = startPicker();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		int[] stars = { R.drawable.star0, R.drawable.star1, R.drawable.star2, R.drawable.star3 };
		StringBuilder picker = new StringBuilder("Level picker (level, open or locked, stars):\n");
		for (int i = 0; i < grid.getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			int star = 0;
			// The item's star count is the index of its drawable in the order star0 to star3.
			while (stars[star] != imageOf(item, R.id.starimage))
				star++;
			picker.append(String.format("%4s %-6s %d*", ((TextView) item.findViewById(R.id.level)).getText(),
					imageOf(item, R.id.levelimage) == R.drawable.unlock ? "open" : "locked", star));
			// Six items per printed line.
			picker.append(i % 6 == 5 ? "\n" : "  ");
		}
		System.out.println(picker);

		System.out.println("\nPressing level 1 ...");
		FruitSplash fs = pressLevel(main, 1);
		// Five seconds may not be enough to reach state 3, so the printout only notes when play is
		// open.
		idle(5);
		Game game = fs.game;
		System.out.println("Level " + fs.currLevel + ": " + game.ROWS + " x " + game.COLUMNS + ", moves "
				+ number(game, "moveString") + ", target score " + scoreNeeded(game) + ", blocks " + blocksNeeded(game)
				+ ", coins " + number(game, "coinString") + ", game state " + game.gameState
				+ (game.gameState == 3 ? " (the player may move)" : ""));
		// Rows and columns come from game.ROWS and game.COLUMNS, and -1 marks a cell the level
		// does not have.
		int[][] grids = field(game, "grids");
		StringBuilder board = new StringBuilder("Board (fruit colours 1-5, -1 no cell):\n");
		for (int r = 0; r < game.ROWS; r++) {
			for (int c = 0; c < game.COLUMNS; c++)
				board.append(String.format("%3d", grids[r][c]));
			board.append('\n');
		}
		System.out.println(board);
	}
}
