/*
 * Shows the bundled asset photos as a grid or list, and opens, shares or sets one as wallpaper.
 * PhotoAdapter reads thumbnail names from a string array, and each PhotoViewHolder sends taps to
 * onItemClicked, which opens the content screen at that position. A long press builds a context
 * menu whose item id is the adapter position; onContextItemSelected routes it to sharing or, after
 * a storage permission check, to applyWallpaper. pendingPosition carries the chosen photo across
 * the permission request. wallpaperInProgress is set before a direct wallpaper write and read and
 * cleared by WallpaperReceiver.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery86001 extends MivorioActivity implements OnItemClickListener {

    /**
     * Static so that the static nested PhotoViewHolder can read these flags when it builds the
     * context menu; both flags also gate the handlers in the activity.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Set to 2 before a permission request and reused as that request's code, so
     * onRequestPermissionsResult can match it.
     */
    int pendingAction;
    /**
     * Adapter position saved by onContextItemSelected so the permission callback knows which photo
     * to apply after the user answers.
     */
    private int pendingPosition;

    int galleryIndex = -1;
    private int selectedIndex = -1;
    /**
     * True only while this activity is writing the wallpaper itself; WallpaperReceiver uses it to
     * tell its own changes from those of other apps.
     */
    private boolean wallpaperInProgress = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Square cell edge in pixels, computed in onCreate and passed to every view holder through the
     * adapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutMode = 1;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery86001_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // A new instance always starts at -1, so the index is fetched once per instance.
        if (galleryIndex == -1) {
            galleryIndex = IndexHelper.getIndex(this);
        }

        setToolbarTitle(R.string.Gallery86001_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Picks an edge of about a third of the shorter screen side, so portrait and landscape
            // get similar cell sizes.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        // Integer division can round the column count down; the check below adds one column when
        // it did.
        spanCount = display.getWidth() / itemWidth;
        // Example: on a 1000x1600 display the edge is min(333, 533) = 333, and 1000 / 333 = 3, but
        // 3 < 3.003, so spanCount becomes 4.
        if (spanCount < (double) display.getWidth() / itemWidth) {
          spanCount++;
        }
        // Stretches cells so the columns fill the width exactly; in the example above each cell
        // becomes 1000 / 4 = 250 px.
        itemWidth = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);    //  Optimization

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so taps on any cell end in
            // onItemClicked.
            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads content into the ad container once at creation; onDelayedAdLoad repeats this for
        // the same container.
        LinearLayout layoutView = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layoutView);

    }

    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver call in onCreate, or the receiver would leak with
        // the destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layoutView = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layoutView);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the menu item id, so the id is read
        // back here as a photo index.
        int position = item.getItemId();

        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a holder that is
        // not bound to an item.
        if (position == -1) { //  Bad selection
            return super.onContextItemSelected(item);
        }

        // Group 1 = set as wallpaper, group 3 = share
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    this.pendingAction = 2;
                    this.pendingPosition = position;
                    // With the permission already granted the wallpaper is applied at once;
                    // otherwise the request's answer arrives in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the system wants an explanation, a dialog shows it first, and only
                        // the OK button goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery86001.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            break;
                        } else {
                            // The request code 2 is the value onRequestPermissionsResult checks
                            // before applying pendingPosition.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                    } else {
                        applyWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // Looks up the full asset path for the chosen position; no share intent is
                        // built when the lookup gives no path.
                        String filePath = getAssetPath(position);
                        if (filePath != "") {
                            // The stream is a content URI made of the provider authority followed
                            // by the asset path, so the receiving app reads the file through that
                            // provider and not from storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev542547.app588616.provider.FileAssetProvider/"
                                            .concat(filePath)));

                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper request, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted, so nothing is applied
                // then, nor when the permission is denied.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    applyWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

