/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.SupportFragmentDelegate), which is
 * not served here. The fragment forwards its lifecycle here. The delegate tells the fragment when
 * it becomes visible to the user (resumed, not hidden, visible hint, parent visible):
 * onLazyInitView once before the first onSupportVisible, then onSupportVisible/onSupportInvisible
 * on each change, passed on to child fragments. Child fragments are placed with the support-v4 28
 * child FragmentManager. No transition animations.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private FragmentActivity activity;
    private Bundle savedInstanceState;
    private boolean supportVisible;
    private boolean lazyInitDone;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException(support.getClass().getSimpleName() + " must extend Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
        dispatchSupportVisible(isShownToUser());
    }

    public void onPause() {
        dispatchSupportVisible(false);
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onHiddenChanged(boolean hidden) {
        dispatchSupportVisible(!hidden && isShownToUser());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) {
            dispatchSupportVisible(isVisibleToUser && isShownToUser());
        }
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // In this stub it is always null, so no custom transition plays, and this delegate never
        // calls onEnterAnimationEnd on the fragment. The library returns animations from its
        // FragmentAnimator and reports when the enter animation ends.
        return null;
    }

    // Default bodies of the ISupportFragment hooks: the fragment's hook calls these.

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return activity instanceof ISupportActivity ? ((ISupportActivity) activity).getFragmentAnimator() : null;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        SupportHelper.loadMultipleRootFragment(fragment.getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        SupportHelper.showHideFragment(fragment.getChildFragmentManager(), showFragment, hideFragment);
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    private boolean isShownToUser() {
        if (!fragment.isResumed() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).getSupportDelegate().isSupportVisible();
        }
        return parent == null || !parent.isHidden();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof ISupportFragment) {
                    SupportFragmentDelegate childDelegate = ((ISupportFragment) child).getSupportDelegate();
                    childDelegate.dispatchSupportVisible(visible && childDelegate.isShownToUser());
                }
            }
        }
    }
}
