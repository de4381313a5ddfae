/* Stand-in for the vendor framework's IBillingBackendListener: billing callbacks, each given the billing module's name. */
package com.hg.framework.listener;

import com.hg.framework.manager.billing.BillingError;

public interface IBillingBackendListener {
	public void onRequestPurchaseSuccess(String aModuleIdentifier, String aProductIdentifier, int aQuantity);

	public void onRequestPurchaseFailure(String aModuleIdentifier, String aProductIdentifier, BillingError aErrorCode);

	public void onTransactionRestored(String aModuleIdentifier, String aProductIdentifier, int aQuantity);

	public void onInAppPurchaseSupported(String aModuleIdentifier, boolean aAvailable);

	public void onCreateNativeItemInformation(String aModuleIdentifier, String aProductIdentifier, String aItemDescription, String aLocalizedPriceString);

	public void onReceivedItemInformation(String aModuleIdentifier);
}
