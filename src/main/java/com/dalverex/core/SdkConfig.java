/*
 * Holds fixed build settings as compile-time constants, which Java inlines into code that reads
 * them.
 */
package com.dalverex.core;

public final class SdkConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.dalverex.Jp";
}
