/*
 * Holds up to five picture strings in the fixed slots pic1 to pic5, each staying null when unset.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PicsBean : BaseBean() {

    var pic1: String? = null
    var pic2: String? = null
    var pic3: String? = null
    var pic4: String? = null
    var pic5: String? = null

    override fun toString(): String {
        return "PicsBean(pic1=$pic1, pic2=$pic2, pic3=$pic3, pic4=$pic4, pic5=$pic5)"
    }
}
