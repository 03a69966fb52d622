/*
 * Loads the SDK settings from the app's manifest meta-data into one static SDKConfig, and reads
 * text config files from assets. init must run before getConfig; without meta-data the config
 * stays null.
 */
package com.lorvetor.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorvetor.sdk.bridge.SDKConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 聚合SDK的配置: AndroidManifest.xml的meta-data(xw_appid、xw_appkey、xw_orientation、xw_extra)
 * 和assets下的xw_*.cfg文件.
 */
public class ConfigUtil {
  private static SDKConfig sConfig;

  /**
   * 读取meta-data；读取失败时配置为null，SDK初始化失败.
   */
  public static void init(Context context) {
    Bundle meta = getMetaData(context);
    if (meta == null) {
      LogUtil.log("ConfigUtil.init->no meta-data.");
      sConfig = null;
      return;
    }
    SDKConfig config = new SDKConfig();
    // Bundle.getInt returns 0 when the key is missing or holds another type, such as a string.
    config.setAppId(meta.getInt("xw_appid"));
    config.setAppKey(meta.getString("xw_appkey"));
    config.setOrientation(meta.getInt("xw_orientation", SDKConfig.PORTRAIT));
    config.setExtra(meta.getString("xw_extra"));
    // 渠道号取extra中的channelId，未配置时为10000
    String channelId = null;
    try {
      // A null or non-JSON extra throws here and is logged; e.g. an extra of {"channelId":"88"}
      // gives 88, anything without a channelId gives 10000.
      channelId = new JSONObject(config.getExtra()).optString("channelId");
    } catch (Exception e) {
      LogUtil.log("ConfigUtil.init->extra is not json.");
    }
    config.setChannelId(TextUtils.isEmpty(channelId) ? "10000" : channelId);
    sConfig = config;
    LogUtil.log("ConfigUtil.init->appid=" + config.getAppId() + ", channelid=" + config.getChannelId());
  }

  public static SDKConfig getConfig() {
    return sConfig;
  }

  private static Bundle getMetaData(Context context) {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(
          context.getPackageName(), PackageManager.GET_META_DATA);
      return info.metaData;
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  public static String getMetaString(Context context, String key) {
    // Re-reads the meta-data on each call instead of using sConfig.
    Bundle meta = getMetaData(context);
    Object value = meta != null ? meta.get(key) : null;
    // Any type is turned into text, e.g. an integer 5 becomes "5"; missing keys give an empty
    // string.
    return value != null ? String.valueOf(value) : "";
  }

  /**
   * 读取assets下的文件，不存在时返回null.
   */
  public static String readFile(Context context, String fileName) {
    try (InputStream in = context.getAssets().open(fileName)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int len;
      // Copies the stream in 1 KB chunks until read returns -1 at the end.
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
      return out.toString("UTF-8");
    } catch (Exception e) {
      // Any read or decode failure also returns null, not only a missing file.
      return null;
    }
  }
}
