/*
 * Adds nothing to BaseResult, so only code, msg and errCode are carried.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class AddCouponsResult : BaseResult()
