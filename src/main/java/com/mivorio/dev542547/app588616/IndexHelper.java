/*
 * Picks the photo set index, which is always 0 whatever the context.
 */
package com.mivorio.dev542547.app588616;

import android.content.Context;

/** Which photo set the index shows. */
public final class IndexHelper {

    /** This app holds one set, the assets under Gallery86001/gallery_0. */
    public static int getIndex(Context context) {
        return 0;
    }
}
