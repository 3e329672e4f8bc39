/*
 * Drives the login screen against TestServer. A code is requested and typed back, and the results
 * are read from UserPrefs and from the server's recorded state: received requests, sent codes,
 * users and tokens. The cases cover a new user, a returning user, an account the server sends to
 * the merchant app, local and server checks of phone and code, and the voice code with a
 * picture-code challenge on the third request. The class has no fields, so tests share nothing but
 * the server state.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.ixvevik.sineo.library.widget.GeneralButton;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.user.auth.UserAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Switches to the mine tab and waits briefly so its login button can be clicked. The started
     * intent is checked to be LoginActivity and is then launched.
     */
    private static LoginActivity openFromTheMineTab() {
        SchoolActivity school = AppRun.home();
        school.findViewById(R.id.main_bottom_button_mine).performClick();
        AppRun.waitFor(200);
        school.findViewById(R.id.btn_mine_login).performClick();
        Intent intent = AppRun.nextStarted(school);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return AppRun.open(LoginActivity.class, intent);
    }

    /**
     * Setting the text fires the field's watchers, which decide whether the code and login buttons
     * are enabled.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void newUserLogsInWithTheTextedCodeAndGoesOnToAuthentication() {
        LoginActivity login = openFromTheMineTab();
        GeneralButton loginButton = login.findViewById(R.id.btn_login);
        type(login, R.id.et_login_phone, "13800000001");
        login.findViewById(R.id.btn_login_get_code).performClick();
        assertEquals("获取验证码成功", AppRun.toast("获取验证码成功"));
        assertEquals("LOGIN", TestServer.state().received.get("user/sms/send_vcode").get("tag").getAsString());
        // Right after the request the code button is counting down and no code is typed yet, so
        // both buttons are disabled.
        assertFalse(login.findViewById(R.id.btn_login_get_code).isEnabled());
        assertFalse(loginButton.isEnabled());

        // The code the server recorded for this phone is typed back, which enables the login
        // button.
        type(login, R.id.et_login_code, TestServer.state().codes.get("13800000001"));
        assertTrue(loginButton.isEnabled());
        loginButton.performClick();
        assertEquals("登录成功", AppRun.toast("登录成功"));
        UserPrefs prefs = new UserPrefs(login);
        assertTrue(prefs.isLogin());
        // The saved user id keys the server's users map, and the saved token must map to that
        // user's id. This ties the local session to the server's state.
        JsonObject user = TestServer.state().users.get(prefs.getUserId());
        assertEquals("13800000001", user.get("uid").getAsString());
        assertEquals(user.get("id").getAsString(), TestServer.state().tokens.get(prefs.getToken()));
        // The stored user name is the phone with its middle four digits masked, keeping the first
        // three and the last four.
        assertEquals("138****0001", prefs.getUserName());
        // A user not yet authenticated goes on to UserAuthActivity, and the login screen finishes.
        assertEquals(UserAuthActivity.class.getName(), AppRun.nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void knownUserJustClosesTheLoginPage() {
        // The first login leaves one pending start, which is consumed so that the second login's
        // lack of any start can be asserted.
        AppRun.nextStartedNow(AppRun.login("13800000002"));
        LoginActivity again = AppRun.login("13800000002");
        assertTrue(again.isFinishing());
        assertEquals(null, AppRun.nextStartedNow(again));
    }

    @Test
    public void merchantsAccountIsSentToTheMerchantAppAndTheTabsDoNotReopenLogin() {
        SchoolActivity school = AppRun.home();
        AppRun.login("13800000005");
        AppRun.drain();
        TestServer.state().tokens.remove(new UserPrefs(school).getToken()); // the saved login has expired
        // The first account's token was removed from the server before this second login. The
        // dialog text, the unfinished screen and the empty start queue show that the login stops
        // at the merchant-app dialog.
        LoginActivity login = AppRun.login("13700000001");
        assertTrue(((TextView) Session.inDialog(R.id.tv_content)).getText().toString().contains("商家版"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeAndByTheServer() {
        LoginActivity login = openFromTheMineTab();
        type(login, R.id.et_login_phone, "2380000000");
        login.findViewById(R.id.btn_login_get_code).performClick();
        // The malformed phone is refused locally with a toast. The server either received no code
        // request or its last one was for another phone.
        assertEquals("请输入正确手机号", AppRun.toast());
        assertTrue(TestServer.state().received.get("user/sms/send_vcode") == null
                || !"2380000000".equals(TestServer.state().received.get("user/sms/send_vcode").get("phone").getAsString()));

        type(login, R.id.et_login_phone, "13800000003");
        type(login, R.id.et_login_code, "123");
        // A three-digit code keeps the login button disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login_get_code).performClick();
        AppRun.until(() -> TestServer.state().codes.containsKey("13800000003"));
        String sent = TestServer.state().codes.get("13800000003");
        // A code that surely differs from the one sent is typed: 0000, or 1111 if 0000 was sent.
        // The server answers with its code error, and no login is saved.
        type(login, R.id.et_login_code, sent.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", AppRun.toast("验证码错误"));
        assertFalse(login.isFinishing());
        assertFalse(new UserPrefs(login).isLogin());
    }

    @Test
    public void voiceCodeShowsItsTipAndThirdRequestAsksForThePictureCode() {
        LoginActivity login = openFromTheMineTab();
        type(login, R.id.et_login_phone, "13800000004");
        // The voice-code button sends type 2 and shows a tip dialog, which is dismissed before the
        // next requests.
        login.findViewById(R.id.btn_login_get_voice_code).performClick();
        AppRun.until(() -> TestServer.state().codes.containsKey("13800000004"));
        AppRun.waitFor(100);
        assertEquals(2, TestServer.state().received.get("user/sms/send_vcode").get("type").getAsInt());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the countdown keeps the button off; a new screen asks again at once
        for (int asked = 2; asked <= 3; asked++) {
            // Each pass opens a fresh LoginActivity, whose code button is enabled, and asks again
            // for the same phone. Together with the voice request this makes three requests, and
            // the third is answered with the picture-code dialog.
            login = AppRun.open(LoginActivity.class, new Intent());
            type(login, R.id.et_login_phone, "13800000004");
            login.findViewById(R.id.btn_login_get_code).performClick();
            AppRun.waitFor(500);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.errMsg);
        assertEquals("请输入图片验证码", message.getText().toString());
        // The picture code the server issued for this phone is entered. Toasts are reset first, so
        // the success toast can only come from this confirmation, and the request must carry it as
        // pic_vcode.
        String picture = TestServer.state().pictureCodes.get("13800000004");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etCode)).setText(picture);
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("获取验证码成功", AppRun.toast("获取验证码成功"));
        assertEquals(picture, TestServer.state().received.get("user/sms/send_vcode").get("pic_vcode").getAsString());
    }
}
