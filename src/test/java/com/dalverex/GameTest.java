package com.dalverex;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalverex.example.GameActivity;
import com.dalverex.example.GameHost;
import com.dalverex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The example game against the server stand-in, and what a player does in the SDK's dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected StandInServer server;
    protected GameActivity game;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server must be running before install, so its url is known.
        server = GameHost.startServer(app);
        GameHost.install(app, server.url());
    }

    @After
    public void stop() throws Exception {
        // Only a started game is shut down. Tests that never call startGame skip this.
        if (game != null) {
            GameHost.shutdown();
        }
        server.stop();
    }

    /** Starts the game with the server's settings as they are now; the SDK is initialised. */
    protected void startGame() throws InterruptedException {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Login and the other SDK calls need initialisation, which the game reports as "init
        // Success".
        await(() -> game.results.contains("init Success"));
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition does not hold within GameHost.WAIT.
        assertTrue(GameHost.await(condition, GameHost.WAIT));
    }

    protected static void awaitDialogWith(int id) throws InterruptedException {
        assertTrue(GameHost.awaitDialogWith(id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the game heard something that starts with this. */
    protected String awaitResult(String prefix) throws InterruptedException {
        await(() -> game.results.stream().anyMatch(r -> r.startsWith(prefix)));
        // Returns the first match, so a test that expects a later result clears game.results
        // first.
        return game.results.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
    }
}
