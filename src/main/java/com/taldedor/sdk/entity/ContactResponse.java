/*
 * Fills the customer service's qq, service time and phone from the answer's data. Any missing key
 * leaves an empty string.
 */
package com.taldedor.sdk.entity;

import org.json.JSONObject;

/** The customer service's contact. */
public class ContactResponse extends ApiResponse {

    public String qq;
    public String serviceTime;
    public String phone;

    @Override
    protected void read(JSONObject data) {
        qq = data.optString("qq");
        serviceTime = data.optString("serviceTime");
        phone = data.optString("phone");
    }
}
