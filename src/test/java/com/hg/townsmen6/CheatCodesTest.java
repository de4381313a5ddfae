package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cheat codes, entered in a free game after the cheat key's grey pause. Win (946637) is
 * entered in LeaveLevelTest's campaign level and lose (56737) in FreePlayTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CheatCodesTest {

	@Test
	public void eachCodeDoesWhatItNames() throws Exception {
		Player.start();
		Player.freePlay();

		Player.key(1337);
		assertTrue(HG.isPaused() && HG.cheatMenu);
		Player.screenshot("cheat-pause");
		Player.key(KeyEvent.KEYCODE_BUTTON_R1); // resumes without a code
		assertFalse(HG.isPaused());

		int gold = Eco.getStockAmount(Eco.STOCK_GOLD);
		Player.cheat("56886"); // gold
		assertFalse(HG.isPaused());
		assertEquals(gold + 1000, Eco.getStockAmount(Eco.STOCK_GOLD));

		Player.cheat("78625"); // stock
		assertEquals(Eco.maxstorage, Eco.getStockAmount(Eco.STOCK_WOOD));

		int coffee = Eco.getStockAmount(Eco.STOCK_COFFEE);
		Player.cheat("7962");
		assertEquals(coffee + Townie.townies.size(), Eco.getStockAmount(Eco.STOCK_COFFEE));

		Player.cheat("72747"); // spam buildings, top tech
		assertTrue(Bldg.counts[3][Data.getMaxBldgTech(3)] > 0);
		int houses = buildings(3);
		Player.cheat("5966"); // spam buildings, random tech
		assertTrue(buildings(3) > houses);

		Player.cheat("388873"); // tech + 1
		assertEquals(1, Campaign.techLevel);
		Player.cheat("538766"); // tech up to the level's top
		assertEquals(Campaign.techMax, Campaign.techLevel);
		Player.cheat("886742"); // all tech
		assertEquals(Data.TECH_PROGRESS.length, Campaign.techLevel);
		assertEquals(Data.TECH_PROGRESS.length, Campaign.techMax);

		int townies = Townie.townies.size();
		Player.cheat("272348");
		assertEquals(townies + 5, Townie.townies.size());
		int soldiers = Townie.soldiers.size();
		Player.cheat("72626");
		assertEquals(soldiers + 5, Townie.soldiers.size());
		int propagandies = Townie.propagandies.size();
		Player.cheat("53646");
		assertEquals(propagandies + 5, Townie.propagandies.size());

		Player.cheat("38292");
		assertEquals(0, Eco.happiness);
		Player.cheat("62262");
		assertEquals(100, Eco.happiness);

		Player.cheat("332537"); // trader comes
		assertTrue(Eco.trade);
		Player.cheat("534626"); // trader goes
		assertFalse(Eco.trade);

		int stock = Campaign.soldierStock;
		Player.cheat("92963");
		assertEquals(stock + 10, Campaign.soldierStock);
		int points = Campaign.actionPoints;
		Player.cheat("764687");
		assertEquals(points + 10, Campaign.actionPoints);

		Player.cheat("77278222"); // royals
		assertEquals(300, Townie.royals.size());

		Player.cheat("76237743773"); // all levels solved, this one won: a free game ends in the main menu
		for (int i = 0; i < Campaign.solvedLevels.length; i++) {
			assertTrue(Campaign.solvedLevels[i]);
			assertEquals(0, Campaign.playerBonus[i]);
		}
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
	}

	private static int buildings(int type) {
		int n = 0;
		for (int tech = 0; tech < Bldg.counts[type].length; tech++) {
			n += Bldg.counts[type][tech];
		}
		return n;
	}
}
