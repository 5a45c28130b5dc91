package com.dalverex.example;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dalverex.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the server stand-in:
 * mvn -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = GameHost.startServer(app);
        System.out.println("[host] server stand-in at " + server.url());
        GameHost.install(app, server.url());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameHost.await(() -> game.results.contains("init Success") || game.results.contains("init Faile"), 15000);
        GameHost.shutdown();
        server.stop();
    }
}
