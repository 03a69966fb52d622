package com.zenteno.sdk.union.util;

/**
 * Names the code hides are passed through here; it decodes nothing and returns its argument.
 */
public class EncryptUtils {
    public static String decode(String text) {
        // Returns the same reference, so null in gives null out.
        return text;
    }
}
