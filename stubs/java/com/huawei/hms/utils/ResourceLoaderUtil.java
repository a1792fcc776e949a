/* Stand-in for HMS ResourceLoaderUtil (HMS is on no registry here): keeps the context resources are loaded from. */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {
    private static Context mContext;

    public static void setmContext(Context context) {
        mContext = context;
    }

    public static Context getmContext() {
        return mContext;
    }
}
