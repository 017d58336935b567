/*
 * Gates MailSendActivity.startActionCamera behind the CAMERA and WRITE_EXTERNAL_STORAGE
 * permissions. If both are held the camera starts at once. Otherwise the activity gets a rationale
 * request through CameraRationale, whose proceed asks the system, or the system is asked directly.
 * The activity must forward its permission results to onRequestPermissionsResult, which either
 * starts the camera or calls CameraNeverAsk.
 */
package cn.com.belterix.mail.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MailSendActivityPermissionsDispatcher {

  private static final int REQUEST_STARTACTIONCAMERA = 35;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};

  private MailSendActivityPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(MailSendActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA))
        target.CameraRationale( new MailSendActivityStartActionCameraPermissionRequest(target));
      else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(MailSendActivity target, int requestCode, int[] grantResults) {
    switch(requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      // The camera starts only when verifyPermissions accepts every grant result.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      }
      else {
        // A denial with no rationale offered means the user chose not to be asked again. A plain
        // denial does nothing further.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA))
          target.CameraNeverAsk();
      }
      default: break;
    }
  }

  private static final class MailSendActivityStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * The weak reference keeps a pending rationale request from holding the activity alive.
     * proceed does nothing once the activity is gone.
     */
    private final WeakReference<MailSendActivity> weakTarget;

    private MailSendActivityStartActionCameraPermissionRequest(MailSendActivity target) {
      this.weakTarget = new WeakReference<MailSendActivity>(target);
    }

    @Override
    public void proceed() {
      MailSendActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
