/*
 * In a free game, center opens the action cross (Gui state 2) and its right arm opens the storage
 * list (22); L1 there opens help menu 4, back returns to the list, and left then center reach
 * state 23, which back closes.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The action cross's right arm shows the storage list while no trader is there; its help page and its economy icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StorageTest {

	@Test
	public void storageListFromTheActionCross() throws Exception {
		TownSetup.freePlay(1);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, Gui.state);
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(22, Gui.state);
		// Player.press sends down and up at once, so the list moves one row with no key repeat.
		Player.press(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.screenshot("storage");
		Player.key(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(4, Player.menu());
		Player.key(KeyEvent.KEYCODE_BACK);
		assertEquals(-1, Player.menu());
		assertEquals(22, Gui.state);
		// One step left, again without repeats.
		Player.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(23, Gui.state);
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Gui.state <= 1);
	}
}
