/*
 * Null gives an empty string; otherwise the UTF-8 bytes are Base64-encoded with - and _ in place
 * of + and /, without padding or line breaks.
 */
package com.lorvetor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求中的token、密码的编码(URL安全的Base64)，可直接放进查询串.
 */
public class StringEncoder {
  public static String encode(String text) {
    if (text == null) {
      return "";
    }
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
  }
}
