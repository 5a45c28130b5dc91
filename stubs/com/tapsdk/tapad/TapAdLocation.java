/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

/** A location the game may hand to the ads SDK. */
public class TapAdLocation {
    final double longitude;
    final double latitude;
    final double accuracy;

    public TapAdLocation(double longitude, double latitude, double accuracy) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
    }
}
