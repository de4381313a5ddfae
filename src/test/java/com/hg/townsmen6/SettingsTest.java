package com.hg.townsmen6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.PopupMenu;

import com.hg.townsmen6.util.Util;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Android options menu (Settings): the toggles change options 1-3, 6 and 7 and their titles,
 * and are in record store 0 for the next start; Info shows the info dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsTest {

	@Test
	public void optionsMenuTogglesPersistAndInfoShows() throws Exception {
		Player.start();
		// the menu as Android builds it on opening: created once, prepared on each opening
		Menu menu = new PopupMenu(Player.main, Player.main.getView()).getMenu();
		Player.main.onCreateOptionsMenu(menu);
		Player.main.onPrepareOptionsMenu(menu);
		CharSequence soundOn = menu.findItem(R.id.settings_sound).getTitle();
		CharSequence lightOff = menu.findItem(R.id.settings_light).getTitle();
		shadowOf(Player.main).clickMenuItem(R.id.settings_sound);
		shadowOf(Player.main).clickMenuItem(R.id.settings_vibra);
		shadowOf(Player.main).clickMenuItem(R.id.settings_light);
		Player.main.onPrepareOptionsMenu(menu);
		assertNotEquals(soundOn, menu.findItem(R.id.settings_sound).getTitle());
		assertNotEquals(lightOff, menu.findItem(R.id.settings_light).getTitle());
		assertTrue(Player.main.getView().getKeepScreenOn());

		// a restart reads the options from record store 0 as HG.getOption does: count, options
		DataInputStream in = Util.readRecordStore(0);
		byte[] stored = new byte[in.readByte()];
		in.readFully(stored);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 1 }, new byte[] { stored[1], stored[2], stored[3], stored[6], stored[7] });

		shadowOf(Player.main).clickMenuItem(R.id.settings_info);
		assertTrue(Player.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Player.main.getString(R.string.T_INFO_HEADER), shadowOf(info).getTitle().toString());
		String version = Player.main.getPackageManager().getPackageInfo(Player.main.getPackageName(), 0).versionName;
		assertTrue(shadowOf(info).getMessage().toString().contains("v" + version));
	}
}
