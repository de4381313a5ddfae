package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A scholar put to work in the university's window researches with a coffee and a gold each
 * round; two rounds (the first step of the research table) raise the tech level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ResearchTest {

	@Test
	public void aScholarRaisesTheTechLevel() throws Exception {
		TownSetup.freePlay(1);
		Player.onGame(() -> Eco.addStockpile(Eco.STOCK_COFFEE | 5));
		Bldg university = TownSetup.build(Bldg.UNIVERSITY);
		TownSetup.open(university);
		assertEquals(27, Gui.state);
		Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, university.getWorkers());
		Player.screenshot("research");
		int gold = Eco.getStockAmount(Eco.STOCK_GOLD);
		for (int day = 0; day < 10 && Campaign.techLevel == 0; day++) {
			TownSetup.nextDay();
		}
		assertEquals(1, Campaign.techLevel);
		// two rounds used, a third may have fetched its own already
		assertTrue(Eco.getStockAmount(Eco.STOCK_COFFEE) <= 3);
		assertTrue(Eco.getStockAmount(Eco.STOCK_GOLD) <= gold - 2);
	}
}
