package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Townie;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J25: a forge's window takes and gives back workers, shifts them between tools and weapons, shows its economy and help; houses and well windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BuildingWindowTest {

	@Test
	public void buildingWindows() throws Exception {
		Town.freePlay();
		Bldg forge = Town.build(Bldg.FORGE);
		Town.daysUntil(forge::constructionFinished);
		Town.open(forge);
		assertEquals(10, Gui.state);
		assertEquals(Language.get(88), Town.tip());

		// workers: right takes a townie without work, left gives one back
		int workers = forge.getWorkers();
		int slackers = Townie.slackers.size();
		assertTrue(slackers > 0);
		Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(workers + 1, forge.getWorkers());
		assertEquals(slackers - 1, Townie.slackers.size());
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(workers - 1, forge.getWorkers());
		Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(workers + 1, forge.getWorkers());

		// the second line shifts them from tools to weapons and back
		Town.press(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Language.get(84), Town.tip());
		int tools = forge.getPrimaryProjectWorkers();
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(tools - 1, forge.getPrimaryProjectWorkers());
		assertEquals(forge.getWorkers() - tools + 1, forge.getSecondaryProjectWorkers());
		Player.screenshot("window-forge");
		Town.press(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(tools, forge.getPrimaryProjectWorkers());

		// help page of the forge
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(33, Player.menu());
		Town.press(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == -1, 30000));
		assertEquals(10, Gui.state);

		// the icon row: economy view and back to the window
		Town.press(KeyEvent.KEYCODE_DPAD_DOWN);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Language.get(85), Town.tip());
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(29, Gui.state);
		Player.screenshot("window-economy");
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(10, Gui.state);

		// houses and a well, as bought wood and stone would pay for them; the forge's workers go building
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, forge.getWorkers());
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);
		Eco.addStockpile(new int[] { Eco.STOCK_WOOD | 5, Eco.STOCK_STONE | 2 });
		Bldg houses = Town.build(Bldg.HOUSES);
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);
		Bldg well = Town.build(Bldg.FOUNTAIN);
		Town.daysUntil(() -> houses.constructionFinished() && well.constructionFinished());
		Town.open(houses);
		assertEquals(24, Gui.state);
		Player.screenshot("window-houses");
		int y = Gfx.canvasHeight - 15;
		int housesTip = pixel(150, y);
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(32, Player.menu());
		Town.press(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == -1, 30000));
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);
		Town.open(well);
		assertEquals(28, Gui.state);
		Player.screenshot("window-well");
		// both windows show the selected icon's tooltip in the scroll at the bottom
		assertEquals(pixel(150, y), housesTip);
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(26, Player.menu());
	}

	/** The colour the player sees at (x, y). */
	private static int pixel(int x, int y) {
		Bitmap screen = Bitmap.createBitmap(Player.main.getView().getWidth(), Player.main.getView().getHeight(), Bitmap.Config.ARGB_8888);
		Player.main.getView().draw(new Canvas(screen));
		return screen.getPixel(x, y);
	}
}
