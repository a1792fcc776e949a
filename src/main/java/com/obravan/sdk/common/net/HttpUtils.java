/*
 * Sends one JSON POST with HttpURLConnection and returns the response body as UTF-8 text, throwing
 * IOException on any non-2xx status.
 */
package com.obravan.sdk.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Posts the JSON body and returns the answer's body. A status other than 2xx is an error.
     */
    public static String doPost(String url, int connectTimeoutMs, int readTimeoutMs, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is encoded as UTF-8 to match the charset in the Content-Type header.
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Integer division keeps the status class: 204 / 100 = 2 passes, while 302 / 100 = 3
            // and 404 / 100 = 4 throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " => " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    result.write(buffer, 0, n);
                }
                return result.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }
}
