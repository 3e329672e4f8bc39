/*
 * A checked exception, so callers must catch or declare it; it holds only a message.
 */
package com.ixvevik.sineo.library.exception;

/**
 * Server failure (HTTP 404 or 5xx) on the legacy ApiClient/HttpClient path.
 */
public class ApiException2 extends Exception {
    public ApiException2(String message) {
        super(message);
    }
}
