package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A saved free game: continue it (command 12), or start a new one over it (command 11).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FreePlaySaveTest {

	@Test
	public void continueOrStartOverASavedFreeGame() throws Exception {
		Player.start();
		Player.freePlay();
		int x = Bldg.townhall.getX();
		int y = Bldg.townhall.getY();
		leave(1); // pause menu, quit: save and quit
		assertTrue(Util.doesRecordStoreExist(3));

		openSavedFreeGame();
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // continue
		assertTrue(Player.await(() -> HG.getState() == 1 && Player.menu() == -1 && !HG.isPaused(), 60000));
		assertEquals(-1, Game.level.index);
		assertEquals(x, Bldg.townhall.getX());
		assertEquals(y, Bldg.townhall.getY());
		Player.run(1000);
		Player.screenshot("free-play-continued");

		leave(2); // pause menu, quit: quit without saving
		openSavedFreeGame();
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(Player.await(() -> HG.getActiveMenu().getSelectedItem() == 2, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // new
		assertTrue(Player.await(() -> Player.menu() == 47, 30000));
		assertFalse(Util.doesRecordStoreExist(3));
		Player.key(KeyEvent.KEYCODE_BUTTON_L1); // start
		assertTrue(Player.await(() -> HG.getState() == 1 && Gui.state == -2, 60000));
		assertNull(Bldg.townhall);
	}

	/** Opens the pause menu, its quit item, and clicks the given item of the quit question. */
	private static void leave(int item) {
		Player.pauseMenu(1); // quit
		assertTrue(Player.await(() -> Player.menu() == 54, 30000));
		for (int i = 1; i < item; i++) {
			Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertTrue(Player.await(() -> HG.getActiveMenu().getSelectedItem() == item, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
	}

	/** From the main menu: Play, free play, which asks to continue or start anew. */
	private static void openSavedFreeGame() {
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(Player.await(() -> HG.getActiveMenu().getSelectedItem() == 1, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 43, 30000));
	}
}
