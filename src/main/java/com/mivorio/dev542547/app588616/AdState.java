package com.mivorio.dev542547.app588616;

/** When an interstitial helper runs its pending action, as its getState() says. */
public final class AdState {
    /** Before the ad is tried. */
    public static final int BEFORE_SHOW = 0;
    /** Right after the ad is tried. */
    public static final int AFTER_SHOW = 1;
    /** When the ad closes. */
    public static final int ON_CLOSE = 2;
    /** When the ad closes or fails to show. */
    public static final int ON_CLOSE_OR_FAILURE = 3;
}
