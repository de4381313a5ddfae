package com.hg.townsmen6;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays the game as a person would: starts Main as Android does (once per JVM: HG is once per
 * process, so surefire forks a JVM per test class) and hands keys and taps to the activity.
 */
final class Player {

	static Main main;

	/** Starts Main and waits until the main menu (menu 39) is up. */
	static Main start() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		await(() -> menu() == 39, 60000);
		return main;
	}

	/** The state of the menu on top, or -1 when none is up. */
	static int menu() {
		return HG.getActiveMenu() == null ? -1 : HG.getActiveMenu().state;
	}

	/** Lets the game run until the condition holds; false when the time runs out. */
	static boolean await(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		}
		return true;
	}

	/** Lets the game run for ms milliseconds. */
	static void run(long ms) {
		await(() -> false, ms);
	}

	/** Presses and releases an Android key. */
	static void key(int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(150);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(150);
	}

	/** Taps the screen at (x, y). */
	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(100);
		touch(MotionEvent.ACTION_UP, x, y);
		run(150);
	}

	/** Drags from (x1, y1) to (x2, y2) in steps, then lifts. */
	static void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(100);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
			run(100);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(150);
	}

	/** Runs r on the game's event thread between two frames and waits until it has run. */
	static void onGame(Runnable r) {
		AtomicBoolean done = new AtomicBoolean();
		J2MEActivity.postEvent(() -> {
			r.run();
			done.set(true);
		});
		await(done::get, 30000);
	}

	/**
	 * From the main menu starts a free game with the setup as it stands (no free game saved) and
	 * places the town hall.
	 */
	static void freePlay() {
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
		await(() -> menu() == 40, 30000);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		await(() -> HG.getActiveMenu().getSelectedItem() == 1, 30000);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Free play: the setup, menu 47
		await(() -> menu() == 47, 30000);
		key(KeyEvent.KEYCODE_BUTTON_L1); // start
		placeTownhall();
	}

	/**
	 * In a new level: skips the intro, chooses the town hall in the build menu and places it, at the
	 * first of some spots on the screen where it fits (the map is random).
	 */
	static void placeTownhall() {
		await(() -> HG.getState() == 1 && Gui.state == -2, 60000); // the intro
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		await(() -> Gui.state == 3, 30000); // build menu: the town hall
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		await(() -> Gui.state == 4, 30000); // placing it
		int[][] spots = { { 200, 120 }, { 400, 240 }, { 600, 120 }, { 200, 360 }, { 600, 360 }, { 400, 120 }, { 400, 360 } };
		for (int i = 0; i < spots.length && Bldg.townhall == null; i++) {
			tap(spots[i][0], spots[i][1]); // the town hall follows
			key(KeyEvent.KEYCODE_DPAD_CENTER); // placed if it fits there
			await(() -> Bldg.townhall != null, 1000);
		}
		await(() -> Bldg.townhall != null && Gui.state <= 1, 30000);
	}

	/**
	 * Presses the cheat key (native code 1337) and enters the code: digits 2, 4, 5, 6, 8 by the
	 * D-pad and 7 by START, the others by taps on the 3x3 grid of digits 1 to 9. Returns once the
	 * code has been taken.
	 */
	static void cheat(String code) {
		key(1337);
		for (char c : code.toCharArray()) {
			int digit = c - '0';
			switch (digit) {
			case 2: key(KeyEvent.KEYCODE_DPAD_UP); break;
			case 4: key(KeyEvent.KEYCODE_DPAD_LEFT); break;
			case 5: key(KeyEvent.KEYCODE_DPAD_CENTER); break;
			case 6: key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
			case 7: key(KeyEvent.KEYCODE_BUTTON_START); break;
			case 8: key(KeyEvent.KEYCODE_DPAD_DOWN); break;
			default:
				int w = main.getView().getWidth();
				int h = main.getView().getHeight();
				tap(w * (2 * ((digit - 1) % 3) + 1) / 6, h * (2 * ((digit - 1) / 3) + 1) / 6);
			}
		}
		await(() -> !HG.isPaused(), 30000); // a known code unpauses
	}

	/**
	 * From the main menu starts a new campaign (none saved): the world map's intro opens the first
	 * level, where ten soldiers are cheated into stock and the level is won by its code; then the
	 * world map's scenes and coin toss are clicked through until the map is free (Gui state 30).
	 */
	static void campaignFirstLevelWon() {
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
		await(() -> menu() == 40, 30000);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // Campaign
		await(() -> HG.getState() == 2 && Gui.state == 36, 60000);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // the intro opens the first level
		await(() -> HG.getState() == 1 && Gui.state == -2, 60000);
		cheat("92963"); // soldiers
		cheat("946637"); // won
		await(() -> HG.getState() == 2 && !HG.isPaused(), 60000);
		for (int i = 0; i < 20 && Gui.state != 30; i++) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
			run(700);
		}
	}

	/** Opens the pause menu by the back key and clicks its given item. */
	static void pauseMenu(int item) {
		key(KeyEvent.KEYCODE_BACK);
		await(() -> menu() == 51, 30000);
		for (int i = 0; i < item; i++) {
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		await(() -> HG.getActiveMenu().getSelectedItem() == item, 30000);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** A department's troops in the campaign's record store (Campaign.saveCampaign: 16 bonuses, then the troops). */
	static int savedTroops(int department) throws Exception {
		try (DataInputStream in = Util.readRecordStore(1)) {
			in.skipBytes(16 + department);
			return in.readByte();
		}
	}

	/** Runs c on the game's event thread between two frames and returns its result. */
	static <T> T ask(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<>(c);
		J2MEActivity.postEvent(task);
		await(task::isDone, 30000);
		return task.get(1, TimeUnit.MILLISECONDS);
	}

	/** Presses and releases an Android key at once: the game sees a single press, no repeats of a held key. */
	static void press(int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(300);
	}

	static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		main.getView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Writes the screen as the view shows it to target/<name>.png. */
	static void screenshot(String name) throws Exception {
		Bitmap screen = Bitmap.createBitmap(main.getView().getWidth(), main.getView().getHeight(), Bitmap.Config.ARGB_8888);
		main.getView().draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
