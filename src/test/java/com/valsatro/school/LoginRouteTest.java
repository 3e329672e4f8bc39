/*
 * Checks that two routes both start LoginActivity: an API error with code 10003 passed to a
 * BasePresenter, and AppStarter.Starter. Each test first builds a SplashActivity, which sets up
 * the router at start.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvevik.sineo.library.base.BasePresenter;
import com.ixvevik.sineo.library.bean.ApiException;
import com.ixvevik.sineo.library.callback.PayCallback;
import com.ixvevik.sineo.library.util.AppStarter;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen opened through the router's /user/login, which the splash sets up at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LoginRouteTest {

    @Before
    public void setUp() {
        TestServer.url();
        // Consuming the splash's own started intent here keeps it from being taken for the login
        // start asserted later.
        AppRun.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /**
     * Robolectric removes the intent it returns from its queue, so each start is seen only once.
     */
    private static void assertLoginStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredLoginAnswerOpensLogin() {
        // A one-element array lets the anonymous callback record the message, because inner
        // classes may only capture effectively final locals.
        String[] shown = new String[1];
        PayCallback view = new PayCallback() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError2(String message) {
                shown[0] = message;
            }
        };
        // An empty anonymous subclass is enough to call onApiError. The test expects the message
        // to reach onError2 and a login to be started.
        new BasePresenter<PayCallback>(RuntimeEnvironment.getApplication(), view) {
        }.onApiError(new ApiException("登录过期，请重新登录", 10003));

        assertEquals("登录过期，请重新登录", shown[0]);
        assertLoginStarted();
    }

    @Test
    public void appStarterOpensLogin() {
        AppStarter.Starter.start(RuntimeEnvironment.getApplication());

        assertLoginStarted();
    }
}
