package com.zenteno.sdk.union.net;

import java.util.Hashtable;

import okhttp3.RequestBody;

/**
 * HTTP请求参数定义
 */
public interface RequestParams {
    /**
     * 请求网址
     */
    String getUrl();

    /**
     * 请求方式，1为GET，其余为POST
     */
    int getMethod();

    /**
     * 请求参数，拼接在网址后
     */
    String getParams();

    /***
     * body流数据
     */
    RequestBody getBody();

    /**
     * 请求header参数
     */
    Hashtable<String, String> getHeaders();

    /**
     * 连接超时时间
     */
    int getConnectTimeout();

    /**
     * 读取超时时间
     */
    int getReadTimeout();
}
