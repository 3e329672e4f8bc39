/*
 * Turns a numeric error code into a short toast with a matching string resource. One Toast
 * instance is kept per ToastUtil object, so repeated calls replace the text of the same toast
 * instead of queuing new ones. cancelToast hides that instance.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.widget.Toast;

import com.ixvevik.sineo.library.R;

public class ToastUtil {

    private Toast toast;
    private int messageResId;

    public void showErrorToast(Context context, int errorCode) {
        switch (errorCode) {
            // Codes 10000 and 10001 share the timeout message. 10002 shows the server message and
            // 20000 the token message, and every other code shows the generic one.
            case 10000:
            case 10001:
                messageResId = R.string.timeout_exception;
                break;
            case 10002:
                messageResId = R.string.server_exception;
                break;
            case 20000:
                messageResId = R.string.token_exception;
                break;
            case 10003:
                messageResId = R.string.other_exception;
                break;
            default:
                messageResId = R.string.other_exception;
                break;
        }

        // The toast is created on the first call and updated on later calls. The Context from the
        // first call is the one it keeps.
        if (toast == null) {
            toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(messageResId);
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
