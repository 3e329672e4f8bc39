/*
 * Result holding a nullable list of CategoryBean. With no toString override, it prints whatever
 * its parent provides.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class MainServiceTitleResult : BaseResult() {
    var categories: ArrayList<CategoryBean>? = null
}
