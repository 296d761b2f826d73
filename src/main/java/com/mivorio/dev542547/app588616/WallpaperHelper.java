/*
 * Picks between the platform's attach-data route and the system wallpaper picker by API level. The
 * two checks are exact opposites, so on any device exactly one of them is true.
 */
package com.mivorio.dev542547.app588616;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** What the platform offers for setting a photo as wallpaper beside the app's own copy. */
public final class WallpaperHelper {

    /** From Eclair on, the platform's wallpaper cropper takes a photo through ACTION_ATTACH_DATA. */
    public static boolean isSetAsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Before Eclair there is no WallpaperManager to hand a stream to, so when no app takes the
     * photo the system's wallpaper picker is offered instead.
     */
    public static boolean isFallbackAvailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static void showFallback(Activity activity) {
        // Starts whatever activity handles ACTION_SET_WALLPAPER; if none does, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
