package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.util.Gfx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J23: fire, a long press or a double tap on open ground opens the action cross; each arm opens its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ActionCrossTest {

	@Test
	public void actionCrossOpensEachArm() throws Exception {
		Town.freePlay();
		int[] ground = Town.openGround();
		Player.tap(ground[0], ground[1]);
		Player.run(500);

		// build: fire, then up
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, Gui.state);
		Player.screenshot("action-cross");
		Town.press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, Gui.state);
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);
		assertTrue(Gui.state == 0 || Gui.state == 1);

		// statistics: a long press, then left
		Player.touch(MotionEvent.ACTION_DOWN, Gui.cursorX, Gui.cursorY);
		Player.run(1200);
		Player.touch(MotionEvent.ACTION_UP, Gui.cursorX, Gui.cursorY);
		Player.run(300);
		assertEquals(2, Gui.state);
		Town.press(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(23, Gui.state);
		Player.screenshot("action-statistics");
		Town.press(KeyEvent.KEYCODE_BACK);
		assertTrue(Gui.state == 0 || Gui.state == 1);

		// storage (no trader yet): fire, then a tap on the right arm's centre
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.tap(Gui.cursorX + Gfx.getFrameProperty(HG.getImageFrame("FRM_ACTION_STORES"), 4), Gui.cursorY);
		assertEquals(22, Gui.state);
		Player.screenshot("action-storage");
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);

		// help page, then the mission log by a tap on the lower arm
		Town.press(KeyEvent.KEYCODE_DPAD_CENTER);
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(2, Player.menu());
		Town.press(KeyEvent.KEYCODE_BACK);
		assertTrue(Player.await(() -> Player.menu() == -1, 30000));
		assertEquals(2, Gui.state);
		Player.tap(Gui.cursorX, Gui.cursorY + Gfx.getImageHeight(HG.getImage("IMG_ICONS_ACTION")));
		assertEquals(-2, Gui.state);
		Player.screenshot("action-log");
		Town.skipScenes();
		assertTrue(Gui.state == 0 || Gui.state == 1);
		assertEquals(1, Game.speed);
	}
}
