package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Bldg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The town hall's statistics: from the action cross's left arm, with its help page, and by tapping the town hall. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TownhallTest {

	@Test
	public void statisticsFromTheActionCrossAndTheTownhall() throws Exception {
		TownSetup.freePlay(1);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Player.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(23, Gui.state);
		Player.key(KeyEvent.KEYCODE_BUTTON_L1);
		assertEquals(6, Player.menu());
		Player.key(KeyEvent.KEYCODE_BACK);
		assertEquals(23, Gui.state);
		Player.key(KeyEvent.KEYCODE_BACK);
		TownSetup.open(Bldg.townhall);
		assertEquals(23, Gui.state);
		assertSame(Bldg.townhall, Gui.clickBldg);
		Player.screenshot("townhall");
	}
}
