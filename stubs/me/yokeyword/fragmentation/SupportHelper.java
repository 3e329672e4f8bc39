/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.SupportHelper), which is not served
 * here. findFragment is the public member; the package-private helpers hold the fragment
 * transactions both delegates share (support-v4 28 FragmentManager).
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportHelper {

    /** The first fragment of the given class that is added to this manager, or null. */
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    static void loadRootFragment(FragmentManager fragmentManager, int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        fragmentManager.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Adds every fragment to the container and hides all but the one at showPosition. */
    static void loadMultipleRootFragment(FragmentManager fragmentManager, int containerId, int showPosition,
                                         ISupportFragment... toFragments) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows one fragment and hides the other; a null hideFragment hides every other fragment. */
    static void showHideFragment(FragmentManager fragmentManager, ISupportFragment showFragment,
                                 ISupportFragment hideFragment) {
        if (showFragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (hideFragment == null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != showFragment) {
                    transaction.hide(fragment);
                }
            }
        } else if (hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.show((Fragment) showFragment).commitAllowingStateLoss();
    }
}
