/*
 * Builds and handles an Android options menu with sound, vibration, backlight and info items.
 * onCreateOptionsMenu inflates the menu layout. onPrepareOptionsMenu then sets each toggle's icon
 * and title from the current HG option value. onOptionsItemSelected flips that option and saves
 * the options. Item titles are joined from Language texts, so those texts must be loadable when
 * the menu is prepared.
 */
package com.hg.townsmen6.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.hg.framework.manager.DialogManager;
import com.hg.framework.manager.DialogRequestType;
import com.hg.j2me.J2MEActivity;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.ProductFlavorsConfig;
import com.hg.townsmen6.R;
import com.hg.townsmen6.sound.Sound;

public class Settings {
	/**
	 * Background loop group that is restarted when sound is switched back on. It starts at -1.
	 */
	public static int activeLoopGroup = -1;

	public static boolean onCreateOptionsMenu(Activity caller, Menu menu) {
		final MenuInflater inflater = caller.getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return true;
	}

	public static boolean onPrepareOptionsMenu(Activity caller, Menu menu) {
		MenuItem item = menu.findItem(R.id.settings_sound);
		// Each toggle follows the same pattern: option value 0 selects the off icon and appends
		// text 218, and any other value selects the on icon and appends text 220.
		if (HG.getOption(1) == 0) {
			item.setIcon(R.drawable.settings_sound_off);
			item.setTitle(
					Language.get(223) + " "
					+ Language.get(218));
		} else {
			item.setIcon(R.drawable.settings_sound_on);
			item.setTitle(
					Language.get(223) + " "
					+ Language.get(220));
		}
		item = menu.findItem(R.id.settings_vibra);
		if (HG.getOption(6) == 0) {
			item.setIcon(R.drawable.settings_vibra_off);
			item.setTitle(
					Language.get(228) + " "
					+ Language.get(218));
		} else {
			item.setIcon(R.drawable.settings_vibra_on);
			item.setTitle(
					Language.get(228) + " "
					+ Language.get(220));
		}
		item = menu.findItem(R.id.settings_light);
		if (HG.getOption(7) == 0) {
			item.setIcon(R.drawable.settings_backlight_off);
			item.setTitle(
					Language.get(222) + " "
					+ Language.get(218));
		} else {
			item.setIcon(R.drawable.settings_backlight_on);
			item.setTitle(
					Language.get(222) + " "
					+ Language.get(220));
		}

		item = menu.findItem(R.id.settings_info);
		item.setTitle(
				Language.get(215));

		return true;
	}

	public static boolean onOptionsItemSelected(Activity caller, MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.settings_sound:
			// Switching sound on sets options 2, 1 and 3 together, and switching it off clears all
			// three, so they always change as a group.
			if (HG.getOption(1) == 0) {
				HG.setOption(2,
						1);
				HG.setOption(1,
						1);
				HG.setOption(3,
						1);
				Sound.setBackgroundLoopGroup(-1);
				Sound.setBackgroundLoopGroup(activeLoopGroup);
			} else {
				HG.setOption(2,
						0);
				HG.setOption(1,
						0);
				HG.setOption(3,
						0);
				Sound.stopAll();
			}

			// Each toggle case writes the options right away, so the new state is kept. The info
			// case changes no option and writes nothing.
			HG.writeOptions();
			break;

		case R.id.settings_vibra:
			if (HG.getOption(6) == 0) {
				HG.setOption(6,
						1);
			} else {
				HG.setOption(6,
						0);
			}
			HG.writeOptions();
			break;

		case R.id.settings_light:
			if (HG.getOption(7) == 0) {
				HG.setOption(7,
						1);
				// The keep-screen-on flag is applied only when an activity instance exists;
				// otherwise only the stored option changes.
				if (J2MEActivity.getInstance() != null)
					J2MEActivity.getInstance().getView().setKeepScreenOn(true);
			} else {
				HG.setOption(7,
						0);
				if (J2MEActivity.getInstance() != null)
					J2MEActivity.getInstance().getView().setKeepScreenOn(false);
			}
			HG.writeOptions();
			break;

		case R.id.settings_info:
			DialogManager.requestDialog(ProductFlavorsConfig.DIALOG_MODULE_INFO, DialogRequestType.DIALOG_REQUEST_TYPE_FORCED.ordinal());
			break;

		default:
			// Unknown item ids return false, so the caller can handle them.
			handled = false;
			break;
		}
		return handled;
	}
}
