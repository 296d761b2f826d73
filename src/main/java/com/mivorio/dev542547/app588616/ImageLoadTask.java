/*
 * Runs one asset decode through AsyncTask. doInBackground opens the asset with the AdManager's
 * context, decodes it and stores it in that cache. onPostExecute then runs on the main thread and
 * puts the drawable on the view.
 */
package com.mivorio.dev542547.app588616;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset photo off the main thread, caches it, and sets it on the view only while the
 * view's tag still names that path: a recycled view that moved on to another photo is left alone.
 */
public class ImageLoadTask extends AsyncTask<AdManager, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        // Held weakly, so a pending load does not keep a destroyed page or cell alive.
        this.viewRef = new WeakReference<>(view);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(AdManager... cache) {
        // Only the first AdManager passed to execute is used; it supplies both the context and the
        // cache.
        try (InputStream in = cache[0].context.getAssets().open(assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(cache[0].context.getResources(), BitmapFactory.decodeStream(in));
            cache[0].put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null, and onPostExecute then leaves the view
            // untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as loaded; the tests wait for this null.
            view.setTag(null);
        }
    }
}
