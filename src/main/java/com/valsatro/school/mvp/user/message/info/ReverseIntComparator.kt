/*
 * Orders integers from largest to smallest by reversing the natural comparison.
 */
package com.valsatro.school.mvp.user.message.info

object ReverseIntComparator : Comparator<Int> {
    override fun compare(first: Int, second: Int): Int {
        return second.compareTo(first)
    }
}
