/*
 * Robolectric tests of the identity and school authentication screen, run for a user logged in
 * through Session.signIn. openAuth launches the screen the way the app does, builds it from that
 * intent, and polls until the review state stored by the screen's load equals the expected code,
 * so later assertions see loaded data. One test fills in a new user's form and submits it, then
 * reopens the screen and finds a locked pending review. The other test starts from a rejected
 * identity with an approved school and resubmits only the identity.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvevik.sineo.library.bean.SchoolRollBean;
import com.ixvevik.sineo.library.util.AuthState;
import com.jeremyliao.livedatabus.LiveDataBus;
import com.valsatro.school.mvp.city.CitiesActivity;
import com.valsatro.school.mvp.user.auth.UserAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserAuthTest {
    /**
     * The test's application, from which AuthState reads the stored review state.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServer.url();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the screen and waits for its load, which stores the school's review state. */
    private UserAuthActivity openAuth(int schoolAuth) {
        // UserAuthActivity.Companion::start runs from a host activity; what comes back is the
        // intent it started, not a screen.
        Intent next = Session.launched(UserAuthActivity.Companion::start);
        assertEquals(UserAuthActivity.class.getName(), next.getComponent().getClassName());
        UserAuthActivity auth = AppRun.open(UserAuthActivity.class, next);
        // The code depends on the server record: 4 for a user never reviewed, 2 after a
        // submission, 1 in the rejected-identity test.
        AppRun.until(() -> new AuthState(app).getSchoolAuth() == schoolAuth);
        AppRun.waitFor(100);
        return auth;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserSubmitsNameIdAndSchoolThenSeesTheReviewLocked() {
        // The returned record is the server's own object, so the test can later read the changes
        // the server makes to it.
        JsonObject user = Session.signIn("13900600002");
        UserAuthActivity auth = openAuth(4);
        View submit = auth.findViewById(R.id.btn_auth);
        assertTrue(auth.findViewById(R.id.et_auth_name).isEnabled());
        // Submit stays disabled until every field is filled.
        assertFalse(submit.isEnabled());

        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_auth_id)).setText("11010519491231002X");
        ((EditText) auth.findViewById(R.id.et_school_specialty)).setText("机械工程");
        // The school field opens the city picker in authentication mode instead of choosing in
        // place.
        auth.findViewById(R.id.tv_school_name).performClick();
        Intent cities = AppRun.nextStartedNow(auth);
        assertEquals(CitiesActivity.class.getName(), cities.getComponent().getClassName());
        assertTrue(cities.getBooleanExtra("IS_AUTH", false));
        // The school picker hands its choice back as it does on the bus.
        SchoolRollBean school = new SchoolRollBean();
        school.setSchool_name("山东大学");
        school.setSchool_id("3701001");
        school.setCity_id("370100");
        LiveDataBus.getInstance().getChannel("AUTH_SCHOOL").post(school);
        AppRun.waitFor(100);
        assertEquals("山东大学", text(auth, R.id.tv_school_name));

        // Tapping grade before an education is chosen only shows a toast asking for the education.
        auth.findViewById(R.id.tv_school_grade).performClick();
        assertEquals("请选择学历", AppRun.toast("请选择学历"));
        auth.findViewById(R.id.tv_school_education).performClick();
        // Picking education index 1 also sets a default grade; picking grade index 2 afterwards
        // replaces it.
        ProfileTest.pick(1);
        assertEquals("本科", text(auth, R.id.tv_school_education));
        assertEquals("大一", text(auth, R.id.tv_school_grade));
        auth.findViewById(R.id.tv_school_grade).performClick();
        ProfileTest.pick(2);
        assertEquals("大三", text(auth, R.id.tv_school_grade));
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Waits on the server's record, where the submission moves the auth status to 2.
        AppRun.until(() -> user.getAsJsonObject("auth").get("status_code").getAsInt() == 2);
        JsonObject sent = TestServer.state().received.get("user/school/auth");
        assertEquals(user.get("id").getAsString(), sent.get("user_id").getAsString());
        assertEquals("11010519491231002X", sent.get("id_card_no").getAsString());
        assertEquals("3701001", sent.get("school_id").getAsString());
        assertEquals("本科", sent.get("education").getAsString());
        assertEquals("大三", sent.get("grade").getAsString());
        // The success dialog is polled for because it appears after the response; confirming it
        // finishes the screen.
        AppRun.until(() -> Session.inDialog(com.ixvevik.sineo.library.R.id.btn_positive) != null);
        Session.inDialog(com.ixvevik.sineo.library.R.id.btn_positive).performClick();
        assertTrue(auth.isFinishing());

        // Reopened, the screen waits for code 2 and shows the submitted data read-only, with no
        // submit button.
        UserAuthActivity again = openAuth(2);
        assertEquals("认证中", text(again, R.id.tv_auth_status));
        assertEquals("张三", text(again, R.id.et_auth_name));
        assertFalse(again.findViewById(R.id.et_auth_name).isEnabled());
        assertEquals("山东大学", text(again, R.id.tv_school_name));
        assertEquals(View.GONE, again.findViewById(R.id.btn_auth).getVisibility());
    }

    @Test
    public void rejectedIdentityShowsTheReasonAndReopensOnlyItsOwnFields() {
        JsonObject user = Session.signIn("13900600003");
        user.addProperty("name", "李四");
        user.addProperty("id_no", "110105194912310021");
        // The identity is rejected with a reason and a reapply flag, while the school roll below
        // is approved.
        user.add("auth", new JsonParser().parse("{\"status_code\":0,\"comments\":\"身份证号与姓名不符\",\"reapply\":1}"));
        user.add("school_roll", new JsonParser().parse("{\"status_code\":1,\"school\":\"山东大学\",\"school_id\":\"3701001\","
                + "\"city_id\":\"370100\",\"specialty\":\"机械工程\",\"education_name\":\"本科\",\"grade_name\":\"大二\"}"));
        UserAuthActivity auth = openAuth(1);

        assertEquals("认证失败", text(auth, R.id.tv_auth_status));
        assertEquals("身份证号与姓名不符", text(auth, R.id.tv_auth_failed_desc));
        assertEquals("已认证", text(auth, R.id.tv_school_status));
        assertEquals("重新认证", text(auth, R.id.btn_auth));
        // The first tap only unlocks the identity fields and clears the id number; the school
        // stays locked with its value kept.
        auth.findViewById(R.id.btn_auth).performClick();
        assertTrue(auth.findViewById(R.id.et_auth_id).isEnabled());
        assertEquals("", text(auth, R.id.et_auth_id));
        assertFalse(auth.findViewById(R.id.tv_school_name).isEnabled());
        assertEquals("山东大学", text(auth, R.id.tv_school_name));

        ((EditText) auth.findViewById(R.id.et_auth_name)).setText("李四");
        ((EditText) auth.findViewById(R.id.et_auth_id)).setText("11010519491231002");
        // A 17-character id keeps submit disabled; the 18-character one below enables it.
        assertFalse(auth.findViewById(R.id.btn_auth).isEnabled());
        ((EditText) auth.findViewById(R.id.et_auth_id)).setText("110105194912310030");
        assertTrue(auth.findViewById(R.id.btn_auth).isEnabled());
        auth.findViewById(R.id.btn_auth).performClick();
        // Waits until the server stores the new id number, recognised by its last two digits.
        AppRun.until(() -> user.get("id_no").getAsString().endsWith("30"));
        assertEquals("110105194912310030", user.get("id_no").getAsString());
        // The resubmission sends the grade from the kept school roll.
        assertEquals("大二", TestServer.state().received.get("user/school/auth").get("grade").getAsString());
    }
}
