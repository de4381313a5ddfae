package com.hg.townsmen6;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The play menu (menu 40): campaign and free play go straight on without a save and to
 * "continue or new" (44 / 43) with one. The saves are made by playing and leaving with "save".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlayMenuTest {

	/** Pause menu 51, Quit, then "save and quit" on the confirmation; back at the main menu. */
	static void saveAndQuit() {
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == 51, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 54 || Player.menu() == 55, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 39, 60000));
	}

	@Test
	public void playMenuAsksOnlyWhenThereIsASave() throws Exception {
		Player.start();
		// free play without a save: straight to its setup; start it and leave with a save
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 47, 30000));
		Player.key(KeyEvent.KEYCODE_BUTTON_X);
		assertTrue(Player.await(() -> HG.getState() == 1 && Player.menu() == -1, 60000));
		saveAndQuit();

		// free play with a save: continue or new
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 43, 30000));

		// campaign without a save: straight to the world map; leave it with a save
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_UP);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> HG.getState() == 2 && Player.menu() == -1, 60000));
		saveAndQuit();

		// campaign with a save: continue or new
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 44, 30000));
	}
}
