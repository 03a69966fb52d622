/*
 * HttpHelper passes the response body as byte[], so the byte[] overload receives it.
 */
package com.zenteno.sdk.union.net;

public interface ResponseCallback<T> {
    void onSuccess(T t);
    void onSuccess(byte[] t);
}
