/*
 * Posts to contact/info with only the session's token and accountId; the answer fills a
 * ContactResponse.
 */
package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.ContactResponse;

/** The customer service's contact. */
public abstract class ContactRequest extends ApiRequest<ContactResponse> {

    public ContactRequest(ContactResponse response) {
        super(response);
    }

    public void request() {
        post("contact/info");
    }
}
