/*
 * Gates entry to HuaweiAdSplashActivity behind a privacy agreement. On creation it reads the
 * stored agreement flag. When the flag equals 1 it opens the splash and finishes; otherwise it
 * shows ProtocolDialog with this activity as both callback and close listener. Agreeing leads to a
 * runtime permission check, declining goes straight to the splash, and closing the dialog just
 * finishes.
 */
package com.obravan.plugins.ad.provider.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obravan.plugins.ad.R;
import com.obravan.plugins.ad.provider.HuaweiAdSplashActivity;
import com.obravan.plugins.ad.provider.utils.PermissionUtil;
import com.obravan.plugins.ad.provider.utils.SharedInfoService;

public class ProtocolActivity extends Activity implements ProtocolDialog.ProtocolDialogCallback, ICloseDlgListener {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initProtocol();
  }

  private void initProtocol() {
    // 判断是否同意隐私声明
    if (1 == SharedInfoService.getInstance(this).getAgreeProtocolFlag()) {
      enterSplash();
    } else {
      showProtocol();
    }
  }

  private void showProtocol() {
    View view = LayoutInflater.from(this).inflate(R.layout.protocol_dialog_content, null);
    ProtocolDialog protocolDialog = new ProtocolDialog(this, getString(R.string.protocol_title), view);
    protocolDialog.setCallback(this);
    protocolDialog.setICloseDlgListener(this);
    // Outside touches cannot dismiss the dialog.
    protocolDialog.setCanceledOnTouchOutside(false);
    protocolDialog.show();
  }

  private void enterSplash() {
    Intent intent = new Intent(this, HuaweiAdSplashActivity.class);
    startActivity(intent);
    finish();
  }

  @Override
  public void onCallback(boolean isAgree, boolean isRoot) {
    if (isAgree) {
      hanldeRuntimePermission();
    } else {
      Intent intent = new Intent(this, HuaweiAdSplashActivity.class);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void onCloseDlg() {
    finish();
  }

  /**
   * With every permission granted it reruns initProtocol, which reaches the splash only if the
   * stored flag is now 1 and otherwise shows the dialog again. When some are missing it requests
   * just those, and an empty denied list ends the activity.
   */
  private void hanldeRuntimePermission() {
    if (PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
      initProtocol();
    } else {
      String[] deniedPermissions =
              PermissionUtil.getDenyPermissions(this, PermissionUtil.PERMISSIONS);
      if (deniedPermissions == null || deniedPermissions.length == 0) {
        finish();
      } else {
        PermissionUtil.requestPermissions(this, deniedPermissions, 0);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Request code 0 starts the splash whatever grantResults hold, so denied permissions do not
    // block entry; the activity finishes for any request code.
    if (requestCode == 0) {
      Intent intent = new Intent(this, HuaweiAdSplashActivity.class);
      startActivity(intent);
    }
    finish();
  }
}
