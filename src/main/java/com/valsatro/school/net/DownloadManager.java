/*
 * Starts a file download through HttpClient and turns its callbacks into broadcasts restricted to
 * this app's package. It sends a progress broadcast for roughly each 1% of the file and, on
 * success, a completion broadcast carrying the saved path. Failures are only logged. The single
 * instance keeps lastNotifiedBytes, which download resets, so overlapping downloads share one
 * throttle counter.
 */
package com.valsatro.school.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 下载工具类
 */

public class DownloadManager {

    private static DownloadManager instance;
    private long lastNotifiedBytes;
    private HttpClient.DownloadCallback<String> callback = new HttpClient.DownloadCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.e("DownloadFileManager", "onReqSuccess,result =" + result);
            Intent intent = new Intent("com.valsatro.school.download_completed");
            intent.setPackage(context.getPackageName());
            // Result code 0 marks success; no broadcast is sent on failure.
            intent.putExtra("extra_result", 0);
            intent.putExtra("extra_dest_path", result);
            context.sendBroadcast(intent);
        }

        @Override
        public void onFailure(String errorMessage) {
            Log.e("DownloadFileManager", "onReqFailed");
        }

        @Override
        public void onProgress(long total, long progress) {
            Intent intent = new Intent("com.valsatro.school.download_progress");
            intent.setPackage(context.getPackageName());
            intent.putExtra("extra_total", total);
            intent.putExtra("extra_current", progress);

            // For a total of 1,000,000 bytes, progress must move more than 10,000 bytes past the
            // last broadcast. When the length is unknown, OkHttp reports -1, the threshold is
            // negative, and every chunk is broadcast.
            if (progress - lastNotifiedBytes > total * 0.01) {
                context.sendBroadcast(intent);
                lastNotifiedBytes = progress;
            }
        }
    };
    private Context context;

    private DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is the one kept.
     */
    public static DownloadManager getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void download(String url, String destName) {
        // Reset so the first progress step of this download is measured from zero.
        lastNotifiedBytes = 0;
        HttpClient.getInstance(context).downloadFile(url, destName, callback);
    }
}
