package com.dalverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalverex.GameTest;
import com.dalverex.Jp.R;
import com.dalverex.example.GameActivity;
import com.dalverex.example.GameHost;
import com.dalverex.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends GameTest {

    @Test
    public void successStoresTheServersSwitchesAndStartsTheAdSdk() throws Exception {
        // Server keys and stored keys differ: switchStatus is stored as show_jifen, while the
        // others keep their names.
        server.settings.put("switchStatus", "0");
        server.settings.put("taptapLoginSwitch", "0");
        server.settings.put("show_privacy_policy", "0");
        server.settings.put("adSwitch", "1");
        server.adConfig.put("adChannel", "2");
        startGame();
        assertNotNull(dalverexSDK.mFloatViewService);
        SharedPreferences prefs = game.getSharedPreferences("LoginMemory", 0);
        assertEquals("0", prefs.getString("show_jifen", ""));
        assertEquals("0", prefs.getString("taptapLoginSwitch", ""));
        assertEquals("0", prefs.getString("show_privacy_policy", ""));
        assertEquals("1", prefs.getString("ifAuth", ""));
        assertEquals("1", prefs.getString("adSwitch", ""));
        assertEquals("2", prefs.getString("adChannel", ""));
        // The ad SDK starts asynchronously; after a successful init, no dialog may be shown.
        await(TTAdSdk::isInitSuccess);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedGameKeyGivesFaile() throws Exception {
        server.stop();
        // Same game id but a different secret, so the server refuses the key; init then fails and
        // writes nothing, which the empty show_jifen default confirms.
        server = new StandInServer(RuntimeEnvironment.getApplication().getString(R.string.dalverex_game_id), "another-secret");
        GameHost.install(RuntimeEnvironment.getApplication(), server.url());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        awaitResult("init ");
        assertEquals("init Faile", game.results.get(0));
        assertFalse(game.results.contains("init Success"));
        assertEquals("", game.getSharedPreferences("LoginMemory", 0).getString("show_jifen", ""));
    }

    @Test
    public void theManifestsGameIdAndKeyAreTheOnesSent() throws Exception {
        server.stop();
        server = new StandInServer("2002", "secret-2002");
        GameHost.install(RuntimeEnvironment.getApplication(), server.url());
        // Manifest meta-data is changed to game 2002 and its secret before startGame, so init can
        // reach a server that knows only those values; startGame is the whole check.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.putString("Dalverex_Game_Id", "2002");
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.putString("Dalverex_Client_Secret", "secret-2002");
        startGame();
    }

    @Test
    public void withoutAGameIdInTheManifestTheStringsAreTaken() throws Exception {
        // Without Dalverex_Game_Id in meta-data, the id must come from the string resource, which
        // is the id the default server was built with.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData.remove("Dalverex_Game_Id");
        startGame();
    }

    @Test
    public void anUnreachableServerGivesFaile() throws Exception {
        server.stop();
        // With the server stopped and no replacement, init can only fail.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("init Faile", awaitResult("init "));
    }

    @Test
    public void anOlderVersionShowsTheUpgradeDialog() throws Exception {
        // latestVersion 1.6.0 is treated as newer than the app. forceUpdate "2" leaves a cancel
        // button that closes the dialog, while "1" hides cancel and ignores back.
        server.latestVersion = "1.6.0";
        server.settings.put("forceUpdate", "2");
        server.settings.put("updateDescription", "修复了登录问题");
        startGame();
        awaitDialogWith(R.id.upgrade_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了登录问题", ((TextView) dialog.findViewById(R.id.upgrade_message)).getText().toString());
        dialog.findViewById(R.id.upgrade_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpgradeCannotBeDismissed() throws Exception {
        server.latestVersion = "1.6.0";
        server.settings.put("forceUpdate", "1");
        startGame();
        awaitDialogWith(R.id.upgrade_message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.upgrade_cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
