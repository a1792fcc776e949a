package com.obravan.permission;

/**
 * A request kept while the settings screen is open. type says what to do once the permissions are
 * granted (1 => install the APK in param), param is its argument.
 */
public class PermissionTask {

    public final int type;
    public final Object param;
    public final String[] permissions;

    public PermissionTask(int type, Object param, String... permissions) {
        this.type = type;
        this.param = param;
        this.permissions = permissions;
    }
}
