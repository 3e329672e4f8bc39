package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * Reminder with a link, a title and a description list of NameColorBean entries.
 */
class ReminderBean : BaseBean() {
    var url: String? = null
    var title: String? = null
    var description: ArrayList<NameColorBean>? = null

    override fun toString(): String {
        return "ReminderBean(url=$url, title=$title, description=$description)"
    }
}
