/*
 * Helpers for the Robolectric tests: idleUntil alternates short sleeps with draining the main
 * looper until a condition holds, and readAll copies a stream into a byte array.
 */
package com.mivorio.dev542547.app588616;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** What the tests share: waiting for the background loads, and reading a stream whole. */
final class Screens {

    /** Runs the main looper until done holds; the photo loads run on background threads. */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so it may hold at once; after 500 rounds,
        // about five seconds of sleeping, the loop gives up without failing.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed here, so callers hand it over and must not reuse it.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
