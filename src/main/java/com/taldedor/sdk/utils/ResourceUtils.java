/*
 * Typed wrappers that look up layout, id, drawable and style resources by name in the context's
 * own package through one private getIdentifier call.
 */
package com.taldedor.sdk.utils;

import android.content.Context;

/**
 * Finds resources by name in the context's package; 0 when there is none.
 */
public class ResourceUtils {

    public static int getLayout(Context context, String name) {
        return find(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return find(context, "id", name);
    }

    public static int getDrawable(Context context, String name) {
        return find(context, "drawable", name);
    }

    public static int getStyle(Context context, String name) {
        return find(context, "style", name);
    }

    /**
     * getIdentifier returns 0 for an unknown name, so callers get 0 rather than an exception and
     * must handle it themselves.
     */
    private static int find(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
