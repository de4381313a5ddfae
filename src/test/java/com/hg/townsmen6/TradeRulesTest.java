package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.logic.Eco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trade rules one unit at a time, at the trade list's prices (stone 3 gold): a sale needs the
 * trader's demand and the good in store and turns one demanded unit into one supplied; a purchase
 * needs the price in gold, the trader's supply and room in the storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TradeRulesTest {

	@Test
	public void sellAndBuyOneUnitAtThePrice() throws Exception {
		Player.start();
		Eco.initialize();
		Scripts.populateTradeList();
		Eco.maxstorage = 10;
		Eco.setStockpile(new int[] { Eco.STOCK_STONE | 9, Eco.STOCK_GOLD | 2 });
		Eco.resetDemands(new int[] { Eco.STOCK_STONE | 1 });
		Eco.resetSupplies(new int[] { Eco.STOCK_STONE | 1 });

		assertEquals(3, Eco.getTradePrice(Eco.STOCK_STONE));
		assertFalse(Eco.buy(Eco.STOCK_STONE)); // 2 gold
		assertTrue(Eco.sell(Eco.STOCK_STONE));
		assertEquals(8, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(5, Eco.getStockAmount(Eco.STOCK_GOLD));
		assertEquals(0, Eco.getTradeDemand(Eco.STOCK_STONE));
		assertEquals(2, Eco.getTradeSupply(Eco.STOCK_STONE));
		assertFalse(Eco.sell(Eco.STOCK_STONE)); // no demand left

		assertTrue(Eco.buy(Eco.STOCK_STONE));
		assertEquals(9, Eco.getStockAmount(Eco.STOCK_STONE));
		assertEquals(2, Eco.getStockAmount(Eco.STOCK_GOLD));
		assertEquals(1, Eco.getTradeDemand(Eco.STOCK_STONE));
		assertEquals(1, Eco.getTradeSupply(Eco.STOCK_STONE));

		Eco.setStockpile(new int[] { Eco.STOCK_STONE | 10, Eco.STOCK_GOLD | 50 });
		assertFalse(Eco.buy(Eco.STOCK_STONE)); // the storage is full
		Eco.setStockpile(new int[] { Eco.STOCK_STONE });
		assertFalse(Eco.sell(Eco.STOCK_STONE)); // nothing in store
		Eco.resetSupplies(new int[] { Eco.STOCK_STONE });
		assertFalse(Eco.buy(Eco.STOCK_STONE)); // nothing supplied
		assertEquals(50, Eco.getStockAmount(Eco.STOCK_GOLD));
	}
}
