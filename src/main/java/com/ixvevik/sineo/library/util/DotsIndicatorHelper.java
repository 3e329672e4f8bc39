/*
 * setupDots rebuilds the row on each call. It clears group, then adds count dots of 6 dp, each
 * with a 3 dp margin on either side.
 */
package com.ixvevik.sineo.library.util;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvevik.sineo.library.R;

/**
 * Page dots under a pager: one dot per page, the selected one red.
 */
public class DotsIndicatorHelper {

    public static void setupDots(Activity activity, LinearLayout group, int count, int selected) {
        group.removeAllViews();
        int size = DensityUtil.dpToPx(activity, 6);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            // count 3 with selected 1 gives grey, red, grey. A selected outside 0..count-1 leaves
            // every dot grey, and count 0 leaves the row empty.
            dot.setImageResource(i == selected ? R.drawable.icon_dot_red : R.drawable.icon_dot_grey);
            group.addView(dot);
        }
    }
}
