/*
 * decodeBitmap first reads only the bounds, then decodes at a power-of-two sample size. saveBitmap
 * writes JPEG at quality 80.
 */
package com.ixvevik.sineo.library.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/**
 * Bitmap reading and writing for image uploads.
 */
object ImageUtils {
    private const val MAX_SIDE = 1280

    /**
     * Decodes the file, sampled down so neither side is much above MAX_SIDE; null if it is no image.
     */
    fun decodeBitmap(path: String): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sampleSize = 1
        // The loop keeps doubling while a side would still reach MAX_SIDE after halving again. A
        // 4000x3000 file stops at 2 and decodes as 2000x1500, and a 2560-wide file decodes as 1280
        // wide. A file that is not an image reports -1 bounds, so the loop ends at 1.
        while (options.outWidth / (sampleSize * 2) >= MAX_SIDE || options.outHeight / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * "<compressed folder>/<name>.jpg"; the folder is emptied after each upload batch.
     */
    fun getPhotoPath(name: String): String {
        return FileUtils.createCompressedFolder() + name + ".jpg"
    }

    /**
     * Writes the bitmap as JPEG; a null bitmap writes nothing.
     */
    fun saveBitmap(path: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        try {
            // use closes the stream; any write failure is logged and swallowed, and the caller
            // gets no signal.
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } catch (e: Exception) {
            LogUtil.logError("saveBitmap exception =$e")
        }
    }
}
