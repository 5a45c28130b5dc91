/*
 * Reads the "accounts" array of the answer's data into Account objects, kept in array order.
 */
package com.taldedor.sdk.response;

import com.taldedor.sdk.entity.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AccountListResponse extends ApiResponse {

    public ArrayList<Account> accounts = new ArrayList<>();

    @Override
    protected void read(JSONObject data) throws JSONException {
        JSONArray list = data.optJSONArray("accounts");
        // A missing array leaves accounts empty, and a missing id or name becomes an empty string.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            accounts.add(new Account(account.optString("id"), account.optString("name")));
        }
    }
}
