package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Free play: the setup's sliders set by a tap, keys and a drag, the start softkey builds the random
 * level, the town hall brings the full tech tree, and a lost free game ends in the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FreePlayTest {

	@Test
	public void freePlayFromTheSetup() throws Exception {
		Player.start();
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // Free play
		assertTrue(Player.await(() -> Player.menu() == 47, 30000));
		// On this screen the sliders' bars run from x 137 to 663, at y 69 (size, 5 notches,
		// selected), 124 (water) and 179 (enemies).
		Player.tap(500, 69); // the 4th notch
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN); // water
		assertTrue(Player.await(() -> HG.getActiveMenu().getSelectedItem() == 3, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT); // 1 -> 2
		Player.tap(400, 179); // selects the enemies' slider
		assertTrue(Player.await(() -> HG.getActiveMenu().getSelectedItem() == 5, 30000));
		Player.drag(660, 179, 140, 179); // ... and drags it down to none
		Player.screenshot("free-play-setup");
		Player.key(KeyEvent.KEYCODE_BUTTON_L1); // start
		assertTrue(Player.await(() -> HG.getState() == 1 && Gui.state == -2, 60000));
		assertEquals(-1, Game.level.index);
		assertEquals(4, Level.openEndSize);
		assertEquals(2, Level.openEndWater);
		assertEquals(0, Level.openEndAI);
		assertEquals(32 + 8 * 4, Game.level.width);

		Player.placeTownhall();
		assertNotNull(Bldg.townhall);
		assertEquals(Data.TECH_PROGRESS.length, Campaign.techMax);
		Player.screenshot("free-play-townhall");

		Player.cheat("56737"); // lose
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
		assertFalse(Util.doesRecordStoreExist(1)); // no campaign written over
	}
}
