/*
 * Holds the signed-in user handed to SdkManager: login type, username, token, account id, phone
 * and whether real-name checks are passed. The first four are final and set only by the
 * constructor; phone and the real-name flag can change later through setters. Every field is an
 * int, a boolean or a string, so the object serializes as a whole.
 */
package com.taldedor.sdk.cookie;

import java.io.Serializable;

/**
 * The signed-in user, as the host hands it to SdkManager.
 */
public class UserInfo implements Serializable {

    /** The login type of a phone login. */
    public static final int LOGIN_PHONE = 1;

    private final int loginType;
    private final String username;
    private final String token;
    private final String accountId;
    private String phone;
    private boolean realNameAuthed;

    /**
     * Nothing is checked here; null strings are stored as given.
     */
    public UserInfo(int loginType, String username, String token, String accountId, String phone,
            boolean realNameAuthed) {
        this.loginType = loginType;
        this.username = username;
        this.token = token;
        this.accountId = accountId;
        this.phone = phone;
        this.realNameAuthed = realNameAuthed;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isRealNameAuthed() {
        return realNameAuthed;
    }

    public void setRealNameAuthed(boolean realNameAuthed) {
        this.realNameAuthed = realNameAuthed;
    }
}
