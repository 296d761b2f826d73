/*
 * Runs a caller's action around an interstitial ad, with the subclass's getState() deciding when:
 * before the show attempt, right after it, on close, or on close or failure. showInterstitial
 * stores the action and calls tryShowAd; subclasses report later events through onAdClosed and
 * onAdFailedToShow. runPendingAction clears the action once it runs, so a stored action is not run
 * twice. The static fields are shared by every helper and updated by the nested
 * AudioServiceReceiver.
 */
package com.mivorio.dev542547.app588616;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Ad management implementation base.
 */
public abstract class InterstitialHelperBase {
    
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager broadcastManager;
    static Context appContext;
    static AudioItem currentAudio;
    static boolean audioPending;
    boolean enabled = true;
    private Runnable pendingAction;
    
    /**
     * Returns whether the ad showed. With BEFORE_SHOW the action runs first, so the later check
     * finds nothing pending. With AFTER_SHOW, or when no ad showed, it runs right after the
     * attempt. Otherwise it waits for onAdClosed or onAdFailedToShow.
     */
    public final boolean showInterstitial(Activity activity, Runnable action) {
        boolean adVisible = false;
        pendingAction = action;
        if (getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        if (tryShowAd(activity)) {
            adVisible = true;
        }
        // If the ad did not show, or the action should run right after the attempt, run it now.
        if (!adVisible || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        return adVisible;
    }
    
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    /**
     * Runs the stored action under ON_CLOSE or ON_CLOSE_OR_FAILURE, and always notifies AdLoader.
     */
    protected final void onAdClosed() {
        if (getState() == AdState.ON_CLOSE || getState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }
    
    protected final void onAdFailedToShow() {
        // Only ON_CLOSE_OR_FAILURE runs the action here. Under ON_CLOSE it stays pending until the
        // next showInterstitial replaces it.
        if (getState() == AdState.ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }
    
    protected void onAdStarted() {
    }
    
    public String getTag() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean isReady();
    protected abstract boolean showAd(Activity activity);
    protected abstract int getState();
    protected abstract boolean tryShowAd(Activity activity);
    protected abstract boolean isLoading();
    protected abstract void loadAd();
    
    /**
     * Updates the shared static audio fields from a playback broadcast. The state extra must name
     * a PlaybackState constant, or valueOf throws. Only Paused with audioPending set stores the
     * broadcast's item and clears the flag; other states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "" .equals(intent.getAction())) {
                AudioStatus.PlaybackState state = AudioStatus.PlaybackState.valueOf(intent.getStringExtra(""));
                switch (state) {
                    case Playing:
                        break;
                    case Paused:
                        if (audioPending) {
                            currentAudio = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    case Stopped:
                        break;
                    case Preparing:
                        break;
                }
            }
        }
    }
}
