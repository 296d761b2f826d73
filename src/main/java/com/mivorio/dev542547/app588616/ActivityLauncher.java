/*
 * Opens a screen only through the interstitial helper: start wraps the intent in a Runnable, and
 * the helper decides when that Runnable runs.
 */
package com.mivorio.dev542547.app588616;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens through its interstitial helper. */
public final class ActivityLauncher {

    /**
     * Static and package-visible, so one helper serves every start call and can be swapped from
     * the same package.
     */
    static InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        interstitialHelper.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
