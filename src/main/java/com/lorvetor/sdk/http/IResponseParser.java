/*
 * Parsers get the raw bytes first, then fill a response object in parse.
 */
package com.lorvetor.sdk.http;

/**
 * 把应答的字节解析到响应对象.
 */
public interface IResponseParser<T> {
  void setResponseBytes(byte[] responseBytes);

  void parse(T t);
}
