/*
 * Holds version data: latestVersion, a nullable Int forced flag, url, md5 and a feature array.
 * toString uses Arrays.toString, so the array's contents are printed rather than its identity.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

import java.util.Arrays

class AndroidBean : BaseBean() {

    var latestVersion: String? = null
    var forced: Int? = null
    var url: String? = null
    var md5: String? = null
    var feature: Array<String>? = null

    override fun toString(): String {
        return "AndroidBean(latestVersion=$latestVersion, forced=$forced, url=$url, " +
                "md5=$md5, feature=${Arrays.toString(feature)})"
    }
}
