package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;

import com.hg.townsmen6.game.logic.Ai;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Fight;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * How a fight ends, in a free game without an Ai: a soldier alone at a royal house takes it (a
 * won fight), a royal alone at the player's building takes that (a lost one), and a fight left
 * by its only soldier ends with no change and no score.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FightRulesTest {

	@Test
	public void theSideLeftInTheBuildingWins() throws Exception {
		TownSetup.freePlay(0);
		assertEquals(0, Level.openEndAI);
		Bldg[] b = new Bldg[3];
		Player.onGame(() -> {
			Game.level.place(Bldg.make(Bldg.BARRACKS, 0, 1), 50, Bldg.townhall);
			Townie.make(4, 1);
			Townie.make(2, 2);
			b[0] = Bldg.make(Bldg.HOUSES, 0, 1);
			Game.level.place(b[0], 50, Bldg.townhall);
			b[1] = Bldg.make(Bldg.UNIVERSITY, 0, 0);
			Game.level.place(b[1], 50, Bldg.townhall);
			b[2] = Bldg.make(Bldg.HOUSES, 0, 1);
			Game.level.place(b[2], 50, Bldg.townhall);
			new Fight(b[0]).addSoldier();
			new Fight(b[1]).addRoyal();
			new Fight(b[2]).addSoldier();
			b[2].fight.removeSoldier(false);
		});
		for (int day = 0; day < 6 && !Fight.fights.isEmpty(); day++) {
			TownSetup.nextDay();
		}
		assertEquals(0, Fight.fights.size());
		assertEquals(0, b[0].faction);
		assertEquals(1, b[1].faction);
		assertEquals(1, b[2].faction);
		assertEquals(1, Campaign.fightsWon);
		assertEquals(1, Campaign.fightsLost);

		// Attack priorities, as a level's set-up adds them, only weigh targets: no fight starts
		assertEquals(0, (int) Player.ask(() -> {
			Townie.make(4, 1);
			Ai.addPriority(Bldg.HOUSES, 3);
			return Fight.fights.size();
		}));
	}
}
