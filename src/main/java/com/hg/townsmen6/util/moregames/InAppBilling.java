package com.hg.townsmen6.util.moregames;

import android.widget.Toast;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.billing.BillingError;
import com.hg.townsmen6.HG;
import com.hg.townsmen6.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Purchases in-app upgrade.
 */
public class InAppBilling {

    // In-App Billing IDs.
    public static final String INAPP_PURCHASE_REMOVE_ADS = "remove_ads";
    
    /** Last known billing backend listener. */
    private static IBillingBackendListener billingBackendListener;
    
    private static InAppBilling instance;
    
    /**
     * Static, so shared by every caller. Starts empty in each process, so isItemPurchased returns
     * false until a purchase or restore arrives. Adding an item twice has no further effect.
     */
    private static Set<String> ownedItems = new HashSet<String>();

    private InAppBilling() {
    }
    
    public static InAppBilling getInstance() {
        if(instance == null) {
            instance = new InAppBilling();
        }
        return instance;
    }
    
    public boolean isItemPurchased(String prodId) {
        return ownedItems.contains(prodId);
    }
    
    public void requestPurchase(String prodID, String magicIdentifier) {
        BillingManager.requestPurchase("MyBilling", prodID);
    }
    
    public void init() {
        // The listener is registered before the support request so the asynchronous answer reaches
        // onInAppPurchaseSupported.
        BillingManager.init("MyBilling");
        
        // Listen to billing responses.
        billingBackendListener = new BillingListener();
        BillingManager.registerBackendListener(billingBackendListener);
        
        // The billing process is asynchronous; the answer to this request triggers restoring previous purchases.
        BillingManager.requestInAppPurchaseSupported("MyBilling");
    }
    
    private class BillingListener implements IBillingBackendListener {
        
        @Override
        public void onRequestPurchaseSuccess(String aModuleIdentifier, String aProductIdentifier, int aQuantity) {
            // If purchase successful, enable that premium feature
            handlePurchaseSuccess(aProductIdentifier, false);
        }
        
        /**
         * A failure leaves ownedItems unchanged and only stops the animation, passing true rather
         * than false.
         */
        @Override
        public void onRequestPurchaseFailure(String aModuleIdentifier, String aProductIdentifier, BillingError aErrorCode) {
            // Stop the remove-ads button animation
            AdManager.stopRemoveAdButtonAnimation("MyAds", true);
        }
        
        @Override
        public void onTransactionRestored(String aModuleIdentifier, String aProductIdentifier, int aQuantity) {
            // When user already had this item but we get a fresh install. So once again enable premium feature.
            handlePurchaseSuccess(aProductIdentifier, true);
        }
        
        /**
         * Restore is requested whatever aAvailable says.
         */
        @Override
        public void onInAppPurchaseSupported(String aModuleIdentifier, boolean aAvailable) {
            // Restore previously purchased items
            BillingManager.requestRestorePurchases("MyBilling");
        }
        
        @Override
        public void onCreateNativeItemInformation(String aModuleIdentifier, String aProductIdentifier, String aItemDescription, String aLocalizedPriceString) {
        }
        
        @Override
        public void onReceivedItemInformation(String aModuleIdentifier) {
        }
    };
    
    private void handlePurchaseSuccess(String aProductIdentifier, boolean aIsRestore) {
        // Apply the purchased item to the game logic.
        if (aProductIdentifier.equals(INAPP_PURCHASE_REMOVE_ADS)) {
            // Recorded before the game is notified, so isItemPurchased already returns true during
            // that call.
            ownedItems.add(aProductIdentifier);
            // Only fresh purchases show the thank-you toast; restores stay silent.
            if (!aIsRestore) {
                Toast.makeText(FrameworkWrapper.getActivity(),
                        FrameworkWrapper.getActivity().getResources().getString(R.string.T_INAPP_THANKS), Toast.LENGTH_LONG).show();
            }
            // Notify the game about the changed purchase state.
            HG.onPurchaseStateChanged(aProductIdentifier);
            
            // Stop the remove-ads button animation
            AdManager.stopRemoveAdButtonAnimation("MyAds", false);
        }
    }
    
    public void onDestroy() {
        // Remove listener to ensure no mem leak.
        if (billingBackendListener != null) {
            BillingManager.unregisterBackendListener(billingBackendListener);
            // Cleared so a second onDestroy call does nothing.
            billingBackendListener = null;
        }
    }

}
