/*
 * Keeps string values in one private SharedPreferences file and clears the app's cache
 * directories. The read and write helpers share that file name, so a value written under a key is
 * returned by a later read of the same key; clearCache walks the internal and, if present, the
 * external cache directory through a recursive delete.
 */
package org.egret.android_template;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class CacheUtil {

    private static final String PREFS_NAME = "XNH5Prefs"; // SharedPreferences 文件名
    private static final String TAG = "CacheUtil";

    // 写入缓存数据
    public static void writeCacheData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() returns before the disk write, but the in-memory value is updated at once, so an
        // immediate readCacheData sees it.
        editor.apply(); // 异步写入
        Log.i(TAG, "写入缓存: key=" + key + ", value=" + value);
    }

    // 读取缓存数据（返回null如果不存在）
    public static String readCacheData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null, not an empty string, marks a missing key, so callers must null-check.
        String value = sp.getString(key, null); // 默认值为null
        Log.i(TAG, "读取缓存: key=" + key + ", value=" + value);
        return value;
    }

    // 清除应用的内部与外部缓存目录
    public static void clearCache(Context context) {
        try {
            File cacheDir = context.getCacheDir();
            // getExternalCacheDir can return null when shared storage is unavailable, hence the
            // check before deleting it.
            File externalCacheDir = context.getExternalCacheDir();
            Log.i(TAG, "缓存: cacheDir=" + cacheDir);
            Log.i(TAG, "缓存: externalCacheDir=" + externalCacheDir);
            // deleteDir removes the directory itself as well as its contents, not only the files
            // inside.
            deleteDir(cacheDir);
            if (externalCacheDir != null) {
                deleteDir(externalCacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 递归删除目录
    private static boolean deleteDir(File dir) {
        // Depth-first: children are deleted before their directory, because File.delete fails on a
        // non-empty directory.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        // Stops at the first child that cannot be deleted, leaving the rest and
                        // the parent in place.
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            Log.i(TAG, "deleteDir: " + dir.getName());
            return dir.delete();
        } else {
            // Reached for null or a path that no longer exists, reported as a failed delete.
            return false;
        }
    }

}
