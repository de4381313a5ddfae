package com.hg.townsmen6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Language;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rules the building jobs rest on: where a building may stand, what its site owes, what a staffed workshop makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TownRulesTest {

	@Test
	public void placementCostsProduction() throws Exception {
		Town.freePlay();
		Level level = Game.level;

		// placement: land only, free, no coast except for a fisher, a quarry only on a rock
		Bldg houses = Bldg.make(Bldg.HOUSES, 0, 0, true);
		int[] water = find(x -> level.map[x[0]][x[1]].isWater());
		assertFalse(houses.validate(water[0], water[1]));
		assertFalse(houses.validate(Bldg.townhall.getX(), Bldg.townhall.getY()));
		int[] coast = find(x -> level.map[x[0]][x[1]].isCoast() && level.details[x[0]][x[1]] == null);
		assertFalse(houses.validate(coast[0], coast[1]));
		assertTrue(Bldg.make(Bldg.FISHER, 0, 0, true).validate(coast[0], coast[1]));
		int[] rock = find(x -> level.details[x[0]][x[1]] != null && level.details[x[0]][x[1]].type == Detail.ROCK);
		assertFalse(houses.validate(rock[0], rock[1]));
		assertTrue(Bldg.make(Bldg.QUARRY, 0, 0, true).validate(rock[0], rock[1]));
		int[] land = find(x -> level.map[x[0]][x[1]].isBuildable() && !level.map[x[0]][x[1]].isCoast()
				&& level.details[x[0]][x[1]] == null);
		assertFalse(Bldg.make(Bldg.QUARRY, 0, 0, true).validate(land[0], land[1]));
		assertTrue(houses.validate(land[0], land[1]));

		// costs: a new site owes every level up to its own; pulled down untouched it gives nothing back
		int wood = Eco.getStockAmount(Eco.STOCK_WOOD);
		int stone = Eco.getStockAmount(Eco.STOCK_STONE);
		Bldg site = Bldg.make(Bldg.FORGE, 1, 0, true);
		assertTrue(site.validate(land[0], land[1]));
		site.place();
		assertArrayEquals(new int[] { Eco.STOCK_WOOD | 6, Eco.STOCK_STONE | 9 }, site.costs);
		assertEquals(15, site.construction);
		site.removeAllWorkers();
		site.destroy();
		assertEquals(wood, Eco.getStockAmount(Eco.STOCK_WOOD));
		assertEquals(stone, Eco.getStockAmount(Eco.STOCK_STONE));

		// a farm given up while its pigsties and fields are placed leaves nothing: no refund, not counted
		Bldg farm = Bldg.make(Bldg.FARM, 0, 0, true);
		assertTrue(farm.validate(land[0], land[1]));
		assertTrue(farm.place());
		farm.downgrade();
		assertEquals(wood, Eco.getStockAmount(Eco.STOCK_WOOD));
		assertEquals(stone, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(0, Bldg.counts[Bldg.FARM][0]);
		assertEquals(0, Bldg.committed[Bldg.FARM][0]);

		// a site pulled down while a builder carries its wood: the wood comes back once, the carried part
		// by the builder
		Bldg pulled = Town.build(Bldg.HOUSES);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Language.get(83), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(8, Gui.state);
		assertTrue(Player.await(() -> Eco.getStockAmount(Eco.STOCK_WOOD) < wood && pulled.construction == pulled.constructionInitial, 60000));
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Field haul = Townie.class.getDeclaredField("haul");
		haul.setAccessible(true);
		assertTrue(Player.await(() -> {
			for (int i = 0; i < Townie.townies.size(); i++) {
				try {
					if (haul.getInt(Townie.townies.elementAt(i)) != 0) {
						return false;
					}
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
			return true;
		}, 60000));
		assertEquals(wood, Eco.getStockAmount(Eco.STOCK_WOOD));

		// production: a finished forge gets a worker and makes a tool of each steel
		int[] free = find(x -> level.map[x[0]][x[1]].isBuildable() && !level.map[x[0]][x[1]].isCoast()
				&& level.details[x[0]][x[1]] == null);
		Bldg forge = Bldg.make(Bldg.FORGE, 0, 0, false);
		assertTrue(forge.validate(free[0], free[1]));
		forge.place();
		assertEquals(1, forge.getWorkers());
		int steel = Eco.getStockAmount(Eco.STOCK_STEEL);
		int tools = Eco.getStockAmount(Eco.STOCK_TOOLS);
		Town.daysUntil(() -> Eco.getStockAmount(Eco.STOCK_TOOLS) > tools);
		int made = Eco.getStockAmount(Eco.STOCK_TOOLS) - tools;
		int used = steel - Eco.getStockAmount(Eco.STOCK_STEEL);
		assertTrue(used >= made && used <= made + forge.getWorkers()); // a worker may be carrying one steel
	}

	/** The first tile inside the border that holds. */
	private static int[] find(java.util.function.Predicate<int[]> holds) {
		for (int x = 1; x < Game.level.width - 1; x++) {
			for (int y = 1; y < Game.level.height - 1; y++) {
				if (holds.test(new int[] { x, y })) {
					return new int[] { x, y };
				}
			}
		}
		throw new AssertionError("no such tile");
	}
}
