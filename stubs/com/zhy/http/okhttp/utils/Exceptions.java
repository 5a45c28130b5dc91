/* Stand-in for the okhttp-utils library (com.zhy.http.okhttp), which no registry serves: only the members this SDK calls. */
package com.zhy.http.okhttp.utils;

/** Argument checks. */
public final class Exceptions {

    private Exceptions() {
    }

    /** Rejects a bad argument with the given message. */
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
