package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Smartbox;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** Level play shared by the level tests: into a free-play town as a player gets there, building, days, scenes. */
final class Town {

	/** Main menu -> Play -> free play -> setup without enemies accepted; the intro hands over to the build menu, the town hall goes down. */
	static void freePlay() {
		Player.start();
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.menu() == 47, 30000));
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_DOWN);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		press(KeyEvent.KEYCODE_BUTTON_L1);
		assertTrue(Player.await(() -> HG.getState() == 1 && Gui.state == -2, 60000));
		assertEquals("no enemies", 0, Level.openEndAI);
		skipScenes();
		assertEquals("the intro hands over to the build menu", 3, Gui.state);
		assertEquals(Bldg.getName(Bldg.TOWNHALL, 0), tip());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		place();
		assertTrue(Bldg.townhall != null);
		skipScenes();
	}

	/** Builds a tech-0 building of the type on open ground by the action cross; returns it, its site window open. */
	static Bldg build(int type) {
		int[] ground = openGround();
		Player.tap(ground[0], ground[1]);
		Player.run(500);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		press(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, Gui.state);
		for (int i = 0; i < 20 && !Bldg.getName(type, 0).equals(tip()); i++) {
			press(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		assertEquals(Bldg.getName(type, 0), tip());
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		place();
		assertEquals(26, Gui.state);
		return Gui.clickBldg;
	}

	/** Closes the window and turns days until the condition holds, past any scene or trade window on the way. */
	static void daysUntil(BooleanSupplier condition) {
		if (Gui.state > 1) {
			press(KeyEvent.KEYCODE_BUTTON_R1);
		}
		for (int i = 0; i < 15 && !condition.getAsBoolean(); i++) {
			press(KeyEvent.KEYCODE_BUTTON_Y);
			Player.await(() -> Gui.state != -1, 60000);
			settle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Lets queued scenes come up and confirms them; closes the trade window the trader's tip opens. */
	static void settle() {
		Player.run(1000);
		skipScenes();
		if (Gui.state == 25) {
			press(KeyEvent.KEYCODE_BUTTON_R1);
		}
	}

	/** Taps the building (a little higher if something stands in front), then fire: its window opens. */
	static void open(Bldg b) {
		int tw2 = Level.tilewidth / 2;
		int th2 = Level.tileheight / 2;
		for (int up = 4; up == 4 || up < 40 && Gui.clickBldg != b; up += 8) {
			Player.tap((b.getX() + b.getY()) * tw2 - Gui.camX, (b.getY() - b.getX()) * th2 - Gui.camY - up);
			Player.run(500);
		}
		press(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** In state 4 or 6: confirms where the preview is valid, else moves the spade on a little. */
	static void place() {
		int placing = Gui.state;
		for (int i = 0; i < 40 && Gui.state == placing; i++) {
			press(KeyEvent.KEYCODE_DPAD_CENTER);
			if (Gui.state == placing) {
				hold(i % 8 < 4 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN, 300);
			}
		}
	}

	/**
	 * Presses and releases a key, each seen by a frame: the key handler takes one key a frame and drops a press
	 * that comes in the same frame as another.
	 */
	static void press(int keyCode) {
		int down = HG.NOW;
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Player.await(() -> HG.NOW >= down + 120, 5000);
		int up = HG.NOW;
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Player.await(() -> HG.NOW >= up + 120, 5000);
	}

	/** Holds a key down for ms milliseconds. */
	static void hold(int keyCode, long ms) {
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		Player.run(ms);
		Player.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		Player.run(300);
	}

	/** Confirms every scene on screen until none is left. */
	static void skipScenes() {
		for (int i = 0; i < 40 && Gui.state == -2; i++) {
			press(KeyEvent.KEYCODE_DPAD_CENTER);
			Player.run(300);
		}
	}

	/** The tooltip's text. */
	static String tip() {
		try {
			Field content = Smartbox.class.getDeclaredField("content");
			content.setAccessible(true);
			return Gui.toolTip == null ? null : (String) ((Vector) content.get(Gui.toolTip)).elementAt(0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Screen position of the middle of a buildable tile well inside the view, no detail on it or on the tiles in front of it. */
	static int[] openGround() {
		int tw2 = Level.tilewidth / 2;
		int th2 = Level.tileheight / 2;
		for (int x = 1; x < Game.level.width - 1; x++) {
			for (int y = 1; y < Game.level.height - 1; y++) {
				int sx = (x + y) * tw2 - Gui.camX;
				int sy = (y - x - 1) * th2 - Gui.camY;
				if (sx > 100 && sx < 700 && sy > 120 && sy < 360 && Game.level.map[x][y].isBuildable()
						&& !Game.level.map[x][y].isCoast() && Game.level.details[x][y] == null
						&& Game.level.details[x - 1][y] == null && Game.level.details[x][y + 1] == null
						&& Game.level.details[x - 1][y + 1] == null) {
					return new int[] { sx, sy };
				}
			}
		}
		throw new AssertionError("no open ground in view");
	}
}
