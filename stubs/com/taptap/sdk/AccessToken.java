/* Stand-in for the TapTap sign-in SDK (com.taptap.sdk), which no registry serves: only the members this SDK calls. */
package com.taptap.sdk;

/** The token a TapTap sign-in hands back; the callers only pass it around and log it. */
public class AccessToken {
    final String kid;
    final String accessToken;

    AccessToken(String kid, String accessToken) {
        this.kid = kid;
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{kid=" + kid + "}";
    }
}
