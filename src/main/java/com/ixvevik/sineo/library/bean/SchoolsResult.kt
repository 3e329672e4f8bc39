/*
 * Response holding the current school list and a separate past-school list, both nullable lists of
 * SchoolRollBean records.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class SchoolsResult : BaseResult() {

    var schools: ArrayList<SchoolRollBean>? = null
    var past_schools: ArrayList<SchoolRollBean>? = null

    override fun toString(): String {
        return "SchoolsResult(schools=$schools)"
    }
}
