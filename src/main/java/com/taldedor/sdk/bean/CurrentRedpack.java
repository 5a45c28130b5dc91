package com.taldedor.sdk.bean;

/**
 * The redpack activity of the role in play, as the host hands it to SdkManager.
 */
public class CurrentRedpack {

    public final String accountName;
    public final int level;
    public final String roleName;
    public final String gameId;

    public CurrentRedpack(String accountName, int level, String roleName, String gameId) {
        this.accountName = accountName;
        this.level = level;
        this.roleName = roleName;
        this.gameId = gameId;
    }
}
