package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Leaving a campaign level for the world map from the pause menu, and leaving the world map by
 * its quit question. (Quit with and without saving from a level: FreePlaySaveTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaveLevelTest {

	@Test
	public void leaveALevelForTheMapAndTheMapForTheMainMenu() throws Exception {
		Player.start();
		Player.campaignFirstLevelWon();
		assertTrue(Campaign.solvedLevels[0]);

		CampaignPlayer.tapDepartment(1);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // its choices
		assertTrue(Player.await(() -> Gui.state == 35, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN); // enter
		assertTrue(Player.await(() -> Gui.state == 37, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // yes
		assertTrue(Player.await(() -> HG.getState() == 1 && Game.level != null && Game.level.index == 1 && !HG.isPaused(), 60000));
		Player.pauseMenu(1); // back to the world map
		assertTrue(Player.await(() -> HG.getState() == 2 && Gui.state == 30 && !HG.isPaused(), 60000));
		assertNull(Game.level);
		assertFalse(Campaign.solvedLevels[1]);
		assertFalse(Util.doesRecordStoreExist(2));

		// A troop set on the second department lives only on the map until saved.
		CampaignPlayer.tapDepartment(1);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Gui.state == 35, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_UP); // troops
		assertTrue(Player.await(() -> Gui.state == 32, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT); // one more
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Gui.state == 30, 30000));
		assertEquals(1, Campaign.playerTroops[1]);
		assertEquals(0, Player.savedTroops(1));

		Player.pauseMenu(1); // quit
		assertTrue(Player.await(() -> Player.menu() == 55, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // save and quit
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
		assertEquals(1, Player.savedTroops(1));
	}
}
