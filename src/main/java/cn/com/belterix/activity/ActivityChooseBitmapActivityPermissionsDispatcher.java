/*
 * Runs startActionCamera only after CAMERA and WRITE_EXTERNAL_STORAGE are granted. If both are
 * already held, the camera starts at once. If Android says a rationale should be shown, the
 * activity's CameraRationale gets a PermissionRequest whose proceed asks again. Otherwise the
 * system request is made with code 2. The activity forwards its result callback here: all granted
 * starts the camera, and a denial with no rationale left to show calls CameraNeverAsk. The pending
 * request holds the activity only weakly, so it does not keep the screen alive.
 */
package cn.com.belterix.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityChooseBitmapActivityPermissionsDispatcher {
  private static final int REQUEST_STARTACTIONCAMERA = 2;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ActivityChooseBitmapActivityPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(ActivityChooseBitmapActivity target) {
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
        target.startActionCamera();
      } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.CameraRationale(new ActivityChooseBitmapActivityStartActionCameraPermissionRequest(target));
        } else {
          ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }
      }
  }

  static void onRequestPermissionsResult(ActivityChooseBitmapActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startActionCamera();
        } else {
        	// A denial for which a rationale can still be shown is ignored, so the user can be
        	// asked again later.
        	if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            	target.CameraNeverAsk();
            }
        }
        break;
      default:
        break;
    }
  }

  private static final class ActivityChooseBitmapActivityStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<ActivityChooseBitmapActivity> weakTarget;

    private ActivityChooseBitmapActivityStartActionCameraPermissionRequest(ActivityChooseBitmapActivity target) {
      // A weak reference lets the activity be collected while the rationale dialog is pending.
      this.weakTarget = new WeakReference<ActivityChooseBitmapActivity>(target);
    }

    @Override
    public void proceed() {
      ActivityChooseBitmapActivity target = weakTarget.get();
      // If the activity is already gone, proceed silently does nothing.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
