package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.user.bind.UserBindPhoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Before
    public void setUp() throws Exception {
        TestServer.url();
        Session.forgetEarlierApp();
        WeChatApp.install();
    }

    /** The login screen's WeChat button, and WeChat's answer for the account the code names. */
    private LoginActivity signInWithWeChat(String code) throws Exception {
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_third_party).getVisibility());
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals("snsapi_userinfo", WeChatApp.request().getStringExtra("_wxapi_sendauth_req_scope"));
        WeChatApp.answer(code);
        return login;
    }

    private static JsonObject user(String phone) {
        for (JsonObject user : TestServer.state().users.values()) {
            if (phone.equals(user.get("uid").getAsString())) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void newWeChatAccountBindsAPhoneThenLogsIn() throws Exception {
        bindsAPhoneThenLogsIn("oWx0001", "13900600031", "小鹿");
    }

    private void bindsAPhoneThenLogsIn(String openid, String phone, String nickname) throws Exception {
        LoginActivity login = signInWithWeChat(openid + ":first");
        Intent next = AppRun.nextStarted(login);
        assertEquals(UserBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(openid, TestServer.state().received.get("user/thirdparty/check").get("openid").getAsString());

        UserBindPhoneActivity bind = AppRun.open(UserBindPhoneActivity.class, next);
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText(phone);
        bind.findViewById(R.id.btn_bind_get_code).performClick();
        AppRun.until(() -> TestServer.state().codes.containsKey(phone));
        assertEquals("获取验证码成功", AppRun.toast("获取验证码成功"));
        ((EditText) bind.findViewById(R.id.et_bind_code)).setText(TestServer.state().codes.get(phone));
        assertTrue(bind.findViewById(R.id.btn_bind).isEnabled());
        bind.findViewById(R.id.btn_bind).performClick();

        AppRun.until(login::isFinishing);
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
        JsonObject user = user(phone);
        assertEquals(nickname, user.get("nickname").getAsString());
        assertEquals(openid, user.getAsJsonArray("thirdparty").get(0).getAsJsonObject().get("openid").getAsString());
        JsonObject sent = TestServer.state().received.get("user/login");
        assertEquals("ZUCHE_WEIXIN", sent.get("type").getAsString());
        assertEquals("u" + openid.substring(1), sent.get("uid").getAsString());
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLogin());
        assertEquals(user.get("id").getAsString(), prefs.getUserId());
    }

    @Test
    public void knownAccountLogsStraightInAndAWrongCodeOrCancelDoNot() throws Exception {
        // Bound before: a second WeChat sign-in goes straight to login.
        bindsAPhoneThenLogsIn("oWx0002", "13900600032", "阿杰");
        new UserPrefs(RuntimeEnvironment.getApplication()).logout();
        Session.forgetEarlierApp();
        LoginActivity again = signInWithWeChat("oWx0002:second");
        AppRun.until(again::isFinishing);
        assertTrue(again.isFinishing());
        assertTrue(new UserPrefs(RuntimeEnvironment.getApplication()).isLogin());

        // The same code twice is refused by WeChat, and a cancelled sign-in, each reads 授权失败.
        ShadowToast.reset();
        Session.forgetEarlierApp();
        LoginActivity used = signInWithWeChat("oWx0002:second");
        assertEquals("授权失败", AppRun.toast("授权失败"));
        assertFalse(used.isFinishing());
        ShadowToast.reset();
        Session.forgetEarlierApp();
        signInWithWeChat(null);
        assertEquals("授权失败", AppRun.toast("授权失败"));
    }
}
