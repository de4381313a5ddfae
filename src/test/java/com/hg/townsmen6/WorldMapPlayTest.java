package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.townsmen6.game.gui.Gui;
import com.hg.townsmen6.game.logic.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J15c play: on a locked department the play arrow tells why in a popup that OK closes; on an open one
 * it asks, and yes starts that department's level on its landscape.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldMapPlayTest {

	@Test
	public void playADepartment() throws Exception {
		Player.start();
		CampaignPlayer.save(2, 0, 0);
		assertTrue(CampaignPlayer.continueCampaign());
		assertTrue(Player.await(() -> Gui.state == 30, 30000));

		CampaignPlayer.tapDepartment(3);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_DOWN, () -> Gui.state == 37);
		assertEquals("You need 2 stars to enter this region.", CampaignPlayer.tooltip());
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 30);

		CampaignPlayer.tapDepartment(2);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> Gui.state == 35);
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_DOWN, () -> Gui.state == 37);
		assertTrue(CampaignPlayer.tooltip().startsWith("Play "));
		CampaignPlayer.key(KeyEvent.KEYCODE_DPAD_CENTER, () -> HG.getState() == 1);
		assertEquals(2, Game.level.index);
		// department 2's landscape: 28 x 28 tiles (Data.LANDSCAPES[2])
		assertEquals(28, Game.level.width);
		assertEquals(28, Game.level.height);
	}
}
