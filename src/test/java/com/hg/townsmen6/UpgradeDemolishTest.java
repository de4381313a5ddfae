package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.util.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J26/J27: a woodcutter is upgraded, the upgrade cancelled with its material back, upgraded again, then demolished. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpgradeDemolishTest {

	@Test
	public void upgradeCancelDemolish() throws Exception {
		Town.freePlay();
		Campaign.techLevel = 2; // as research would: woodcutters of tech 1
		Bldg hut = Town.build(Bldg.WOODCHUCK);
		Town.daysUntil(hut::constructionFinished);
		int wood = Eco.getStockAmount(Eco.STOCK_WOOD);
		int stone = Eco.getStockAmount(Eco.STOCK_STONE);

		upgrade(hut);
		assertEquals(1, hut.tech);
		assertFalse(hut.constructionFinished());

		// cancel: the icon asks, the left softkey (shown as yes) confirms; what the builders took comes back
		Player.run(3000);
		Town.open(hut);
		assertEquals(26, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Language.get(77), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(9, Gui.state);
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(0, hut.tech);
		assertTrue(hut.constructionFinished());
		int w = wood;
		int s = stone;
		// the hut's woodcutters may add wood meanwhile, never stone
		assertTrue(Player.await(() -> Eco.getStockAmount(Eco.STOCK_WOOD) >= w && Eco.getStockAmount(Eco.STOCK_STONE) == s, 30000));

		upgrade(hut);
		Town.daysUntil(hut::constructionFinished);
		assertEquals(1, hut.tech);

		// demolish: the first icon, confirmed; the cost of both levels comes back, within the store
		wood = Eco.getStockAmount(Eco.STOCK_WOOD);
		stone = Eco.getStockAmount(Eco.STOCK_STONE);
		Town.open(hut);
		assertEquals(10, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Language.get(83), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(8, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNull(Level.findBldg(Bldg.WOODCHUCK, 0));
		assertTrue(Eco.getStockAmount(Eco.STOCK_WOOD) >= Math.min(Eco.maxstorage, wood + 6));
		assertEquals(Math.min(Eco.maxstorage, stone + 2), Eco.getStockAmount(Eco.STOCK_STONE));
		Player.screenshot("demolished");
	}

	/** Window, icon row, the upgrade icon, its preview confirmed. */
	private static void upgrade(Bldg b) throws Exception {
		Town.open(b);
		assertEquals(10, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Language.get(86), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(7, Gui.state);
		Player.screenshot("upgrade-preview");
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
	}
}
