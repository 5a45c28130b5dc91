/* Stand-in for the TapTap sign-in SDK (com.taptap.sdk), which no registry serves: only the members this SDK calls. */
package com.taptap.sdk;

/** Why a TapTap sign-in failed. */
public class AccountGlobalError {
    private final String message;

    AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
