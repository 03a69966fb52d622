package com.zenteno.sdk.union.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A text cache on disk: one file per key in the cache folder, named by the key's MD5.
 */
public class FileCache {
    private final File dir;

    private FileCache(File dir) {
        this.dir = dir;
    }

    /**
     * Creates the folder when missing; throws when it cannot be made.
     */
    public static FileCache open(File dir) throws IOException {
        // An existing folder passes. mkdirs returns false when the folder cannot be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache dir " + dir);
        }
        return new FileCache(dir);
    }

    private File fileOf(String key) {
        // Keys never become file names directly. They go through SignUtil.sign first.
        return new File(dir, SignUtil.sign(key));
    }

    public boolean contains(String key) {
        return fileOf(key).exists();
    }

    public void put(String key, String value) {
        try {
            // Write errors are only printed, and put returns normally.
            FileUtils.writeStream(fileOf(key).getPath(), new ByteArrayInputStream(value.getBytes("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the cached text, or null when the key is not cached
     */
    public String get(String key) {
        File file = fileOf(key);
        // Checked first so that a missing key gives null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        try {
            return FileUtils.readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
