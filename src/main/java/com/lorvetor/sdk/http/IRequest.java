/*
 * The values HttpSender reads to build and send one call.
 */
package com.lorvetor.sdk.http;

import java.util.Hashtable;

import okhttp3.RequestBody;

/**
 * 一个HTTP请求的参数.
 */
public interface IRequest {
  String getUrl();

  /**
   * 1为GET，其余为POST.
   */
  int getRequestMethod();

  /**
   * 拼接在网址后的查询串.
   */
  String getQueryString();

  /**
   * Only read for POST.
   */
  RequestBody getBody();

  /**
   * May be null; then no headers are added.
   */
  Hashtable<String, String> getHeaders();

  /**
   * 连接超时(秒).
   */
  int getConnectTimeout();

  /**
   * 读取超时(秒).
   */
  int getReadTimeout();
}
