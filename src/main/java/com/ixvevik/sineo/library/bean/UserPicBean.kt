/*
 * Has no members of its own; everything comes from BaseBean.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class UserPicBean : BaseBean()
