package com.zenteno.sdk.union.util;

import android.util.Base64;

/**
 * How secrets travel to the SDK server: passwords and the pay token as their MD5 (encrypt), the
 * session token of the common fields as URL-safe Base64 (encode).
 */
public class TokenUtil {
    public static String encrypt(String text) {
        return SignUtil.sign(text);
    }

    public static String encode(String token) {
        try {
            // URL-safe letters, no line breaks and no '=' padding let the value go into a URL
            // unescaped. For example, "ab" gives "YWI".
            return Base64.encodeToString(token.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
