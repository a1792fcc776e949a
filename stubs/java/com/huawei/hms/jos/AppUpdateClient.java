/*
 * Stand-in for HMS AppUpdateClient (HMS is on no registry here). The store answers "no update"
 * unless a test gave it an upgrade with setAvailableUpgrade.
 */
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    /** Intent extra (int) of onUpdateInfo: one of the STATUS_* values. */
    public static final String EXTRA_STATUS = "status";
    /** Intent extra (Serializable ApkUpgradeInfo) of onUpdateInfo when an upgrade is available. */
    public static final String EXTRA_UPDATE_INFO = "updatesdk_update_info";
    public static final int STATUS_NO_UPGRADE = 0;
    public static final int STATUS_UPGRADE_AVAILABLE = 1;

    private static ApkUpgradeInfo availableUpgrade;

    AppUpdateClient() {
    }

    /** The upgrade the store offers from now on; null for none. */
    public static void setAvailableUpgrade(ApkUpgradeInfo info) {
        availableUpgrade = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        if (availableUpgrade == null) {
            intent.putExtra(EXTRA_STATUS, STATUS_NO_UPGRADE);
        } else {
            intent.putExtra(EXTRA_STATUS, STATUS_UPGRADE_AVAILABLE);
            intent.putExtra(EXTRA_UPDATE_INFO, availableUpgrade);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(final Activity activity, ApkUpgradeInfo info, boolean compulsory) {
        StringBuilder message = new StringBuilder();
        message.append(info.getName_()).append(' ').append(info.getVersion_());
        if (info.getNewFeatures_() != null) {
            message.append("\n\n").append(info.getNewFeatures_());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage(message.toString())
                .setCancelable(!compulsory)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                });
        if (!compulsory) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }
}
