/*
 * Performs a blocking GET with username, token and devid headers and returns the body decoded as
 * UTF-8. It must run off the main thread, where Android throws on network I/O.
 */
package com.pelbetor.pelbetor.Volley.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous GET for callers already on a background thread.
 */
public class Http {

    public Http() {
    }

    // Returns the body, or "no wifi" when there is no network.
    public String makeHttpRequestJsonGet(Context context, String url, String token, String username, String devid) throws IOException {
        if (!CheckWifi.isConnected(context)) {
            return "no wifi";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // 15 s each for connecting and reading; a timeout throws SocketTimeoutException, an
            // IOException, to the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("username", username);
            connection.setRequestProperty("token", token);
            connection.setRequestProperty("devid", devid);
            // HttpURLConnection throws an IOException here for statuses of 400 and above, so only
            // success bodies are returned.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when reading throws.
            connection.disconnect();
        }
    }
}
