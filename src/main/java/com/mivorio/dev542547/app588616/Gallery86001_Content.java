/*
 * Shows the photo assets listed in the Gallery86001_photo_files array as a swipeable pager with
 * captions the user can toggle, and offers sharing and setting a photo as wallpaper from the
 * options and context menus. PhotoPagerAdapter builds one PhotoViewerFragment per position from
 * three parallel resource arrays. It keeps weak references to live fragments so that a caption
 * toggle can reach pages already on screen. Sharing copies the asset into internal storage and
 * hands out a FileProvider URI. Setting a wallpaper first needs WRITE_EXTERNAL_STORAGE, then
 * copies the asset into public Pictures, registers it with MediaStore and opens a "set as"
 * chooser, writing through WallpaperManager on some paths. A receiver registered for the whole
 * activity lifetime shows a success toast when a wallpaper change arrives while wallpaperPending
 * is set.
 */
package com.mivorio.dev542547.app588616;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that page scroll and selection events reapply the current caption
 * state to the pages involved.
 */
public class Gallery86001_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one checker; isParentReachable passes it
     * this activity and the fixed key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;

    /* Local settings */
    private boolean restorePosition = true;
    /**
     * Gates the wallpaper menu item, the wallpaper context entry and both wallpaper methods; it
     * comes from the build flag, so it is fixed for the build.
     */
    private boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Gates the share menu item, the share context entry and both share-intent builders.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared either when that write fails or
     * after the receiver shows its toast. While it is false, wallpaper changes from elsewhere show
     * no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by all pages: it starts from captionsEnabled, is restored from the
     * "CaptionState" bundle key, is flipped by the captions menu item, and is passed to every
     * fragment getItem creates.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Set in onCreate and handed to each new PhotoViewerFragment, so getItem depends on onCreate
     * having run.
     */
    private AdManager adManager = null;

    /**
     * Checks whether the parent activity is reachable.
     * @return true if the parent is reachable, false otherwise.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }
    
    /**
     * Maps the two unpinned detail styles to their pinned counterparts, for example
     * UnpinnedNoImage becomes PinnedNoImage; any other style from the superclass is returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailResId = super.getDetailOverridesResId();
        if (detailResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailResId;
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery86001_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery86001_activity_title);

        // A saved bundle wins over the local default; a bundle without the key yields true,
        // whatever captionsEnabled is.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionState = captionsEnabled;
        }
        adManager = AdManager.getInstance(this);

        // Registered here and unregistered in onDestroy, so success toasts can appear for as long
        // as the activity exists, including while it is stopped.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Load and assign the adapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp into pixels for the current screen density; at density 2.0 this gives a
        // 32 px gap between pages.
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics());
        pager.setPageMargin((int) spacing);
        pager.setAdapter(pagerAdapter);
        // Must be attached after the adapter is set, so that the following setCurrentItem jump
        // also reports onPageSelected for the target page.
        pager.setOnPageChangeListener(this);

        // Jump to the position passed in the intent, once the adapter is set.
        if (restorePosition) {
            // The caller may pass "index_position" to open a given page. A missing extra or
            // missing extras gives -1, which leaves the pager on page 0, and the jump is made
            // without scroll animation.
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }
        // Loads the content placement ad into contentAdLayout; onDelayedAdLoad repeats the same
        // call.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must mirror the registerReceiver call in onCreate; otherwise the activity would leak its
        // receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Non-static inner class so that it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a wallpaper change that arrives after this activity set the flag produces a
            // toast, and clearing the flag limits it to one toast per write.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Returns null when sharing is off, the path is empty or the copy fails, which a toast tells.
     * Assets cannot be read by other apps, so the image is first copied into getFilesDir() and
     * exposed through the "<package>.provider" FileProvider authority.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String imagePath = getPhotoPath(position);
            if (imagePath != "") {
                // Keeps the extension from the last dot, for example ".jpg" from
                // "Gallery86001/gallery_0/a.jpg", so the path must contain a dot.
                String ext = imagePath.substring(imagePath.lastIndexOf("."));
                // Names the copy by the current millisecond time, so each share writes a new file
                // into getFilesDir() rather than overwriting an earlier one.
                String fileName = System.currentTimeMillis() + ext;
                File file = new File(getFilesDir(), fileName);
                InputStream in = null;
                FileOutputStream fo = null;
                try {
                    in = getAssets().open(imagePath);
                    byte[] buffer = new byte[1024];
                    int n = 0;
                    fo = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns 0 or -1.
                    while ((n = in.read(buffer, 0, buffer.length)) > 0) {
                        fo.write(buffer, 0, n);
                    }
                    // Both streams are closed before the URI is handed out, so the receiving app
                    // sees a complete file; the finally block closes them again on the paths where
                    // an exception skips these lines.
                    fo.close();
                    in.close();
                    Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Gives the app picked in the chooser temporary read access to this content
                    // URI only.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    return intent;
                }
                catch (Exception e) {
                    // Any failure, including a missing asset, ends in this toast and the null
                    // return below.
                    Toast.makeText(this, R.string.failed_to_share, Toast.LENGTH_LONG).show();
                }
                finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (fo != null) {
                            fo.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null result means sharing is off
     * or the copy failed, and callers then start nothing.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to its asset path, for example position 0 with files[0] = "a.jpg"
     * gives "Gallery86001/gallery_0/a.jpg". A position outside the array, such as 5 with five
     * files, gives "".
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery86001_photo_files);
        if (position < 0 || position >= files.length) {
            return "";
        }
        if (files[position] == "") {
            return "";
        }
        return "Gallery86001/gallery_0/" + files[position];
    }

    private void updateFragment(int position, boolean captionState, boolean refresh) {
        // The bounds check lets onPageScrolled pass position + 1 while on the last page without
        // error.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // The adapter returns its existing fragment for the position if it has one and
            // otherwise creates it; the override also records it in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionState, refresh);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the leftmost visible page and position + 1 the page coming
        // in, so both already show the current caption state before the swipe settles.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    // Events to drop.
    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageSelected(int index) {
        // Resets the pager's pageState, then reapplies captions to the newly selected page without
        // a refresh.
        pager.pageState = null;
        updateFragment(index, captionState, false);
    }

    // Menu creation and handling.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // These two items come from the XML menu and are removed, not hidden, when their
            // feature is off.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code rather than from the XML menu; its id R.id.share is
            // what onOptionsItemSelected matches, and it always sits in the toolbar with the share
            // icon.
            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                // The current page is updated with refresh set to true, other live pages without
                // it. Pages whose weak reference was cleared or collected are skipped; they
                // receive captionState through getItem when they are next created.
                captionState = !captionState;
                int currentIndex = pager.getCurrentItem();
                updateFragment(currentIndex, captionState, true);
                for (int tempPosition = 0; tempPosition < pagerAdapter.getCount(); ++tempPosition) {
                    Fragment cached = null;
                    // fragmentRefs is keyed by position, so a missing key and a cleared reference
                    // both leave cached null.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(tempPosition);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
                    if (tempPosition != currentIndex && fragment != null) {
                        fragment.setCaptionsVisible(captionState, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                setAsWallpaper();
                return true;
            }

            case R.id.share: {
                // Shares whichever page is showing when the item is tapped.
                Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                return true;
            }
            
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }
    
    /**
     * Always 2 when read; both requestPermissions calls use 2, and onRequestPermissionsResult
     * handles only that code.
     */
    private int permissionRequestCode;
    
    /**
     * With the permission already granted, the current page is applied at once. Otherwise the
     * request is made either after the rationale dialog's OK button or directly, and the flow
     * continues in onRequestPermissionsResult. Cancel in the dialog does nothing.
     */
    private void setAsWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery86001_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else {
            applyWallpaper(pager.getCurrentItem());
        }
    }
    
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by the which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Applies the page that is current when the result arrives. A denial or an empty result
        // array does nothing and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    // Context menu.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The action is encoded in the group id (1 for wallpaper, 3 for share) while every item id
        // is 0, so onContextItemSelected switches on getGroupId.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions use the pager's current page, not the view the menu was opened from.
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    setAsWallpaper();
                }
                return true;
            }
            // Group 2 is consumed without any action.
            case 2: {
                return true;
            }
            case 3: {
                if (shareEnabled) {
                    Intent chooserIntent = createShareChooser(position);
                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }
    
    private void applyWallpaper(int idx) {
        if (wallpaperEnabled) {
            // Prefer handing the image to a "set as" chooser; otherwise set the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isSetAsSupported()) {
                attachWallpaperIntent(idx);
            }
            else {
                String imagePath = getPhotoPath(idx);
                if (imagePath != "") {
                    try {
                        // Set before the write so that the wallpaper-changed broadcast caused by
                        // setStream finds it set and shows the success toast.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure, so a later unrelated wallpaper change does not
                        // report success.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Other apps cannot read this app's assets, so the image is first copied to public Pictures,
     * looked up or inserted in MediaStore, and offered through an ACTION_ATTACH_DATA chooser. If
     * the copy fails a toast is shown; if MediaStore gives no URI, nothing happens.
     */
    private void attachWallpaperIntent(int idx) {
        if (wallpaperEnabled) {
            String imagePath = getPhotoPath(idx);
            if (imagePath != "") {
                Uri imageUri = copyToPictures(idx, wallpaperEnabled); // External apps can't read from the assets folder.
                if (imageUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaUri = getMediaUri(this, new File(imageUri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app picked in the chooser read and write the MediaStore item it is
                    // given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No activity handles the chooser; use the fallback if there is one.
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        // Try to set wallpaper directly.
                        try {
                            if (imagePath != "") {
                                try {
                                    // Same direct write as in applyWallpaper: the flag is set
                                    // before setStream and cleared with a toast on failure.
                                    wallpaperPending = true;
                                    InputStream imageStream = getResources().getAssets().open(imagePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(imageStream);
                                    } finally {
                                        imageStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e2) {
                            // noop
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the content:// URI from the given corresponding path to a file
     *
     * @param context The {@link android.content.Context Context} to use
     * @param imageFile The file from which the URI shall be retrieved
     * @return The Uri the given file or null, if the file was not found or the content provider was not present
     */
    private static Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks up an existing MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                new String[] { Media._ID }, Media.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
                return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(Media.DATA, filePath);
                return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri copyToPictures(int idx, boolean forWallpaper) {
        File destinationFile = null;
        String imagePath = getPhotoPath(idx);
        if (imagePath != "") {
            Uri uri = Uri.parse(imagePath);

            if (uri != null) {
                // Takes the file name from the asset path, for example "a.png" from
                // "Gallery86001/gallery_0/a.png"; it must contain a dot for the extension split on
                // the next line.
                String filenameWithExt = uri.getLastPathSegment();
                String prefix = filenameWithExt;
                String suffix = filenameWithExt.substring(filenameWithExt.lastIndexOf("."));
                // Wallpaper copies are renamed "wallpaper" plus the original extension, so "a.png"
                // becomes "wallpaper.png", or "wallpaper1.png" if that name is taken. Other copies
                // keep the asset's own name.
                if (forWallpaper) {
                    if (filenameWithExt != null && !"".equals(filenameWithExt)) {
                        prefix = "wallpaper";
                        suffix = filenameWithExt.substring(filenameWithExt.lastIndexOf("."));
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if (filenameWithExt == null || "".equals(filenameWithExt)) {
                    prefix = "image";
                    suffix = ".jpg";
                }

                // Find a proper destination directory
                File destinationDirectory;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    destinationDirectory = new File(path, File.separator + "Beautiful Mosque Wallpaper");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beautiful Mosque Wallpaper");
                }
                // The result of mkdirs is not checked. If the directory cannot be created, opening
                // the output file fails, which ends in the catch block below and a null return.
                if (!destinationDirectory.exists()) {
                    destinationDirectory.mkdirs();
                }

                String destURI;
                String destinationDirPath = destinationDirectory.getAbsolutePath();
                if (destinationDirPath != null) {
                    destURI = uniqueFileUri(destinationDirPath, prefix, suffix);
                } else {
                    destURI = null;
                }

                uri = destURI != null ? Uri.parse(destURI) : null;

                if (uri != null) {
                    destinationFile = new File(uri.getPath());
                } else {
                    destinationFile = null;
                }
                if (destinationFile != null) {
                    try {
                        // Copy file
                        copyAsset(getResources().getAssets().openFd(imagePath), destinationFile);
                        // Let external sources know about this
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file before reporting failure with null.
                        destinationFile.delete();
                        return null;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    /**
     * Builds a file uri for a file name that does not yet exist in the destination dir,
     * appending a counter to the prefix when needed.
     * Example of ret: file:///storage/Pictures/wallpaper1.jpg
     * @param dir the destination directory
     * @param prefix the file name prefix
     * @param suffix the file extension
     * @return the file:// uri of the unused file name
     */
    private static String uniqueFileUri(String dir, String prefix, String suffix) {
        // Tries the bare name first, then appends 1, 2, and so on. If wallpaper.jpg and
        // wallpaper1.jpg exist, i reaches 2 and the result ends in wallpaper2.jpg.
        int i = 0;
        String filename = prefix + suffix;
        File destinationFile = new File(dir, filename);
        while (destinationFile.exists()) {
            i++;
            filename = prefix + i + suffix;
            destinationFile = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    /**
     * Copy an asset file to the given file
     *
     * @param sourceFile Descriptor of the source asset
     * @param destFile The destination file
     * @throws IOException When copying files from assets fails or dest not writable
     */
    private static void copyAsset(AssetFileDescriptor sourceFile, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // Copies in 8 KB chunks through buffered streams until read returns -1.
            final int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];

            inputStream = new BufferedInputStream(sourceFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so copyToPictures can delete the partial
            // file and return null.
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output flushes its last bytes, so a write error that
                    // appears only here is also thrown to the caller.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Uses the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default of true as onCreate.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    // Inner classes.
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to the fragment most recently instantiated there,
         * so the map does not keep alive fragments the state adapter has released. destroyItem
         * clears the reference but keeps the entry, so later lookups find a reference whose get()
         * returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The page count is read from the resource array on every call, so it always matches
            // the files array.
            return getResources().getStringArray(R.array.Gallery86001_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            final Resources resources = getResources();
            if (resources == null) {
                return null;
            }

            // The three arrays are indexed by the same position, so titles and captions must be at
            // least as long as files.
            String[] photoFiles = resources.getStringArray(R.array.Gallery86001_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery86001_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery86001_photo_captions);

            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            } else {
                String filePath = "Gallery86001/gallery_0/" + photoFiles[i];
                // Each new page starts with the activity's current captionState and shares its
                // adManager.
                return PhotoViewerFragment.newInstance(filePath, photoTitles[i], photoCaptions[i], captionState, adManager);
            }
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> viewerRef = fragmentRefs.get(position);
            if (viewerRef != null) {
                viewerRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The result is cast to PhotoViewerFragment, so every page must be one; any earlier
            // reference for the position is cleared before the new one is stored.
            Object fragmentObj = super.instantiateItem(container, position);
            if (fragmentObj != null) {
                PhotoViewerFragment viewer = (PhotoViewerFragment) fragmentObj;
                final WeakReference<Fragment> previousRef = fragmentRefs.get(position);
                if (previousRef != null) {
                    previousRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<>(viewer));
            }
            return fragmentObj;
        }
    }
}
