/*
 * Lists the four playback states as an enum.
 */
package com.mivorio.dev542547.app588616;

/** The states an audio status update names. */
public final class AudioStatus {

    public enum PlaybackState {
        Playing, Paused, Stopped, Preparing
    }
}
