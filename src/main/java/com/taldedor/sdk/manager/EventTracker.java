package com.taldedor.sdk.manager;

import android.os.Bundle;
import android.util.Log;

/** Records the user centre's events (to the log). */
public class EventTracker {

    public static void track(int event, Bundle extras) {
        Log.i("EventTracker", "event " + event + " " + extras);
    }
}
