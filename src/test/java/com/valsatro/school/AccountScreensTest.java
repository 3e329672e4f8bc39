/*
 * Drives the emergency contact, feedback and settings screens under Robolectric against
 * TestServer. Session signs in and finds dialog views; AppRun opens activities, waits and reads
 * toasts. Each test signs in its own phone number, acts through view clicks and text input, and
 * checks both the screen and what TestServer.state() recorded. PhoneBook answers the contacts
 * authority for the contact test, and the settings test restores any server list it changes.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.WebViewConfigBean;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.jeremyliao.livedatabus.LiveDataBus;
import com.valsatro.school.mvp.setting.SettingActivity;
import com.valsatro.school.mvp.user.contacts.ContactsActivity;
import com.valsatro.school.mvp.user.feedback.FeedBackActivity;
import com.valsatro.school.mvp.user.info.UserInfoActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SettingActivity openSettings() {
        // Opens settings through its own start path, then waits briefly before the test uses it.
        SettingActivity settings = AppRun.open(SettingActivity.class, Session.launched(SettingActivity.Companion::start));
        AppRun.waitFor(100);
        return settings;
    }

    /** The phone book as the contacts app shares it: one contact whose number has spaces and a dash. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A contact lookup returns one row whose _id is the last uri segment; a uri ending in
            // /contacts/7 gives _id 7 with the long name.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{"_id", "display_name"});
                contact.addRow(new Object[]{uri.getLastPathSegment(), "王小明同学的妈妈呀"});
                return contact;
            }
            // Any path other than the phones table gives an empty cursor, which is what the pick
            // of /none below meets.
            if (!uri.getPath().startsWith("/data/phones")) {
                return new MatrixCursor(new String[]{"_id", "display_name"});
            }
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            // Numbers come only for selection argument 7. The screen is expected to end up with
            // the second number, once its spaces and dash are removed.
            if ("7".equals(args[0])) {
                phones.addRow(new Object[]{"010-6275 1234"});
                phones.addRow(new Object[]{"138 1234-5678"});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void emergencyContactIsPickedFromThePhoneBookAndSaved() {
        JsonObject user = Session.signIn("13900600011");
        // Registers PhoneBook under the contacts authority so the screen's queries reach it.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.cl_setting_contact).performClick();
        // Opens the activity that the settings click just started.
        ContactsActivity contacts = AppRun.open(ContactsActivity.class, AppRun.nextStartedNow(settings));
        // The screen first loads the user from the server. With no contact yet it offers to add
        // one and hides the alter label.
        AppRun.until(() -> TestServer.state().received.containsKey("user/get_detail"));
        AppRun.waitFor(200);
        assertEquals("添加紧急联系人", text(contacts, R.id.tv_contacts_add));
        assertEquals(View.GONE, contacts.findViewById(R.id.tv_contacts_alter).getVisibility());

        contacts.findViewById(R.id.ll_contacts).performClick();
        // The row click must start a pick activity for a result.
        ShadowActivity.IntentForResult pick = ProfileTest.forResult(contacts);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as if contact 7 were chosen.
        shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The 9-character name is cut to its first 7 characters plus an ellipsis, and the spaces
        // and dash are stripped from the number.
        assertEquals("王小明同学的妈…  13812345678", text(contacts, R.id.tv_contacts_add));
        AppRun.until(() -> user.has("contact"));
        // The server keeps the full name, not the shortened one.
        assertEquals("王小明同学的妈妈呀", user.getAsJsonObject("contact").get("name").getAsString());
        assertEquals("13812345678", user.getAsJsonObject("contact").get("number").getAsString());
        assertEquals("紧急联系人修改成功", AppRun.toast("紧急联系人修改成功"));

        // A fresh screen reads the saved contact back from the server and shows the full name and
        // the alter label.
        ContactsActivity again = AppRun.open(ContactsActivity.class, new Intent(app, ContactsActivity.class));
        AppRun.until(() -> text(again, R.id.tv_contacts_add).contains("1381234"));
        assertEquals("王小明同学的妈妈呀  13812345678", text(again, R.id.tv_contacts_add));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_contacts_alter).getVisibility());

        // A pick the phone book can't answer (no such contact) resets the row and says why.
        again.findViewById(R.id.ll_contacts).performClick();
        shadowOf(again).receiveResult(ProfileTest.forResult(again).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/none")));
        assertEquals("添加紧急联系人", text(again, R.id.tv_contacts_add));
        // For this empty result the toast is the contacts permission prompt.
        assertEquals("请先打开通讯录访问权限，才能更好为您服务哦", AppRun.toast("请先打开通讯录访问权限，才能更好为您服务哦"));
    }

    @Test
    public void feedbackCountsWhatIsLeftDropsForbiddenCharactersAndIsSubmitted() {
        JsonObject user = Session.signIn("13900600012");
        FeedBackActivity feedback = AppRun.open(FeedBackActivity.class,
                Session.launched(FeedBackActivity.FeedBackNavigator::launch));
        View submit = feedback.findViewById(R.id.btn_feed_back);
        EditText input = feedback.findViewById(R.id.et_feed_back);
        // Submit stays disabled while the input is empty.
        assertFalse(submit.isEnabled());

        input.setText("车很干净/取车方便");
        // The slash is filtered out as the text is set, leaving 8 characters.
        assertEquals("车很干净取车方便", input.getText().toString());
        // 8 characters used and 192 left means a limit of 200.
        assertEquals("还可输入192个字", text(feedback, R.id.tv_edit_count));
        assertTrue(submit.isEnabled());
        input.setText("");
        assertFalse(submit.isEnabled());
        // The full-width comma is kept, unlike the slash.
        input.setText("车很干净，取车方便");

        submit.performClick();
        // The screen finishes once the server has taken the sheet.
        AppRun.until(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals("反馈成功", AppRun.toast("反馈成功"));
        // This is the body TestServer received for the worksheet request: the typed text, the
        // signed-in phone and the PRODUCT_FEEDBACK type.
        JsonObject sheet = TestServer.state().received.get("worksheet/worksheet/add");
        assertEquals("车很干净，取车方便", sheet.get("feedback").getAsString());
        assertEquals("13900600012", sheet.get("userphone").getAsString());
        assertEquals("PRODUCT_FEEDBACK", sheet.get("work_sheet_type").getAsString());
    }

    @Test
    public void settingsShowVersionAndCacheSwitchPushOpenPagesAndLogOut() {
        Session.signIn("13900600013");
        SettingActivity settings = openSettings();
        // The label shows the version with a v prefix.
        assertEquals("版本号v3.2.0", text(settings, R.id.tv_setting_version));
        // Only a non-empty cache size is required.
        assertTrue(text(settings, R.id.tv_setting_cache_size).length() > 0);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_setting_logout).getVisibility());

        // Version: the newest release on the server is this one; then a newer one is offered.
        settings.findViewById(R.id.cl_setting_version).performClick();
        // With no newer release on the server, the library's dialog says the app is current; its
        // positive button closes the dialog.
        AppRun.until(() -> Session.inDialog(com.ixvevik.sineo.library.R.id.tv_content) != null);
        assertEquals("已为最新版本", ((TextView) Session.inDialog(com.ixvevik.sineo.library.R.id.tv_content)).getText().toString());
        Session.inDialog(com.ixvevik.sineo.library.R.id.btn_positive).performClick();
        // A newer release that is not forced goes into the server's versions list, so the next
        // check must show the update dialog.
        JsonObject release = new com.google.gson.JsonParser().parse("{\"version\": \"3.3.0\", \"forced\": 0, "
                + "\"file\": \"files/school-3.3.0.apk\", \"feature\": [\"新增学校选择\"]}").getAsJsonObject();
        TestServer.state().list("versions").add(release);
        try {
            settings.findViewById(R.id.cl_setting_version).performClick();
            AppRun.until(() -> Session.inDialog(R.id.dialog_version_update) != null);
            assertTrue(Session.inDialog(R.id.dialog_version_update).isShown());
            Session.inDialog(R.id.dialog_version_cancel).performClick();
        } finally {
            // The release is removed even if an assert fails, leaving the shared list as it was.
            TestServer.state().list("versions").remove(release);
        }

        CheckBox push = settings.findViewById(R.id.btn_setting_push);
        // Push starts on for a signed-in user.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("已关闭推送", AppRun.toast("已关闭推送"));
        // Turning push off writes stopped=true to the jpush preferences.
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", false));
        push.performClick();
        assertEquals("已开启推送", AppRun.toast("已开启推送"));
        // The default of true means this passes only if stopped was written as false, not removed.
        assertFalse(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("stopped", true));

        settings.findViewById(R.id.cl_setting_cache).performClick();
        assertEquals("清除成功", AppRun.toast("清除成功"));

        settings.findViewById(R.id.cl_setting_score).performClick();
        // Rating opens the market page for this package; nextStartedNow reads the intent the click
        // started.
        assertEquals("market://details?id=com.valsatro.school", AppRun.nextStartedNow(settings).getDataString());
        settings.findViewById(R.id.cl_setting_about_us).performClick();
        Intent about = AppRun.nextStartedNow(settings);
        assertEquals(GeneralWebActivity.class.getName(), about.getComponent().getClassName());
        // About us opens the general web screen with a url ending in contact_us.
        assertTrue(((WebViewConfigBean) about.getSerializableExtra("featureItem")).getUrl().endsWith("contact_us"));
        settings.findViewById(R.id.cl_setting_personal).performClick();
        assertEquals(UserInfoActivity.class.getName(), AppRun.nextStartedNow(settings).getComponent().getClassName());

        Object[] state = new Object[1];
        // The observer is subscribed before logout. observe only receives later posts, as
        // LiveDataBusTest checks, so state[0] can only hold the logout value.
        LiveDataBus.getInstance().getChannel("LOGGING_STATE").observe(settings, v -> state[0] = v);
        // Sign-in left a push alias that logout must remove.
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));
        settings.findViewById(R.id.btn_setting_logout).performClick();
        AppRun.waitFor(100);
        assertTrue(settings.isFinishing());
        // FALSE on the channel marks the logged-out state, and UserPrefs agrees.
        assertEquals(Boolean.FALSE, state[0]);
        assertFalse(new UserPrefs(app).isLogin());
        assertFalse(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("alias"));

        // Opened again while logged out, settings hides the personal row and the logout button.
        SettingActivity loggedOut = openSettings();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.cl_setting_personal).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_setting_logout).getVisibility());
    }
}
