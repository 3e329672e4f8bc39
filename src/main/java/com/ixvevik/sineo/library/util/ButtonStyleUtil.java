/*
 * Puts a Button into one of four fixed looks by type code, setting text color, background drawable
 * and enabled state together from the context's resources.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.widget.Button;

import com.ixvevik.sineo.library.R;

public class ButtonStyleUtil {
    //常用按钮
    public static void applyButtonStyle(Button btn, Context context, int type) {
        // Codes 1 and 2 leave the button clickable while 3 and 4 disable it; any other code leaves
        // the button unchanged.
        switch (type) {
            case 1://常用按钮 点亮
                btn.setTextColor(context.getResources()
                        .getColor(R.color.color_white));
                btn.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_no_stroke_red_solid_3dp));
                btn.setEnabled(true);
                break;
            case 2://常用按钮 灭灯
                btn.setTextColor(context.getResources()
                        .getColor(R.color.color_6));
                btn.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_red_stroke_white_solid_3dp));
                btn.setEnabled(true);
                break;
            case 3://常用按钮 灭灯 且不可点击
                btn.setTextColor(context.getResources()
                        .getColor(R.color.color_3));
                btn.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_grey_stroke_white_solid_3dp));
                btn.setEnabled(false);
                break;
            case 4://常用按钮 无盒子 不显示边框 且不可点击
                btn.setTextColor(context.getResources()
                        .getColor(R.color.color_3));
                // Passing null removes the background entirely, so no border or fill is drawn
                // behind the text.
                btn.setBackground(null);
                btn.setEnabled(false);
                break;
        }
    }
}
