package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Widgets;
import com.hg.townsmen6.game.logic.Eco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trader comes on day 2 of a free game; the first-merchant tip ends in the trade window.
 * Left sells and right buys the selected good at the level's price (stone 3 gold); a tap on a
 * good's bar trades to the level tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TradeTest {

	@Test
	public void sellAndBuyWithTheTrader() throws Exception {
		TownSetup.freePlay(1);
		while (!Eco.trade) {
			TownSetup.nextDay();
		}
		TownSetup.skip();
		assertEquals(25, Gui.state);
		// the cursor starts on the fourth good, stone
		int gold = Eco.getStockAmount(Eco.STOCK_GOLD);
		int stone = Eco.getStockAmount(Eco.STOCK_STONE);
		Player.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(stone - 1, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(gold + 3, Eco.getStockAmount(Eco.STOCK_GOLD));
		Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		Player.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(stone + 1, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(gold - 3, Eco.getStockAmount(Eco.STOCK_GOLD));
		// a tap selects the third good, wood; a tap on its bar trades up or down to the level
		// tapped: three quarters of the bar are 7.5 of the 10 the storage holds
		int left = Gui.windowX + HG.getOffset("OFFSET_WINDOW_LEFT_X") + HG.getOffset("OFFSET_BLOCK_BASE_WIDTH")
				+ HG.getOffset("OFFSET_BLOCK_SQUARE_WIDTH") * 2 + HG.getOffset("OFFSET_ITEM_SPACING_X");
		int width = Gui.windowX + Gui.windowW - HG.getOffset("OFFSET_WINDOW_RIGHT_X") - left;
		int body = Widgets.drawBody(null, 0, 0, 0);
		int wood = Gui.windowY + Widgets.drawHeader(null, 0, 0, 0) + body + Widgets.drawSeparator(null, 0, 0, 0) + body * 5 / 2;
		Player.tap(left + 10, wood);
		Player.tap(left + width * 3 / 4, wood);
		assertEquals(10, Eco.maxstorage);
		assertEquals(7, Eco.getStockAmount(Eco.STOCK_WOOD));
		Player.screenshot("trade");
	}
}
