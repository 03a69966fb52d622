/*
 * Opens one FileCache rooted at FolderInitializer.cacheDir on the first getInstance call and wraps
 * it in a process-wide singleton. When opening fails, the accessors fall back to false, null or
 * doing nothing. cacheDir is read only once, so it must be set before the first call. A failed
 * open is never retried, because the instance is created regardless.
 */
package com.zenteno.sdk.union.prefs;

import com.zenteno.sdk.union.core.FolderInitializer;
import com.zenteno.sdk.union.util.FileCache;

import java.io.File;

public class DiskCache {
    private static DiskCache instance;
    private static FileCache cache;

    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            String root = FolderInitializer.cacheDir;
            try {
                cache = FileCache.open(new File(root));
            } catch (Exception e) {
                // cache stays null; all accessors then fall back to defaults
            }
            instance = new DiskCache();
        }
        return instance;
    }

    public boolean contains(String key) {
        if (cache != null) {
            return cache.contains(key);
        }
        return false;
    }

    public void put(String key, String value) {
        if (cache != null) {
            cache.put(key, value);
        }
    }

    public String get(String key) {
        if (cache != null) {
            return cache.get(key);
        }
        return null;
    }
}
