/*
 * Drives the profile screen end to end under Robolectric against TestServer. Each test signs a
 * user in, opens the screen through its navigator's launch intent, acts on its views and dialogs,
 * and then polls with AppRun.until until the server's JSON record for the user changes. The record
 * returned by Session.signIn is the object the server updates, so the tests read its fields
 * directly. Helpers click dialog rows, take the next screen started for a result, and write JPEG
 * files for the avatar flow.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsatro.school.mvp.user.info.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the profile through UserInfoNavigator.launch in the signed-in session and checks
     * that the intent targets UserInfoActivity. It returns only once the phone text is non-empty,
     * which shows the user info has been loaded into the views.
     */
    private UserInfoActivity openProfile() {
        Intent next = Session.launched(UserInfoActivity.UserInfoNavigator::launch);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity profile = AppRun.open(UserInfoActivity.class, next);
        AppRun.until(() -> text(profile, R.id.tv_user_phone).length() > 0);
        return profile;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row of a BottomDialog or AlertDialog list that is on screen. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.findViewById(com.ixvevik.sineo.library.R.id.itemsRv);
        // A dialog containing itemsRv is the bottom-dialog form. Its RecyclerView is measured 720
        // wide exactly and up to 1280 high, then laid out, so that view holders exist; without
        // this, findViewHolderForAdapterPosition returns null.
        if (items != null) {
            items.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            items.layout(0, 0, 720, items.getMeasuredHeight());
            items.findViewHolderForAdapterPosition(position).itemView.performClick();
        } else {
            // Otherwise the latest dialog must be a support AlertDialog, and any other dialog
            // fails this cast.
            ListView list = ((android.support.v7.app.AlertDialog) dialog).getListView();
            list.performItemClick(list.getChildAt(position), position, position);
        }
        // Gives the click's follow-up work 300 ms before the caller checks the screen.
        AppRun.waitFor(300);
    }

    @Test
    public void profileShowsTheUserAndSavesNicknameGenderBirthdayAndAnUploadedAvatar() throws Exception {
        // The record returned here is live, so the nickname added next is the one the profile
        // loads.
        JsonObject user = Session.signIn("13900600001");
        user.addProperty("nickname", "小明");
        UserInfoActivity profile = openProfile();

        // The phone keeps its first three and last four digits, so 13900600001 shows as
        // 139****0001.
        assertEquals("139****0001", text(profile, R.id.tv_user_phone));
        assertEquals("小明", text(profile, R.id.et_user_nick_name));
        assertEquals("添加", text(profile, R.id.tv_user_gender));
        assertEquals("绑定", text(profile, R.id.tv_user_wechat));

        profile.findViewById(R.id.cl_user_nick_name).performClick();
        EditText nickname = profile.findViewById(R.id.et_user_nick_name);
        nickname.setText("阿明");
        // IME_ACTION_DONE on the field is what sends the new nickname. The wait ends once the
        // server record holds it.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRun.until(() -> user.get("nickname").getAsString().equals("阿明"));
        assertEquals("阿明", user.get("nickname").getAsString());

        profile.findViewById(R.id.cl_user_gender).performClick();
        // Row 1 of the gender dialog is the choice stored as "f".
        pick(1);
        assertEquals("女", text(profile, R.id.tv_user_gender));
        AppRun.until(() -> user.has("gender"));
        assertEquals("f", user.get("gender").getAsString());

        profile.findViewById(R.id.cl_user_birthday).performClick();
        // Submits the date picker without moving it, so its starting date is saved. The shown text
        // must match yyyy-MM-dd and equal the stored birthday.
        ShadowDialog.getLatestDialog().findViewById(com.ixvevik.sineo.library.R.id.submit_tv).performClick();
        AppRun.until(() -> user.has("birthday"));
        assertTrue(text(profile, R.id.tv_user_birthday).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(text(profile, R.id.tv_user_birthday), user.get("birthday").getAsString());

        pickAvatar(profile);
        AppRun.until(() -> user.has("headimg_url"));
        // The first upload key the server received must begin with validate_car/, and the avatar
        // URL must end with it after a slash.
        String key = TestServer.state().uploads.keySet().iterator().next();
        assertTrue(key.startsWith("validate_car/"));
        assertTrue(user.get("headimg_url").getAsString().endsWith("/" + key));
        assertEquals("个人信息修改成功", AppRun.toast("个人信息修改成功"));

        // an avatar picked before the upload service's token has come is reported as not uploaded
        TestServer.state().delays.put("user/aliyun/token", 5000L);
        // The finally clears every delay, so even a failed assertion leaves the shared server
        // answering later requests without waiting.
        try {
            pickAvatar(openProfile());
            assertEquals("上传失败", AppRun.toast("上传失败"));
        } finally {
            TestServer.state().delays.clear();
        }
    }

    /** The avatar: the gallery gives a picture, the crop screen writes its square, and the upload starts. */
    private void pickAvatar(UserInfoActivity profile) throws Exception {
        // Before the head-photo click, external storage (where the picked file is written) reads
        // as mounted, and the camera and storage permissions are already granted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_user_head_photo).performClick();
        // Row 1 of the chooser must start a gallery pick, as the ACTION_PICK assertion checks.
        pick(1);
        ShadowActivity.IntentForResult gallery = forResult(profile);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = image(new File(Environment.getExternalStorageDirectory(), "picked.jpg"));
        // Returns the picked file's URI as the gallery result. The screen answers by starting a
        // crop screen for a result.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = forResult(profile);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names its output file in EXTRA_OUTPUT. The test writes a square JPEG
        // there itself and reports success with an empty intent, after which the upload starts.
        Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        image(new File(output.getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void weChatIsBoundThroughTheSignInAnswerAndUnboundAfterConfirming() throws Exception {
        JsonObject user = Session.signIn("13900600004");
        UserInfoActivity profile = openProfile();
        profile.findViewById(R.id.cl_user_wechat).performClick();
        assertEquals("请先安装微信", AppRun.toast("请先安装微信"));

        WeChatApp.install();
        profile.findViewById(R.id.cl_user_wechat).performClick();
        // Once WeChatApp is installed, the click sends a request whose command type extra is 1.
        assertEquals(1, WeChatApp.request().getIntExtra("_wxapi_command_type", 0));
        // After this answer, the binding request stores thirdparty with openid oWx0003 and sends
        // binding type ZUCHE_WEIXIN.
        WeChatApp.answer("oWx0003:profile");
        AppRun.until(() -> user.has("thirdparty"));
        AppRun.until(() -> "解除绑定".equals(text(profile, R.id.tv_user_wechat)));
        assertEquals("oWx0003", user.getAsJsonArray("thirdparty").get(0).getAsJsonObject().get("openid").getAsString());
        assertEquals("ZUCHE_WEIXIN", TestServer.state().received.get("user/thirdparty/binding").get("type").getAsString());
        assertEquals("解除绑定", text(profile, R.id.tv_user_wechat));

        profile.findViewById(R.id.cl_user_wechat).performClick();
        // btn_negative in the confirmation dialog is the button that goes on with unbinding. The
        // record's thirdparty array then empties and the row text returns to its unbound label.
        Session.inDialog(com.ixvevik.sineo.library.R.id.btn_negative).performClick();
        AppRun.until(() -> user.getAsJsonArray("thirdparty").size() == 0);
        AppRun.until(() -> "绑定".equals(text(profile, R.id.tv_user_wechat)));
        assertEquals("绑定", text(profile, R.id.tv_user_wechat));
        assertEquals("解除绑定成功", AppRun.toast("解除绑定成功"));
    }

    /** The next screen started for a result, past the results the test itself delivered. */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        // Polls the queue of screens started for a result, dropping each entry with a negative
        // request code. It returns the first entry whose code is zero or more, or null when the
        // queue runs out.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && next.requestCode < 0);
        return next;
    }

    private static File image(File file) throws Exception {
        // A 480 by 480 bitmap filled with a single colour and compressed as JPEG at quality 90.
        // Try-with-resources closes the stream even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
