/*
 * Runs QSListFragment.startTakeCamera only when both the camera and external-storage write
 * permissions are held. When they are missing, the fragment either gets a rationale callback with
 * a request object it can proceed with or cancel, or the system dialog is shown directly. The
 * answer is handled in onRequestPermissionsResult, which starts the camera on a full grant and
 * calls CameraNeverAsk when further prompts are blocked.
 */
package cn.com.belterix.question_suggest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class QSListFragmentPermissionsDispatcher {
  /**
   * Ties the system's answer back to this request.
   */
  private static final int REQUEST_STARTTAKECAMERA = 41;

  private static final String[] PERMISSION_STARTTAKECAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private QSListFragmentPermissionsDispatcher() {
  }

  static void startTakeCameraWithPermissionCheck(QSListFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTTAKECAMERA)) {
      target.startTakeCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
        target.CameraRationale(new QSListFragmentStartTakeCameraPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(QSListFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTTAKECAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakeCamera();
      } else {
      // After a denial, a false rationale check means the system will not prompt again, so the
      // fragment is told to handle that case.
      if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
        target.CameraNeverAsk();
      }
      }
      break;
      default:
      break;
    }
  }

  private static final class QSListFragmentStartTakeCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the fragment alive; proceed does nothing
     * once the fragment is gone.
     */
    private final WeakReference<QSListFragment> weakTarget;

    private QSListFragmentStartTakeCameraPermissionRequest(QSListFragment target) {
      this.weakTarget = new WeakReference<QSListFragment>(target);
    }

    @Override
    public void proceed() {
      QSListFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
