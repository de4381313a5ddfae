/*
 * Gates device features on game option 6: vibration runs, and reports its result, only when that
 * option equals 1. A platform request passes a non-empty URL to the platform and issues HG command
 * 4100 only if that call returns without throwing.
 */
package com.hg.townsmen6.util;

import com.hg.j2me.lcdui.Display;
import com.hg.townsmen6.HG;

public final class Device {
    public static final void updateOptions() {
    }

    public static final boolean vibrate(int p_duration) {
        if (HG.getOption(6) == 1) {
            return Display.getDisplay(HG.instance).vibrate(p_duration);
        }
        // Reports false when vibration is switched off by the option.
        return false;
    }

    public static final void stopVibra() {
        if (HG.getOption(6) == 1) {
            Display.getDisplay(HG.instance).vibrate(0);
        }
    }

    public static void doPlatformRequest(String url) {
        boolean must_exit = false;
        if (url != null && url.length() > 0) {
            try {
                HG.instance.platformRequest(url);
                must_exit = true;
            }
            catch (Exception e) {
                must_exit = false;
                HG.handleError(e, "Device.doPlatformRequest()");
            }
        }
        if (must_exit) {
            HG.handleCommand(4100, 0);
        }
    }
}
