// Stand-in for the ad service's loader: no ad network is here, so no banner ever loads and the
// ad area is hidden. It counts the interstitials reported done.
package com.mivorio.dev542547.app588616;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    static int interstitialsDone;

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdSettings.Placement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void onInterstitialDone() {
        interstitialsDone++;
    }
}
