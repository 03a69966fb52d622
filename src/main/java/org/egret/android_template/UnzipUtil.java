/*
 * Extracts a ZIP archive into a directory on a new background thread and reports progress,
 * completion or the first error to an UnzipListener on the main thread. unzip walks the entries in
 * order, checks that each entry's canonical path stays inside the output directory, then creates a
 * directory or streams file bytes through extractFile, and posts a running count after each entry.
 * Any IOException stops extraction and becomes a single onError; entries already written stay on
 * disk.
 */
package org.egret.android_template;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    public interface UnzipListener {
        void onProgress(int filesProcessed);
        void onComplete();
        void onError(String errorMsg);
    }

    public static void unzip(final String zipPath, final String outPath, final UnzipListener listener) {
        // 在后台线程中执行解压操作
        new Thread(() -> {
            try (FileInputStream fis = new FileInputStream(zipPath);
                 ZipInputStream zis = new ZipInputStream(fis)) {
                File outputDir = new File(outPath);
                if (!outputDir.exists()) {
                    // Only the final path level is created here; file entries create their own
                    // missing parent directories further down.
                    outputDir.mkdir();
                }
                ZipEntry ze = zis.getNextEntry();
                File zipFile = new File(zipPath);
                zipFile.length();
                // Resolved once and used as the prefix for every entry check, so symlinks or ".."
                // in outPath do not skew the comparison.
                String canonicalOut = outputDir.getCanonicalPath();
                int filesProcessed = 0;
                while (ze != null) {
                    String fileName = ze.getName();
                    File newFile = new File(outPath + File.separator + fileName);
                    // 防止条目路径跳出解压目录
                    String canonicalEntry = newFile.getCanonicalPath();
                    // With outPath /data/x, entry "../y" resolves to /data/y and fails both tests,
                    // aborting the whole unzip; appending the separator stops /data/xy from
                    // passing as a child of /data/x.
                    if (!canonicalEntry.equals(canonicalOut)
                            && !canonicalEntry.startsWith(canonicalOut + File.separator)) {
                        throw new IOException("Bad zip entry: " + fileName);
                    }
                    if (!ze.isDirectory()) {
                        File parent = new File(outPath + File.separator + fileName).getParentFile();
                        if (parent != null && !parent.exists()) {
                            // Archives may list a file before or without its directory entry, so
                            // missing parents are created on demand.
                            parent.mkdirs();
                        }
                        // 写入文件
                        extractFile(zis, newFile.getPath());
                    } else {
                        new File(outPath + File.separator + fileName).mkdir();
                    }
                    zis.closeEntry();
                    ze = zis.getNextEntry();
                    // Counts directory entries as well as files: a folder holding two files
                    // reports 1, 2, 3.
                    filesProcessed++;
                    // 更新进度到主线程
                    updateProgressOnMainThread(filesProcessed, listener);
                }
                // 在主线程中通知解压完成
                updateCompleteOnMainThread(listener);
            } catch (IOException e) {
                // 在主线程中通知解压错误
                updateErrorOnMainThread("Unzip error: " + e.getMessage(), listener);
            }
        }).start();
    }

    /**
     * Reads until ZipInputStream signals the end of the current entry, overwriting any existing
     * file at the path, and returns the number of bytes written.
     */
    private static long extractFile(ZipInputStream zis, String newFilePath) throws IOException {
        long totalBytesRead = 0;
        try (FileOutputStream fos = new FileOutputStream(newFilePath)) {
            int len;
            byte[] buffer = new byte[4096];
            while ((len = zis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                totalBytesRead += len;
            }
        }
        return totalBytesRead;
    }

    /**
     * Every notification is posted to the main Looper's queue, so the listener runs on the UI
     * thread in posting order: all progress calls arrive before onComplete, possibly after the
     * worker has moved on.
     */
    private static void updateProgressOnMainThread(final int filesProcessed, final UnzipListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onProgress(filesProcessed));
    }

    private static void updateCompleteOnMainThread(final UnzipListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onComplete);
    }

    private static void updateErrorOnMainThread(final String errorMsg, final UnzipListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onError(errorMsg));
    }
}
