package com.hg.townsmen6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.townsmen6.game.gui.Gui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J15e outro: with every department solved the world map tells the end of the story, then the main menu returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OutroTest {

	@Test
	public void everyDepartmentSolvedEndsInTheMainMenu() throws Exception {
		Player.start();
		CampaignPlayer.save(15, 0, 0);
		assertTrue(CampaignPlayer.continueCampaign());
		assertTrue(Player.await(() -> HG.getState() == 2 && Gui.state == 36, 30000));
		assertEquals(7, Gui.cutscenes.size());
		Player.screenshot("outro");
		assertTrue(CampaignPlayer.fireUntil(() -> Player.menu() == 39, 10));
		assertEquals(0, HG.getState());
	}
}
