/*
 * Wraps a single nullable HomeThemeBean under home, and toString prints just that field.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * 自定义主题实体类
 *
 */
class ThemesBean : BaseBean(){

    var home: HomeThemeBean? = null

    override fun toString(): String {
        return "ThemesBean(" +
                "home=" + home +
                ")"
    }
}
