package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Mission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J34 lost: in department 5 the time limit of its unacceptable goal runs out, its final cutscene runs
 * and the world map returns with the department still unsolved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LevelLostTest {

	@Test
	public void losingALevelLeavesItsDepartmentUnsolved() throws Exception {
		Player.start();
		CampaignPlayer.save(5, 0, 0);
		assertTrue(CampaignPlayer.continueCampaign());
		assertTrue(Player.await(() -> Gui.state == 30, 30000));
		CampaignPlayer.tapDepartment(5);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_DOWN, () -> Gui.state == 37);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);
		assertEquals(5, Game.level.index);

		// intro, then the town hall is chosen and placed where the ground allows it
		assertTrue(CampaignPlayer.fireUntil(() -> Gui.state == 3, 10));
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 4);
		for (int i = 0; i < 40 && Bldg.townhall == null; i++) {
			Player.key(i % 2 == 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN);
			Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
			CampaignPlayer.settle();
		}
		assertNotNull(Bldg.townhall);
		assertEquals(1, Mission.inacceptable.size());

		// the goal's 20 days are over
		Player.onGame(() -> Game.time = 20 * 54000);
		assertTrue(CampaignPlayer.fireUntil(() -> HG.getState() == 2, 20));
		assertFalse(Campaign.solvedLevels[5]);
		assertTrue(Campaign.solvedLevels[4]);
	}
}
