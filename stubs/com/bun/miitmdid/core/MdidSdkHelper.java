/* Stand-in for the MSA device id SDK (com.bun.miitmdid), which no registry serves: only the members this SDK calls. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Gives this install an OAID, made once and kept in the SharedPreferences "mdid_standin",
 * and hands it to the listener before returning.
 */
public final class MdidSdkHelper {
    /** InitSdk's result when the id was delivered. */
    public static final int INIT_OK = 0;

    private static final String PREFS = "mdid_standin";
    private static final String KEY_OAID = "oaid";

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String oaid = oaid(context);
        if (listener != null) {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return INIT_OK;
    }

    private static synchronized String oaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }
}
