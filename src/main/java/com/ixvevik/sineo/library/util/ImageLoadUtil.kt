/*
 * loadImage hands the string to Glide, which loads it off the main thread and then sets it on the
 * view.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoadUtil {
    /**
     * Loads an image URL or URI string into the view.
     */
    fun loadImage(context: Context, uri: String, view: ImageView) {
        Glide.with(context).load(uri).into(view)
    }
}
