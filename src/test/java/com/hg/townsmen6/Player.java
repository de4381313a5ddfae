package com.hg.townsmen6;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileOutputStream;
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
