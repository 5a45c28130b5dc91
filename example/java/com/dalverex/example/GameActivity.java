/*
 * An example game activity that starts the SDK in onCreate and turns every SDK callback into one
 * text line. Each line is printed with a "[game]" prefix and appended to results. The four public
 * listener fields are not used here; a driver such as RunExample hands them to the SDK's login,
 * payment and rewarded-video calls. Each callback only forwards a description to report.
 */
package com.dalverex.example;

import android.app.Activity;
import android.os.Bundle;

import com.dalverex.Jp.Listeners.OnInitListener;
import com.dalverex.Jp.Listeners.OnLogOutListener;
import com.dalverex.Jp.Listeners.OnLoginListener;
import com.dalverex.Jp.Listeners.OnpayListener;
import com.dalverex.Jp.Listeners.RewardVideoCallback;
import com.dalverex.core.dalverexSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An example game: it initialises the SDK and prints what each callback returns.
 */
public class GameActivity extends Activity {
    /**
     * Callback log in arrival order, for example "init Success" or "pay failed <reason>".
     * RunExample waits on exact entries and on prefixes such as "login" and "pay", so changing
     * these strings changes what its waits match. The copy-on-write list can be read while
     * callbacks append to it, with no extra locking.
     */
    public final List<String> results = new CopyOnWriteArrayList<>();
    public final OnLoginListener login = new OnLoginListener() {
        @Override
        public void onLoginSuccessful(String uid, String sign) {
            // uid and sign are joined with single spaces. A failed login also starts with "login",
            // so a prefix match accepts both outcomes.
            report("login " + uid + " " + sign);
        }

        @Override
        public void onLoginFailed(String message) {
            report("login failed " + message);
        }
    };
    public final OnLogOutListener logout = new OnLogOutListener() {
        @Override
        public void click(String logoutcode, String message) {
            report("logout " + logoutcode + " " + message);
        }
    };
    public final OnpayListener pay = new OnpayListener() {
        @Override
        public void success(String message) {
            report("pay success " + message);
        }

        @Override
        public void failed(String reason) {
            report("pay failed " + reason);
        }
    };
    public final RewardVideoCallback ad = new RewardVideoCallback() {
        @Override
        public void adClose() {
            report("ad adClose");
        }

        @Override
        public void SkippedVideo() {
            report("ad SkippedVideo");
        }

        @Override
        public void RewardArrived() {
            report("ad RewardArrived");
        }

        @Override
        public void VideoError() {
            report("ad VideoError");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the context passed in. Only the exact text "init Success" lets
        // RunExample go on with the rest of its play.
        dalverexSDK.sdkInitialize(this, new OnInitListener() {
            @Override
            public void Success() {
                report("init Success");
            }

            @Override
            public void Faile() {
                report("init Faile");
            }
        });
    }

    /**
     * The single sink for all callbacks: it prints the line, then records it for pollers.
     */
    void report(String result) {
        System.out.println("[game] " + result);
        results.add(result);
    }
}
