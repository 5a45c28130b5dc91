/*
 * Reads a redpack activity from the answer's data: its status, time left, money, share texts and
 * packs. Each element of "items" becomes a RedpackItem, appended to items in array order.
 */
package com.taldedor.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A redpack activity: status 0 none, 1 running (leftSeconds to go), 2 not open yet, else closed;
 * the user's money, what to share, and the packs.
 */
public class RedpackInfo extends ApiResponse {

    public int status;
    public long leftSeconds;
    public String money;
    public String shareContent;
    public String shareTitle;
    public String shareUrl;
    public List<RedpackItem> items = new ArrayList<>();

    @Override
    protected void read(JSONObject data) throws JSONException {
        // A missing status reads as 0, which is the no-activity case, and a missing leftSeconds
        // also reads as 0.
        status = data.optInt("status");
        leftSeconds = data.optLong("leftSeconds");
        money = data.optString("money");
        // Money falls back to an empty string, but the three share fields stay null when they are
        // absent.
        shareContent = data.optString("shareContent", null);
        shareTitle = data.optString("shareTitle", null);
        shareUrl = data.optString("shareUrl", null);
        JSONArray list = data.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            RedpackItem item = new RedpackItem();
            item.packId = json.optString("packId");
            item.title = json.optString("title");
            item.value = json.optString("value");
            // A missing state reads as 0.
            item.state = json.optInt("state");
            items.add(item);
        }
    }
}
