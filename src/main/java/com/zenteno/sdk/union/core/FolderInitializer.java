/*
 * Creates the SDK's folder under the external storage root, and its config subfolder, but only
 * while external storage is mounted; the paths are fixed when the class loads.
 */
package com.zenteno.sdk.union.core;

import android.os.Environment;

import com.zenteno.sdk.union.util.FileUtils;

public class FolderInitializer {

  /**
   * 外部存储根目录
   */
  public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
  public static final String folderPath = externalDir + "/YySdkUnion/";
  public static final String cacheDir = folderPath + "config/";

  public static void initSystemFolder() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // Parent before child, and each only if absent.
      ensureDirectory(folderPath);
      ensureDirectory(cacheDir);
    }
  }

  private static void ensureDirectory(String dir) {
    if (!FileUtils.exists(dir)) {
      FileUtils.mkdirs(dir);
    }
  }
}
