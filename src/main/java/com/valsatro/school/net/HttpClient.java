/*
 * Wraps one OkHttpClient with 10-second timeouts to send form requests and download files. request
 * picks GET (0) or POST (1). POST sends URL-encoded form fields to AppConfig's base URL followed
 * by the service path, and GET appends them as a query string to the service name as given. Both
 * return the body of a 2xx reply and null otherwise. downloadFile writes the response to a file on
 * OkHttp's worker thread and reports progress, success and failure on the main thread through a
 * Handler on the main looper.
 */
package com.valsatro.school.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.valsatro.school.AppConfig;
import com.ixvevik.sineo.library.exception.ApiException2;
import com.ixvevik.sineo.library.util.FileUtils;
import com.ixvevik.sineo.library.util.LogUtil;

import retrofit2.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpClient {

    private static final MediaType formMediaType =
            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final MediaType octetMediaType = MediaType.parse("application/octet-stream");
    private static volatile HttpClient instance;
    /**
     * getInstance builds a new client when this equals 30 and then sets it to 10.
     */
    private static int instanceAge;
    private OkHttpClient client;
    private Handler mainHandler;

    public HttpClient(Context context, int timeoutSeconds) {
        super();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        client = builder
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Uses the application context, whose main looper backs the callback Handler.
     */
    public static HttpClient getInstance(Context context) {
        HttpClient ret = instance;
        if (ret == null || instanceAge == 30) {
            synchronized (HttpClient.class) {
                ret = instance = new HttpClient(context.getApplicationContext(), 10);
                instanceAge = 10;
            }
        }
        return ret;
    }

    /**
     * Any method code other than 0 or 1 returns an empty string, not null.
     */
    public String request(String serviceName, int method, HashMap<String, String> tempParams)
            throws IOException, TimeoutException, ApiException2 {
        String retJson = "";
        switch (method) {
            case 0:
                retJson = get(serviceName, tempParams);
                break;
            case 1:
                retJson = post(serviceName, tempParams);
                break;
        }
        return retJson;
    }

    /**
     * serviceName is used as the whole URL here, unlike post. Keys follow HashMap iteration, so
     * parameter order is not fixed. An empty map leaves a trailing "?".
     */
    private String get(String serviceName, HashMap<String, String> tempParams)
            throws IOException, TimeoutException, ApiException2 {
        String retJson = null;
        StringBuilder sb = new StringBuilder();

        String actionUrl = serviceName;
        LogUtil.logError("actionUrl = " + actionUrl);
        try {
            Iterator<String> it = tempParams.keySet().iterator();
            int index = 0;
            while (it.hasNext()) {
                String key = it.next();
                if (index > 0) {
                    sb.append("&");
                }
                sb.append(String.format("%s=%s", key, URLEncoder.encode(tempParams.get(key), "utf-8")));
                index++;
            }

            actionUrl = String.format("%s?%s", actionUrl, sb.toString());

            Request request = newRequestBuilder()
                    .url(actionUrl)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                retJson = response.body().string();
                Log.e("Carlib", "response ----->" + retJson);
            }
        } catch (Exception e) {
            Log.e("Carlib", e.toString());
            // Only HttpExceptions are rethrown; any other is logged and dropped, so the
            // method returns null.
            handleException(e);
        }
        return retJson;
    }

    private String post(String serviceName, HashMap<String, String> tempParams)
            throws IOException, TimeoutException, ApiException2 {
        String retJson = null;
        try {
            StringBuilder sb = new StringBuilder();
            // sb2 holds the unencoded pairs and is used only for logging.
            StringBuilder sb2 = new StringBuilder();

            Iterator<String> it = tempParams.keySet().iterator();
            int index = 0;
            while (it.hasNext()) {
                String key = it.next();
                if (index > 0) {
                    sb.append("&");
                    sb2.append("&");
                }
                // A null value makes URLEncoder throw. The catch below logs it and post returns
                // null.
                sb.append(String.format("%s=%s", key, URLEncoder.encode(tempParams.get(key), "utf-8")));
                sb2.append(String.format("%s=%s", key, tempParams.get(key)));
                index++;
            }

            // The base URL and service path are joined with nothing between them, so one of them
            // must supply the slash.
            String requestUrl = String.format("%s%s", AppConfig.getVersionName(), serviceName);
            String tempParams2 = sb.toString();
            LogUtil.logError("requestUrl = " + requestUrl);
            LogUtil.logError("Request tempParams2 = " + sb2.toString());

            RequestBody body = RequestBody.create(formMediaType, tempParams2);

            Request request = newRequestBuilder()
                    .url(requestUrl)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                retJson = response.body().string();
            }
        } catch (Exception e) {
            Log.e("Carlib", e.toString());
            handleException(e);
        }

        return retJson;
    }

    /**
     * A 404 or any code of 500 or above becomes ApiException2 with an empty message, and 408
     * becomes TimeoutException. Any other code becomes an IOException such as "Error
     * Response:401". Exceptions that are not HttpException are ignored.
     */
    private void handleException(Exception e)
            throws TimeoutException, IOException, ApiException2 {
        if (e instanceof HttpException) {
            int errorCode = ((HttpException) e).code();
            if (((HttpException) e).code() == 404 || errorCode >= 500) {
                throw new ApiException2("");
            } else if (errorCode == 408) {//408 Request Timeout	指服务器等待客户端发送的请求时间过长，超时。
                throw new TimeoutException();
            }
            throw new IOException("Error Response:" + errorCode);

        }
    }

    /**
     * Every GET and POST carries these headers, including a fixed app version string. Downloads
     * build their request without them.
     */
    private Request.Builder newRequestBuilder() {

        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0");

    }

    /**
     * Runs the callback on the main looper, and a null callback is skipped at run time.
     */
    private <T> void notifySuccess(final String result, final ResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private <T> void notifyFailure(final String errorMessage, final ResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(errorMessage);
                }
            }
        });
    }

    public <T> void downloadFile(String fileUrl, final String fileCategroy, final DownloadCallback<T> callback) {
        LogUtil.logError("fileUrl = " + fileUrl);

        File file = new File(FileUtils.getAppDataFolder());
        if (!file.exists()) {
            file.mkdirs();
        }

        // The file name is appended to the folder string directly. Any existing file is deleted
        // and an empty one created before the request is sent.
        final File destFile = new File(FileUtils.getAppDataFolder() + fileCategroy);
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.createNewFile();
        } catch (IOException e) {
            LogUtil.logError("file name =" + FileUtils.getAppDataFolder()
                    + fileCategroy);
            LogUtil.logError("exception e= " + e.toString());
            notifyFailure("下载失败", callback);
            return;
        }
        Request request;
        try {
            // OkHttp's builder throws on a malformed URL, and that is reported as a failure.
            request = new Request.Builder()
                    .url(fileUrl)
                    .build();
        } catch (Exception e) {
            LogUtil.logError("exception e= " + e.toString());
            notifyFailure("下载失败", callback);
            return;
        }

        // The callbacks run on OkHttp's dispatcher thread, so the file writing below happens off
        // the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logError("exception e= " + e.toString());
                notifyFailure("下载失败", callback);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long progress = 0;
                FileOutputStream fos = null;
                try {

                    // contentLength is -1 when the server sends no length, and it is passed
                    // through unchanged as total.
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(destFile);
                    while ((len = is.read(buf)) != -1) {
                        progress += len;
                        fos.write(buf, 0, len);
                        // 下载进度
                        notifyProgress(total, progress, callback);
                    }
                    fos.flush();
                    // The reported path is built the same way as destFile.
                    notifySuccess(FileUtils.getAppDataFolder()
                            + fileCategroy, callback);

                } catch (IOException e) {
                    LogUtil.logError("exception e= " + e.toString());
                    // A partly written file is left in place after a read or write failure.
                    notifyFailure("下载失败", callback);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private <T> void notifyProgress(final long total,
                                    final long progress, final DownloadCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(total, progress);
                }
            }
        });
    }

    public interface ResultCallback<T> {

        void onSuccess(String result);

        void onFailure(String errorMessage);
    }

    /**
     * Adds byte-count progress to the success and failure callbacks.
     */
    public interface DownloadCallback<T> extends ResultCallback<T> {

        void onProgress(long total, long progress);
    }
}
