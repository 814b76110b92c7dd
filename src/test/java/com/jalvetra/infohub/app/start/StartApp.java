package com.jalvetra.infohub.app.start;

import com.jalvetra.infohub.app.testing.TestServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.InfohubServer;

/**
 * Starts the app on this machine: the server stand-in on a free port, then the app under
 * Robolectric through its launcher activity (StartScreen), which prints the screen and saves it
 * as a PNG to the path given as the first argument (default target/screen.png).
 *
 * <pre>mvn -q test-compile exec:exec@start</pre>
 */
public final class StartApp {

    private StartApp() {
    }

    public static void main(String[] args) throws Exception {
        InfohubServer server = InfohubServer.start(0);
        System.setProperty(TestServer.PROPERTY, server.url());
        System.setProperty(StartScreen.PNG_PROPERTY, args.length > 0 ? args[0] : "target/screen.png");
        System.out.println("server stand-in at " + server.url());
        Result result = JUnitCore.runClasses(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Fresco's and the app's worker threads are not daemons.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
