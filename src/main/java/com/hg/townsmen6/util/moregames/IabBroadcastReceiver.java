package com.hg.townsmen6.util.moregames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for notifications from the Google Play IAB library.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Toggle for enabling debug logs. */
    private final boolean mEnableDebugLogs;

    /** String that identifies this app module. */
    private final String mModuleIdentifier;

    /**
     * Both values are fixed at construction; the identifier is used only in the debug text built
     * in onReceive.
     */
    public IabBroadcastReceiver(String aModuleIdentifier, boolean aEnableDebugLogs) {
        mEnableDebugLogs = aEnableDebugLogs;
        mModuleIdentifier = aModuleIdentifier;
    }
    
    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        // Does nothing unless debug logs were enabled; the context and intent are never read.
        if (mEnableDebugLogs) {
            new StringBuilder().append("BillingBackendGooglePlay(").append(mModuleIdentifier).append("): onReceive()\n");
        }
    }
}
