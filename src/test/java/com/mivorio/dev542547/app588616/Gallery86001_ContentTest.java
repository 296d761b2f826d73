/*
 * Robolectric tests of the viewer activity, opened with an index_position extra. They check the
 * starting page and its texts, the captions toggle across pages and through recreation, and Up to
 * the index. They also check sharing a copy of the photo through the app's provider, and that no
 * chooser opens when the copy cannot be written.
 */
package com.mivorio.dev542547.app588616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The photo viewer: opening at a photo, captions, Up and sharing. */
@RunWith(RobolectricTestRunner.class)
public class Gallery86001_ContentTest {

    static ActivityController<Gallery86001_Content> openViewer(int position) {
        // index_position picks the page the viewer opens at.
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery86001_Content.class, intent).setup();
    }

    static View page(Gallery86001_Content viewer, int position) {
        // Reaches the page through the adapter's fragmentRefs, so that page must already have been
        // created.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    @Test
    public void opensAtThePhotoWithItsTitleAndCaption() throws Exception {
        Gallery86001_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        String[] files = viewer.getResources().getStringArray(R.array.Gallery86001_photo_files);
        assertEquals(files.length, viewer.pagerAdapter.getCount());

        View page = page(viewer, 1);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery86001_photo_titles)[1],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery86001_photo_captions)[1],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        // The photo may come from the cache at once or from ImageLoadTask later.
        Screens.idleUntil(() -> photo.getDrawable() != null);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        // Every photo can be paged to.
        for (int i = 0; i < files.length; i++) {
            // With smooth scrolling off, the page becomes current at once.
            viewer.pager.setCurrentItem(i, false);
            assertEquals(viewer.getResources().getStringArray(R.array.Gallery86001_photo_titles)[i],
                    ((TextView) page(viewer, i).findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void captionsToggleReachesOtherPagesAndSurvivesRecreation() {
        ActivityController<Gallery86001_Content> controller = openViewer(0);
        Gallery86001_Content viewer = controller.get();
        assertEquals(View.VISIBLE, page(viewer, 0).findViewById(R.id.caption).getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The captions menu item flips the flag and refreshes the current page.
        assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
        // The next page was already live; it shows the new state as soon as it is selected.
        viewer.pager.setCurrentItem(1, false);
        // Page 1 was built before the toggle; the stored flag reaches it through
        // setUserVisibleHint when it is selected.
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption).getVisibility());

        // Recreation rebuilds the fragments from their arguments, where the flag was stored.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // A second toggle after recreation brings the caption back.
        assertEquals(View.VISIBLE, page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void upIsShownOnlyWhereAParentIsReachableAndLeadsToTheIndex() {
        Gallery86001_Content viewer = openViewer(0).get();
        assertTrue(viewer.isParentReachable());
        // The action bar must show the Up arrow.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The index is first in the list, so it has no parent.
        assertFalse(Gallery86001Test.startIndex().isParentReachable());

        // Up must start the index and finish the viewer.
        assertTrue(viewer.onSupportNavigateUp());
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery86001.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareFromTheViewerHandsOutACopyOfThePhoto() throws Exception {
        Gallery86001_Content viewer = openViewer(0).get();
        for (int position : new int[] {0, 2}) {
            viewer.pager.setCurrentItem(position, false);
            // Position 0 shares from the options menu, position 2 from the photo's long-press
            // menu.
            if (position == 0) {
                shadowOf(viewer).clickMenuItem(R.id.share);
            } else {
                Gallery86001Test.pickContextItem(viewer, page(viewer, position).findViewById(R.id.photo), 3);
            }

            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The receiving app is granted read access to the Uri.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The authority is the package name followed by .provider.
            assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
            String asset = "Gallery86001/gallery_0/photo_0" + (position + 1) + ".jpg";
            assertArrayEquals(Screens.readAll(viewer.getAssets().open(asset)),
                    Screens.readAll(viewer.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void shareGivesNoChooserWhenThePhotoCannotBeCopied() throws Exception {
        Gallery86001_Content viewer = openViewer(0).get();
        File files = viewer.getFilesDir();
        // The files directory is replaced by a plain file of the same name, so any copy into it
        // fails.
        for (File file : files.listFiles()) {
            file.delete();
        }
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(viewer).clickMenuItem(R.id.share);
        // A failed copy starts no chooser.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
