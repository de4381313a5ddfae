package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.logic.Ai;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A free game with middling enemies: when its raid is due the Ai sends royals against a building
 * of the player's; undefended, the building is lost to them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RaidTest {

	@Test
	public void royalsRaidAnUndefendedBuilding() throws Exception {
		TownSetup.freePlay(2);
		assertEquals(2, Level.openEndAI);
		// the free game's middling Ai, its first raid moved from day 15 to day 1 (as level 12's
		// script re-arms the Ai)
		Player.onGame(() -> Ai.initialize(1, 5, 100, 2, 5, 50, 2, 8));
		Bldg university = TownSetup.build(Bldg.UNIVERSITY);
		while (university.fight == null && Game.day <= 2) {
			TownSetup.nextDay();
		}
		assertNotNull(university.fight);
		assertTrue(university.fight.getRoyals() > 0);
		while (university.fight != null && Game.day <= 6) {
			TownSetup.nextDay();
		}
		assertEquals(1, Campaign.fightsLost);
		assertEquals(1, university.faction);
	}
}
