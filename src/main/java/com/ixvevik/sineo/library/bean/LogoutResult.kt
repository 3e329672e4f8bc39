/*
 * Adds no fields or behavior to BaseResult and only gives the logout result its own type.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class LogoutResult : BaseResult()
