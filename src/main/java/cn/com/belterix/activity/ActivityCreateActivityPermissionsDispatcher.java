/*
 * Guards ActivityCreateActivity.startActionCamera behind the camera and external storage write
 * permissions using PermissionsDispatcher helpers. When both are held the action runs at once;
 * otherwise the activity either receives a rationale callback with a request it can proceed with,
 * or the system dialog is requested with code 3. onRequestPermissionsResult then runs the action
 * on a full grant, or calls CameraNeverAsk when no rationale should be shown.
 */
package cn.com.belterix.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityCreateActivityPermissionsDispatcher {
  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_STARTACTIONCAMERA = 3;

  private ActivityCreateActivityPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(ActivityCreateActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new ActivityCreateActivityStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(ActivityCreateActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      // verifyPermissions requires every entry granted; a denial while a rationale is still
      // allowed does nothing further.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraNeverAsk();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class ActivityCreateActivityStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; proceed does nothing
     * once it is gone.
     */
    private final WeakReference<ActivityCreateActivity> weakTarget;

    private ActivityCreateActivityStartActionCameraPermissionRequest(ActivityCreateActivity target) {
      this.weakTarget = new WeakReference<ActivityCreateActivity>(target);
    }

    @Override
    public void proceed() {
      ActivityCreateActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
