/*
 * Gates two InteractionActivity actions, placing a call and recording audio, behind their runtime
 * permissions. Each entry method runs the action at once when the permission is held. Otherwise it
 * either hands the activity a request object for showing a rationale or asks the system directly.
 * The system's answer must be forwarded to onRequestPermissionsResult, which matches it by request
 * code and then runs the action or reports a permanent denial. The phone number for a call waits
 * in a static pending request between the two steps.
 */
package cn.com.belterix.aiui;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class InteractionActivityPermissionsDispatcher {
  /**
   * Request codes that tie a system result back to the action that asked for it.
   */
  private static final int REQUEST_STARTCALL = 29;

  private static final int REQUEST_STARTRECORDING = 30;

  private static final String[] PERMISSION_STARTCALL = new String[] {"android.permission.CALL_PHONE"};

  private static final String[] PERMISSION_STARTRECORDING = new String[] {"android.permission.RECORD_AUDIO"};

  /**
   * Holds the call request, with its phone number, from the permission request until its result
   * arrives; it is cleared after every call-permission result.
   */
  private static GrantableRequest PENDING_STARTCALL;

  private InteractionActivityPermissionsDispatcher() {
  }

  static void startRecordingWithPermissionCheck(@NonNull InteractionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDING)) {
      target.startRecording();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDING)) {
        target.recordRationale(new InteractionActivityStartRecordingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
      }
    }
  }

  static void startCallWithPermissionCheck(@NonNull InteractionActivity target, String phone) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCALL)) {
      target.startCall(phone);
    } else {
      // Stored before either branch so a later grant can still reach the phone number, whether the
      // request goes out now or after the rationale.
      PENDING_STARTCALL = new InteractionActivityStartCallPermissionRequest(target, phone);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCALL)) {
        target.callRationale(PENDING_STARTCALL);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTCALL, REQUEST_STARTCALL);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull InteractionActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCALL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTCALL != null) {
            PENDING_STARTCALL.grant();
          }
        } else {
          // Denied with no rationale to show means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCALL)) {
            target.callNeverAsk();
          }
        }
        PENDING_STARTCALL = null;
        break;
      case REQUEST_STARTRECORDING:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startRecording();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDING)) {
            target.recordNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class InteractionActivityStartCallPermissionRequest implements GrantableRequest {
    /**
     * Weak so a pending request does not keep a finished activity alive; once the activity is
     * collected, proceed and grant do nothing.
     */
    private final WeakReference<InteractionActivity> weakTarget;

    private final String phone;

    private InteractionActivityStartCallPermissionRequest(InteractionActivity target, String phone) {
      this.weakTarget = new WeakReference<>(target);
      this.phone = phone;
    }

    @Override
    public void proceed() {
      InteractionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCALL, REQUEST_STARTCALL);
    }

    /**
     * Nothing to undo on cancel; for calls, the pending request stays until the next call result.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      InteractionActivity target = weakTarget.get();
      if (target == null) return;
      target.startCall(phone);
    }
  }

  private static final class InteractionActivityStartRecordingPermissionRequest implements PermissionRequest {
    private final WeakReference<InteractionActivity> weakTarget;

    private InteractionActivityStartRecordingPermissionRequest(InteractionActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      InteractionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
    }

    @Override
    public void cancel() {
    }
  }
}
