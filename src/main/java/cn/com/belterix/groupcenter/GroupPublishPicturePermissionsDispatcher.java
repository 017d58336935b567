/*
 * Guards the picture-publishing activity's camera start with a runtime check for the camera and
 * external-storage write permissions. When both are granted, startActionCameraWithPermissionCheck
 * calls startActionCamera directly. Otherwise it passes CameraRationale a PermissionRequest, whose
 * proceed() then asks the system, or it asks the system at once. The activity has to forward its
 * results to onRequestPermissionsResult. That method starts the camera on a grant, or calls
 * CameraNeverAsk on a denial where no rationale should be shown.
 */
package cn.com.belterix.groupcenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GroupPublishPicturePermissionsDispatcher {

  /**
   * Marks this activity's request so its answer is told apart in onRequestPermissionsResult; any
   * other code reaches the default case and does nothing.
   */
  private static final int REQUEST_STARTACTIONCAMERA = 19;

  private static final String[] PERMISSION_STARTACTIONCAMERA =
      new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private GroupPublishPicturePermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(GroupPublishPicture target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new GroupPublishPictureStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(GroupPublishPicture target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startActionCamera();
        } else {
          // Denied with no rationale to show means the user has asked not to be prompted again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.CameraNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class GroupPublishPictureStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a pending rationale does not keep the activity alive; proceed() returns
     * quietly once it is gone.
     */
    private final WeakReference<GroupPublishPicture> weakTarget;

    private GroupPublishPictureStartActionCameraPermissionRequest(GroupPublishPicture target) {
      this.weakTarget = new WeakReference<GroupPublishPicture>(target);
    }

    @Override
    public void proceed() {
      GroupPublishPicture target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
