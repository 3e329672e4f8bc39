/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), which is not served here:
 * an appcompat-v7 28 ImageView; the pinch-zoom is left out (the app calls no zoom member).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
