/*
 * The private constructor leaves getInstance, filled when the companion loads, as the only way to
 * reach it.
 */
package com.valsatro.school.utils

/**
 * Holder of the ad preferences, one instance for the process.
 */
class AdInfoPrefs private constructor() {

    companion object {
        private val instance = AdInfoPrefs()

        @JvmStatic
        fun getInstance(): AdInfoPrefs = instance
    }
}
