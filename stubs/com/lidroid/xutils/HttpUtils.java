// Replacement for xUtils 2's HttpUtils (not served by Maven Central): downloads over HTTP off the main thread
// and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing in this stub, unlike xUtils 2, whose download hands back an HttpHandler.
     */
    public void download(final String url, final String target, final RequestParams params,
                         final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code + " " + connection.getResponseMessage());
                }
                long total = connection.getContentLengthLong();
                long current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        long loaded = current;
                        mMainHandler.post(() -> callBack.onLoading(total, loaded, false));
                    }
                }
                // The ResponseInfo carries no result here, unlike xUtils, where it holds the
                // downloaded File.
                mMainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>()));
            } catch (Exception e) {
                file.delete();
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                mMainHandler.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
