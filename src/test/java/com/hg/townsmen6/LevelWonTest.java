package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Mission;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J34 won: the tutorial's last goal met, its final cutscenes run, the department is recorded as solved
 * and saved, the rate-me / Facebook-like dialog is asked for, and the world map returns with the story
 * that leads to the coin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelWonTest {

	@Test
	public void winningALevelSolvesItsDepartment() throws Exception {
		Player.start();
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 40);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 2 && Gui.state == 36);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);

		// the tutorial's last step (MISSION_TUTORIAL_MEAT); its goal (2 wood) met through the stock
		Player.onGame(() -> {
			Mission.id = 8;
			Eco.addStockpile(2);
		});
		assertTrue(CampaignPlayer.fireUntil(() -> HG.getState() == 2, 40));

		assertTrue(Campaign.solvedLevels[0]);
		assertEquals(1, Campaign.actionPoints);
		assertEquals(2, Campaign.techMax);
		assertFalse(Util.doesRecordStoreExist(2));
		DataInputStream save = Util.readRecordStore(1);
		// bonus, troops, soldiers, gold, action points, last solved, last played, coin
		save.skipBytes(16 + 16 + 1 + 4 + 1 + 4 + 4 + 1);
		assertTrue(save.readBoolean());
		save.close();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		assertTrue(Player.await(() -> Gui.state == 36, 30000));
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 33);
	}
}
