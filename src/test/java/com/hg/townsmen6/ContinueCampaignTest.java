/*
 * Enters the first campaign level from the main menu, marks the campaign gold, records a hash of
 * the ground and then saves and quits through the pause menu. The gold is then cleared, and
 * continuing from the main menu must restore level 0 with the same ground hash and the marked
 * gold.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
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

/** J7 continue (menu 44, command 13): the campaign (store 1) and the level left with "save and quit" (store 2) come back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ContinueCampaignTest {

	@Test
	public void continueBringsBackCampaignAndLevel() throws Exception {
		Player.start();
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 40);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 2 && Gui.state == 36);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);
		// 37 is a marker; zeroing it at 675 proves the later 37 came back from the save, not from
		// memory.
		Player.onGame(() -> Campaign.campaignGold = 37);
		int map = mapFlags();
		// pause menu 51: quit (menu 54), save and quit (command 5)
		CampaignPlayer.key(KeyEvent.KEYCODE_BACK, () -> Player.menu() == 51);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 54);
		// Fire on menu 54 takes its first entry and must end in main menu 39.
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 39);
		assertTrue(Util.doesRecordStoreExist(2));
		Player.onGame(() -> Campaign.campaignGold = 0);

		assertTrue(CampaignPlayer.continueCampaign());
		assertEquals(1, HG.getState());
		assertEquals(0, Game.level.index);
		assertEquals(map, mapFlags());
		assertEquals(37, Campaign.campaignGold);
	}

	/** The level's ground as saved: every tile's flags. */
	private static int mapFlags() {
		int hash = 0;
		for (int x = 0; x < Game.level.width; x++) {
			for (int y = 0; y < Game.level.height; y++) {
				// Rolling hash*31+flags column by column catches moved tiles too; int overflow
				// simply wraps.
				hash = hash * 31 + Game.level.map[x][y].flags;
			}
		}
		return hash;
	}
}
