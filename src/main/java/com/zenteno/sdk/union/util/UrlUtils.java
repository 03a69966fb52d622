/*
 * URL-encodes text, writing spaces as %20 instead of +.
 */
package com.zenteno.sdk.union.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {
    /**
     * Null or empty input gives "". For example, "a b&c" becomes "a%20b%26c", and a literal + is
     * encoded as %2B first, so the replace does not change it.
     */
    public static String encode(String message){
        String encodedMessage = "";
        if (TextUtils.isEmpty(message) == true){
            return encodedMessage;
        }
        //URLEncoder会把空格编码为+，这里替换为%20
        encodedMessage = URLEncoder.encode(message).replace("+", "%20");
        return encodedMessage;
    }
}
