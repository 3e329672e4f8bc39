/*
 * Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation.anim.FragmentAnimator), which is not
 * served here: the transition animations, of which the stand-in plays none.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
