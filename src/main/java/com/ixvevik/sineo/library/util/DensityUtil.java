/*
 * Both methods scale by the display metrics and add 0.5 before the int cast. sp2px uses
 * scaledDensity, which follows the user's font-size setting.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;

/**
 * dp and sp to pixels, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // 6 dp at density 2.625: 15.75 + 0.5 = 16.25, which the cast cuts to 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
