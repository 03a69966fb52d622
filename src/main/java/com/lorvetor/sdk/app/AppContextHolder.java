/*
 * Static slot for the game's Application, null until setApplication; the OAID getter always
 * returns an empty string.
 */
package com.lorvetor.sdk.app;

import android.app.Application;

/**
 * 保存游戏的Application.
 */
public class AppContextHolder {
  private static Application sApplication;

  public static Application getApplication() {
    return sApplication;
  }

  public static void setApplication(Application application) {
    sApplication = application;
  }

  /**
   * OAID由设备的标识服务提供，本SDK未带该服务，始终为"".
   */
  public static String getOaid() {
    return "";
  }
}
