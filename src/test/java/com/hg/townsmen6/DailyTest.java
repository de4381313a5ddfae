package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each new day of a free game rolls the weather, moves happiness by it and by the homeless (6
 * each), and keeps the trader's timetable: he comes on day 2 and stays one day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DailyTest {

	private static final int[] WEATHER_HAPPINESS = { 2, -5, -10 };

	@Test
	public void weatherTraderAndHappinessByDay() throws Exception {
		TownSetup.freePlay(0);
		for (int day = 1; day <= 4; day++) {
			int happiness = Eco.happiness - 6 * Townie.homeless.size();
			TownSetup.nextDay();
			assertEquals(day, Game.day);
			happiness += WEATHER_HAPPINESS[Game.weather];
			assertEquals(Math.max(0, Math.min(100, happiness)), Eco.happiness);
			if (day == 1 || day == 3) {
				assertFalse(Eco.trade);
			} else if (day == 2) {
				assertTrue(Eco.trade);
			}
		}
	}
}
