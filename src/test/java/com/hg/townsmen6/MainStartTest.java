package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		Player.start();
		Player.run(500);
		Player.screenshot("screen");
		assertEquals(39, Player.menu());
	}
}
