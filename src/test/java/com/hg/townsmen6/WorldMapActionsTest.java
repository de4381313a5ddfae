/*
 * Loads a saved campaign and continues it to the world map (window 30). Three actions of the
 * action cross (window 35) follow, each opened by tapping a department: troops (window 32),
 * resource bonus (31) and coin re-roll (37, then 33). CampaignPlayer.key waits for each given
 * condition, so the steps run strictly in order. Action points read 2, 1 and 0 after the three
 * actions.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.WorldMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J15c/J15d: the action cross sends troops (soldiers and action points), picks a solved department's
 * resource bonus, re-rolls the coin; the coin toss gives gold or an enemy troop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldMapActionsTest {

	@Test
	public void troopsBonusAndCoin() throws Exception {
		Player.start();
		CampaignPlayer.save(2, 3, 3);
		assertTrue(CampaignPlayer.continueCampaign());
		assertTrue(Player.await(() -> Gui.state == 30, 30000));

		// troops (up): two sent, one called back, confirmed
		CampaignPlayer.tapDepartment(2);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_UP, () -> Gui.state == 32);
		// Each right adds one troop to department 2 and the left takes one back, so one troop
		// stays sent.
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Campaign.playerTroops[2] == 1);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Campaign.playerTroops[2] == 2);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_LEFT, () -> Campaign.playerTroops[2] == 1);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 30);
		assertEquals(2, Campaign.soldierStock);
		assertEquals(2, Campaign.actionPoints);

		// resource bonus (right) of solved department 1: the second resource
		CampaignPlayer.tapDepartment(1);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Gui.state == 31);
		// Plain key with nothing to wait on; it moves the choice to the second resource, index 1.
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 30);
		assertEquals(1, Campaign.playerBonus[1]);
		assertEquals(1, Campaign.actionPoints);

		// coin re-roll (left), yes, toss, landed, confirm
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_LEFT, () -> Gui.state == 37);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 33);
		// The point is spent on the yes in window 37, before the coin is tossed.
		assertEquals(0, Campaign.actionPoints);
		int gold = Campaign.campaignGold;
		int enemies = enemies();
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> WorldMap.coinDone);
		Player.screenshot("world-map-coin");
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 30);
		// Comparing two booleans with assertNotEquals means exactly one outcome holds: gold up by
		// 10, or one more enemy troop.
		assertNotEquals(Campaign.campaignGold == gold + 10, enemies() == enemies + 1);
	}

	/**
	 * Sums the troop counts over every department so a single added enemy troop shows wherever it
	 * lands.
	 */
	private static int enemies() {
		int sum = 0;
		for (byte troops : Campaign.enemyTroops) {
			sum += troops;
		}
		return sum;
	}
}
