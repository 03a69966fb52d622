/*
 * Sends one blocking OkHttp call per attempt. Each attempt builds a fresh client from the
 * request's timeouts and builds the request from RequestParams. On a 2xx response it hands the raw
 * body bytes to the callback. Non-2xx statuses and I/O errors are thrown to the caller, and
 * sendWithRetry can repeat the attempt once after a pause.
 */
package com.zenteno.sdk.union.net;

import android.text.TextUtils;

import com.zenteno.sdk.union.util.DebugLog;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http通讯工具
 */
public class HttpHelper {
    /**
     * Makes a single attempt, and any failure propagates to the caller.
     */
    public static void send(RequestParams params, ResponseCallback<Object> callback) throws Exception {
        sendWithRetry(params, callback, false);
    }

    private static Request buildRequest(RequestParams params) throws Exception {
        String newUrl = params.getUrl();
        String paramsStr = params.getParams();
        if (!TextUtils.isEmpty(newUrl)) {
            if (newUrl.contains("?")) {
                newUrl = newUrl + "&" + paramsStr;
            } else {
                newUrl += "?" + paramsStr;
            }
        }
        DebugLog.logDebugWithTag("request", newUrl);
        Request.Builder builder = new Request.Builder()
                .url(newUrl);
        int method = params.getMethod();
        boolean isGet = method == 1;
        if (isGet) {
            builder = builder.get();
        } else {
            builder = builder.post(params.getBody());
        }
        // The fixed headers use header, which replaces a value, but the caller's headers use
        // addHeader. A caller-supplied User-Agent is therefore sent alongside this one rather than
        // replacing it.
        builder
                .header("Connection", "Keep-Alive")
                .header("User-Agent", getPlatform());
        Hashtable<String, String> headers = params.getHeaders();
        if (headers != null && headers.size() > 0) {
            String[] keys = headers.keySet().toArray(new String[0]);
            for (String key : keys) {
                builder = builder.addHeader(key, headers.get(key));
            }
        }
        return builder.build();
    }

    public static void sendWithRetry(RequestParams params, ResponseCallback<Object> callback, boolean withRetry) throws Exception {
        // With retry on, a first failure raises retryCount to 1, waits 2 s and tries again. A
        // second failure raises it to 2 and is rethrown, so there are at most two attempts.
        int retryMaxCount = 2;
        int retryCount = 0;
        while (true) {
            OkHttpClient client = buildClient(params);
            try {
                Request request = buildRequest(params);
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // Thrown inside the try, so a bad status goes through the same retry path as a
                    // network error.
                    throw new IllegalStateException("error statusCode(" + response + ")");
                } else {
                    if (callback != null) {
                        // A body that fails to arrive fails the request; only the callback's own
                        // errors are printed.
                        byte[] body = response.body().bytes();
                        try {
                            callback.onSuccess(body);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                retryCount++;
                if (!withRetry || retryCount >= retryMaxCount) throw e;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
                if (!withRetry || retryCount >= retryMaxCount) {
                    break;
                }
            }
        }
    }

    /**
     * All timeouts are in seconds, and the write timeout reuses getReadTimeout.
     */
    private static OkHttpClient buildClient(RequestParams params) {
        return new OkHttpClient.Builder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(params.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(params.getReadTimeout(), TimeUnit.SECONDS)
                .build();
    }

    public static String getPlatform() {
        return "Android";
    }
}
