/* Stand-in for the vendor framework's MoreGamesManager: only records the modules created; nothing shows them. */
package com.hg.framework.manager;

import java.util.HashMap;

public class MoreGamesManager {

	private static final HashMap<String, String> modules = new HashMap<String, String>();

	public static void create(String module, String backendClass, HashMap<String, String> settings) {
		modules.put(module, backendClass);
	}
}
