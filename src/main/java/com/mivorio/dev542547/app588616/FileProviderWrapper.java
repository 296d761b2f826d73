/*
 * Passes straight to FileProvider.getUriForFile. The authority must name the FileProvider declared
 * in the manifest, and the file must lie under one of its configured paths.
 */
package com.mivorio.dev542547.app588616;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Content Uris for the app's own files, through the support FileProvider of the manifest. */
public final class FileProviderWrapper {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
