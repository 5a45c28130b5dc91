package com.taldedor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.dalverex.example.GameHost;
import com.dalverex.server.Portal;
import com.dalverex.server.StandInServer;
import com.taldedor.sdk.listener.FragmentCallback;
import com.taldedor.sdk.manager.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The user centre against the portal stand-in, with a signed-in user; what it tells the game is heard. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
    protected StandInServer server;
    protected Portal.User user;
    /**
     * A thread-safe list, so entries added on callback threads can be read while the test thread
     * polls it.
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Entries are written as "finished" or "progress <value>", next to the "result <code>" entries
     * from the SDK listener.
     */
    protected final FragmentCallback callback = new FragmentCallback() {
        @Override
        public void onFinished() {
            heard.add("finished");
        }

        @Override
        public void onProgress(float progress) {
            heard.add("progress " + progress);
        }
    };

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = GameHost.startServer(app);
        GameHost.install(app, server.url());
        user = server.portal.addUser("player", "13800000001");
        GameHost.signIn(app, user);
        // Results are recorded as "result <code>"; subclasses compare heard with strings such as
        // "[result N]".
        SdkManager.getInstance().setResultListener(result -> heard.add("result " + result));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if GameHost.await reports that the condition did not hold within
        // GameHost.WAIT.
        assertTrue(GameHost.await(condition, GameHost.WAIT));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
