package com.taldedor.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer {"code", "msg", "data"}: code 1 is a success. A subclass reads the fields
 * of an object data in read().
 */
public class ApiResponse {

    private int code;
    private String msg;
    private String data;

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMessage() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /** The data as text (a string data as it is). */
    public String getData() {
        return data;
    }

    public void parse(String answer) throws JSONException {
        JSONObject json = new JSONObject(answer);
        code = json.optInt("code");
        msg = json.optString("msg");
        Object value = json.opt("data");
        data = value == null || value == JSONObject.NULL ? null : value.toString();
        read(value instanceof JSONObject ? (JSONObject) value : new JSONObject());
    }

    /** No answer: not a success, with this message. */
    public void fail(String message) {
        code = 0;
        msg = message;
    }

    protected void read(JSONObject data) throws JSONException {
    }
}
