/* Stand-in for HMS HuaweiMobileServicesUtil (HMS is on no registry here): keeps the application. */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
