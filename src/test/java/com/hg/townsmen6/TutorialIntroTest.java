/*
 * Drives a new campaign by keys from the main menu into the tutorial level and checks that its
 * opening scenes hold the game at speed 0. One scene each is then skipped by a tap, R1, L1 and
 * fire. Play must resume at speed 1 with mission 1, one mandatory goal and a town hall standing.
 * Last, a twelve-line cutscene is queued by hand to check that its text box scrolls with both the
 * down key and a drag.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Smartbox;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Mission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J16/J17: a new campaign starts the tutorial level; its scenes run paused, are skipped by tap and keys, and leave the first goal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialIntroTest {

	@Test
	public void tutorialScenesRunAndHandOverToPlay() throws Exception {
		Player.start();
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		// Fire on menu 40 must reach HG state 2 with window 36; the next fire must reach the level
		// (state 1) showing a scene (-2).
		assertTrue(Player.await(() -> HG.getState() == 2 && Gui.state == 36, 60000));
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> HG.getState() == 1 && Gui.state == -2, 60000));
		assertEquals(0, Game.level.index);
		assertEquals(0, Game.speed);
		Player.run(2000);
		Player.screenshot("tutorial-intro");

		// -1 stands for a tap. Each entry must replace the scene it found, so a skip that does
		// nothing fails as a timeout at the await.
		int[] skips = { -1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_DPAD_CENTER };
		for (int skip : skips) {
			Cutscene scene = Gui.cutscene;
			if (skip == -1) {
				Player.tap(400, 200);
			} else {
				Town.press(skip);
			}
			assertTrue(Player.await(() -> Gui.cutscene != scene, 30000));
			assertNotSame(scene, Gui.cutscene);
		}
		Town.skipScenes();
		Player.run(500);
		// Window 0 or 1 is taken as back on the map with no scene left.
		assertTrue(Gui.state == 0 || Gui.state == 1);
		assertEquals(1, Game.speed);
		assertEquals(1, Mission.id);
		assertEquals(1, Mission.mandatory.size());
		assertTrue(Bldg.townhall != null);
		Player.screenshot("tutorial-play");

		// a tip too long for its box scrolls with the down key and with a drag, and is still skipped
		Cutscene tip = new Cutscene();
		for (int i = 0; i < 12; i++) {
			tip.addText("Line " + i, 1, 0, 1, 0, 0);
		}
		Gui.addCutscene(tip);
		assertTrue(Player.await(() -> Gui.cutscene == tip, 30000));
		// scroll_y is private, so it is read by reflection; renaming it fails the test with
		// NoSuchFieldException.
		Field scroll = Smartbox.class.getDeclaredField("scroll_y");
		scroll.setAccessible(true);
		Town.press(KeyEvent.KEYCODE_DPAD_DOWN);
		int down = scroll.getInt(tip.smartbox);
		assertTrue(down > 0);
		// Dragging up from 440 to 300 must scroll past the offset the down key already reached.
		Player.drag(400, 440, 400, 300);
		assertTrue(scroll.getInt(tip.smartbox) > down);
		Player.screenshot("tutorial-tip-scrolled");
		Town.skipScenes();
		assertTrue(Gui.state == 0 || Gui.state == 1);
	}
}
