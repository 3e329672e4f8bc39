/*
 * Keeps one Toast per instance and reuses it, so repeated showToast calls replace the visible text
 * instead of queuing new toasts.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastHolder {

    private Toast toast;

    public void showToast(Context context, String content) {
        if (toast == null) {
            // The context from this first call stays with the Toast for its lifetime.
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            toast.setText(content);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
