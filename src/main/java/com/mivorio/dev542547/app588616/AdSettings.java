/*
 * Holds the ad placement kinds; CONTENT is the only one.
 */
package com.mivorio.dev542547.app588616;

/** Where an ad goes on a screen. */
public final class AdSettings {

    public enum Placement {
        CONTENT
    }
}
