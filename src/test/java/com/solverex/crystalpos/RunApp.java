package com.solverex.crystalpos;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app's launcher activity under Robolectric (via ShowLauncherScreen and
 * Robolectric's JUnit runner) and prints what the screen shows.
 * mvn -q test-compile exec:exec@run-app
 */
public final class RunApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ShowLauncherScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves a non-daemon looper thread running: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
