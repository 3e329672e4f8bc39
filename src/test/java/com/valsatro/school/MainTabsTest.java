/*
 * Starts the main screen through AppHome and checks the bottom tabs and the version check against
 * the server's versions list. newRelease adds a release to that list and keeps it in the release
 * field, so tearDown can remove it and the next test sees no newer version. versionDialog picks
 * the CheckVersionDialog out of all dialogs shown, or returns null when none was shown.
 */
package com.valsatro.school;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvevik.sineo.library.util.FileUtils;
import com.ixvevik.sineo.library.widget.CheckVersionDialog;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.school.SchoolActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs and its version check, update dialog and download. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private JsonObject release;

    @Before
    public void setUp() {
        TestServer.url();
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance for each test, so release is null where no release was added.
        // Removing null leaves the list unchanged.
        TestServer.state().list("versions").remove(release);
    }

    /** The stand-in server gets a release newer than the app (3.2.0). */
    private void newRelease(int forced) {
        // forced is 0 or 1 as passed. The feature lines come back as the dialog's rows, joined by
        // a comma.
        release = new JsonParser().parse("{\"version\": \"3.3.0\", \"forced\": " + forced
                + ", \"file\": \"files/school-3.3.0.apk\", \"feature\": [\"新增学校选择\", \"修复已知问题\"]}").getAsJsonObject();
        TestServer.state().list("versions").add(release);
    }

    private static Dialog versionDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CheckVersionDialog) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndTheOrderTabAsksForLoginWhileNoNewerVersionShowsNoDialog() {
        SchoolActivity school = AppHome.start().get();
        assertEquals(null, versionDialog());
        assertTrue(school.findViewById(R.id.tv_main_city).isShown());

        // The order tab starts LoginActivity for a logged-out user. The other tabs swap which
        // content is shown, checked with isShown.
        school.findViewById(R.id.main_bottom_button_service).performClick();
        // The short wait lets the tab switch settle before visibility is read.
        AppRun.waitFor(100);
        assertTrue(school.findViewById(R.id.main_service_choose_title_recycler).isShown());
        assertFalse(school.findViewById(R.id.tv_main_city).isShown());
        school.findViewById(R.id.main_bottom_button_order).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(school).getComponent().getClassName());
        school.findViewById(R.id.main_bottom_button_mine).performClick();
        AppRun.waitFor(100);
        assertTrue(school.findViewById(R.id.btn_mine_login).isShown());
        assertFalse(school.findViewById(R.id.main_service_choose_title_recycler).isShown());
        school.findViewById(R.id.main_bottom_button_home).performClick();
        AppRun.waitFor(100);
        assertTrue(school.findViewById(R.id.tv_main_city).isShown());
    }

    @Test
    public void newerVersionOffersAnUpdateWhichDownloadsFromTheServerAndGoesOnToInstall() throws Exception {
        newRelease(0);
        // Both storage permissions are granted before the start, since the download writes into
        // the app data folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SchoolActivity school = AppHome.start().get();
        Dialog dialog = versionDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新增学校选择,修复已知问题", AppHome.rows(dialog.findViewById(R.id.dialog_version_recycler)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_version_cancel).getVisibility());

        dialog.findViewById(R.id.dialog_version_update).performClick();
        // Update closes the dialog. After the wait, the file named after the version, V330.apk,
        // must hold the same bytes as the server's file. The next start must be the
        // unknown-sources settings screen, and the main screen must be finishing.
        AppRun.waitFor(1000);
        assertFalse(dialog.isShowing());
        File apk = new File(FileUtils.getAppDataFolder() + "V330.apk");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/school-3.3.0.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertTrue(school.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        newRelease(1);
        AppHome.start();
        // With forced set to 1 the cancel button is gone, and back leaves the dialog showing.
        Dialog dialog = versionDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_version_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
