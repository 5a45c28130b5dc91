/*
 * Fills the phone-binding gift's name, description, code and icon url from the answer's data.
 * Missing keys give empty strings.
 */
package com.taldedor.sdk.response;

import org.json.JSONObject;

/** The gift for binding a phone. */
public class GiftInfo extends ApiResponse {

    public String name;
    public String description;
    public String code;
    public String iconUrl;

    @Override
    protected void read(JSONObject data) {
        name = data.optString("name");
        description = data.optString("description");
        code = data.optString("code");
        iconUrl = data.optString("iconUrl");
    }
}
