/*
 * Builds a free game with TownSetup.freePlay(1) and adds townies, then opens the first royal
 * barracks' window and presses keys until its fight holds 2 propagandists and 5 soldiers. It then
 * advances days until the fight is gone, and checks that exactly one fight was scored, matched to
 * the barracks' final faction.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Propagandists and soldiers (given as the campaign's troops are) are sent from a royal
 * barracks' window; the fight ends won (the barracks is the player's) or lost (it stays royal).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FightTest {

	@Test
	public void troopsSentToARoyalBarracks() throws Exception {
		TownSetup.freePlay(1);
		Player.onGame(() -> {
			Townie.make(2, 5);
			Townie.make(3, 2);
		});
		Bldg royal = (Bldg) Bldg.royalbarracks.elementAt(0);
		TownSetup.open(royal);
		// Gui.state 21 is the window that the key presses below act on.
		assertEquals(21, Gui.state);
		Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		Player.press(KeyEvent.KEYCODE_DPAD_DOWN);
		// The asserted counts match the presses: two rights before the down give 2 propagandists,
		// and five rights after it give 5 soldiers.
		for (int i = 0; i < 5; i++) {
			Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertNotNull(royal.fight);
		assertEquals(2, royal.fight.getPropagandies());
		assertEquals(5, royal.fight.getSoldiers());
		Player.screenshot("fight");
		// The 10-day cap makes a fight that never resolves fail at assertNull instead of looping
		// forever.
		for (int day = 0; day < 10 && royal.fight != null; day++) {
			TownSetup.nextDay();
		}
		assertNull(royal.fight);
		assertEquals(1, Campaign.fightsWon + Campaign.fightsLost);
		// Faction 0 means the barracks was taken, so only that case counts as a win; any other
		// faction must be the single loss.
		assertEquals(royal.faction == 0 ? 1 : 0, Campaign.fightsWon);
	}
}
