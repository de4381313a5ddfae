/* Stand-in for the vendor framework's DialogManager: shows AlertDialogs built from the settings of the info, rate-me, Facebook-like and meta modules. */
package com.hg.framework.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.hg.framework.FrameworkWrapper;

import java.util.HashMap;
import java.util.Random;

public class DialogManager {

	/** Backend class name of each module; its suffix tells the kind of dialog. */
	private static final HashMap<String, String> backends = new HashMap<String, String>();
	private static final HashMap<String, HashMap<String, String>> settings = new HashMap<String, HashMap<String, String>>();
	private static final Random random = new Random();

	public static void create(String module, String backendClass, HashMap<String, String> data) {
		backends.put(module, backendClass);
		settings.put(module, data);
	}

	public static void init(String module) {
		// A module is ready once created.
	}

	/** Both request types show the dialog. */
	public static void requestDialog(String module, int requestType) {
		String backend = backends.get(module);
		HashMap<String, String> s = settings.get(module);
		if (backend.endsWith("MetaConfig")) {
			requestDialog(pickBackend(s), requestType);
		} else if (backend.endsWith("Info")) {
			show(s.get("info.title"), s.get("info.message"), s.get("info.policy.button"), s.get("info.policy.url"), s.get("info.back.button"));
		} else if (backend.endsWith("RateMe")) {
			show(s.get("rateme.title"), s.get("rateme.message"), s.get("rateme.rate.button"), s.get("rateme.url"), s.get("rateme.later.button"));
		} else if (backend.endsWith("FacebookLike")) {
			show(s.get("facebook.title"), s.get("facebook.message"), s.get("facebook.like.button"), s.get("facebook.like.url"), s.get("facebook.back.button"));
		}
	}

	/** Picks one of the modules backend.0, backend.1, ... at random, weighted by "<module>.weight". */
	private static String pickBackend(HashMap<String, String> s) {
		int total = 0;
		for (int i = 0; s.containsKey("backend." + i); i++) {
			total += Integer.parseInt(s.get(s.get("backend." + i) + ".weight"));
		}
		int r = random.nextInt(total);
		int i = 0;
		while ((r -= Integer.parseInt(s.get(s.get("backend." + i) + ".weight"))) >= 0) {
			i++;
		}
		return s.get("backend." + i);
	}

	private static void show(final String title, final String message, final String openButton, final String url, final String closeButton) {
		final Activity activity = FrameworkWrapper.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(openButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).setNegativeButton(closeButton, null).show();
			}
		});
	}
}
