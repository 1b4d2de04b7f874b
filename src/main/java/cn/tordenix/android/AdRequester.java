/*
 * Runs one HTTP exchange per setRequest on a new thread and posts the outcome to the main looper.
 * There the listener gets onError for any IOException, and onReceive with the body as UTF-8 text
 * otherwise. decode then turns that text from Base64 into the message itself, and the static fetch
 * is shared with picture loads and reports.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the ad server for ads. The request goes out in the background; the answer, or the
 * failure, reaches the listener on the main thread. Answers are Base64 of UTF-8 text.
 */
public class AdRequester {
    private AdRequestListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Needs an AdConfig made first: it reads the server's address.
     */
    String getBaseUrl() {
        return AdConfig.serverUrl + "/ad";
    }

    void setRequest(final String url, final String data) {
        new Thread() {
            @Override
            public void run() {
                String answer = null;
                try {
                    // fetch POSTs data when it is not null; answer stays null on failure, which
                    // selects onError below.
                    answer = new String(fetch(url, data), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    AdController.log.error("Request failed: " + e);
                }
                final String received = answer;
                // The listener is read only inside this runnable, so when setRequest runs on the
                // main thread, a setListener call made right after it still lands before the
                // runnable can run.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (received == null) {
                            listener.onError();
                        } else {
                            listener.onReceive(received);
                        }
                    }
                });
            }
        }.start();
    }

    void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Null when the answer is not Base64.
     */
    String decode(String response) {
        try {
            // Base64.decode throws IllegalArgumentException on bad padding or characters, which
            // maps to null here.
            return new String(Base64.decode(response, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * GETs url, or POSTs data to it when data is not null; any status but 200 is an IOException.
     */
    static byte[] fetch(String url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each to connect and to read; a timeout surfaces as an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (data != null) {
                conn.setDoOutput(true);
                // Form-encoded, matching the key=value&... bodies that AdConfig builds.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            // Disconnect runs even when the status check throws.
            conn.disconnect();
        }
    }
}
