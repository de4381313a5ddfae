/* Stand-in for the vendor framework's BillingManager: a plain billing stand-in that answers unpaid (nothing owned, purchases fail). */
package com.hg.framework.manager;

import android.os.Handler;
import android.os.Looper;

import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.billing.BillingError;

import java.util.ArrayList;
import java.util.HashMap;

public class BillingManager {

	private static final ArrayList<IBillingBackendListener> listeners = new ArrayList<IBillingBackendListener>();

	/** Answers are posted to the UI thread, never given from inside the request. */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void create(String module, String backendClass, HashMap<String, String> settings) {
		// No store behind the stand-in: nothing to set up.
	}

	public static void init(String module) {
	}

	public static void registerBackendListener(IBillingBackendListener listener) {
		listeners.add(listener);
	}

	public static void unregisterBackendListener(IBillingBackendListener listener) {
		listeners.remove(listener);
	}

	public static void requestInAppPurchaseSupported(final String module) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IBillingBackendListener listener : new ArrayList<IBillingBackendListener>(listeners)) {
					listener.onInAppPurchaseSupported(module, true);
				}
			}
		});
	}

	public static void requestRestorePurchases(String module) {
		// Nothing was ever bought, so there is no transaction to restore.
	}

	public static void requestPurchase(final String module, final String productId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IBillingBackendListener listener : new ArrayList<IBillingBackendListener>(listeners)) {
					listener.onRequestPurchaseFailure(module, productId, BillingError.ITEM_UNAVAILABLE);
				}
			}
		});
	}
}
