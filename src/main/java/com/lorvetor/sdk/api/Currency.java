/*
 * Fixed set of currency codes, each carrying the string sent to the server.
 */
package com.lorvetor.sdk.api;

/**
 * 货币单位.
 */
public enum Currency {
  CNY("CNY");

  private final String value;

  Currency(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }
}
