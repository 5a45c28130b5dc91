package com.taldedor.sdk.ui.fragment;

import static com.dalverex.example.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalverex.Jp.R;
import com.dalverex.example.GameHost;
import com.dalverex.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheContactThePortalGives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = GameHost.startServer(app);
        GameHost.install(app, server.url());
        server.portal.contact.put("qq", "2850001234");
        GameHost.signIn(app, server.portal.addUser("player", "13800000001"));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactFragment()).commitNow();

        assertTrue(await(() -> text(activity, R.id.pyw_tv_qq).equals("QQ: 2850001234"), GameHost.WAIT));
        assertEquals("服务时间: 09:00-21:00", text(activity, R.id.pyw_tv_time));
        assertEquals("电话: 400-800-1234", text(activity, R.id.pyw_tv_phone));
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
