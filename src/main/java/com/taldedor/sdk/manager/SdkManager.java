package com.taldedor.sdk.manager;

import android.content.Context;

import com.taldedor.sdk.bean.CurrentRedpack;
import com.taldedor.sdk.cookie.UserInfo;

/**
 * What the user centre knows of the host: its context, the signed-in user (the session), the
 * current game and redpack, and where results go. The host hands these in.
 */
public class SdkManager {

    /** The results the user centre reports to the host's ResultListener. */
    public static final int RESULT_LOGIN_SUCCESS = 0xA001;
    public static final int RESULT_UNAUTH_CANCELLED = 0xA002;

    public interface ResultListener {
        void onResult(int result);
    }

    private static final SdkManager INSTANCE = new SdkManager();
    /**
     * getSession() returns this shared signed-out user, not null, until setUser is called and
     * again after logout().
     */
    private static final UserInfo SIGNED_OUT = new UserInfo(0, "", "", "", "", false);

    private Context context;
    private UserInfo user = SIGNED_OUT;
    private String currentGame;
    private CurrentRedpack currentRedpack;
    private boolean loginDialogShowing;
    private ResultListener resultListener;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, so the singleton holds no activity. getContext() is
        // null until this runs.
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getSession() {
        return user;
    }

    /** The id of the game in play; null before the player enters one. */
    public void setCurrentGame(String gameId) {
        this.currentGame = gameId;
    }

    public String getCurrentGame() {
        return currentGame;
    }

    public void setCurrentRedpack(CurrentRedpack currentRedpack) {
        this.currentRedpack = currentRedpack;
    }

    public CurrentRedpack getCurrentRedpack() {
        return currentRedpack;
    }

    public void setLoginDialogShowing(boolean showing) {
        this.loginDialogShowing = showing;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Results reported before a listener is set are dropped, not queued.
     */
    public void notifyResult(int result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    public void logout() {
        // Only the user is reset. Game, redpack and listener stay as they were.
        user = SIGNED_OUT;
    }
}
