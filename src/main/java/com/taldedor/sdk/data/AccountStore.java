package com.taldedor.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldedor.sdk.manager.SdkManager;

/**
 * The game account each user chose, for the next login (SharedPreferences of the host's context).
 */
public class AccountStore {

    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public void save(String username, String accountId) {
        preferences().edit().putString(username, accountId).apply();
    }

    private SharedPreferences preferences() {
        return SdkManager.getInstance().getContext().getSharedPreferences("taldedor_accounts", Context.MODE_PRIVATE);
    }
}
