/*
 * From the main menu, two downs and a center pick the third item, which raises an Android
 * AlertDialog; the test checks its four entries and that clicking the second one turns option 6
 * from 1 to 0.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Options" (command 21) shows Main's dialog 0, whose choices act as the options menu's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsDialogTest {

	@Test
	public void optionsItemShowsTheOptionsDialog() throws Exception {
		Player.start();
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The dialog appears only after the game has handled the key, so the main looper is run
		// until Robolectric records one.
		assertTrue(Player.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// sound, vibration, light, info
		assertEquals(4, dialog.getListView().getAdapter().getCount());
		assertEquals(1, HG.getOption(6));
		// Entry 1 is vibration, by the order given above.
		shadowOf(dialog).clickOnItem(1);
		assertEquals(0, HG.getOption(6));
	}
}
