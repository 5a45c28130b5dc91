/*
 * Signs a value by hashing the value with the key appended, as UTF-8 bytes, with MD5, and gives
 * the digest as 32 lowercase hex characters.
 */
package com.dalverex.Jp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名
 */
public class MD5Utils {

    public static String createSign(String value, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((value + key).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // %02x turns each signed byte into two hex digits, e.g. -1 gives ff and 10 gives
                // 0a.
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
