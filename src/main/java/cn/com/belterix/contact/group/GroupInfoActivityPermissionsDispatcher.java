/*
 * Runs GroupInfoActivity.startTakeCamera only when both camera and external-storage write
 * permission are held. When they are not, the dispatcher either gives the activity a request
 * object so it can show a rationale, or asks the system at once. The system's answer must be
 * passed back through onRequestPermissionsResult, which matches it by request code.
 */
package cn.com.belterix.contact.group;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GroupInfoActivityPermissionsDispatcher {
  /**
   * Links the request to its result branch; results with any other code are ignored.
   */
  private static final int REQUEST_STARTTAKECAMERA = 17;

  private static final String[] PERMISSION_STARTTAKECAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private GroupInfoActivityPermissionsDispatcher() {
  }

  static void startTakeCameraWithPermissionCheck(GroupInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKECAMERA)) {
      target.startTakeCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
        target.CameraRationale(new GroupInfoActivityStartTakeCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(GroupInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTTAKECAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakeCamera();
      } else {
        // After a denial where no rationale should be shown, the user has chosen not to be asked
        // again, so CameraNeverAsk is called; otherwise nothing happens.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
          target.CameraNeverAsk();
        }
      } break;
      default:
      break;
    }
  }

  private static final class GroupInfoActivityStartTakeCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a pending rationale does not keep the activity alive; proceed() does
     * nothing once the activity has been collected.
     */
    private final WeakReference<GroupInfoActivity> weakTarget;

    private GroupInfoActivityStartTakeCameraPermissionRequest(GroupInfoActivity target) {
      this.weakTarget = new WeakReference<GroupInfoActivity>(target);
    }

    @Override
    public void proceed() {
      GroupInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
