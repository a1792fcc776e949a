package com.obravan.permission.lib;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param all         true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the denied permissions
     * @param never       true when a denied permission will not be asked again by the system
     */
    void onDenied(List<String> permissions, boolean never);
}
