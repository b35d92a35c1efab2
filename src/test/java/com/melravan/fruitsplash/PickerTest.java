/*
 * Tests of the launcher. On fresh preferences the grid shows 130 levels with only the first open,
 * and pressing a locked level and then an open one shows which starts a game. The back key's exit
 * dialog is then checked: its app list, the store link of a row, and the No and Yes buttons.
 */
package com.melravan.fruitsplash;

import static com.melravan.fruitsplash.GameDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	@Test
	public void listsTheLevelsWithOnlyTheFirstOpen() {
		MainActivity main = startPicker();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertEquals(130, grid.getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		View second = grid.getAdapter().getView(1, null, grid);
		assertEquals("1", ((TextView) first.findViewById(R.id.level)).getText().toString());
		assertEquals(R.drawable.unlock, imageOf(first, R.id.levelimage));
		assertEquals(R.drawable.lock, imageOf(second, R.id.levelimage));
		assertEquals(R.drawable.star0, imageOf(first, R.id.starimage));

		// pressLevel gives null because the listener returns before starting any activity.
		assertNull("a locked level starts nothing", pressLevel(main, 2));
		FruitSplash fs = pressLevel(main, 1);
		assertEquals(1, fs.currLevel);
	}

	@Test
	public void backShowsTheExitDialogWithThePromotedApps() {
		MainActivity main = startPicker();
		// true because MainActivity consumes back instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView offers = (ListView) dialog.findViewById(R.id.id_lv_offer);
		// One row per entry of the MyApp arrays.
		assertEquals(19, offers.getCount());
		View item = offers.getAdapter().getView(2, null, offers);
		assertEquals("Fruit Crush", ((TextView) item.findViewById(R.id.item_title)).getText().toString());

		// Pressing row 2 starts a store view for that row's package.
		offers.performItemClick(item, 2, 2);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.melravan.fruitcrush", store.getDataString());

		// No only closes the dialog; the activity keeps running.
		dialog.findViewById(R.id.id_btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Each back press builds a new dialog, so the latest one is the second.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_yes).performClick();
		assertTrue(main.isFinishing());
	}
}
