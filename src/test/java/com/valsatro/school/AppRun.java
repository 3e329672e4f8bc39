/*
 * Drives the app under Robolectric through its own intents: each screen is opened from the intent
 * the previous screen queued. The main looper advances in step with wall-clock time, so server
 * replies and timers land. All waits share one 20 ms step, and until() and nextStarted() poll for
 * up to 250 steps. home() and login() chain these steps to reach the main screen and a logged-in
 * user, and login() reads the code from TestServer's state.
 */
package com.valsatro.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.widget.EditText;
import android.support.v4.view.ViewPager;

import com.valsatro.school.mvp.guide.GuidePageActivity;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would: starts screens from the intents the app sends and lets its work run. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Runs the main looper for about the given time, its clock along with the real one, so that background
     * answers, timers and animations arrive.
     */
    public static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round moves the looper clock 20 ms and sleeps 20 ms, so work on other threads
            // has real time to post back. The do-while runs at least one round even for 0.
            // Example: waitFor(50) runs about three rounds, some 60 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, up to 5 s; whether it holds. */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        // 250 rounds of 20 ms make the 5 s limit. The condition is checked before each round, so
        // one that already holds returns at once.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            waitFor(20);
        }
        // Checked once more, so a condition that turned true during the last wait still counts.
        return condition.getAsBoolean();
    }

    /** The next screen the activity starts, waiting up to 5 s for it; null when it starts none. */
    public static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 250; i++) {
            // Robolectric removes the intent it returns, so each started screen is seen once, and
            // a second call waits for the next one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            waitFor(20);
        }
        return null;
    }

    /**
     * Drops the screens started so far: what the login opens next, and what screens of earlier tests
     * still open (a cashier left open reacts to each pay result too).
     */
    public static void drain() {
        waitFor(200);
        // Pops the application's queue until it is empty. The short waits let any screen started
        // meanwhile join the queue before the loop ends.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            waitFor(20);
        }
    }

    /** The screen the activity has started by now, or null. */
    public static Intent nextStartedNow(Activity activity) {
        // Does not wait, so a tap that starts nothing gives null at once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen is showing when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's first run from its launcher: through the guide pages to the main screen. */
    public static SchoolActivity home() {
        // Assumes a first run: the splash's intent is opened as the guide without checking its
        // class.
        TestServer.url();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuidePageActivity guide = open(GuidePageActivity.class, nextStarted(splash));
        ((ViewPager) guide.findViewById(R.id.guideVp)).setCurrentItem(2);
        waitFor(50);
        guide.findViewById(R.id.btn_go_main_page).performClick();
        SchoolActivity school = open(SchoolActivity.class, nextStarted(guide));
        waitFor(500);
        return school;
    }

    /**
     * Logs the phone's user in through LoginActivity as a user would: asks for a code, types the code
     * the stand-in server texted, taps login. Returns the login screen, which has finished.
     */
    public static LoginActivity login(String phone) {
        TestServer.url();
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_get_code).performClick();
        // The code is read from TestServer's state for this phone, so the wait ends once the
        // server has recorded one.
        until(() -> TestServer.state().codes.containsKey(phone));
        waitFor(100);
        ((EditText) login.findViewById(R.id.et_login_code)).setText(TestServer.state().codes.get(phone));
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done when the screen finishes; callers can then check what it started.
        until(login::isFinishing);
        return login;
    }

    /**
     * The expected text once a toast shown since the last {@link ShadowToast#reset()} reads so, waiting up
     * to 5 s; else the latest toast's text.
     */
    public static String toast(String expected) {
        // Returning the latest toast on failure makes an assertEquals show the text that was
        // actually seen.
        return until(() -> ShadowToast.showedToast(expected)) ? expected : toast();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown (not hidden) top fragment of the activity of the given class, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first match in the manager's fragment order, skipping hidden instances
            // of the same class.
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
