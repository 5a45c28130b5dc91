/*
 * Reads the user's redpack records from the data's "records" array. Each element becomes one
 * Record, appended to records in array order.
 */
package com.taldedor.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The user's redpack records. */
public class RecordListResponse extends ApiResponse {

    public static class Record {
        public String desc;
        public String money;
        public String time;
    }

    public List<Record> records = new ArrayList<>();

    @Override
    protected void read(JSONObject data) throws JSONException {
        // A missing or non-array "records" gives null, which leaves records empty. An element that
        // is not an object makes getJSONObject throw JSONException.
        JSONArray list = data.optJSONArray("records");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Record record = new Record();
            // A missing desc, money or time becomes an empty string.
            record.desc = json.optString("desc");
            record.money = json.optString("money");
            record.time = json.optString("time");
            records.add(record);
        }
    }
}
