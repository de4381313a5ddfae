package com.hg.townsmen6;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Exit, the main menu's last item (command 4100), ends the activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExitTest {

	@Test
	public void exitEndsTheActivity() throws Exception {
		Player.start();
		// up from the first item wraps to the last, Exit
		Player.key(KeyEvent.KEYCODE_DPAD_UP);
		Player.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Player.await(() -> Player.main.isFinishing(), 30000));
	}
}
