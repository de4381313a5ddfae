package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The README's start: Main as Android starts it, run until the main menu is up; the screen goes to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainStartTest {

	@Test
	public void startsIntoTheMainMenu() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end
				&& !(HG.getActiveMenu() != null && HG.getActiveMenu().state == 39)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		Thread.sleep(500);
		Bitmap screen = Bitmap.createBitmap(main.getView().getWidth(), main.getView().getHeight(), Bitmap.Config.ARGB_8888);
		main.getView().draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(39, HG.getActiveMenu().state);
	}
}
