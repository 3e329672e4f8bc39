/*
 * Describes the client that sends a request: city and location, app version, device id, device
 * type, OS version and distribution channel. All fields are nullable, and toString prints the
 * location through its own toString.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class VersionBean : BaseBean() {
    var city: String? = null
    var location: LocationBean? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var deviceType: String? = null
    var deviceOSVersion: String? = null
    var channel: String? = null

    override fun toString(): String {
        return "VersionBean(city=$city, location=$location, appVersion=$appVersion, deviceId=$deviceId, deviceType=$deviceType, deviceOSVersion=$deviceOSVersion, channel=$channel)"
    }
}
