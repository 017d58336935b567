/*
 * Runs the notice activity's camera start only after a runtime check for the camera and
 * external-storage write permissions. If both are already held,
 * startActionCameraWithPermissionCheck calls startActionCamera at once. Otherwise it either hands
 * the activity a PermissionRequest through CameraRationale, whose proceed() asks the system, or
 * asks the system directly. The activity must pass its permission results to
 * onRequestPermissionsResult. That method starts the camera when the request was granted, or calls
 * CameraNeverAsk when it was denied and no rationale should be shown.
 */
package cn.com.belterix.groupcenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GroupNoticePubActivtyPermissionsDispatcher {

  /**
   * Tags the system request so onRequestPermissionsResult can recognise its answer; results
   * carrying any other code fall through to the default case and are ignored.
   */
  private static final int REQUEST_STARTACTIONCAMERA = 18;

  private static final String[] PERMISSION_STARTACTIONCAMERA =
      new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private GroupNoticePubActivtyPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(GroupNoticePubActivty target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new GroupNoticePubActivtyStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(GroupNoticePubActivty target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startActionCamera();
        } else {
          // A denial with no rationale to show is treated as the user having chosen not to be
          // asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.CameraNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class GroupNoticePubActivtyStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog left pending does not keep the activity alive; proceed()
     * does nothing once the activity has been collected.
     */
    private final WeakReference<GroupNoticePubActivty> weakTarget;

    private GroupNoticePubActivtyStartActionCameraPermissionRequest(GroupNoticePubActivty target) {
      this.weakTarget = new WeakReference<GroupNoticePubActivty>(target);
    }

    @Override
    public void proceed() {
      GroupNoticePubActivty target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
