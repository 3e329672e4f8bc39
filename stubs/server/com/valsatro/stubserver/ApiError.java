// Stand-in server for the app's back end (the real one can't be had): an error answer.
package com.valsatro.stubserver;

/** Thrown by a handler: the server answers {"code": code, "msg": msg}. Code "3" is an expired login. */
public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
