package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 3: the Townies run each building's task list (Data.getTaskList) in a free-play level the
 * game started, and it makes the building's ware: raw wares first, then what is made from them,
 * research, recruits, and the townettes' water and meals.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaskListTest {

	/** A finished building near the town hall, staffed as the building window staffs it. */
	static Bldg put(int type, int tech, int secondary) {
		Bldg b = Bldg.make(type, tech, 0);
		Game.level.place(b, 20, Bldg.townhall);
		if (type == Bldg.FARM) {
			Game.level.place(b.makeExtension(Detail.PIGSTY), 10, b);
			Game.level.place(b.makeExtension(Detail.FIELD), 10, b);
			b.place();
		}
		while (b.getWorkers() < b.getMaxWorkers()) {
			b.addWorker();
			b.assignTasklists();
		}
		if (secondary > 0) b.assignProjects(b.getWorkers() - secondary, secondary);
		return b;
	}

	/** Lets the Townies work, then gives the stock of each ware asked. */
	static String work(int... stocks) throws Exception {
		for (int i = 0; i < 8; i++) {
			Player.ask(() -> { for (int k = 0; k < 500; k++) Townie.updatePools(); return null; });
		}
		return Player.ask(() -> {
			StringBuilder s = new StringBuilder();
			for (int stock : stocks) s.append(Eco.getStockAmount(stock) > 0 ? "+" : "0");
			return s.toString();
		});
	}

	@Test
	public void buildingsMakeTheirWares() throws Exception {
		Player.start();
		// Free play with the setup menu's water (some lakes and a river) for the fisher
		Player.ask(() -> { Level.openEndWater = 1; HG.handleCommand(2, -1); return null; });
		assertTrue(Player.await(() -> HG.getState() == 1 && Game.level != null && Game.level.finalized, 60000));
		Bldg[] recruiters = Player.ask(() -> {
			Game.level.place(Bldg.make(Bldg.TOWNHALL, 0, 0), 30, Game.level.width / 2, Game.level.height / 2);
			Eco.maxstorage = 200;
			Eco.setStockpile(new int[] { Eco.STOCK_WOOD, Eco.STOCK_STONE, Eco.STOCK_FISH | 20, Eco.STOCK_GRAIN, Eco.STOCK_MEAT, Eco.STOCK_WEAPONS, Eco.STOCK_COFFEE | 1 });
			Townie.make(Townie.TOWNIE, 30);
			// On the first day a new building takes a worker by itself unless it would use up a
			// ware in stock: a barracks does (no weapons), a coffeehouse does not (coffee)
			Bldg[] b = { Bldg.make(Bldg.BARRACKS, 0, 0), Bldg.make(Bldg.COFFEEHOUSE, 0, 0) };
			Game.level.place(b[0], 20, Bldg.townhall);
			Game.level.place(b[1], 20, Bldg.townhall);
			// Townettes fetch water and eat: happiness grows
			Eco.happiness = 50;
			put(Bldg.FOUNTAIN, 0, 0);
			put(Bldg.HOUSES, 0, 0);
			return b;
		});
		assertEquals(1, (int) Player.ask(() -> recruiters[0].getWorkers()));
		assertEquals(0, (int) Player.ask(() -> recruiters[1].getWorkers()));
		assertEquals("+", work(Eco.STOCK_FISH));
		assertTrue(Player.ask(() -> Eco.happiness > 50 && Eco.getStockAmount(Eco.STOCK_FISH) < 20));

		// Raw wares from forest, rock, water, pigsty and field; a new woodchuck cuts its own wood
		Player.ask(() -> {
			Eco.setStockpile(new int[] { Eco.STOCK_FISH });
			Game.level.place(Bldg.make(Bldg.WOODCHUCK, 0, 0, true), 20, Bldg.townhall);
			put(Bldg.QUARRY, 1, 1);
			put(Bldg.FISHER, 0, 0);
			put(Bldg.FARM, 0, 1);
			// The new field ripens in two days
			Detail.growVegetation();
			Detail.growVegetation();
			return null;
		});
		assertEquals("++++++", work(Eco.STOCK_WOOD, Eco.STOCK_STONE, Eco.STOCK_STEEL, Eco.STOCK_FISH, Eco.STOCK_MEAT, Eco.STOCK_GRAIN));

		// Made wares from them (the forge's weapons go to the barracks); research and
		// propagandies from coffee and gold
		Player.ask(() -> {
			Eco.setStockpile(new int[] { Eco.STOCK_COFFEE | 40, Eco.STOCK_GOLD | 40 });
			Campaign.techLevel = 0;
			put(Bldg.WINDMILL, 0, 0);
			put(Bldg.FORGE, 0, 1);
			put(Bldg.UNIVERSITY, 0, 0);
			recruiters[1].addWorker();
			recruiters[1].assignTasklists();
			return null;
		});
		assertEquals("++", work(Eco.STOCK_FLOUR, Eco.STOCK_TOOLS));
		assertTrue(Player.ask(() -> Campaign.techLevel > 0));

		// Bread from flour and water; soldiers from weapons, and by now both propagandies
		Player.ask(() -> put(Bldg.BAKERY, 0, 0));
		assertEquals("+", work(Eco.STOCK_BREAD));
		assertEquals(Data.getMaxGarrison(Bldg.BARRACKS, 0), (int) Player.ask(() -> Townie.soldiers.size()));
		assertEquals(Data.getMaxGarrison(Bldg.COFFEEHOUSE, 0), (int) Player.ask(() -> Townie.propagandies.size()));
	}
}
