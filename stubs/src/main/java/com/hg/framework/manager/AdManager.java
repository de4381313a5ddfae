/* Stand-in for the vendor framework's AdManager: a plain ad stand-in that shows no ads and has no ad view. */
package com.hg.framework.manager;

import java.util.HashMap;

public class AdManager {

	public static void create(String module, String backendClass, HashMap<String, String> settings) {
		// No ad backend: nothing is requested or shown.
	}

	public static float getAdHeight(String module) {
		// No ad view, so it takes no height.
		return 0;
	}

	public static void startRemoveAdButtonAnimation(String module) {
		// No ads, so no remove-ads button to animate.
	}

	public static void stopRemoveAdButtonAnimation(String module, boolean b) {
	}

	public static void dispose(String module) {
	}
}
