/*
 * Checks "Set as wallpaper" on the index and on the viewer: each test runs its steps once per
 * Screen, which supplies how that screen starts and how its menu asks for a photo. Every run
 * starts from an emptied save folder, so the saved names are predictable, and the saved files,
 * scan broadcasts and started intents are read back from Robolectric's shadows. The three tests
 * cover a granted permission, a missing or denied one with its rationale dialog, and a device with
 * no activity to take the chooser.
 */
package com.mivorio.dev542547.app588616;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** "Set as wallpaper" from the index (long press, group 1) and from the viewer (options menu). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Both screens, each with the way its menu asks for the photo at a position as wallpaper. */
    private interface Screen {
        Activity start();

        void ask(Activity activity, int position);
    }

    private static final Screen INDEX = new Screen() {
        public Activity start() {
            return Gallery86001Test.startIndex();
        }

        public void ask(Activity activity, int position) {
            RecyclerView grid = activity.findViewById(R.id.recycler);
            // The cell must be laid out: findViewHolderForAdapterPosition gives null for a
            // position with no bound view.
            Gallery86001Test.pickContextItem(activity, grid.findViewHolderForAdapterPosition(position).itemView, 1);
        }
    };

    private static final Screen VIEWER = new Screen() {
        public Activity start() {
            return Gallery86001_ContentTest.openViewer(0).get();
        }

        public void ask(Activity activity, int position) {
            ((Gallery86001_Content) activity).pager.setCurrentItem(position, false);
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    };

    /**
     * Empties the save folder and returns it, so each run's first save is named wallpaper.jpg;
     * listFiles gives null while the folder does not exist, which the loop treats as nothing to
     * delete.
     */
    private static File savedFolder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Beautiful Mosque Wallpaper");
        File[] saved = folder.listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
        return folder;
    }

    private static byte[] asset(Activity activity, int position) throws Exception {
        // Position 0 reads photo_01.jpg and position 2 reads photo_03.jpg; the name keeps two
        // digits only up to position 8.
        return Screens.readAll(activity.getAssets().open("Gallery86001/gallery_0/photo_0" + (position + 1) + ".jpg"));
    }

    @Test
    public void grantedCopiesThePhotoUnderAFreeNameAndOffersTheSetAsChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        for (Screen screen : new Screen[] {INDEX, VIEWER}) {
            File folder = savedFolder();
            Activity activity = screen.start();
            // Position 0 is saved first as wallpaper.jpg; position 2 then finds that name taken
            // and gets wallpaper1.jpg.
            String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
            int[] positions = {0, 2};
            for (int i = 0; i < 2; i++) {
                screen.ask(activity, positions[i]);

                File saved = new File(folder, names[i]);
                assertArrayEquals(asset(activity, positions[i]), Screens.readAll(new FileInputStream(saved)));
                // Read at index 0 and then cleared, so the second round sees only its own scan
                // broadcast.
                Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
                shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
                assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
                assertEquals(saved.getPath(), scan.getData().getPath());

                Intent chooser = shadowOf(activity).getNextStartedActivity();
                // The chooser must carry FLAG_ACTIVITY_NEW_TASK and wrap an ATTACH_DATA intent
                // whose data is a content URI under /external/images/media.
                assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
                Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                assertEquals("content", attach.getData().getScheme());
                assertTrue(attach.getData().getPath().startsWith("/external/images/media"));
            }
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndADenialChangesNothing() {
        for (Screen screen : new Screen[] {INDEX, VIEWER}) {
            File folder = savedFolder();
            Activity activity = screen.start();
            screen.ask(activity, 1);
            // Without the permission, the ask becomes a permission request with request code 2
            // instead of a save.
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            shadowOf(activity).getNextStartedActivity(); // the permission request itself
            // A denial, and then an empty result array as given when the request is interrupted,
            // must both leave no chooser started and no file saved.
            activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_DENIED});
            activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[0]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(new File(folder, "wallpaper.jpg").exists());

            // Once the rationale is due, the dialog comes first: Cancel drops the request, OK asks.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
            for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                // Compared by reference: Cancel must leave the same last request in place, while
                // OK must record a new one.
                Object before = shadowOf(activity).getLastRequestedPermission();
                screen.ask(activity, 1);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                dialog.getButton(button).performClick();
                // Drains the main looper so the click's handling has run before the check.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(button == DialogInterface.BUTTON_POSITIVE,
                        shadowOf(activity).getLastRequestedPermission() != before);
            }
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);

            // A grant applies the wallpaper.
            activity.onRequestPermissionsResult(2, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
            assertTrue(new File(folder, "wallpaper.jpg").exists());
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withNoTakerThePhotoIsSetDirectlyAndTheToastShowsOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // With activities checked, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the chooser finds no taker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Screen screen : new Screen[] {INDEX, VIEWER}) {
            savedFolder();
            Activity activity = screen.start();
            // Reset for each screen, so the count below belongs to this screen alone.
            ShadowToast.reset();
            screen.ask(activity, 1);

            // The system wallpaper must match position 1's asset, photo_02.jpg, pixel for pixel
            // once decoded.
            assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                    .sameAs(BitmapFactory.decodeByteArray(asset(activity, 1), 0, asset(activity, 1).length)));
            // Two change broadcasts, each followed by draining the main looper, must still give
            // exactly one success toast.
            for (int i = 0; i < 2; i++) {
                activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }
}
