/*
 * Immutable ad slot record built by AdInfoRequest from each data entry; missing JSON fields arrive
 * as 0 or empty strings.
 */
package com.lorvetor.sdk.model;

/**
 * 广告位信息: 序号、名称和广告位参数.
 */
public class AdInfo {
  private final int index;
  private final String name;
  private final String info;

  public AdInfo(int index, String name, String info) {
    this.index = index;
    this.name = name;
    this.info = info;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  public String getInfo() {
    return info;
  }
}
