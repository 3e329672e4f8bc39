/*
 * Covers the message centre and push handling. The first test signs a user in and opens the
 * category list with unread counts passed as an extra. It then opens the system messages and
 * follows each read, open and delete into the server's copy of the user through status, and
 * returns to the categories, which reload their counts. The second test broadcasts JPush intents
 * to the app's package and reads the activity each one starts. It also checks that logging in
 * stores the user id as the alias and the chosen city and school as tags in the jpush preferences.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.UnreadMessagesBean;
import com.ixvevik.sineo.library.bean.WebViewConfigBean;
import com.ixvevik.sineo.library.util.UserLocationUtil;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity;
import com.valsatro.school.mvp.user.auth.UserAuthActivity;
import com.valsatro.school.mvp.user.message.MessageManageActivity;
import com.valsatro.school.mvp.user.message.info.MessageInfoActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MessagesPushTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds a message by messageId in the server's copy of the user and returns its status, or
     * null if no message has that id. The test polls this until the app's read or delete has
     * reached the server.
     */
    private static String status(JsonObject user, int id) {
        for (com.google.gson.JsonElement m : user.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("messageId").getAsInt() == id) {
                return m.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    /**
     * Reads the title of a list child by position. Message rows are read from child 1 on.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Counts only the message rows by taking headers and footers off the adapter's total.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Sends down, move and up at one height, each 100 pixels further left and 100 ms later. The
     * view sees a 200-pixel leftward swipe that starts at x0.
     */
    private static void swipeLeft(View view, int x0, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x0 - 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x0 - 200, y, 0));
    }

    @Test
    public void messageCategoriesListReadOpenDeleteAndRecount() {
        JsonObject user = Session.signIn("13900600021");
        // Two unread SYSTEM messages are passed in, so the first category shows its label with the
        // count 2.
        ArrayList<UnreadMessagesBean> unread = new ArrayList<>();
        UnreadMessagesBean system = new UnreadMessagesBean();
        system.setType("SYSTEM");
        system.setCount(2);
        unread.add(system);
        MessageManageActivity manage = AppRun.open(MessageManageActivity.class,
                new Intent(app, MessageManageActivity.class).putExtra("Unread_Message", unread));
        ListView types = manage.findViewById(R.id.lv_message_types);
        assertEquals("通知（2条未读）", types.getAdapter().getItem(0));

        types.performItemClick(null, 0, 0);
        // The category is started for a result, so that result can be handed back by hand at the
        // end.
        ShadowActivity.IntentForResult open = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals("SYSTEM", open.intent.getStringExtra("MSG_TYPE"));
        MessageInfoActivity info = AppRun.open(MessageInfoActivity.class, open.intent);
        ListView list = info.findViewById(R.id.listview);
        // Waits until both messages are listed, then briefly for the rows to be laid out before
        // their titles are read.
        AppRun.until(() -> rows(list) == 2);
        AppRun.waitFor(100);
        assertEquals("租车须知", row(list, 1));
        assertEquals("欢迎使用", row(list, 2));

        // The welcome message sends the user to authentication and is read from then on.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // The start is taken at once, while the READ status is polled until it reaches the server.
        assertEquals(UserAuthActivity.class.getName(), AppRun.nextStartedNow(info).getComponent().getClassName());
        AppRun.until(() -> "READ".equals(status(user, 1)));
        assertEquals("READ", status(user, 1));
        // The other message opens a web page whose config carries the server's ad page URL.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent page = AppRun.nextStartedNow(info);
        assertEquals(GeneralWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TestServer.url() + "h5/ad.html", ((WebViewConfigBean) page.getSerializableExtra("featureItem")).getUrl());

        // Edit mode: nothing chosen is refused; a chosen row is deleted.
        info.getSubTitle().performClick();
        LinearLayout bottom = info.findViewById(R.id.bottom_linear);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The second bottom button deletes. With nothing chosen it only shows a toast.
        bottom.getChildAt(1).performClick();
        assertEquals("请选择消息", AppRun.toast("请选择消息"));
        AppRun.waitFor(100);
        // Choosing the welcome row, message 1, and deleting it marks it DELETE. Message 2 stays
        // READ from being opened, and one row is left.
        list.performItemClick(list.getChildAt(2), 2, 0);
        bottom.getChildAt(1).performClick();
        AppRun.until(() -> "DELETE".equals(status(user, 1)));
        assertEquals("READ", status(user, 2));
        AppRun.waitFor(200);
        assertEquals(1, rows(list));

        // A swipe to the left shows the row's delete button.
        swipeLeft(list, 300, list.getChildAt(1).getTop() + 10);
        AppRun.waitFor(100);
        LinearLayout swiped = (LinearLayout) list.getChildAt(1);
        assertEquals("删除", ((TextView) swiped.getChildAt(1)).getText().toString());
        // Deleting the last message leaves the empty view shown.
        swiped.getChildAt(1).performClick();
        AppRun.until(() -> "DELETE".equals(status(user, 2)));
        AppRun.waitFor(200);
        assertEquals(View.VISIBLE, info.findViewById(R.id.emptyImg_layout).getVisibility());

        info.onBackPressed();
        assertTrue(info.isFinishing());
        // The two screens were built separately, so the finished screen's result code is handed to
        // the category list by hand, and the list then reloads its counts.
        shadowOf(manage).receiveResult(open.intent, shadowOf(info).getResultCode(), null);
        // Polls until the second category's label carries its count. By then the system category
        // shows no unread count.
        AppRun.until(() -> !"活动".equals(types.getAdapter().getItem(1)));
        assertEquals("通知", types.getAdapter().getItem(0));
        assertEquals("活动（1条未读）", types.getAdapter().getItem(1));
        assertEquals("订单（1条未读）", types.getAdapter().getItem(4));
    }

    /**
     * Broadcasts a JPush intent to the app's package with a fixed message text and the given
     * extra, which may be null. It waits briefly for the receiver and returns the next started
     * activity, or null if none was started.
     */
    private Intent push(String action, String extra) {
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        intent.putExtra("cn.jpush.android.MESSAGE", "您的订单已确认");
        app.sendBroadcast(intent);
        AppRun.waitFor(50);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushesOpenTheirTargetAndCustomMessagesShow() {
        // ORDER opens the order detail with orderid as ORDER_ID. AUTH opens login while nobody is
        // logged in, and authentication once a user is.
        Intent order = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"forward\":\"ORDER\",\"orderid\":\"15\"}");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("15", order.getStringExtra("ORDER_ID"));
        Intent auth = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"forward\":\"AUTH\"}");
        assertEquals(LoginActivity.class.getName(), auth.getComponent().getClassName());
        // The school the user picked earlier tags this device when the user logs in.
        UserLocationUtil location = new UserLocationUtil(app);
        location.changeCity("济南市");
        location.selectSchool("山东大学", null);
        JsonObject user = Session.signIn("13900600022");
        android.content.SharedPreferences jpush = app.getSharedPreferences("jpush", android.content.Context.MODE_PRIVATE);
        assertEquals(user.get("id").getAsString(), jpush.getString("alias", null));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("济南市", "山东大学")), jpush.getStringSet("tags", null));
        auth = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"forward\":\"AUTH\"}");
        assertEquals(UserAuthActivity.class.getName(), auth.getComponent().getClassName());
        // For URL the orderid field carries the page address, which ends up in the web page's
        // config.
        Intent url = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"forward\":\"URL\",\"orderid\":\"" + TestServer.url() + "h5/ad.html\"}");
        assertEquals(TestServer.url() + "h5/ad.html", ((WebViewConfigBean) url.getSerializableExtra("featureItem")).getUrl());

        // A custom message has no extra and shows its message text as a toast.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        assertEquals("您的订单已确认", AppRun.toast("您的订单已确认"));
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"forward\":\"ORDER\",\"orderid\":\"15\"}");
        // A received notification starts no screen. Its effect is the last broadcast the app sent,
        // the order-status-changed action.
        Intent status = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("BROADCAST_JPUSH_ORDER_STATUS_CHANGED", status.getAction());
    }
}
