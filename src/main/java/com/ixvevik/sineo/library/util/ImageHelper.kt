/*
 * takePhoto and cropImage write into an output URI that the caller supplies. pickFromGallery
 * returns a URI, which getPathFromUri turns into a file path. compressImage hands that file to
 * ImageUtils to decode it and rewrite it as JPEG. The launch methods only start activities;
 * nothing here waits for the result or reads it.
 */
package com.ixvevik.sineo.library.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Camera, gallery and crop screens for a picture, and its compression before upload. Results come
 * back to the activity's onActivityResult with the given request code.
 */
object ImageHelper {

    fun takePhoto(activity: Activity, output: Uri, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT set, the camera saves the full picture at output, so read it from
        // there rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        // The grant flags let the camera app write to a content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }

    fun pickFromGallery(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * File path behind a file or media content URI, "" if there is none.
     */
    fun getPathFromUri(context: Context, uri: Uri?): String {
        // null, a file URI without a path, an empty cursor, a null column and any exception all
        // end in "".
        if (uri == null) {
            return ""
        }
        if ("file" == uri.scheme) {
            return uri.path ?: ""
        }
        try {
            // use closes the cursor even when the method returns early from inside it.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) {
                    return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: ""
                }
            }
        } catch (e: Exception) {
            LogUtil.logError("getPathFromUri exception =$e")
        }
        return ""
    }

    /**
     * Opens the system crop screen on source; the cropped JPEG is written to output.
     */
    fun cropImage(activity: Activity, source: Uri, output: Uri, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int, requestCode: Int) {
        // If no installed app handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(source, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", aspectX)
        intent.putExtra("aspectY", aspectY)
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("scale", true)
        // return-data false keeps the bitmap out of the result intent, so the picture exists only
        // at output.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * A smaller JPEG copy of the picture in the cache folder; the picture itself if it can't be read.
     */
    fun compressImage(context: Context, file: File): File {
        val bitmap = ImageUtils.decodeBitmap(file.path) ?: return file
        // Files with the same base name map to one cache file, so a later call overwrites the
        // earlier copy.
        val compressed = File(context.cacheDir, "compressed_" + file.nameWithoutExtension + ".jpg")
        ImageUtils.saveBitmap(compressed.path, bitmap)
        return compressed
    }
}
