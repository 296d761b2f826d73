// Stand-in for the ad network's interstitial: no ad network is here, so no ad ever loads or shows,
// and the helper's action runs as InterstitialHelperBase does when an ad does not show.
package com.mivorio.dev542547.app588616;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.ON_CLOSE_OR_FAILURE;
    }

    @Override
    protected boolean tryShowAd(Activity activity) {
        return isReady() && showAd(activity);
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
