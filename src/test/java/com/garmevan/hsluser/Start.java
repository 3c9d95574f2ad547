package com.garmevan.hsluser;

import com.garmevan.hsluser.server.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command: runs the server stand-in, then opens a screen under Robolectric (see
 * ScreenLauncher for the settings that choose it).
 */
public class Start {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 0));
        System.setProperty("hsl.server", server.url());
        System.out.println("server stand-in at " + server.url());
        Result result = JUnitCore.runClasses(ScreenLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
