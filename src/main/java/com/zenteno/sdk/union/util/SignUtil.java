/*
 * Produces a 32-character digest string that TokenUtil.encrypt uses for passwords and the pay
 * token; any checked failure surfaces as an IllegalStateException.
 */
package com.zenteno.sdk.union.util;

import java.security.MessageDigest;

/**
 * 签名: the lower-case hex MD5 of the text's UTF-8 bytes.
 */
public class SignUtil {
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns byte -1 into int 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
