/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.ISupportFragment), which is not
 * served here. Only the members its callers use.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    void onEnterAnimationEnd(@Nullable Bundle savedInstanceState);

    /** Called once, just before the first onSupportVisible. */
    void onLazyInitView(@Nullable Bundle savedInstanceState);

    /** Called when the fragment becomes visible to the user (resumed, not hidden, parent visible). */
    void onSupportVisible();

    void onSupportInvisible();

    FragmentAnimator onCreateFragmentAnimator();

    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
