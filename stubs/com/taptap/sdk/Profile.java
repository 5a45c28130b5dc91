/* Stand-in for the TapTap sign-in SDK (com.taptap.sdk), which no registry serves: only the members this SDK calls. */
package com.taptap.sdk;

/** The signed-in player's public profile. */
public class Profile {
    private final String name;
    private final String openid;

    Profile(String name, String openid) {
        this.name = name;
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }
}
