package com.ixvevik.sineo.library.bean

/**
 * Error handed to ApiExceptionCallback: 10002 server, 10003 login expired, 10004 business error,
 * 10005 generic.
 */
class ApiException(msg: String?, val code: Int) : RuntimeException(msg)
