/*
 * Builds a random string of the given length from digits and lower- and upper-case letters, each
 * character drawn evenly from the 62 with SecureRandom; length 0 gives an empty string.
 */
package com.dalverex.Jp.utils;

import java.security.SecureRandom;

/**
 * 随机字符串
 */
public class RandomUntil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom random = new SecureRandom();

    public static String getNumLargeSmallLetter(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
