/* Stand-in for the TapTap sign-in SDK (com.taptap.sdk), which no registry serves: only the members this SDK calls. */
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.net.Api;

import java.security.SecureRandom;

/**
 * Signs the player in at once, without TapTap: each install gets a random openid, kept in
 * the SharedPreferences "tap_login_standin", and each sign-in a fresh random token saved there
 * until logout().
 */
public final class TapLoginHelper {
    private static final String PREFS = "tap_login_standin";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_KID = "kid";
    private static final String KEY_TOKEN = "access_token";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Context context;
    private static TapLoginResultCallback loginCallback;

    private TapLoginHelper() {
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginError(AccountGlobalError error);

        void onLoginCancel();
    }

    /**
     * This stub ignores clientId, which the real SDK uses to identify the game to TapTap.
     */
    public static synchronized void init(Context context, String clientId) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        Context app = context.getApplicationContext();
        TapLoginHelper.context = app != null ? app : context;
    }

    public static synchronized void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    /**
     * The requested permissions are ignored and no TapTap app or page is opened; the real SDK
     * shows TapTap's authorization screen and can end in onLoginCancel, which this stub never
     * calls.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback callback;
        final AccessToken token;
        final String error;
        synchronized (TapLoginHelper.class) {
            callback = loginCallback;
            if (context == null) {
                token = null;
                error = "TapLoginHelper.init was not called";
            } else {
                token = new AccessToken(randomHex(8), randomHex(32));
                prefs().edit()
                        .putString(KEY_KID, token.kid)
                        .putString(KEY_TOKEN, token.accessToken)
                        .commit();
                error = null;
            }
        }
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onLoginSuccess(token);
                } else {
                    callback.onLoginError(new AccountGlobalError(error));
                }
            }
        });
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = prefs();
        String kid = prefs.getString(KEY_KID, null);
        String token = prefs.getString(KEY_TOKEN, null);
        if (kid == null || token == null) {
            return null;
        }
        return new AccessToken(kid, token);
    }

    public static synchronized Profile getCurrentProfile() {
        if (getCurrentAccessToken() == null) {
            return null;
        }
        String openid = openid();
        // The name is made up from the openid here, not the player's TapTap nickname as the real
        // SDK returns.
        return new Profile("TapTap player " + openid.substring(0, 6), openid);
    }

    public static void fetchProfileForCurrentAccessToken(final Api.ApiCallback<Profile> callback) {
        final Profile profile = getCurrentProfile();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    callback.onSuccess(profile);
                } else {
                    callback.onError(new IllegalStateException("no TapTap account is signed in"));
                }
            }
        });
    }

    public static synchronized void logout() {
        if (context == null) {
            return;
        }
        prefs().edit().remove(KEY_KID).remove(KEY_TOKEN).commit();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The openid of this install, made the first time it is needed. */
    private static String openid() {
        SharedPreferences prefs = prefs();
        String openid = prefs.getString(KEY_OPENID, null);
        if (openid == null) {
            openid = randomHex(16);
            prefs.edit().putString(KEY_OPENID, openid).commit();
        }
        return openid;
    }

    private static String randomHex(int bytes) {
        byte[] buf = new byte[bytes];
        RANDOM.nextBytes(buf);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte b : buf) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
