/*
 * Helps the tests reach and use the main screen. start() follows the intents the splash sends, and
 * on a first run the guide's as well, using AppRun to wait for and open each one, then returns the
 * main screen's controller. rows() and tapRow() lay a list out at a fixed 720-pixel width and read
 * each row by its first text view with text, so tests can find a row by the text it shows.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatro.school.mvp.guide.GuidePageActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its launcher to the main screen, and finds what a user taps on the tabs and pickers. */
final class AppHome {
    private AppHome() {
    }

    /** Splash, the guide on a first run, then the main screen; its controller pauses and resumes it. */
    static ActivityController<SchoolActivity> start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppRun.nextStarted(splash);
        // The guide comes only on a first run. On a later run the splash's intent already names
        // the main screen, so both paths end by building the main screen from next.
        if (GuidePageActivity.class.getName().equals(next.getComponent().getClassName())) {
            GuidePageActivity guide = AppRun.open(GuidePageActivity.class, next);
            ((ViewPager) guide.findViewById(R.id.guideVp)).setCurrentItem(2);
            // Page 2 is the last of the guide's three pages, where the enter button shows. The
            // short wait lets that change land before the click.
            AppRun.waitFor(50);
            guide.findViewById(R.id.btn_go_main_page).performClick();
            next = AppRun.nextStarted(guide);
        }
        ActivityController<SchoolActivity> school = Robolectric.buildActivity(SchoolActivity.class, next).setup();
        // Half a second of looper and wall-clock time lets the main screen's first loads arrive
        // before callers inspect it.
        AppRun.waitFor(500);
        return school;
    }

    /** Opens the screen the activity starts next, which must be of the given class. */
    static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = AppRun.nextStarted(from);
        // Without this check, the requested class would be built whatever the intent names, which
        // would hide a wrong navigation. Here it fails at once and shows both class names.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRun.open(type, next);
    }

    /** The texts of a list's rows, laid out as shown. */
    static String rows(RecyclerView list) {
        // Rows exist as children only after a measure and layout, and only those that fit within
        // the 1280-pixel height, so rows further down are not read.
        layout(list);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are joined with commas and no leading comma: rows showing A and B give "A,B",
            // and a row without text adds an empty entry.
            texts.append(texts.length() == 0 ? "" : ",").append(text(list.getChildAt(i)));
        }
        return texts.toString();
    }

    /** Taps the row of the list that shows the text, where a finger would: on the innermost clickable view. */
    static void tapRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i)))) {
                View target = shown(list.getChildAt(i));
                // Climbs from the row's text view to its nearest clickable ancestor and stops at
                // the row itself, so a click handler set on a wrapper inside the row is the one
                // that fires.
                while (!target.isClickable() && target != list.getChildAt(i)) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        // The message lists the rows that were found, to show what the list held instead.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    private static void layout(View view) {
        // Width is exactly 720 pixels and height at most 1280, so the list sizes itself to its
        // content up to one screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    private static String text(View view) {
        View shown = shown(view);
        // Empty when the row shows no text view with text.
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : "";
    }

    /** The first text view with a text in the view, or the view itself when it has none. */
    private static View shown(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View t = shown(((ViewGroup) view).getChildAt(i));
                if (t instanceof TextView) {
                    return t;
                }
            }
        }
        return view;
    }
}
