package com.hg.townsmen6;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Smartbox;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.WorldMap;
import com.hg.townsmen6.util.Gfx;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/** Campaign steps several tests share: a saved campaign, continuing it from the main menu, taps on departments. */
final class CampaignPlayer {

	/**
	 * Saves a campaign as the game stores it (record store 1): departments 0 .. solved - 1 solved with
	 * their first bonus, the coin of this visit already thrown.
	 */
	static void save(int solved, int actionPoints, int soldiers) {
		Player.onGame(() -> {
			Campaign.initCampaign();
			for (int i = 0; i < solved; i++) {
				Campaign.solvedLevels[i] = true;
				Campaign.playerBonus[i] = 0;
			}
			Campaign.actionPoints = (byte) actionPoints;
			Campaign.soldierStock = (byte) soldiers;
			WorldMap.lastDepSolved = WorldMap.lastDepPlayed = solved;
			WorldMap.coinDone = true;
			Campaign.saveCampaign();
		});
	}

	/** From the main menu: Play, Campaign, then Continue (menu 44); true once the game has left the menus. */
	static boolean continueCampaign() {
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 40);
		key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Player.menu() == 44);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		return Player.await(() -> HG.getState() != 0 && Player.menu() == -1, 60000);
	}

	/** Presses a key and waits until the game shows what it should do. */
	static void key(int keyCode, BooleanSupplier result) {
		Player.key(keyCode);
		assertTrue(Player.await(result, 30000));
	}

	/** Presses fire, one press a few frames, until the condition holds (cutscenes); false after max presses. */
	static boolean fireUntil(BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
			settle();
		}
		return Player.await(condition, 30000);
	}

	/** Lets five frames pass (300 of HG.NOW), so the next tap is no double tap with the last one. */
	static void settle() {
		int now = HG.NOW;
		assertTrue(Player.await(() -> HG.NOW - now >= 300, 30000));
	}

	/** Taps the middle of department d where the world map shows it now. */
	static void tapDepartment(int d) {
		settle();
		int image = HG.getImage("IMG_WORLD_DEP_01") + d;
		int x = Gfx.getImageProperty(image, 5) + Gfx.getImageWidth(image) / 2 - Gui.camX;
		int y = Gfx.getImageProperty(image, 6) + Gfx.getImageHeight(image) / 2 - Gui.camY;
		Player.tap(x, y);
		assertTrue(Player.await(() -> Gui.cursorX == x && Gui.cursorY == y, 30000));
	}

	/** The text of the world map's tooltip or popup as the player reads it. */
	static String tooltip() {
		Vector<?> lines = (Vector<?>) field(Smartbox.class, field(WorldMap.class, null, "box"), "content");
		return String.join(" ", lines.toArray(new String[0]));
	}

	/** The colour the tooltip's text is drawn in. */
	static int tooltipColor() {
		Vector<?> data = (Vector<?>) field(Smartbox.class, field(WorldMap.class, null, "box"), "content_data");
		return ((int[]) data.elementAt(0))[Smartbox.CONTENT_DATA_TEXT_COLOR_FG];
	}

	private static Object field(Class<?> c, Object o, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
