/* Stand-in for the vendor framework's IAdBackendListener: ad callbacks, each given the ad module's name. */
package com.hg.framework.listener;

import com.hg.framework.manager.AdError;

public interface IAdBackendListener {
	public void onRequestAdSuccess(String moduleIdentifier);

	public void onRequestAdFailure(String moduleIdentifier, AdError errorCode);

	public void onPresentAd(String moduleIdentifier);

	public void onDismissAd(String moduleIdentifier);

	public void onLeaveApplication(String moduleIdentifier);

	public void onPressRemoveAdButton(String moduleIdentifier);
}
