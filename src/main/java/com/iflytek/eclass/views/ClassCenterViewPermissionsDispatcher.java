/*
 * Guards ClassCenterView.showCamera behind the READ_EXTERNAL_STORAGE runtime permission. If the
 * permission is already held, it calls showCamera at once; otherwise it requests it with code 7.
 * The activity must pass its permission results to onRequestPermissionsResult, which calls
 * showCamera on grant and StorageNeverAsk when the user has chosen not to be asked again.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ClassCenterViewPermissionsDispatcher {

  private static final int REQUEST_SHOWCAMERA = 7;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

  private ClassCenterViewPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(ClassCenterView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(ClassCenterView target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
          // A plain denial that may still show a rationale does nothing, so showCamera can be
          // requested again later.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
            target.StorageNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }
}
