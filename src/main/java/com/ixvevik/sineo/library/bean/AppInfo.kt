/*
 * Describes one installed app: its name, package, version name and code, and icon. Fields are
 * plain mutable properties.
 */
package com.ixvevik.sineo.library.bean

import android.graphics.drawable.Drawable
import com.ixvevik.sineo.library.base.BaseBean

class AppInfo : BaseBean() {
    var appName: String? = null
    var packageName: String? = null
    var versionName: String? = null
    /**
     * Starts at 0, not null, until assigned.
     */
    var versionCode: Int = 0
    /**
     * A Drawable, so toString prints the drawable's own toString, not image data.
     */
    var appIcon: Drawable? = null

    override fun toString(): String {
        return "AppInfo(appName=$appName, packageName=$packageName, versionName=$versionName, versionCode=$versionCode, appIcon=$appIcon)"
    }
}
