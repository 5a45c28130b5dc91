/* Stand-in for the TapTap common SDK (com.tds.common), which no registry serves: only the members this SDK calls. */
package com.tds.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Sends the player to the game's TapTap page so they can update it. */
public final class TapGameUtil {

    private TapGameUtil() {
    }

    /**
     * This always opens the web page, while the real helper tries the TapTap app first.
     */
    public static void updateGameAndFailToWebInTapTap(Activity activity, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.cn/app/" + Uri.encode(appId)));
        activity.startActivity(intent);
    }
}
