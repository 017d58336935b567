/*
 * PermissionsDispatcher helper that gates PerfectInfoFragment.startTakeCamera behind the camera
 * and external-storage-write permissions. The check method either runs the camera directly, asks
 * the fragment to show a rationale, or requests the permissions. The result callback runs the
 * camera when everything is granted, or calls CameraNeverAsk when the user has blocked further
 * prompts.
 */
package cn.com.belterix.account;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PerfectInfoFragmentPermissionsDispatcher {

  /**
   * Request code that links requestPermissions to the matching branch in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_STARTTAKECAMERA = 39;

  private static final String[] PERMISSION_STARTTAKECAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private PerfectInfoFragmentPermissionsDispatcher() {
  }

  static void startTakeCameraWithPermissionCheck(PerfectInfoFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTTAKECAMERA)) {
      target.startTakeCamera();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
      // The rationale gets a request object whose proceed() asks for the permissions again.
      target.CameraRationale(new PerfectInfoFragmentStartTakeCameraPermissionRequest(target));
    } else {
      target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
    }
  }

  static void onRequestPermissionsResult(PerfectInfoFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTTAKECAMERA:
      // verifyPermissions requires every entry in grantResults to be granted. A denial for which a
      // rationale could still be shown does nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakeCamera();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
        target.CameraNeverAsk();
      }
      default:
    }
  }

  private static final class PerfectInfoFragmentStartTakeCameraPermissionRequest implements PermissionRequest {
    /**
     * Weak reference, so a pending rationale does not keep the fragment alive. proceed() returns
     * quietly if the fragment has already been collected.
     */
    private final WeakReference<PerfectInfoFragment> weakTarget;

    private PerfectInfoFragmentStartTakeCameraPermissionRequest(PerfectInfoFragment target) {
      this.weakTarget = new WeakReference<PerfectInfoFragment>(target);
    }

    @Override
    public void proceed() {
      PerfectInfoFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
