/*
 * Fetches images over HTTP with a shared OkHttp client, decodes them into Bitmaps and keeps them
 * in a process-wide LRU cache keyed by URL. cacheRemoteBitmap works on the calling thread and
 * returns null on failure. getRemoteBitmapAsync runs the same download through App.execute and
 * reports through an IBitmapDownloadCallback, with the option of bypassing the cache.
 */
package com.obravan.sdk.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.obravan.app.App;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote bitmaps through OkHttp, with an in-memory cache keyed by URL.
 */
public class OkHttpUtils {
    private static final String TAG = "ENJOY_NET";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * LruCache counts entries here, since sizeOf is not overridden, so at most 32 bitmaps stay
     * cached whatever their byte size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

    private static Bitmap download(String url) throws IOException {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " => " + url);
            }
            byte[] bytes = response.body().bytes();
            // decodeByteArray returns null when the bytes are not a decodable image; that null is
            // turned into an IOException below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IOException("Not an image => " + url);
            }
            return bitmap;
        }
    }

    /**
     * Downloads the bitmap into the cache, on the calling thread. Returns null on failure.
     */
    public static Bitmap cacheRemoteBitmap(String url) {
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            bitmap = download(url);
            CACHE.put(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "cacheRemoteBitmap Error => " + e, e);
            return null;
        }
    }

    /**
     * Fetches the bitmap on a background thread; the callback runs on that thread.
     */
    public static void getRemoteBitmapAsync(final String url, final boolean useCache, final IBitmapDownloadCallback callback) {
        App.execute(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // With useCache false the cache is neither read nor written.
                Bitmap cached = useCache ? CACHE.get(url) : null;
                if (cached != null) {
                    callback.onSuccess(url, cached, true, System.currentTimeMillis() - start);
                    return;
                }
                Bitmap bitmap;
                try {
                    bitmap = download(url);
                } catch (Exception e) {
                    // The error code is always -1, and a null exception message becomes the text
                    // "null".
                    callback.onError(-1, String.valueOf(e.getMessage()));
                    return;
                }
                if (useCache) {
                    CACHE.put(url, bitmap);
                }
                // timecost covers the download and decode, measured from the start of run.
                callback.onSuccess(url, bitmap, false, System.currentTimeMillis() - start);
            }
        });
    }
}
