package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.menu.Menu;
import com.hg.townsmen6.util.Gfx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screen's size changes (the window is laid out anew) while a window of the level and then the
 * pause menu are open: both are laid out for the new size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SizeChangeTest {

	@Test
	public void openWindowsAndMenusFollowTheScreensSize() throws Exception {
		Player.start();
		Player.freePlay();
		Player.key(KeyEvent.KEYCODE_BUTTON_SELECT); // the camera on the town hall
		Player.run(1000);
		Player.tap(415, 210); // on the town hall, drawn there on this screen
		assertTrue(Player.await(() -> Gui.clickBldg == Bldg.townhall, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // its window
		assertTrue(Player.await(() -> Gui.state == 23 || Gui.state == 26, 30000));
		resize(640, 400);
		assertEquals((640 - Gui.windowW) / 2, Gui.windowX);
		assertEquals((400 - Gui.windowH) / 2, Gui.windowY);
		Player.screenshot("size-window");

		Player.key(KeyEvent.KEYCODE_BACK); // closes the window
		Player.key(KeyEvent.KEYCODE_BACK); // the pause menu
		assertTrue(Player.await(() -> Player.menu() == 51, 30000));
		Menu menu = HG.getActiveMenu();
		int right = menu.menuAreaRight;
		resize(800, 480);
		assertTrue(menu.menuAreaRight > right);
		assertTrue(menu.menuAreaRight < 800);
		assertTrue(menu.menuAreaBottom <= 480);
		Player.screenshot("size-menu");
	}

	/** The activity's window is laid out at w x h, as Android does when the window's size changes. */
	private static void resize(int w, int h) {
		View root = Player.main.getWindow().getDecorView();
		root.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		assertTrue(Player.await(() -> Gfx.canvasWidth == w && Gfx.canvasHeight == h, 30000));
		Player.run(500);
	}
}
