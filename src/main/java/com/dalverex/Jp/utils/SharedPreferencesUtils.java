/*
 * Saves a list of ValueHolder entries as one JSON array string under a caller-chosen key in the
 * LoginMemory preferences file, and reads it back into new holders. Each holder becomes an object
 * with six fields under fixed keys from alpha to epsilon. The reader must use the same keys as the
 * writer, or that field is lost.
 */
package com.dalverex.Jp.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import data.ValueHolder;

/**
 * 记住的账号列表，存在 SharedPreferences
 */
public class SharedPreferencesUtils {
    private static final String FILE = "LoginMemory";

    public static void putSelectBean(Context context, List<ValueHolder> list, String key) {
        JSONArray array = new JSONArray();
        try {
            for (ValueHolder holder : list) {
                array.put(new JSONObject()
                        .put("alpha", holder.getAlpha())
                        .put("beta", holder.getPhoneNum())
                        .put("gamma", holder.getGamma())
                        .put("delta", holder.getPassword())
                        .put("zeta", holder.getZeta())
                        .put("epsilon", holder.getEpsilon()));
            }
        } catch (JSONException e) {
            // An invalid JSON value ends the save with an unchecked exception before anything is
            // written.
            throw new IllegalStateException(e);
        }
        // commit() writes synchronously and replaces the whole list stored under this key.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, array.toString()).commit();
    }

    public static List<ValueHolder> getSelectBean(Context context, String key) {
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
        // A missing key gives null rather than an empty list, so callers must check for it.
        if (json == null) {
            return null;
        }
        List<ValueHolder> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ValueHolder holder = new ValueHolder();
                // put leaves out a key whose value is null, and optString's null fallback turns
                // that absent key back into a null field.
                holder.setAlpha(item.optString("alpha", null));
                holder.setPhoneNum(item.optString("beta", null));
                holder.setGamma(item.optString("gamma", null));
                holder.setPassword(item.optString("delta", null));
                holder.setZeta(item.optString("zeta", null));
                holder.setEpsilon(item.optString("epsilon", null));
                list.add(holder);
            }
        } catch (JSONException e) {
            // Stored text that doesn't parse gives null, the same as an absent key, so the whole
            // list is lost rather than just the bad entry.
            return null;
        }
        return list;
    }
}
