package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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

/** J24: choose a type and tech, place the farm with its preview, add its pigsty and field; the builders supply the site until it is the farm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BuildTest {

	@Test
	public void placeFarmWithExtensions() throws Exception {
		Town.freePlay();
		Campaign.techLevel = 3; // as research would: farms of tech 1 may be built
		int wood = Eco.getStockAmount(Eco.STOCK_WOOD);
		int stone = Eco.getStockAmount(Eco.STOCK_STONE);

		int[] ground = Town.openGround();
		Player.tap(ground[0], ground[1]);
		Player.run(500);
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, Gui.state);
		for (int i = 0; i < 20 && !Bldg.getName(Bldg.FARM, 0).equals(Town.tip()); i++) {
			Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(Bldg.getName(Bldg.FARM, 0), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(Bldg.getName(Bldg.FARM, 1), Town.tip());
		Player.screenshot("build-choose-farm-1");
		Town.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Bldg.getName(Bldg.FARM, 0), Town.tip());

		Player.tap(Gui.windowX + Gui.windowW / 2, Gui.windowY + Gui.windowH / 2); // a tap on the choice takes it
		assertEquals(4, Gui.state);
		Player.screenshot("build-preview");
		Town.place();
		assertEquals(5, Gui.state);
		Bldg farm = Gui.extensible;
		assertNotNull(farm);
		assertEquals(Bldg.getName(96, 0), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(6, Gui.state);
		Town.place();
		assertEquals(5, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Bldg.getName(112, 0), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Town.place();
		assertEquals(26, Gui.state);
		assertFalse(farm.constructionFinished());
		Player.screenshot("build-site");

		// the builders carry the cost to the site day by day
		Town.daysUntil(farm::constructionFinished);
		assertEquals(wood - 4, Eco.getStockAmount(Eco.STOCK_WOOD));
		assertEquals(stone - 2, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(1, farm.getPrimaryProjectCapacity());
		assertEquals(1, farm.getSecondaryProjectCapacity());
		Player.screenshot("build-farm");
	}
}
