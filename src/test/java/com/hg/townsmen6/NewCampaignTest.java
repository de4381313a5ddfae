/*
 * Plays a new campaign from the main menu: one center press opens play menu 40, a second opens the
 * world map (HG state 2) telling its story (Gui state 36), and a third runs the story into
 * tutorial level 0 (HG state 1).
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** J7 new campaign (no save: command 7), J15a/J15e: the world map opens, its story runs into the tutorial level 0. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewCampaignTest {

	@Test
	public void newCampaignRunsTheStoryIntoTheTutorial() throws Exception {
		Player.start();
		// With store 1 present, the campaign item would stop at "continue or new" (menu 44)
		// instead.
		assertFalse(Util.doesRecordStoreExist(1));
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 40);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 2 && Gui.state == 36);
		Player.screenshot("new-campaign-story");
		assertEquals(-1, Player.menu());
		// The campaign store is written as the story opens, before any level is played.
		assertTrue(Util.doesRecordStoreExist(1));
		assertFalse(Campaign.solvedLevels[0]);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);
		assertEquals(0, Game.level.index);
	}
}
