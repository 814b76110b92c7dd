package com.jalvetra.infohub.app.testing;

import java.io.IOException;

/**
 * Host glue: Android names the app's main process after its package, and ClearCacheApplication
 * reads that name from /proc/<pid>/cmdline. Robolectric runs everything in the JVM's process, so
 * this starts one idle process whose command line is exactly the package name, for
 * ShadowProcess.setPid to point at.
 */
public final class HostProcess {

    private static Process process;

    private HostProcess() {
    }

    public static synchronized int pid() {
        if (process == null || !process.isAlive()) {
            try {
                process = new ProcessBuilder("bash", "-c", "exec -a com.jalvetra.infohub cat").start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the host process", e);
            }
            Process started = process;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        return (int) process.pid();
    }
}
