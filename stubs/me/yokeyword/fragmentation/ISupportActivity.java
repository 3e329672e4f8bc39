/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.ISupportActivity), which is not
 * served here. Only the members its callers use.
 */
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {

    SupportActivityDelegate getSupportDelegate();

    void onBackPressedSupport();

    FragmentAnimator getFragmentAnimator();

    FragmentAnimator onCreateFragmentAnimator();
}
