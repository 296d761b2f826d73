/*
 * Drives InterstitialHelperBase through a scripted subclass whose state and ad result are fixed.
 * The subclass logs the ad attempt and the action in call order, so each AdState value can be
 * matched to when the action runs. A second test feeds the audio status receiver state names and
 * then reads the static currentAudio and audioPending fields.
 */
package com.mivorio.dev542547.app588616;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** When showInterstitial, onAdClosed and onAdFailedToShow run the action; the audio status receiver. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** A helper whose state and ad are set by the test; it logs the attempt beside the action. */
    private static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * Calls in order: "ad" for each attempt and the action's own entry when it runs.
         */
        final List<String> log = new ArrayList<>();
        final int state;
        final boolean adShows;

        ScriptedHelper(int state, boolean adShows) {
            this.state = state;
            this.adShows = adShows;
        }

        /**
         * Passes a null activity; the scripted overrides never use it.
         */
        boolean show() {
            return showInterstitial(null, () -> log.add("action"));
        }

        @Override protected boolean isReady() { return adShows; }
        @Override protected boolean showAd(Activity activity) { return adShows; }
        @Override protected int getState() { return state; }
        /**
         * Logs the attempt; the return value says whether an ad appeared.
         */
        @Override protected boolean tryShowAd(Activity activity) { log.add("ad"); return adShows; }
        @Override protected boolean isLoading() { return false; }
        @Override protected void loadAd() { }
    }

    @Test
    public void theActionRunsOnceWhenTheStateSays() {
        ScriptedHelper before = new ScriptedHelper(AdState.BEFORE_SHOW, true);
        assertTrue(before.show());
        before.onAdClosed();
        // With BEFORE_SHOW the action runs before the attempt, and closing adds nothing more.
        assertEquals("[action, ad]", before.log.toString());

        ScriptedHelper after = new ScriptedHelper(AdState.AFTER_SHOW, true);
        after.show();
        after.onAdClosed();
        // With AFTER_SHOW the action follows the attempt, and closing adds nothing more.
        assertEquals("[ad, action]", after.log.toString());

        ScriptedHelper onClose = new ScriptedHelper(AdState.ON_CLOSE, true);
        onClose.show();
        onClose.onAdFailedToShow();
        // With ON_CLOSE a failure to show does not release the action.
        assertEquals("[ad]", onClose.log.toString());
        onClose.onAdClosed();
        onClose.onAdClosed();
        // A second close adds nothing, so the action runs only once.
        assertEquals("[ad, action]", onClose.log.toString());

        ScriptedHelper onFailure = new ScriptedHelper(AdState.ON_CLOSE_OR_FAILURE, true);
        onFailure.show();
        onFailure.onAdFailedToShow();
        // With ON_CLOSE_OR_FAILURE a failure releases the action.
        assertEquals("[ad, action]", onFailure.log.toString());

        // With no ad, the action runs at once whatever the state.
        for (int state : new int[] {AdState.ON_CLOSE, AdState.ON_CLOSE_OR_FAILURE}) {
            ScriptedHelper noAd = new ScriptedHelper(state, false);
            int reported = AdLoader.interstitialsDone;
            // show returns false when no ad appears; the action still runs and counts as a
            // finished interstitial.
            assertFalse(noAd.show());
            assertEquals("[ad, action]", noAd.log.toString());
            assertEquals(reported + 1, AdLoader.interstitialsDone);
        }

        // A new call replaces an action still pending.
        ScriptedHelper replaced = new ScriptedHelper(AdState.ON_CLOSE, true);
        replaced.show();
        replaced.showInterstitial(null, () -> replaced.log.add("second"));
        replaced.onAdClosed();
        // Both attempts are logged, but only the second action runs on close; the first one is
        // dropped.
        assertEquals("[ad, ad, second]", replaced.log.toString());
    }

    @Test
    public void audioReceiverKeepsOnlyAPausedItemThatIsAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // These fields are static, so each case sets them to known values first.
        InterstitialHelperBase.currentAudio = null;

        InterstitialHelperBase.audioPending = false;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        // With nothing awaited, a Paused update stores nothing.
        assertNull(InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.audioPending = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        // A Playing update leaves the wait open and stores nothing.
        assertTrue(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.currentAudio);

        try {
            // An unknown state name must throw IllegalArgumentException and leave audioPending
            // true.
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Rewinding"));
            throw new AssertionError("an unknown state was taken");
        } catch (IllegalArgumentException expected) {
            assertTrue(InterstitialHelperBase.audioPending);
        }
    }
}
