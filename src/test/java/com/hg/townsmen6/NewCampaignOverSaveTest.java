/*
 * Writes a campaign save with CampaignPlayer.save(3, 2, 2), goes through Play to menu 44 and opens
 * its second item. It checks that the story screen opens with the first department unsolved and no
 * action points, and that fire then enters level 0.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J7 new campaign over a saved one (menu 44, command 10): the old campaign is gone, the story starts again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NewCampaignOverSaveTest {

	@Test
	public void newCampaignReplacesTheSavedOne() throws Exception {
		Player.start();
		CampaignPlayer.save(3, 2, 2);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 40);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 44);
		// Moves the selection from the first item to the second before fire opens it.
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 2 && Gui.state == 36);
		// An unsolved first department and zero action points show reset state, not the state
		// loaded from the save.
		assertFalse(Campaign.solvedLevels[0]);
		assertEquals(0, Campaign.actionPoints);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);
		assertEquals(0, Game.level.index);
	}
}
