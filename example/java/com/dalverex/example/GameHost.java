package com.dalverex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalverex.Jp.R;
import com.dalverex.Jp.service.FloatViewService;
import com.dalverex.Jp.utils.dalverexUtil;
import com.dalverex.core.dalverexSDK;
import com.dalverex.server.Portal;
import com.dalverex.server.StandInServer;
import com.taldedor.sdk.cookie.UserInfo;
import com.taldedor.sdk.manager.SdkManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a game under Robolectric: what the game's manifest and Android would do
 * before the game calls the SDK.
 */
public class GameHost {
    /** How long the host waits for an answer, a dialog or a callback, in milliseconds. */
    public static final long WAIT = 20000;

    /** Starts the server stand-in for this game (its id and key from the game's strings). */
    public static StandInServer startServer(Application app) throws Exception {
        return new StandInServer(app.getString(R.string.dalverex_game_id), app.getString(R.string.dalverex_client_secret));
    }

    /** The game's manifest meta-data, and the binding of FloatViewService that Android would do. */
    public static void install(Application app, String apiUrl) {
        Bundle metaData = new Bundle();
        metaData.putString("Dalverex_Game_Id", app.getString(R.string.dalverex_game_id));
        metaData.putString("Tap_Client_Id", app.getString(R.string.tap_client_id));
        metaData.putString("Dalverex_Client_Secret", app.getString(R.string.dalverex_client_secret));
        metaData.putString("Dalverex_Api_Url", apiUrl);
        metaData.putString("Taldedor_Api_Url", apiUrl + "portal/");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = metaData;
        app.getApplicationInfo().metaData = metaData;

        Intent intent = new Intent(app, FloatViewService.class);
        FloatViewService service = Robolectric.buildService(FloatViewService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), service.onBind(intent));
    }

    /** The taldedor user centre's host part: the context and the signed-in user. */
    public static void signIn(Application app, Portal.User user) {
        SdkManager.getInstance().init(app);
        SdkManager.getInstance().setUser(new UserInfo(UserInfo.LOGIN_PHONE, user.username, user.token,
                user.accounts.keySet().iterator().next(), user.phone, false));
    }

    /** An activity of the game showing this user-centre fragment. */
    public static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * The game's onDestroy, once the SDK's init threads (device id, retries, analytics) have
     * ended, as they would in a game that runs on.
     */
    public static void shutdown() throws InterruptedException {
        await(() -> !initThreadsRunning(), WAIT);
        dalverexUtil.getInstance().updateGametime(null, null, false);
        dalverexSDK.getInstance().onDestroy();
    }

    private static boolean initThreadsRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String frames = Arrays.toString(thread.getValue());
            if (thread.getKey() != Thread.currentThread() && (frames.contains("dalverexSDK") || frames.contains("dalverexUtil"))
                    && !frames.contains("Looper.loop")) {
                return true;
            }
        }
        return false;
    }

    /** The dialog on top. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the dialog on top is showing and holds this view. */
    public static boolean awaitDialogWith(int id) throws InterruptedException {
        return await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null, WAIT);
    }

    /** The player types into a field of the dialog on top. */
    public static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    /** The player taps a view of the dialog on top. */
    public static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    /** In the login dialog: the phone, the privacy box, the code the SMS brought, then the login. */
    public static void phoneLogin(StandInServer server, String phone) throws InterruptedException {
        awaitDialogWith(R.id.get_phone_code);
        click(R.id.cb_yszc);
        type(R.id.Phone_num_tips, phone);
        click(R.id.get_phone_code);
        await(() -> server.accounts.codeSentTo(phone) != null, WAIT);
        type(R.id.edt_phone_code, server.accounts.codeSentTo(phone));
        click(R.id.confirm_login);
    }

    /** Runs the main looper until the condition holds, at most timeoutMillis. */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
