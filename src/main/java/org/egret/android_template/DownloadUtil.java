/*
 * Downloads a URL into a local file with OkHttp and reports progress, completion or failure
 * through a DownloadListener. downloadFile builds the request, hands the enqueue to a
 * single-thread executor and returns the Call at once so the caller can cancel it. The listener
 * methods then run on OkHttp's callback thread, not the caller's thread.
 */
package org.egret.android_template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * One shared client for all downloads, so they reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * The single thread only serialises the enqueue calls; the transfers themselves run
     * concurrently on OkHttp's threads.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static Call downloadFile(String url, final String savePath, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();

        final Call call = client.newCall(request);

        executorService.execute(() -> call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network failures and cancellation of the returned Call.
                listener.onError("Download error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    long totalSize = response.body().contentLength();
                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream outputStream = new FileOutputStream(new File(savePath))) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        long totalBytesRead = 0;

                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                            totalBytesRead += bytesRead;
                            // Reports bytes written so far, not a percentage: after three full
                            // 4096-byte reads the value is 12288.
                            listener.onProgress((int) totalBytesRead);
                        }

                        listener.onComplete();
                    } catch (IOException e) {
                        listener.onError("Download error while writing file: " + e.getMessage());
                    }
                } else {
                    response.close();
                    // Non-2xx responses report the status code, e.g. "Download failed: 404", after
                    // closing the body.
                    listener.onError("Download failed: " + response.code());
                }
            }
        }));

        return call;
    }


    public interface DownloadListener {
        void onProgress(int progress);

        void onComplete();

        void onError(String errorMsg);
    }
}
