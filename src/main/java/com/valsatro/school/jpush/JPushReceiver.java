/*
 * Receives broadcasts from the JPush SDK and dispatches them by action string. Custom pass-through
 * messages, notification arrival and notification taps are each handed to a different
 * PushIntentRouter method. Registration and rich-push callbacks are ignored, and connection
 * changes are only logged. Every intent that has an action first has its extras dumped to the
 * debug log.
 */
package com.valsatro.school.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valsatro.school.utils.PushIntentRouter;
import com.ixvevik.sineo.library.util.LogUtil;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Without an action nothing can be matched, so the intent is dropped before any logging.
        if (action == null) return;
        LogUtil.logDebug("onReceive - " + action + ", extras: " + PushIntentRouter.dumpBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            // 注册事件不做处理
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            //自定义透传消息
            PushIntentRouter.showCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
            //通知抵达
            LogUtil.logDebug(" 接收到推送下来的通知");
            PushIntentRouter.handleStatusBroadcast(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {

            LogUtil.logDebug("用户点击打开了通知");
            PushIntentRouter.handlePushClick(context, bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // Missing extra reads as false, so an intent without it is logged as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            LogUtil.logDebug(action + " connected state change to " + connected);
        }

    }
}
