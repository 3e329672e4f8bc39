package com.valsatro.school;

import com.google.gson.JsonObject;
import com.ixvevik.sineo.library.bean.UserInfoRequest;
import com.ixvevik.sineo.library.network.ApiManager;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.valsatro.stubserver.ServerState;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A signed-in user for the account screens' tests. */
final class Session {
    private Session() {
    }

    /** The screen a launcher of the app starts from an activity, as the app calls it from its own screens. */
    static Intent launched(java.util.function.Consumer<Activity> launcher) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(host);
        return AppRun.nextStartedNow(host);
    }

    /**
     * ApiManager keeps the context of its first caller for the life of the process; Robolectric gives
     * each test a new application, so the one an earlier test left is dropped.
     */
    static void forgetEarlierApp() {
        try {
            java.lang.reflect.Field instance = ApiManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view of that id in the latest shown dialog that has one. */
    static android.view.View inDialog(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View view = shown.get(i).findViewById(id);
            if (view != null && shown.get(i).isShowing()) {
                return view;
            }
        }
        return null;
    }

    /** Lets the app run until the condition holds, up to 5 s. */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            AppRun.waitFor(50);
        }
    }

    /** Signs the phone's user in and gives its record on the stand-in server. */
    static JsonObject signIn(String phone) {
        forgetEarlierApp();
        ServerState state = TestServer.state();
        String id = String.valueOf(1000 + state.users.size());
        String token = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("uid", phone);
        user.addProperty("token", token);
        state.users.put(id, user);
        state.tokens.put(token, id);
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.saveToken(token);
        prefs.setUserId(id);
        prefs.setUid(phone);
        prefs.setPhone(phone);
        // The app gives each request 1 s; its network classes are loaded here once, so the first
        // screen's requests don't spend that second on class loading on a busy machine.
        ApiManager api = ApiManager.getInstance(RuntimeEnvironment.getApplication());
        api.getApiService().getUserDetail(api.signRequest(new UserInfoRequest(id))).blockingFirst();
        return user;
    }
}
