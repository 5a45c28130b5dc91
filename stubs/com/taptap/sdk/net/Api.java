/* Stand-in for the TapTap sign-in SDK (com.taptap.sdk), which no registry serves: only the members this SDK calls. */
package com.taptap.sdk.net;

/** Holder of the callback type the sign-in helper answers through. */
public final class Api {

    private Api() {
    }

    public interface ApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }
}
