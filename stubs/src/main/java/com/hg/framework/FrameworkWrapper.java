/* Stand-in for the vendor framework's FrameworkWrapper: answers from the activity Main hands over in onCreate. */
package com.hg.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

public class FrameworkWrapper {

	private static Activity activity;

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static String getPackageName() {
		return activity.getPackageName();
	}

	public static String getVersionNumber() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new RuntimeException(e);
		}
	}

	public static boolean isVibraSupported() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator();
	}
}
