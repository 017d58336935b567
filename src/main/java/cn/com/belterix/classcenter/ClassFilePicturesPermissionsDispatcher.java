/*
 * Guards ClassFilePictures.startActionCamera behind the camera and external-storage write
 * permissions. startActionCameraWithPermissionCheck runs the action at once when both permissions
 * are held; otherwise it shows the activity's rationale or asks the system with request code 8.
 * onRequestPermissionsResult, which the activity forwards to, finishes that flow. It runs the
 * action if every grant succeeded, or calls CameraNeverAsk when a rationale is no longer offered.
 */
package cn.com.belterix.classcenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClassFilePicturesPermissionsDispatcher {
  private static final int REQUEST_STARTACTIONCAMERA = 8;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ClassFilePicturesPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(ClassFilePictures target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new ClassFilePicturesStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  /**
   * Other request codes are ignored. A denial where a rationale can still be shown does nothing,
   * so the user can be asked again later.
   */
  static void onRequestPermissionsResult(ClassFilePictures target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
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

  /**
   * Passed to CameraRationale. proceed requests the permissions again only if the activity can
   * still be reached through the weak reference, and cancel does nothing.
   */
  private static final class ClassFilePicturesStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<ClassFilePictures> weakTarget;

    private ClassFilePicturesStartActionCameraPermissionRequest(ClassFilePictures target) {
      this.weakTarget = new WeakReference<ClassFilePictures>(target);
    }

    @Override
    public void proceed() {
      ClassFilePictures target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
