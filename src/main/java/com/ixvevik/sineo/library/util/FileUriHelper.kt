/*
 * Picks the URI form by API level, because from Android 7 on, file URIs passed to other apps fail.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object FileUriHelper {
    /**
     * A URI other apps may read: through the app's FileProvider ("<package>.fileProvider") from
     * Android 7 on, a plain file URI before.
     */
    fun getUri(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file must lie under a path that the provider declares; otherwise getUriForFile
            // throws IllegalArgumentException.
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
