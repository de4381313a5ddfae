/*
 * Starts a free game (Play, down to Free play, setup menu 47, BUTTON_X), then drops window focus:
 * pause menu 51 comes up with command 21 as its last item. Regaining focus clears HG.isPaused, yet
 * the clock stays still until Resume is chosen.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.menu.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Losing the window in a level pauses it under menu 51 (with Options); Resume goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PauseTest {

	@Test
	public void losingTheWindowPausesTheLevel() throws Exception {
		Player.start();
		// Play, Free play, start
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 47, 30000));
		Player.key(KeyEvent.KEYCODE_BUTTON_X);
		// Building the level can take a while, hence the 60 s wait.
		assertTrue(Player.await(() -> HG.getState() == 1 && Player.menu() == -1, 60000));

		Player.main.onWindowFocusChanged(false);
		assertTrue(Player.await(() -> Player.menu() == 51 && HG.isPaused(), 30000));
		Menu pause = HG.getActiveMenu();
		// Element 4 of a menu item holds its command; 21 is Options.
		assertEquals(21, pause.getMenuItem(pause.getMenuItemCount() - 1)[4]);
		Player.main.onWindowFocusChanged(true);
		assertTrue(Player.await(() -> !HG.isPaused(), 30000));
		// Game.now counts simulation steps; if it is unchanged after 500 ms, menu 51 still holds
		// the level.
		int now = Game.now;
		Player.run(500);
		assertEquals(now, Game.now);

		// Resume, the first item
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == -1 && Game.now > now, 30000));
		assertEquals(1, HG.getState());
	}
}
