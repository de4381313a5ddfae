package com.hg.townsmen6;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.game.logic.Level;

/**
 * Steps the level tests share: a free game started from Main by keys, windows opened by tapping a
 * building, days passed by the next-day key. Set-up the level scripts also do (placing buildings,
 * stock) runs through the game's own code on its event thread.
 */
final class TownSetup {

	/** From the main menu to a free game (menu 40, 47, start) with the enemies slider at 0..3; the town hall stands. */
	static void freePlay(int enemies) {
		Player.start();
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		for (int i = 1; i != enemies; i += enemies > 1 ? 1 : -1) {
			Player.press(enemies > 1 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
		}
		Player.key(KeyEvent.KEYCODE_BUTTON_L1);
		Player.await(() -> HG.getState() == 1 && Gui.state == -2, 60000);
		skip();
		Player.key(KeyEvent.KEYCODE_BACK);
		Player.onGame(() -> Game.level.place(Bldg.make(Bldg.TOWNHALL, 0, 0)));
		Player.key(KeyEvent.KEYCODE_BUTTON_SELECT);
	}

	/** Places a finished building of the player near the town hall, as the level scripts do. */
	static Bldg build(int type) {
		Bldg[] b = new Bldg[1];
		Player.onGame(() -> {
			b[0] = Bldg.make(type, 0, 0);
			Game.level.place(b[0], 200, Bldg.townhall);
		});
		return b[0];
	}

	/** Reads every cutscene, running or queued to start on the map, to its end with the fire key. */
	static void skip() {
		while (Gui.state == -2 || (Gui.state <= 1 && !Gui.cutscenes.isEmpty())) {
			Player.run(1600);
			if (Gui.state == -2) {
				Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
		}
	}

	/** The next-day key, after any cutscene; waits until the day has caught up. */
	static void nextDay() {
		skip();
		if (Gui.state > 1) {
			Player.key(KeyEvent.KEYCODE_BACK);
			skip();
		}
		int day = Game.day;
		Player.key(KeyEvent.KEYCODE_BUTTON_Y);
		Player.await(() -> Game.day > day && Gui.state != -1, 60000);
	}

	/** Drags the map until b is in view, taps it and presses fire: its window opens. */
	static void open(Bldg b) {
		int x = 0;
		int y = 0;
		for (int i = 0; i < 12; i++) {
			skip();
			if (Gui.state > 1) {
				Player.key(KeyEvent.KEYCODE_BACK);
			}
			// the tile's screen point; the building's image stands on it
			x = (b.getX() + b.getY()) * Level.tilewidth / 2 - Gui.camX;
			y = (b.getY() - b.getX()) * Level.tileheight / 2 - Gui.camY - 20;
			if (Math.abs(x - 400) < 200 && Math.abs(y - 240) < 120) {
				break;
			}
			int dx = Math.max(-300, Math.min(300, x - 400));
			int dy = Math.max(-150, Math.min(150, y - 240));
			Player.drag(400 + dx / 2, 240 + dy / 2, 400 - dx / 2, 240 - dy / 2);
		}
		// a tree in front may take the tap: then try higher up the building
		for (int up = 0; up < 60; up += 12) {
			Player.tap(x, y - up);
			if (Gui.clickBldg == b) {
				break;
			}
		}
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
	}
}
