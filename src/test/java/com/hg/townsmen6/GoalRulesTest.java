package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.gui.Cutscene;
import com.hg.townsmen6.game.gui.Lines;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Goals as the level scripts set them: whether each is met, and the progress line the mission
 * log shows for it (the count reached, capped at the target, over the target; days left).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GoalRulesTest {

	private static String line(Goal goal) {
		Cutscene c = new Cutscene();
		goal.addToCutscene(c);
		return (String) Lines.of(c).lastElement();
	}

	@Test
	public void goalsAndTheirProgress() throws Exception {
		Player.start();
		Eco.maxstorage = 10;

		Goal wood = new Goal(Goal.TYPE_REACH_RESOURCE, 255, Eco.STOCK_WOOD | 2, null);
		Eco.setStockpile(new int[] { Eco.STOCK_WOOD | 1 });
		assertFalse(wood.check());
		assertEquals("Wood: 1/2", line(wood));
		Eco.setStockpile(new int[] { Eco.STOCK_WOOD | 5 });
		assertTrue(wood.check());
		assertEquals("Wood: 2/2", line(wood));

		// houses of any tech, or of tech 1 only; a count of two warehouses
		Goal houses = new Goal(Goal.TYPE_BUILD_BLDG, 21, Bldg.HOUSES, null);
		Goal houses1 = new Goal(Goal.TYPE_BUILD_BLDG, 22, Bldg.HOUSES, Integer.valueOf(1));
		Goal warehouses = new Goal(Goal.TYPE_BUILD_BLDG_COUNT, 33, Bldg.WAREHOUSE, Integer.valueOf(2));
		Bldg.committed[Bldg.HOUSES][0] = 1;
		Bldg.committed[Bldg.WAREHOUSE][0] = 1;
		assertTrue(houses.check());
		assertFalse(houses1.check());
		assertTrue(line(houses1).endsWith(" 0/1"));
		assertFalse(warehouses.check());
		assertTrue(line(warehouses).endsWith(" 1/2"));
		Bldg.committed[Bldg.WAREHOUSE][1] = 2;
		assertTrue(warehouses.check());
		assertTrue(line(warehouses).endsWith(" 2/2"));

		Goal tech = new Goal(Goal.TYPE_REACH_TECH, 181, 1, null);
		Campaign.techLevel = 0;
		assertFalse(tech.check());
		Campaign.techLevel = 1;
		assertTrue(tech.check());

		// unacceptable ones: running out of days, losing too many fights
		Goal days = new Goal(Goal.TYPE_TIME_COUNTDOWN, 65563, 30, null);
		Goal losses = new Goal(Goal.TYPE_DONT_LOSE_FIGHTS, 65557, 5, null);
		Game.day = 29;
		Campaign.fightsLost = 4;
		assertTrue(days.check());
		assertTrue(line(days).endsWith(" 1"));
		assertTrue(losses.check());
		Game.day = 30;
		Campaign.fightsLost = 5;
		assertFalse(days.check());
		assertFalse(losses.check());
	}
}
