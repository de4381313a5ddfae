package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main menu (menu 39) by keys and taps: selection, opening items, the Facebook page, BACK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest {

	static int selected() {
		return HG.getActiveMenu().getSelectedItem();
	}

	@Test
	public void keysAndTapsWorkTheMainMenu() throws Exception {
		Player.start();
		// Play, Help, Options (inserted before Exit, command 21), Exit
		assertEquals(21, HG.getActiveMenu().getMenuItem(2)[4]);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(Player.await(() -> selected() == 2, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(Player.await(() -> selected() == 1, 30000));

		// a tap selects an item, a tap on the selected item opens it (Help)
		Player.tap(400, 154);
		assertTrue(Player.await(() -> selected() == 2, 30000));
		Player.tap(400, 125);
		assertTrue(Player.await(() -> selected() == 1, 30000));
		Player.tap(400, 125);
		assertTrue(Player.await(() -> Player.menu() == 41, 30000));
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == 39, 30000));

		// the fire key opens the selected item (Play)
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == 39, 30000));

		// the Facebook icon and the right softkey open the page
		Player.tap(704, 464);
		assertTrue(Player.await(() -> shadowOf(Player.main).peekNextStartedActivity() != null, 30000));
		assertEquals(Intent.ACTION_VIEW, shadowOf(Player.main).getNextStartedActivity().getAction());
		Player.key(KeyEvent.KEYCODE_BUTTON_R1);
		assertTrue(Player.await(() -> shadowOf(Player.main).peekNextStartedActivity() != null, 30000));
		assertEquals(Intent.ACTION_VIEW, shadowOf(Player.main).getNextStartedActivity().getAction());

		// BACK on the main menu leaves the app
		Player.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.main.isFinishing(), 30000));
	}
}
