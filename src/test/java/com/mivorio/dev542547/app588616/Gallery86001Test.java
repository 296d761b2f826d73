/*
 * Robolectric tests that start the index activity and check its grid against the photo list
 * resource and the asset pixels. They also drive AdManager and ImageLoadTask directly. A tap and a
 * context-menu share are traced through the intents that get started. Native graphics mode makes
 * decoded bitmaps hold real pixels, so sameAs can compare them.
 */
package com.mivorio.dev542547.app588616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The photo index: the start, the bitmap cache, opening and sharing a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery86001Test {

    /**
     * The asset folder of the only photo set; file names from the string arrays are appended to
     * it.
     */
    private static final String DIR = "Gallery86001/gallery_0/";

    static Gallery86001 startIndex() {
        // setup takes the activity through create, start, resume and visible, so the grid is laid
        // out when this returns.
        return Robolectric.buildActivity(Gallery86001.class).setup().get();
    }

    @Test
    public void launcherListsEveryPhotoWithItsThumbnail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must be the index.
        assertEquals(Gallery86001.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Gallery86001.class, launch).setup().get();

        final RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery86001_photo_index_files);
        assertEquals(files.length, grid.getAdapter().getItemCount());
        // Every cell must be laid out at once, or findViewHolderForAdapterPosition would return
        // null for cells off screen.
        assertEquals(files.length, grid.getChildCount());
        // The last cell's tag clears only once its bitmap is set; every cell is then checked in
        // turn.
        Screens.idleUntil(() -> thumbnailOf(grid, files.length - 1).getTag() == null);
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = thumbnailOf(grid, i);
            assertNull(thumbnail.getTag());
            // Thumbnails must be square by their layout params.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            // Compared pixel for pixel with a fresh decode of the same asset.
            assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                    .sameAs(BitmapFactory.decodeStream(activity.getAssets().open(DIR + files[i]))));
        }
    }

    private static ImageView thumbnailOf(RecyclerView grid, int position) {
        // A position that is not bound gives a null holder, and this line then throws.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void cacheHitsNeedNoTaskAndStaleViewsGetNoBitmap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdManager cache = AdManager.getInstance(context);
        String path = DIR + "photo_02.jpg";

        ImageView view = new ImageView(context);
        view.setTag(path);
        ImageLoadTask first = new ImageLoadTask(view, path);
        // AdManager is a singleton, so an earlier test may already have filled it. A miss starts
        // the task, and get blocks until doInBackground has cached the drawable.
        if (cache.loadBitmap(path, first) == null) {
            first.get();
        }
        ImageLoadTask second = new ImageLoadTask(view, path);
        assertNotNull(cache.loadBitmap(path, second));
        // A hit must not execute the task, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, second.getStatus());

        // The view was rebound to another photo before the load came back.
        ImageView moved = new ImageView(context);
        moved.setTag(DIR + "photo_03.jpg");
        // A task for photo_01 aimed at a view whose tag now names photo_03.
        ImageLoadTask stale = new ImageLoadTask(moved, DIR + "photo_01.jpg");
        stale.execute(cache);
        stale.get();
        // onPostExecute is posted to the main looper, so it runs only when the looper is idled
        // here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tag did not match, so the decoded bitmap was not set.
        assertNull(moved.getDrawable());
    }

    @Test
    public void tapOpensTheViewerAtThatPhotoThroughTheInterstitialHelper() {
        Gallery86001 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        // interstitialsDone is static and shared across tests, so the check compares before and
        // after counts.
        int reported = AdLoader.interstitialsDone;

        // Tapping the cell at position 1 should open the viewer at index 1.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery86001_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Exactly one activity was started.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertEquals(reported + 1, AdLoader.interstitialsDone);
    }

    /** Builds the cell's long-press menu and picks the item of the group. */
    static void pickContextItem(Activity activity, View view, int group) {
        // Builds the menu as a long press would, without a real gesture.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        // The cell's menu has no item in that group.
        throw new AssertionError("no item of group " + group);
    }

    @Test
    public void shareFromTheIndexHandsOutTheAsset() throws Exception {
        Gallery86001 index = startIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        for (int position : new int[] {0, 2}) {
            // Picking the group 3 item must lead to a share chooser; positions 0 and 2 cover the
            // first cell and a later one.
            pickContextItem(index, grid.findViewHolderForAdapterPosition(position).itemView, 3);

            Intent chooser = shadowOf(index).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Position 0 maps to photo_01.jpg and position 2 to photo_03.jpg.
            String asset = DIR + "photo_0" + (position + 1) + ".jpg";
            assertEquals("image/jpeg", index.getContentResolver().getType(stream));
            // The bytes read through the shared Uri must equal the asset's bytes.
            assertArrayEquals(Screens.readAll(index.getAssets().open(asset)),
                    Screens.readAll(index.getContentResolver().openInputStream(stream)));
        }
    }
}
