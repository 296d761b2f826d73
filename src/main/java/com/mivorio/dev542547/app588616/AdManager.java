/*
 * Keeps one process-wide LruCache of decoded asset drawables, keyed by asset path and sized in
 * kilobytes. getInstance builds it lazily on first use. loadBitmap answers a hit at once; on a
 * miss it starts an ImageLoadTask, which decodes the asset and writes the result back through put.
 */
package com.mivorio.dev542547.app588616;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's bitmap cache for asset photos, shared by the index and the viewer. Decoded bitmaps
 * are kept by asset path in a memory cache of an eighth of the heap.
 */
public final class AdManager {

    private static AdManager instance;

    final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private AdManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
        // The budget is an eighth of the heap in kilobytes: with a 256 MB heap, 268435456 / 1024 /
        // 8 = 32768.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in kilobytes to match the budget: a 1000x1000 ARGB_8888 bitmap is
                // 4000000 bytes, so it counts 4000000 / 1024 = 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or starts the task that decodes it and returns null;
     * the task then sets it on its view.
     */
    public BitmapDrawable loadBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached == null) {
            // A miss returns null at once, so the caller must leave the view's tag set to the path
            // for the task to find it later.
            task.execute(this);
        }
        return cached;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
