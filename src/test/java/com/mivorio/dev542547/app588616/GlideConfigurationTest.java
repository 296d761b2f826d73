/*
 * Loads one asset through Glide as a 320 by 240 bitmap and checks the decoded pixel config, which
 * the app's Glide module is expected to set. The load is waited for on another thread while the
 * main looper is idled.
 */
package com.mivorio.dev542547.app588616;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The app's Glide, built from the manifest's module, decodes a JPEG asset as ARGB_8888. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideConfigurationTest {

    @Test
    public void glideAppliesTheModulesDecodeFormat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final com.bumptech.glide.request.FutureTarget<Bitmap> target = Glide.with(context)
                .load("file:///android_asset/Gallery86001/gallery_0/photo_01.jpg").asBitmap().into(320, 240);
        // Glide delivers on the main looper, so the wait happens on another thread.
        ExecutorService waiter = Executors.newSingleThreadExecutor();
        // target.get blocks, and on the test thread it would stall the looper that Glide delivers
        // on.
        Future<Bitmap> bitmap = waiter.submit(() -> target.get());
        // The main looper is idled until the background wait returns.
        Screens.idleUntil(bitmap::isDone);
        waiter.shutdown();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.get().getConfig());
    }
}
