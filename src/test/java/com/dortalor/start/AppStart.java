package com.dortalor.start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start, as Android would make it, under Robolectric (the app's host here): the
 * Application class of the manifest is created, then the launcher activity, or the activity that
 * takes the given URI as an ACTION_VIEW link. The main looper and the background work run until
 * the screen settles; first-run screens are passed as a first-time user would. It prints the
 * screens passed, the current activity and the texts of its visible views, and writes a PNG of
 * the screen.
 *
 * Usage: java -cp (test class path) com.dortalor.start.AppStart [uri] — the backend stand-in must
 * be running (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        // The test runs inside a JUnit run, so the URI goes through a system property. No argument
        // gives "", which launchIntent takes as the launcher.
        System.setProperty("app.start.uri", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit code 1 when any test failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.start(AppHost.launchIntent(System.getProperty("app.start.uri", "")));
        host.settle(3000, 60000);
        // At most 8 first-run screens, so a screen that keeps reporting a gate cannot loop
        // forever.
        for (int i = 0; i < 8; i++) {
            String done = host.passGate();
            if (done == null) {
                break;
            }
            System.out.println("first run: " + host.current().getClass().getSimpleName() + ": " + done);
            host.settle(3000, 60000);
        }
        System.out.println("screens: " + String.join(" -> ", host.shown()));
        System.out.print(host.describe());
        // Resolved against the working directory.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        host.screenshot(png);
        System.out.println("screenshot: " + png);
    }
}
