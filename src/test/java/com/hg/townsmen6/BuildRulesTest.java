package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Townie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 3: what may be built at which research and town-hall level, and what building, upgrading
 * and demolishing cost, in a free-play level the game started, with Townies doing the building.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BuildRulesTest {

	/** For each type the highest tech the build menu offers, as Gui.compileAvailableBuildings asks. */
	static String offered() {
		StringBuilder s = new StringBuilder();
		for (int type = 0; type < Bldg.TYPES; type++) {
			for (int tech = 2; tech >= 0; tech--) {
				if (Data.isBldgAvailable(type, tech)) {
					s.append(' ').append(type).append(':').append(tech);
					break;
				}
			}
		}
		return s.toString().trim();
	}

	static Bldg site(int type, int tech) {
		Bldg b = Bldg.make(type, tech, 0, true);
		Game.level.place(b, 20, Bldg.townhall);
		return b;
	}

	static int wares() {
		return Eco.getStockAmount(Eco.STOCK_WOOD) + Eco.getStockAmount(Eco.STOCK_STONE) + Eco.getStockAmount(Eco.STOCK_TOOLS) + Eco.getStockAmount(Eco.STOCK_GOLD);
	}

	static int sum(int[] costs) {
		int n = 0;
		for (int c : costs) n += Eco.stockData(c);
		return n;
	}

	/** Lets the Townies work until every building given is finished. */
	static void build(Bldg... bldgs) throws Exception {
		for (int i = 0; i < 40; i++) {
			boolean done = Player.ask(() -> {
				for (int k = 0; k < 500; k++) Townie.updatePools();
				for (Bldg b : bldgs) if (!b.constructionFinished()) return false;
				return true;
			});
			if (done) return;
		}
		throw new AssertionError("construction did not finish");
	}

	@Test
	public void buildingsFollowResearchAndTownHall() throws Exception {
		Player.start();
		Player.ask(() -> { HG.handleCommand(2, -1); return null; });
		assertTrue(Player.await(() -> HG.getState() == 1 && Game.level != null && Game.level.finalized, 60000));

		// Before the town hall only the town hall, at tech 0; then it is never offered again
		assertEquals("0:0", Player.ask(() -> offered()));
		Player.ask(() -> { Game.level.place(Bldg.make(Bldg.TOWNHALL, 0, 0), 30, Game.level.width / 2, Game.level.height / 2); return null; });
		assertEquals("1:0 2:0 3:0 4:0 5:0 6:0 7:0 8:0 9:0 10:0 11:0 12:0 13:0 14:0", Player.ask(() -> offered()));
		// Research opens the higher techs: level 1 the better houses, the top level everything
		assertEquals("1:0 2:0 3:1 4:0 5:0 6:0 7:0 8:0 9:0 10:0 11:0 12:0 13:0 14:0", Player.ask(() -> { Campaign.techLevel = 1; return offered(); }));
		assertEquals("1:2 2:2 3:2 4:0 5:2 6:2 7:2 8:2 9:2 10:2 11:0 12:0 13:2 14:2", Player.ask(() -> { Campaign.techLevel = 15; return offered(); }));

		// A new site owes the cost of all its techs, an upgrade its next tech alone; the town
		// hall's tech limits the count; Townies bring all from the stock
		Bldg[] sites = new Bldg[2];
		int[] seen = Player.ask(() -> {
			Eco.maxstorage = 200;
			Eco.setStockpile(new int[] { Eco.STOCK_WOOD | 100, Eco.STOCK_STONE | 100, Eco.STOCK_TOOLS | 100, Eco.STOCK_GOLD | 100 });
			Townie.make(Townie.TOWNIE, 10);
			int before = wares();
			sites[0] = site(Bldg.WAREHOUSE, 2);
			sites[1] = site(Bldg.WAREHOUSE, 0);
			boolean more = Data.isBldgAvailable(Bldg.WAREHOUSE, 0);
			Bldg.townhall.upgrade();
			return new int[] { before, sites[0].construction, sites[1].construction, Bldg.townhall.construction, more ? 1 : 0 };
		});
		Bldg a = sites[0], b = sites[1];
		assertEquals(sum(Data.getCumulativeConstructionCost(Bldg.WAREHOUSE, 2)), seen[1]);
		assertEquals(sum(Data.getConstructionCost(Bldg.WAREHOUSE, 0)), seen[2]);
		assertEquals(sum(Data.getConstructionCost(Bldg.TOWNHALL, 1)), seen[3]);
		assertEquals(0, seen[4]);
		build(a, b, Bldg.townhall);
		assertEquals(seen[0] - seen[1] - seen[2] - seen[3], (int) Player.ask(() -> wares()));
		assertTrue(Player.ask(() -> Bldg.townhall.tech == 1 && Data.isBldgAvailable(Bldg.WAREHOUSE, 0)));

		// A building is upgraded only with the research for the next tech
		assertFalse(Player.ask(() -> { Campaign.techLevel = 0; return Data.isUpgradeable(Bldg.WAREHOUSE, 1); }));
		int storage = Player.ask(() -> { Campaign.techLevel = 15; b.upgrade(); return Eco.maxstorage; });
		assertEquals(sum(Data.getConstructionCost(Bldg.WAREHOUSE, 1)), (int) Player.ask(() -> b.construction));
		build(b);
		assertEquals(storage + Data.STORAGE_DEPOT[1], (int) Player.ask(() -> Eco.maxstorage));

		// Demolishing gives back what all its techs cost; a type not allowed is neither built nor demolished
		int kept = Player.ask(() -> wares());
		assertEquals(kept + sum(Data.getCumulativeConstructionCost(Bldg.WAREHOUSE, 1)), (int) Player.ask(() -> { b.destroy(); return wares(); }));
		assertFalse(Player.ask(() -> { Data.allowBuilding(Bldg.WAREHOUSE, false); return a.demolishable() || offered().startsWith("1:"); }));
	}
}
