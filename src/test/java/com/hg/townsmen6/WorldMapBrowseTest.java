package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.townsmen6.game.content.Data;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.util.Gfx;
import com.hg.townsmen6.util.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J15b/J15f: on the world map the cursor moves by keys, the map by dragging; a tap hovers a department
 * whose name tells by its colour whether it can be played; a double tap opens its action cross; back
 * opens the pause menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldMapBrowseTest {

	@Test
	public void browseTheMap() throws Exception {
		Player.start();
		CampaignPlayer.save(2, 1, 0);
		assertTrue(CampaignPlayer.continueCampaign());
		assertTrue(Player.await(() -> Gui.state == 30, 30000));

		// right held: the cursor moves
		int x = Gui.cursorX;
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(Player.await(() -> Gui.cursorX > x, 30000));
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		// dragged up: the map follows
		int y = Gui.camY;
		Player.drag(400, 300, 400, 200);
		assertTrue(Player.await(() -> Gui.camY > y, 30000));

		// 1 solved, 2 open (next to 1, one star), 3 locked (needs two stars)
		CampaignPlayer.tapDepartment(1);
		assertEquals(Language.get(Data.departments[1]), CampaignPlayer.tooltip());
		assertEquals(Gfx.getColor(34), CampaignPlayer.tooltipColor());
		CampaignPlayer.tapDepartment(2);
		assertEquals(Gfx.getColor(34), CampaignPlayer.tooltipColor());
		CampaignPlayer.tapDepartment(3);
		assertEquals(Language.get(Data.departments[3]), CampaignPlayer.tooltip());
		assertEquals(Gfx.getColor(35), CampaignPlayer.tooltipColor());
		Player.screenshot("world-map-locked");

		CampaignPlayer.settle();
		Player.touch(MotionEvent.ACTION_DOWN, Gui.cursorX, Gui.cursorY);
		Player.touch(MotionEvent.ACTION_UP, Gui.cursorX, Gui.cursorY);
		Player.run(80);
		Player.touch(MotionEvent.ACTION_DOWN, Gui.cursorX, Gui.cursorY);
		Player.touch(MotionEvent.ACTION_UP, Gui.cursorX, Gui.cursorY);
		assertTrue(Player.await(() -> Gui.state == 35, 30000));
		CampaignPlayer.key(KeyEvent.KEYCODE_BACK, () -> Gui.state == 30);
		CampaignPlayer.key(KeyEvent.KEYCODE_BACK, () -> Player.menu() == 51);
	}
}
