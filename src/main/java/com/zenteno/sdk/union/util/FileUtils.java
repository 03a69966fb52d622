package com.zenteno.sdk.union.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: the plugin .cfg files in the assets, raw resources and plain files.
 */
public class FileUtils {

    /**
     * @return the text of the asset file, or "" when it is missing or unreadable
     */
    public static String readFile(Context context, String assetName) {
        try {
            // A missing asset and a read failure both give "".
            return readStream(context.getAssets().open(assetName));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * @return the text of the raw resource; throws when it cannot be read
     */
    public static String readRawFile(Context context, int resId) throws IOException {
        // A missing resource id throws Resources.NotFoundException, which is not an IOException.
        return readStream(context.getResources().openRawResource(resId));
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps multi-byte characters whole when they straddle two
            // 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed on success and on failure, so callers must not use it
            // afterwards.
            in.close();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        return new File(path).mkdirs();
    }

    /**
     * Creates the file and its folders; an existing file is first deleted when deleteOld is set.
     */
    public static boolean createFile(String path, boolean deleteOld) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            if (!deleteOld) {
                // An existing file with deleteOld false is left untouched and counts as success.
                return true;
            }
            // The delete result is ignored. If the delete fails, createNewFile returns false.
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Returns false when the file exists by now.
        return file.createNewFile();
    }

    /**
     * Writes the whole stream to the file, replacing its content, and closes the stream.
     */
    public static void writeStream(String path, InputStream in) throws IOException {
        // FileOutputStream truncates an existing file. Unlike createFile, this does not create
        // parent folders.
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
