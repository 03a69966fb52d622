/*
 * Server base URL, read once when the class loads and overridable by system property.
 */
package com.lorvetor.sdk.core;

/**
 * SDK服务器地址；JVM系统属性xw.api.url可指向其他服务器(如本机的服务器替身).
 */
public class ApiConfig {
  public static final String DEFAULT_URL = System.getProperty("xw.api.url", "https://api.gamesdk.example/");
}
