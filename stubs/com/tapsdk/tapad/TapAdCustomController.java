/* Stand-in for the TapTap ads SDK (com.tapsdk.tapad), which no registry serves: only the members this SDK calls. */
package com.tapsdk.tapad;

/** What the game lets the ads SDK read from the device; the game implements every method. */
public interface TapAdCustomController {
    boolean isCanUseLocation();

    TapAdLocation getTapAdLocation();

    boolean isCanUsePhoneState();

    String getDevImei();

    boolean isCanUseWifiState();

    boolean isCanUseWriteExternal();

    String getDevOaid();

    boolean isCanUseAndroidId();

    boolean alist();

    CustomUser provideCustomUser();
}
