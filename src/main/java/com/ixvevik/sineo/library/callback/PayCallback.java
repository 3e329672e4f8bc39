/*
 * Three calls with no return value; a view implements them and a presenter calls them around each
 * request.
 */
package com.ixvevik.sineo.library.callback;

/**
 * What a presenter tells its view about a request: started (show loading), finished (hide
 * loading) and failed (show the message).
 */
public interface PayCallback {
    void onStart2();

    void onFinish();

    void onError2(String message);
}
