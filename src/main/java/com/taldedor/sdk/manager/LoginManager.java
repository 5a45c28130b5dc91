/*
 * One eagerly made instance passes login results to SdkManager as result codes: a successful
 * login, or a real-name check the player put off.
 */
package com.taldedor.sdk.manager;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void notifyLoginSuccess() {
        SdkManager.getInstance().notifyResult(SdkManager.RESULT_LOGIN_SUCCESS);
    }

    /** The player put off the real-name check. */
    public void cancelUnauth() {
        SdkManager.getInstance().notifyResult(SdkManager.RESULT_UNAUTH_CANCELLED);
    }
}
