/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.SupportFragment), which is not served
 * here: a support-v4 28 Fragment whose hooks go to its SupportFragmentDelegate. The subclass
 * forwards the lifecycle callbacks to getSupportDelegate() (as BaseFragment does).
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {
    final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    protected FragmentActivity _mActivity;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unlike the library's SupportFragment, this onAttach does not pass the activity to the
        // delegate. If the subclass does not call getSupportDelegate().onAttach, the delegate's
        // activity stays null, and its onCreateFragmentAnimator then gives null.
        _mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        getSupportDelegate().onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        getSupportDelegate().onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        getSupportDelegate().onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        getSupportDelegate().onSupportInvisible();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return getSupportDelegate().onCreateFragmentAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        return getSupportDelegate().onBackPressedSupport();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        getSupportDelegate().onFragmentResult(requestCode, resultCode, data);
    }

    /** Adds the fragments to a container of this fragment and shows the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        getSupportDelegate().loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    /** Among this fragment's child fragments, shows one and hides the other. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        getSupportDelegate().showHideFragment(showFragment, hideFragment);
    }

    /** Searches this fragment's child fragments. */
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }
}
