/*
 * URLEncoder writes a space as +, which is replaced by %20, e.g. "a b" gives "a%20b"; a literal +
 * is already %2B.
 */
package com.lorvetor.sdk.utils;

import java.net.URLEncoder;

/**
 * 查询串的值: null为""，其余按URL编码(空格为%20).
 */
public class StringUtils {
  public static String toSafeString(String value) {
    if (value == null || value.isEmpty()) {
      return "";
    }
    try {
      return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    } catch (Exception e) {
      return "";
    }
  }
}
