/*
 * Holds the single StubServer for the JVM. url starts it on a free port the first time it is
 * called and records its addresses in system properties, which also act as the started flag. state
 * and whileDown go through url, so the server always exists before they use it, and every method
 * that touches the server field is synchronized on the class.
 */
package com.valsatro.school;

import com.valsatro.stubserver.StubServer;

/** Starts the stand-in server once per test JVM and points the app's EnvConfig at it. */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized String url() {
        if (System.getProperty("school.server.url") == null) {
            try {
                // Port 0 lets the system pick any free port.
                server = StubServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("school.server.url", server.url());
            System.setProperty("school.wechat.url", server.url() + "sns/");
            // The storage endpoint is given host and port only, without a scheme.
            System.setProperty("school.oss.endpoint", "localhost:" + java.net.URI.create(server.url()).getPort());
        }
        // Later calls find the property already set and return it without starting a second
        // server.
        return System.getProperty("school.server.url");
    }

    /** The stand-in server's in-memory state: what it received, its users and orders. */
    public static synchronized com.valsatro.stubserver.ServerState state() {
        url();
        return server.state();
    }

    /** The page at the URL as the server sends it to a web view (without the URL's #fragment). */
    public static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the action while the server is down, then starts it again on the same port. */
    public static synchronized <T> T whileDown(java.util.function.Supplier<T> action) {
        String url = url();
        // The port is kept so that the restarted server answers at the same URL the app already
        // holds.
        int port = java.net.URI.create(url).getPort();
        server.stop();
        try {
            return action.get();
        } finally {
            try {
                // The restart sits in finally, so the server comes back even when the action
                // throws; a failed restart replaces the action's exception.
                server = StubServer.start(port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