//  Get the asset path of a photo
    private String getAssetPath(int position) {
        // An empty entry in the photo_files array gives an empty result, which callers take as no
        // photo and stop.
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery86001_photo_files);
        if (photoFiles[position] != "") {
            assetPath = "Gallery86001/gallery_0/" + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * Chooses how to set the wallpaper for the photo at itemPosition and shows a toast when a
     * direct write fails.
     */
    private void applyWallpaper(int itemPosition) {
    if (!wallpaperEnabled) {
      return;
    }

        // The direct stream write is used only on platforms older than Gingerbread where
        // WallpaperHelper reports no "set as" support; every other case goes through the chooser
        // in setAsWallpaper.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.isSetAsSupported())) {
            String assetPath = getAssetPath(itemPosition);
            if (assetPath != "") {
                try {
                    // Set before the write so that the ACTION_WALLPAPER_CHANGED broadcast it
                    // causes shows the success toast; it is cleared again if the write throws.
                    wallpaperInProgress = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                  wallpaperInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            setAsWallpaper(itemPosition);
        }
    }

  private void setAsWallpaper(int position) {
  if (!wallpaperEnabled) {
    return;
  }

    // The same asset path is used later for the direct write when no app can handle the chooser.
    String photoPath = getAssetPath(position);
    if (photoPath == "") {
            return;
        }

    final boolean forWallpaper = true;
    // Passing true exports the photo under the base name "wallpaper" with a numbered suffix, not
    // under its asset name.
    Uri imageUri = exportImage(position, forWallpaper);
    if (imageUri == null) {
      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      return;
    }

    // Other apps need a media content URI instead of a file path, so the exported file is looked
    // up in MediaStore or added to it.
    Uri photoUri = getMediaUriForFile(this, new File(imageUri.getPath()));
        if (photoUri != null) {
            // ACTION_ATTACH_DATA with an image type lets the user pick any app that can use the
            // image, such as the system wallpaper picker.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Grants the chosen app access to the media URI, which it could not open otherwise.
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent =
                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                // Reached when no installed app handles the chooser; WallpaperHelper's fallback is
                // used first and the direct stream write second.
                if (WallpaperHelper.isFallbackAvailable()) {
                    WallpaperHelper.showFallback(this);
                } else {
                    try {
                        if (photoPath != "") {
                            try {
                                wallpaperInProgress = true;
                                InputStream inputStream = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                } finally {
                                    inputStream.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperInProgress = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the MediaStore content URI for file, adding a new row when the path is not indexed
     * yet, or null when the file does not exist.
     */
    private static Uri getMediaUriForFile(Context context, File file) {
        String path = file.getAbsolutePath();
        // Matches on the DATA column, which holds the absolute file path, and reads only the _ID
        // column.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        try {
            // An existing row gives a URI like the external images URI followed by "/42" for id
            // 42.
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

//  Write an asset image to external storage
    private Uri exportImage(int position, boolean cache) {
        String assetPath = getAssetPath(position);
        if (assetPath == "") {
          return null;
        }

        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }

        // For "Gallery86001/gallery_0/p1.jpg" the last segment is "p1.jpg" and the extension is
        // ".jpg".
        String assetName = assetUri.getLastPathSegment();
        String extension = assetName.substring(assetName.lastIndexOf("."));

        // For wallpaper exports the name becomes "wallpaper" while the asset's extension is kept,
        // so "p1.jpg" is saved as "wallpaper.jpg" or a numbered variant.
        if (cache) {
          if (assetName != null && !"".equals(assetName)) {
            extension = assetName.substring(assetName.lastIndexOf("."));
            assetName = "wallpaper";
          }
          else {
            assetName = "wallpaper";
            extension = ".jpg";
          }
        }
        else {
          if (assetName == null || "".equals(assetName)) {
            assetName = "image";
            extension = ".jpg";
          }
        }

        File saveFile;
        // getExternalStoragePublicDirectory exists only from Froyo on; older platforms build the
        // same Pictures path from the storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            saveFile = new File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Beautiful Mosque Wallpaper");
        } else {
            saveFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Pictures" + File.separator + "Beautiful Mosque Wallpaper");
        }
        // mkdirs creates any missing parent folders as well, so the copy below has a folder to
        // write into.
        if (!saveFile.exists()) {
          saveFile.mkdirs();
        }
        String saveFolder = saveFile.getAbsolutePath();

        String saveUriString = null;
        Uri saveUri = null;
        File destFile = null;
        if (saveFolder != null) {
          // Never overwrites an earlier export; uniqueFileUri appends a counter until the name is
          // free.
          saveUriString = uniqueFileUri(saveFolder, assetName, extension);
        }
        if (saveUriString != null) {
          saveUri = Uri.parse(saveUriString);
          if (saveUri != null)
          destFile = new File(saveUri.getPath());
        }

        if (destFile != null) {
          try {
            // AssetManager.openFd works only for assets stored uncompressed in the package.
            // Otherwise it throws, and null is returned.
            copyStream(getResources().getAssets().openFd(assetPath), destFile);
            // Asks the media scanner to index the new file, so galleries and the MediaStore lookup
            // in getMediaUriForFile can find it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
          }
          catch (IOException e) {
            e.printStackTrace();
            // Deletes any part-written copy so a broken file is not left in the Pictures folder.
            destFile.delete();
            return null;
          }
        }

        return saveUri;
    }

    private static String uniqueFileUri(String destFolder, String basename, String ext) {
        String filename = basename+ext;
        File dest = new File(destFolder, filename);
        // Example: if "wallpaper.jpg" and "wallpaper1.jpg" both exist, the loop stops at
        // "wallpaper2.jpg".
        for (int i = 1; dest.exists(); i++) {
            filename = basename+i+ext;
            dest = new File(destFolder, filename);
        }
        return "file://"+destFolder+File.separator+filename;
    }

//  Write an assets file to external storage
    private static void copyStream(AssetFileDescriptor srcFd, File dstFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
        // Data is copied in blocks of this size, so the whole file is never held in memory.
        byte[] buf = new byte[8192];    // Use an 8K buffer
      inputStream = new BufferedInputStream(srcFd.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

        int len;
        // read returns -1 only at end of stream; each block writes just the len bytes actually
        // read, because the last block is usually short.
        while((len = inputStream.read(buf)) != -1) {
          outputStream.write(buf, 0, len);
        }
      }
    catch(IOException e) {
      e.printStackTrace();
      throw e;

        }
    finally {
      // Closing the output stream flushes its buffer, so data is only fully written once this
      // close succeeds, and a failure here is rethrown.
      try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
        }
            catch (IOException e) {
        e.printStackTrace();
        throw e;
            }
        }
    }

    @Override
  public final void onItemClicked(int position) {
        Class<?> contentActivityClass = null;
        try {
        contentActivityClass = Class.forName("com.mivorio.dev542547.app588616.Gallery86001_Content");
        }
    catch (ClassNotFoundException e) {
      return;
        }

        Intent intent = new Intent(this, contentActivityClass);
        // CLEAR_TOP reuses an instance of the content screen already in the task and drops any
        // screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position", position);
        ActivityLauncher.start(this, intent);
    }

  /**
   * Binds cells from the photo_index_files array, which is a different array from the photo_files
   * one that getAssetPath reads; both are resolved under the same asset folder.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery86001_photo_index_files;

        private AdManager imageLoader = null;
        private OnItemClickListener listener;
    private int itemSize;

    public PhotoAdapter(Context context, int itemSize, OnItemClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageLoader = AdManager.getInstance(context);
      resources = context.getResources();
      // The names are read once here, so getItemCount and binding always use this array.
      photoFiles = resources.getStringArray(photoFilesArrayId);

      this.itemSize = itemSize;
      this.listener = listener;
  }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.index_grid_entry, parent, false);

        // Every holder gets the same square size and listener given to the adapter.
        return new PhotoViewHolder(v, itemSize, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        if (viewHolder != null) {
            if (viewHolder.thumbnail != null) {
                // The path is set as the view's tag and handed to the load task, so both refer to
                // the same photo.
                String photoPath = "Gallery86001/gallery_0/" + photoFiles[position];
                ImageLoadTask bitmapWorkerTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                viewHolder.thumbnail.setTag(photoPath);

                // When loadBitmap returns a drawable it is shown at once and the tag is cleared;
                // otherwise the tag keeps the path and the view waits for the task.
                BitmapDrawable bitmapDrawable = imageLoader.loadBitmap(photoPath, bitmapWorkerTask);
                if (bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return photoFiles.length;
    }

    /**
     * Holds the thumbnail of one cell and turns taps and long presses into calls that carry the
     * cell's adapter position.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
    View.OnCreateContextMenuListener {

      ImageView thumbnail = null;

        private OnItemClickListener listener;

        public PhotoViewHolder(View v,  int itemSize, OnItemClickListener listener) {
            super(v);
            this.listener = listener;
            v.setOnClickListener(this);
            // With both features off no context menu listener is set, so a long press shows no
            // menu.
            if (wallpaperEnabled || shareEnabled) {
                v.setOnCreateContextMenuListener(this);
            }
            thumbnail = v.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                // Square cells keep the grid even: each thumbnail is itemSize pixels on both
                // sides.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
            }
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                // Reads the position at click time, not at bind time, so it stays right after
                // items move.
                int position = getAdapterPosition();
                listener.onItemClicked(position);
            }
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The position becomes the item id of each menu entry, and onContextItemSelected reads
            // it back with getItemId.
            int position = getAdapterPosition();

            menu.setHeaderTitle(R.string.photo_context_menu_title);
            // The group ids 1 and 3 tell onContextItemSelected which action was chosen.
            if (wallpaperEnabled)
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            if (shareEnabled)
                menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
    }


    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED broadcasts, which arrive for any wallpaper change on the
     * device.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
        // Reports success only for changes this activity started, then clears the flag so the next
        // outside change shows no toast.
        if (wallpaperInProgress) {
          Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
          wallpaperInProgress = false;
        }
      }
    }
}
