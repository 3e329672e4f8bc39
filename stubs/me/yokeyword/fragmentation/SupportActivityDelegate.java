/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.SupportActivityDelegate), which is
 * not served here. The activity forwards its lifecycle here; fragments are placed with the
 * support-v4 28 FragmentManager of the activity. No transition animations.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException(support.getClass().getSimpleName() + " must extend FragmentActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    /**
     * Empty in this stub. The library's onCreate sets up its fragment transactions and takes the
     * fragment animator from onCreateFragmentAnimator; here that animator is made only on the
     * first getFragmentAnimator call.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** True would swallow the touch (the library does so while a transition runs; here none does). */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Pops the back stack while it holds more than one entry, else finishes the activity. */
    public void onBackPressedSupport() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        SupportHelper.loadRootFragment(activity.getSupportFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadMultipleRootFragment(activity.getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHideFragment(activity.getSupportFragmentManager(), showFragment, hideFragment);
    }
}
