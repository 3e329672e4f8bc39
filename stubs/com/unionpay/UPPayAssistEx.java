/*
 * Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), which is not served here.
 * Nothing is paid: from an Activity, startPay starts a payment request for result that no app
 * answers, so the caller gets no result (unpaid) unless a test answers that request itself, e.g.
 * with Robolectric's shadowOf(activity).receiveResult(request, RESULT_OK, data with "pay_result").
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    /** The action of the stand-in's payment request; extras "tn" and "mode". */
    public static final String ACTION_PAY = "com.unionpay.uppay.PAY";
    private static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (context instanceof Activity) {
            Intent request = new Intent(ACTION_PAY).putExtra("tn", tn).putExtra("mode", mode);
            ((Activity) context).startActivityForResult(request, REQUEST_CODE);
        }
        return 0;
    }
}
