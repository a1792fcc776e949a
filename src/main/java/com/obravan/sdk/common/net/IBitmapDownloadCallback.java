/*
 * Reports an asynchronous bitmap fetch: the bitmap with timing, or an error.
 */
package com.obravan.sdk.common.net;

import android.graphics.Bitmap;

public interface IBitmapDownloadCallback {
    void onSuccess(String imgUrl, Bitmap bitmap, boolean fromCache, long timecost);

    void onError(int errorCode, String errorMsg);
}
