/*
 * Sends one IRequest synchronously with OkHttp. It builds the URL from getUrl and getQueryString,
 * picks GET or POST, and adds any headers. It then runs the call on a client with the request's
 * own timeouts and returns the whole body.
 */
package com.lorvetor.sdk.http;

import android.text.TextUtils;

import com.lorvetor.sdk.util.LogUtil;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发送请求(须在子线程调用).
 */
public class HttpSender {
  /**
   * 返回应答体；连接失败或HTTP状态不是2xx时抛出异常.
   */
  public static byte[] send(IRequest request) throws Exception {
    String url = request.getUrl();
    String query = request.getQueryString();
    if (!TextUtils.isEmpty(query)) {
      // Appends with & when the URL already has a query, e.g. /pay?a=1 plus b=2 gives
      // /pay?a=1&b=2.
      url += (url.contains("?") ? "&" : "?") + query;
    }
    LogUtil.log("request", url);
    Request.Builder builder = new Request.Builder().url(url);
    if (request.getRequestMethod() == 1) {
      builder.get();
    } else {
      builder.post(request.getBody());
    }
    Hashtable<String, String> headers = request.getHeaders();
    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        builder.addHeader(header.getKey(), header.getValue());
      }
    }
    // A new client per call, so each request can carry its own timeouts in seconds.
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(request.getConnectTimeout(), TimeUnit.SECONDS)
        .readTimeout(request.getReadTimeout(), TimeUnit.SECONDS)
        .build();
    // try-with-resources closes the response on both the success and the throw path.
    try (Response response = client.newCall(builder.build()).execute()) {
      if (!response.isSuccessful()) {
        throw new IllegalStateException("error statusCode(" + response.code() + ")");
      }
      return response.body().bytes();
    }
  }
}
