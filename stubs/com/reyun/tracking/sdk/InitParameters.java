/* Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), which no registry serves: only the members this SDK calls. */
package com.reyun.tracking.sdk;

/** What Tracking.initWithKeyAndChannelId is given. */
public class InitParameters {
    public String appKey;
    public String channelId;
}
