/*
 * Performs one HTTP GET per execute call on a new background thread and delivers the outcome to an
 * OnTaskDoneListener on the main thread through a Handler bound to the main looper. get() returns
 * the body decoded as UTF-8 when the status is 200. Any other status, a timeout or any other
 * exception goes to onError instead. The Context argument is not kept.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// GETs a URL off the main thread and hands the answer to the listener on the main thread.
public class WebService {
    private final String url;
    private final OnTaskDoneListener listener;
    /**
     * Bound to the main looper so listener callbacks can touch views whichever thread finished the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebService(Context context, String url, OnTaskDoneListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Each call starts a separate thread, so calling it twice sends two requests and invokes the
     * listener twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A successful read posts onTaskDone; any Exception from get, including the
                // non-200 one, posts onError instead.
                try {
                    final String responseData = get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTaskDone(responseData);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            }
        }).start();
    }

    private String get() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any code other than 200, such as 201 or 404, raises an exception whose message is
            // "HTTP " plus the code, and execute turns that into onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, so the whole body is collected
            // before decoding and multibyte characters are not split across chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is released even when the status
            // check throws.
            connection.disconnect();
        }
    }
}
