package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.content.Scripts;
import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.FX;
import com.hg.townsmen6.game.logic.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J19: the left softkey switches the speed 1 <-> 3; '*' and the calendar jump to the next day behind a progress bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SpeedDayTest {

	@Test
	public void speedAndNextDay() throws Exception {
		Town.freePlay();
		assertEquals(1, Game.speed);
		assertTrue(timePerStep() <= 1.1);

		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(3, Game.speed);
		assertTrue(timePerStep() >= 2.5);
		Town.press(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(1, Game.speed);

		// '*': the day runs out behind the progress bar, then play goes on
		Town.press(KeyEvent.KEYCODE_BUTTON_Y);
		assertEquals(-1, Gui.state);
		assertTrue(FX.lock);
		Player.screenshot("next-day");
		assertTrue(Player.await(() -> Gui.state != -1, 60000));
		assertEquals(1, Game.day);
		assertTrue(Game.time >= 54000);

		// the calendar: the first tap names it, the second one turns the day
		Player.tap(20, 20);
		Player.run(1000);
		assertEquals(1, Game.day);
		Player.tap(20, 20);
		assertTrue(Player.await(() -> Game.day == 2 && Gui.state != -1, 60000));

		// on day 2 the trader comes: his tip runs, is skipped and opens the trade window
		assertTrue(Player.await(() -> Gui.state == -2, 30000));
		Town.skipScenes();
		assertTrue(Scripts.TIP_SHOWN[Scripts.TIP_FIRST_MERCHANT]);
		assertEquals(25, Gui.state);
		Town.press(KeyEvent.KEYCODE_BUTTON_R1);
		assertEquals(0, Gui.state);
	}

	/** Game time gone per simulation step over two seconds of play. */
	private static double timePerStep() {
		int time = Game.time;
		int now = Game.now;
		Player.run(2000);
		return (Game.time - time) / (double) (Game.now - now);
	}
}
