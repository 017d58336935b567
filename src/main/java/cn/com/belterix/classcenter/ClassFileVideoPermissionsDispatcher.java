/*
 * Runs the permission flow for video(): camera, storage and audio are checked together, then
 * either recording starts, the activity's rationale is shown, or the system is asked. The answer
 * for request code 9 comes back through onRequestPermissionsResult and leads to video() or
 * CameraNeverAsk.
 */
package cn.com.belterix.classcenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClassFileVideoPermissionsDispatcher {
  /**
   * The same code is used for every request here and matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_VIDEO = 9;

  private static final String[] PERMISSION_VIDEO = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private ClassFileVideoPermissionsDispatcher() {
  }

  static void videoWithPermissionCheck(ClassFileVideo target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_VIDEO)) {
      target.video();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEO)) {
        target.CameraRationale(new ClassFileVideoVideoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_VIDEO, REQUEST_VIDEO);
      }
    }
  }

  static void onRequestPermissionsResult(ClassFileVideo target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_VIDEO:
      // All three must be granted; any denial means no recording.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.video();
        } else {
          // After a denial with no rationale offered, the user has chosen not to be asked again,
          // so the settings hint is shown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_VIDEO)) {
            target.CameraNeverAsk();
          }
        }
      break;
      default:
      break;
    }
  }

  private static final class ClassFileVideoVideoPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the activity alive; proceed does nothing
     * once it is gone.
     */
    private final WeakReference<ClassFileVideo> weakTarget;

    private ClassFileVideoVideoPermissionRequest(ClassFileVideo target) {
      this.weakTarget = new WeakReference<ClassFileVideo>(target);
    }

    @Override
    public void proceed() {
      ClassFileVideo target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_VIDEO, REQUEST_VIDEO);
    }

    /**
     * Declining the rationale starts neither a request nor a recording.
     */
    @Override
    public void cancel() {
    }
  }
}
