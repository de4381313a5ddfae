/*
 * Starts the campaign from the main menu and presses fire through the world map until a level
 * runs. It opens the mission log with START and checks the wood goal line, then puts the first
 * woodcutter to work. Days are advanced until the mission step moves on, and the log is checked
 * again for the houses goal.
 */
package com.hg.townsmen6;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.gui.Lines;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Eco;
import com.hg.townsmen6.game.logic.Level;
import com.hg.townsmen6.game.logic.Mission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The campaign's first level: the mission log (START opens and closes it) lists the goal with its
 * progress, "Wood: 0/2"; woodcutters put to work meet it and the log shows the next step's goal,
 * "Houses: 0/1".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MissionLogTest {

	@Test
	public void theLogListsTheGoalsAndTheirProgress() throws Exception {
		Player.start();
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.await(() -> HG.getState() == 2, 60000);
		// Fire is pressed after every 1.5 seconds of run time because the number of screens before
		// the level is not counted; there is no cap, so a level that never starts hangs the test.
		while (HG.getState() != 1) {
			Player.run(1500);
			Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		Player.await(() -> Gui.state == -2, 60000);
		TownSetup.skip();
		Player.key(KeyEvent.KEYCODE_BUTTON_START);
		Player.await(() -> Gui.state == -2, 30000);
		assertTrue(Mission.logDisplayed);
		assertTrue(Lines.shown().contains("Wood: 0/2"));
		Player.screenshot("log");
		Player.run(500);
		Player.key(KeyEvent.KEYCODE_BUTTON_START);
		// Closing the log brings Gui.state back to 1 or below.
		assertTrue(Gui.state <= 1);
		Bldg woodchuck = Level.findBldg(Bldg.WOODCHUCK, 0);
		TownSetup.open(woodchuck);
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Stops once Mission.id leaves 1, meaning the wood goal was met, or after eight days.
		for (int day = 0; day < 8 && Mission.id == 1; day++) {
			TownSetup.nextDay();
		}
		assertTrue(Eco.getStockAmount(Eco.STOCK_WOOD) >= 2);
		TownSetup.skip();
		Player.key(KeyEvent.KEYCODE_BUTTON_START);
		Player.await(() -> Gui.state == -2, 30000);
		assertTrue(Lines.shown().contains("Houses: 0/1"));
	}
}
