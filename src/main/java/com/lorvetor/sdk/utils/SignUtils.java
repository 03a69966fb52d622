/*
 * Hashes text with MD5 into 32 lowercase hex digits; any failure, including null text, returns an
 * empty string.
 */
package com.lorvetor.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名: MD5的小写十六进制.
 */
public class SignUtils {
  public static String sign(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        // Masking gives 0 to 255, so byte -1 prints as ff.
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (Exception e) {
      return "";
    }
  }
}
