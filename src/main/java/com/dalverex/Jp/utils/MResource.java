/*
 * Finds a resource id by type and name in the context's own package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.dalverex.Jp.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
