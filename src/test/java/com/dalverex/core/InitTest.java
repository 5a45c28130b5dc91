package com.dalverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalverex.Jp.Listeners.OnInitListener;
import com.dalverex.Jp.R;
import com.dalverex.example.GameHost;
import com.dalverex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private StandInServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = GameHost.startServer(app);
        GameHost.install(app, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        GameHost.shutdown();
        server.stop();
    }

    private void init() throws InterruptedException {
        dalverexSDK.sdkInitialize(activity, new OnInitListener() {
            @Override
            public void Success() {
                results.add("Success");
            }

            @Override
            public void Faile() {
                results.add("Faile");
            }
        });
        assertTrue(GameHost.await(() -> !results.isEmpty(), 15000));
    }

    @Test
    public void successStoresTheServersSwitchesAndStartsTheAdSdk() throws Exception {
        server.settings.put("switchStatus", "0");
        server.settings.put("taptapLoginSwitch", "0");
        server.settings.put("show_privacy_policy", "0");
        server.settings.put("adSwitch", "1");
        server.adConfig.put("adChannel", "2");
        init();
        assertEquals("[Success]", results.toString());
        assertNotNull(dalverexSDK.mFloatViewService);
        SharedPreferences prefs = activity.getSharedPreferences("LoginMemory", 0);
        assertEquals("0", prefs.getString("show_jifen", ""));
        assertEquals("0", prefs.getString("taptapLoginSwitch", ""));
        assertEquals("0", prefs.getString("show_privacy_policy", ""));
        assertEquals("1", prefs.getString("ifAuth", ""));
        assertEquals("1", prefs.getString("adSwitch", ""));
        assertEquals("2", prefs.getString("adChannel", ""));
        assertTrue(GameHost.await(TTAdSdk::isInitSuccess, 2000));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedGameKeyGivesFaile() throws Exception {
        server.stop();
        server = new StandInServer(activity.getString(R.string.dalverex_game_id), "another-secret");
        GameHost.install(RuntimeEnvironment.getApplication(), server.url());
        init();
        assertEquals("Faile", results.get(0));
        assertFalse(results.contains("Success"));
        assertEquals("", activity.getSharedPreferences("LoginMemory", 0).getString("show_jifen", ""));
    }

    @Test
    public void anOlderVersionShowsTheUpgradeDialog() throws Exception {
        server.latestVersion = "1.6.0";
        server.settings.put("forceUpdate", "2");
        server.settings.put("updateDescription", "修复了登录问题");
        init();
        assertTrue(GameHost.await(() -> ShadowDialog.getLatestDialog() != null, 2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.upgrade_message);
        assertEquals("修复了登录问题", message.getText().toString());
        dialog.findViewById(R.id.upgrade_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpgradeCannotBeDismissed() throws Exception {
        server.latestVersion = "1.6.0";
        server.settings.put("forceUpdate", "1");
        init();
        assertTrue(GameHost.await(() -> ShadowDialog.getLatestDialog() != null, 2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
