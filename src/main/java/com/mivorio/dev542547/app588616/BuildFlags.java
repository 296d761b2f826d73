/*
 * Holds fixed build switches; wallpaper setting is never disabled here.
 */
package com.mivorio.dev542547.app588616;

/** The build's switches. */
public final class BuildFlags {

    /** This build offers "Set as wallpaper". */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
