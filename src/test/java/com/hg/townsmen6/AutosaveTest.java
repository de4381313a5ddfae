package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;
import com.hg.townsmen6.game.logic.Campaign;
import com.hg.townsmen6.game.logic.Game;
import com.hg.townsmen6.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Android pauses the app (another app comes up) in a level and on the world map: the game is saved
 * on its next update after the player resumes, and a level comes back on continue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AutosaveTest {

	@Test
	public void savedWhenTheSystemPausesTheApp() throws Exception {
		Player.start();
		Player.freePlay();
		int x = Bldg.townhall.getX();
		int y = Bldg.townhall.getY();
		assertFalse(Util.doesRecordStoreExist(3));
		systemPauseAndResume();
		assertTrue(Player.await(() -> !Game.requestSaveGame, 30000));
		assertTrue(Util.doesRecordStoreExist(3));

		Player.pauseMenu(1); // quit
		assertTrue(Player.await(() -> Player.menu() == 54, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // without saving
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // Play
		assertTrue(Player.await(() -> Player.menu() == 40, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // free play
		assertTrue(Player.await(() -> Player.menu() == 43, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // continue
		assertTrue(Player.await(() -> HG.getState() == 1 && Player.menu() == -1 && !HG.isPaused(), 60000));
		assertEquals(x, Bldg.townhall.getX());
		assertEquals(y, Bldg.townhall.getY());

		Player.pauseMenu(1);
		assertTrue(Player.await(() -> Player.menu() == 54, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER); // save and quit
		assertTrue(Player.await(() -> HG.getState() == 0 && Player.menu() == 39, 60000));
		Player.campaignFirstLevelWon();
		Player.tap(143, 188); // the second department, on this screen
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Gui.state == 35, 30000));
		Player.key(KeyEvent.KEYCODE_DPAD_UP); // troops
		Player.key(KeyEvent.KEYCODE_DPAD_RIGHT); // one more, on the map only
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Gui.state == 30 && Campaign.playerTroops[1] == 1, 30000));
		assertEquals(0, Player.savedTroops(1));
		systemPauseAndResume();
		assertTrue(Player.await(() -> !Game.requestSaveGame, 30000));
		assertEquals(1, Player.savedTroops(1));
	}

	/**
	 * Android pauses the activity: the game pauses under its pause menu and asks for a save; the
	 * activity resumes and the player leaves the pause menu, so the game updates again.
	 */
	private static void systemPauseAndResume() {
		new Instrumentation().callActivityOnPause(Player.main);
		assertTrue(Player.await(() -> HG.isPaused() && Player.menu() == 51, 30000));
		assertTrue(Game.requestSaveGame);
		new Instrumentation().callActivityOnResume(Player.main);
		assertTrue(Player.await(() -> !HG.isPaused(), 30000));
		assertTrue(Game.requestSaveGame);
		Player.key(KeyEvent.KEYCODE_BACK); // resume
		assertTrue(Player.await(() -> Player.menu() == -1, 30000));
	}
}
