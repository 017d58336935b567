/*
 * Gates FleafChatView.startActionCamera behind the camera, external-storage-write and
 * audio-recording permissions. The check method starts the camera at once when all three are held.
 * Otherwise it either hands the activity a request object through CameraRationale or asks the
 * system directly with request code 12. The activity has to forward its permission result to
 * onRequestPermissionsResult. That method starts the camera when verifyPermissions accepts the
 * grant results, and calls CameraNeverAsk when they are denied with no rationale to show.
 */
package cn.com.belterix.chat;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FleafChatViewPermissionsDispatcher {
  private static final int REQUEST_STARTACTIONCAMERA = 12;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private FleafChatViewPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(FleafChatView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new FleafChatViewStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  /**
   * Other request codes fall through to the default case, so the activity can forward every result
   * here.
   */
  static void onRequestPermissionsResult(FleafChatView target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        // A denial for which no rationale would be shown goes to CameraNeverAsk; any other denial
        // does nothing until the next attempt.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.CameraNeverAsk();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class FleafChatViewStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a finished activity alive; proceed returns
     * without asking once the activity is gone.
     */
    private final WeakReference<FleafChatView> weakTarget;

    private FleafChatViewStartActionCameraPermissionRequest(FleafChatView target) {
      this.weakTarget = new WeakReference<FleafChatView>(target);
    }

    @Override
    public void proceed() {
      FleafChatView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
