/*
 * Helpers for the account-screen tests that reset process-wide state, log a phone in and find
 * things the app started or showed. forgetEarlierApp clears ApiManager's instance and the event
 * bus's channels by reflection. signIn calls it first, logs in through AppRun, drains every
 * started intent, then finds the user in TestServer's state by uid. launched runs a launcher
 * against a throwaway host activity and returns the intent it started. inDialog searches
 * Robolectric's shown dialogs from the newest.
 */
package com.valsatro.school;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.network.ApiManager;
import com.jeremyliao.livedatabus.LiveDataBus;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** A signed-in user for the account screens' tests. */
final class Session {
    private Session() {
    }

    /** The screen a launcher of the app starts from an activity, as the app calls it from its own screens. */
    static Intent launched(java.util.function.Consumer<Activity> launcher) {
        // A bare Activity, set up to the resumed state, serves only as the caller whose
        // startActivity is recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return AppRun.nextStartedNow(host);
    }

    /**
     * ApiManager keeps the context of its first caller for the life of the process, and the event bus its
     * observers; Robolectric gives each test a new application, so what an earlier test left is dropped.
     */
    static void forgetEarlierApp() {
        try {
            java.lang.reflect.Field instance = ApiManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Passing null as the target works only because instance is a static field; the next
            // ApiManager lookup then builds a new one bound to this test's application.
            instance.set(null, null);
            // The bus lives as long; the screens of earlier tests, never destroyed, still observe it.
            java.lang.reflect.Field channels = LiveDataBus.class.getDeclaredField("channels");
            channels.setAccessible(true);
            ((java.util.Map<?, ?>) channels.get(LiveDataBus.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once instead of leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
    }

    /** The view of that id in the latest shown dialog that has one. */
    static android.view.View inDialog(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walking from the end finds the most recently shown dialog first, and a dialog that has
        // the view but is no longer showing is skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View view = shown.get(i).findViewById(id);
            if (view != null && shown.get(i).isShowing()) {
                return view;
            }
        }
        // null when no showing dialog has the id, so callers poll on it with AppRun.until.
        return null;
    }


    /** Logs the phone's user in through the login screen and gives its record on the stand-in server. */
    static JsonObject signIn(String phone) {
        // The reset comes before the login so that the login goes through a fresh ApiManager.
        forgetEarlierApp();
        AppRun.login(phone);
        // The screens the login opened (authentication for a new user) are not followed.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppRun.waitFor(0);
        }
        // Matches on uid, the phone, because users is keyed by another id; a phone with no record
        // throws.
        for (JsonObject user : TestServer.state().users.values()) {
            if (phone.equals(user.get("uid").getAsString())) {
                return user;
            }
        }
        throw new IllegalStateException("no user " + phone);
    }
}
