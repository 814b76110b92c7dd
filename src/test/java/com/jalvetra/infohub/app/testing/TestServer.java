package com.jalvetra.infohub.app.testing;

import org.junit.rules.ExternalResource;

import stubserver.InfohubServer;

/**
 * Starts the server stand-in on a free port for each test and points the app at it (the system
 * property infohub.server.url, read by the Droi stand-in and by BasicTask's Retrofit calls).
 *
 * <pre>
 * &#64;Rule public final TestServer server = new TestServer();
 * ...
 * server.stop();   // from here on the app meets a server that is down
 * </pre>
 */
public class TestServer extends ExternalResource {
    public static final String PROPERTY = "infohub.server.url";

    private InfohubServer server;
    private String previous;

    @Override
    protected void before() throws Throwable {
        server = InfohubServer.start(0);
        previous = System.getProperty(PROPERTY);
        System.setProperty(PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        if (previous == null) {
            System.clearProperty(PROPERTY);
        } else {
            System.setProperty(PROPERTY, previous);
        }
    }

    /** The server's address, ending in "/". */
    public String url() {
        return server.url();
    }

    /** The running server, e.g. to read what it stored: server().stored("upload-user-feedback"). */
    public InfohubServer server() {
        return server;
    }

    /** Stops the server while the app still points at it. */
    public void stop() {
        server.stop();
    }
}
