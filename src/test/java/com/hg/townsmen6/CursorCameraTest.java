package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Detail;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J18: keys and drags move cursor and camera, the cursor shows tooltips over HUD icons, trees and buildings, '#' centres on the town hall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CursorCameraTest {

	@Test
	public void cursorCameraAndTooltips() throws Exception {
		Town.freePlay();
		Player.run(1000);

		// a short press moves the cursor, a held one pushes the camera at the edge
		int x = Gui.cursorX;
		int camX = Gui.camX;
		Town.hold(KeyEvent.KEYCODE_DPAD_LEFT, 300);
		assertTrue(Gui.cursorX < x);
		assertEquals(camX, Gui.camX);
		Town.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 3000);
		assertEquals(Gfx.canvasWidth - 2, Gui.cursorX);
		assertTrue(Gui.camX > camX);

		// a drag moves the camera against the finger
		camX = Gui.camX;
		int camY = Gui.camY;
		Player.drag(300, 300, 400, 200);
		assertTrue(Gui.camX < camX);
		assertTrue(Gui.camY > camY);

		// '#' centres on the town hall
		Town.press(KeyEvent.KEYCODE_BUTTON_SELECT);
		Player.run(300);
		int tw2 = Level.tilewidth / 2;
		int th2 = Level.tileheight / 2;
		Bldg hall = Bldg.townhall;
		assertEquals((hall.getX() + hall.getY()) * tw2 - Gfx.canvasWidth / 2, Gui.camX);
		assertEquals((hall.getY() - hall.getX()) * th2 - Gfx.canvasHeight / 2, Gui.camY);

		// the cursor on a HUD icon, on the town hall, on a tree
		Player.tap(20, 20);
		Player.run(500);
		assertEquals(Language.get(64), Town.tip());
		Player.tap(Gfx.canvasWidth - 10, 20);
		Player.run(500);
		assertEquals(Language.get(90), Town.tip());
		Player.tap(Gfx.canvasWidth / 2 + tw2, Gfx.canvasHeight / 2 - 40);
		Player.run(500);
		assertEquals(1, Gui.state);
		assertSame(hall, Gui.clickBldg);
		assertEquals(Bldg.getName(0, 0), Town.tip());
		Player.screenshot("cursor-townhall");
		Detail tree = null;
		for (int i = 0; i < Detail.forests.size() && tree == null; i++) {
			Detail d = (Detail) Detail.forests.elementAt(i);
			int sx = (d.getX() + d.getY()) * tw2 - Gui.camX;
			int sy = (d.getY() - d.getX()) * th2 - Gui.camY;
			if (sx > 100 && sx < 700 && sy > 100 && sy < 380) {
				Player.tap(sx, sy - 4); // a tree not hidden behind another detail
				Player.run(500);
				tree = Gui.clickDetail == d ? d : null;
			}
		}
		assertNotNull(tree);
		assertEquals(Language.get(75), Town.tip());
		Player.screenshot("cursor-tree");

		// on open water the tile itself is shown: the nearest water dragged into view, then tapped
		int[] water = null;
		for (int tx = 0; tx < Game.level.width; tx++) {
			for (int ty = 0; ty < Game.level.height; ty++) {
				if (Game.level.map[tx][ty].isWater() && Game.level.details[tx][ty] == null && (water == null
						|| Math.abs(tx - hall.getX()) + Math.abs(ty - hall.getY()) < Math.abs(water[0] - hall.getX()) + Math.abs(water[1] - hall.getY()))) {
					water = new int[] { tx, ty };
				}
			}
		}
		for (int i = 0; i < 6; i++) {
			int sx = (water[0] + water[1]) * tw2 - Gui.camX;
			int sy = (water[1] - water[0] - 1) * th2 - Gui.camY;
			if (sx > 100 && sx < 700 && sy > 100 && sy < 380) {
				Player.tap(sx, sy);
				break;
			}
			Player.drag(400, 240, 400 - Math.max(-250, Math.min(250, sx - 400)), 240 - Math.max(-150, Math.min(150, sy - 240)));
		}
		Player.run(500);
		assertEquals(1, Gui.state);
		assertTrue(Gui.clickTile.isWater());
		Player.screenshot("cursor-water");
	}
}
