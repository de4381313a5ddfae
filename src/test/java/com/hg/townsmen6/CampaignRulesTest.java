package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.j2me.lcdui.Graphics;
import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Placeable;
import com.hg.townsmen6.game.logic.Tile;
import com.hg.townsmen6.game.logic.WorldMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 3: the campaign's departments open one after another as the world map asks, and every
 * level's landscape (Data.setupLandscape) holds the forests, rocks and coast its goals need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CampaignRulesTest {

	@Test
	public void departmentsOpenInTurnOnMapsTheirGoalsNeed() throws Exception {
		Player.start();

		// Each solved department opens the next one only; the last one wins the game
		assertEquals("0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 won", Player.ask(() -> {
			Campaign.initCampaign();
			StringBuilder s = new StringBuilder();
			for (int solved = 0; solved < 15; solved++) {
				for (int dep = 0; dep < 16; dep++) {
					if (WorldMap.checkLevelAvailability(dep) == 0) s.append(dep).append(' ');
				}
				Campaign.updateCampaign(solved);
			}
			return s + (Data.isGameWon() ? "won" : "");
		}));
		assertEquals(Data.TECH.length, Campaign.techMax);

		// Forests for woodchucks, rocks for quarries, coast for fishers on every map (free play
		// with the setup menu's water)
		Level.openEndWater = 1;
		for (int index = -1; index < 15; index++) {
			final int i = index;
			int[] land = Player.ask(() -> {
				Game.initialize();
				Level level = new Level(i);
				int rocks = 0, coast = 0;
				for (int x = 0; x < level.width; x++) {
					for (int y = 0; y < level.height; y++) {
						if (level.details[x][y] != null && level.details[x][y].type == Detail.ROCK) rocks++;
						if ((level.map[x][y].flags & Tile.FLAG_COAST) != 0) coast++;
					}
				}
				return new int[] { Detail.forests.size(), rocks, coast, level.width };
			});
			assertTrue("level " + i + " forests " + land[0], land[0] >= 20);
			assertTrue("level " + i + " rocks " + land[1], land[1] >= 4);
			assertTrue("level " + i + " coast " + land[2], land[2] >= 10);
			assertTrue("level " + i + " width " + land[3], land[3] <= 127);
		}

		// Set-up places a building with a negative distance (level 6: the enemy's, -40) far from
		// the reference, with a positive one near it: twenty of each from the corner (0, 0), on a
		// spot that fits anywhere
		int[] far = Player.ask(() -> {
			Game.initialize();
			Level level = new Level(6);
			int[] sum = new int[3]; // x + y far, near, and which of the two is summed
			Placeable spot = new Placeable() {
				int x, y;
				public boolean validate(int x, int y) { this.x = x; this.y = y; return true; }
				public boolean place() { sum[sum[2]] += x + y; return true; }
				public boolean isPlaced() { return false; }
				public void paintPreview(Graphics g) {}
				public void paint(Graphics g, int tx, int ty) {}
				public int getX() { return x; }
				public int getY() { return y; }
			};
			for (int i = 0; i < 20; i++) level.place(spot, -40, 0, 0);
			sum[2] = 1;
			for (int i = 0; i < 20; i++) level.place(spot, 40, 0, 0);
			// A woodchuck asking two wood of a forest that holds one gets one
			Detail forest = (Detail) Detail.forests.elementAt(0);
			forest.data = 1;
			return new int[] { (sum[0] - sum[1]) / 20, level.width + level.height, Eco.harvestStock(Eco.STOCK_WOOD, 2, forest) };
		});
		assertTrue("far less near " + far[0], far[0] * 2 >= far[1]);
		assertEquals(1, far[2]);
		Player.ask(() -> { Game.freeResources(); return null; });
	}
}
