/*
 * Gates two HomeWorkSubmitActivity actions behind runtime permissions. startActionCamera needs
 * CAMERA plus WRITE_EXTERNAL_STORAGE, and openRecordWithPerm needs RECORD_AUDIO plus
 * WRITE_EXTERNAL_STORAGE. Each check method runs its action when every listed permission is held.
 * Otherwise it hands a PermissionRequest to the activity's rationale method or asks the system
 * directly. The activity must forward its permission results here, where the request code picks
 * the flow.
 */
package cn.com.belterix.homework.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkSubmitActivityPermissionsDispatcher {
  /**
   * Codes 27 and 28 let the single result callback tell the two flows apart, so they must differ
   * from any other request code the activity sends.
   */
  private static final int REQUEST_OPENRECORDWITHPERM = 27;

  private static final int REQUEST_STARTACTIONCAMERA = 28;

  private static final String[] PERMISSION_OPENRECORDWITHPERM = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private HomeWorkSubmitActivityPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(HomeWorkSubmitActivity target) {
    // All listed permissions must be held. For example, with storage granted but camera denied,
    // this check fails and the request asks for both permissions again.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new HomeWorkSubmitActivityStartActionCameraPermissionRequest(target));
      } else {
        // The answer arrives later in the activity's onRequestPermissionsResult under code 28, and
        // the activity must pass it to this class.
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void openRecordWithPermWithPermissionCheck(HomeWorkSubmitActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDWITHPERM)) {
      target.openRecordWithPerm();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDWITHPERM)) {
        target.RecordRationale(new HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDWITHPERM, REQUEST_OPENRECORDWITHPERM);
      }
    }
  }

  static void onRequestPermissionsResult(HomeWorkSubmitActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDWITHPERM:
      // Succeeds only if every entry is granted. For example, [granted, denied] fails and falls
      // through to the denial branch.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecordWithPerm();
      } else
        {
          // Only a denial for which no rationale would be shown reaches RecordNeverAsk. Otherwise
          // the denial is dropped silently.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDWITHPERM)) {
  		target.RecordNeverAsk();
  	}
        }
      break;
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startActionCamera();
      } else
        {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
  		target.CameraNeverAsk();
  	}
        }
      break;
      // Unmatched codes are ignored, so the activity can forward every result here without harm.
      default:
      break;
    }
  }

  private static final class HomeWorkSubmitActivityStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference, so a rationale dialog left open does not pin the activity. proceed returns
     * quietly once the activity has been collected.
     */
    private final WeakReference<HomeWorkSubmitActivity> weakTarget;

    private HomeWorkSubmitActivityStartActionCameraPermissionRequest(HomeWorkSubmitActivity target) {
      this.weakTarget = new WeakReference<HomeWorkSubmitActivity>(target);
    }

    @Override
    public void proceed() {
      HomeWorkSubmitActivity target = weakTarget.get();
      if (target == null){
			return;
		}
      // The request reuses code 28, so its answer lands in the same camera branch as a direct
      // request.
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    /**
     * Cancelling sends no request and does not call CameraNeverAsk.
     */
    @Override
    public void cancel() {
    }
  }

  private static final class HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeWorkSubmitActivity> weakTarget;

    private HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest(HomeWorkSubmitActivity target) {
      this.weakTarget = new WeakReference<HomeWorkSubmitActivity>(target);
    }

    @Override
    public void proceed() {
      HomeWorkSubmitActivity target = weakTarget.get();
      if (target == null){
			return;
		}
      // The request reuses code 27, so the result is handled exactly like a direct recording
      // request.
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDWITHPERM, REQUEST_OPENRECORDWITHPERM);
    }

    @Override
    public void cancel() {
    }
  }
}
