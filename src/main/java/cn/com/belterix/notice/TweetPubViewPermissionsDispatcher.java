/*
 * Gates four TweetPubView actions (showPicSelecter, startActionCamera, startTakePicture and
 * startRecord) behind Android runtime permissions. Each ...WithPermissionCheck method runs its
 * action at once if all the listed permissions are held. Otherwise it shows the target's rationale
 * through a PermissionRequest, or asks the system directly. The system's answer resumes the action
 * only through onRequestPermissionsResult, which uses the request code to run the action or to
 * report a permanent denial.
 */
package cn.com.belterix.notice;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class TweetPubViewPermissionsDispatcher {
  /**
   * Codes 47 to 50 are distinct so that onRequestPermissionsResult can tell the four flows apart.
   * Any other request from the same Activity that used one of these codes would be routed here as
   * that flow.
   */
  private static final int REQUEST_SHOWPICSELECTER = 47;

  private static final int REQUEST_STARTACTIONCAMERA = 48;

  private static final int REQUEST_STARTRECORD = 49;

  private static final int REQUEST_STARTTAKEPICTURE = 50;

  private static final String[] PERMISSION_SHOWPICSELECTER = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Both entries must be granted: hasSelfPermissions and verifyPermissions each require every
   * permission in the array, so one denial blocks startActionCamera.
   */
  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTRECORD = new String[]{"android.permission.RECORD_AUDIO"};

  /**
   * Same permission as PERMISSION_SHOWPICSELECTER but a separate request code, so its result
   * resumes startTakePicture rather than showPicSelecter.
   */
  private static final String[] PERMISSION_STARTTAKEPICTURE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  private TweetPubViewPermissionsDispatcher() {
  }

  /**
   * Three outcomes. If the permission is already held, showPicSelecter runs immediately. If
   * Android advises explaining, showRationale receives a request whose proceed() re-asks.
   * Otherwise the system dialog appears and the action waits for onRequestPermissionsResult.
   */
  static void showPicSelecterWithPermissionCheck(@NonNull TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPICSELECTER)) {
      target.showPicSelecter();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICSELECTER)) {
        target.showRationale(new TweetPubViewShowPicSelecterPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICSELECTER, REQUEST_SHOWPICSELECTER);
      }
    }
  }

  static void startActionCameraWithPermissionCheck(@NonNull TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.showRationaleForCamera(new TweetPubViewStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  /**
   * Differs from the picture-selector flow only in the action and request code. It shares
   * showRationale and, on a permanent denial, showNeverAskForStorage.
   */
  static void startTakePictureWithPermissionCheck(@NonNull TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPICTURE)) {
      target.startTakePicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
        target.showRationale(new TweetPubViewStartTakePicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
      }
    }
  }

  static void startRecordWithPermissionCheck(@NonNull TweetPubView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
      target.startRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORD)) {
        target.showRationaleForRecord(new TweetPubViewStartRecordPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
      }
    }
  }

  /**
   * Only the request code says which permission array was asked for; grantResults is checked only
   * by verifyPermissions. Unknown codes fall to default and nothing happens.
   */
  static void onRequestPermissionsResult(@NonNull TweetPubView target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWPICSELECTER:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.showPicSelecter();
      } else {
        // The request was denied and Android no longer offers a rationale, so this is treated as
        // "never ask again" and the target is told. A plain denial that still allows a rationale
        // triggers no call.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWPICSELECTER)) {
          target.showNeverAskForStorage();
        }
      }
      break;
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.showNeverAskForCamera();
        }
      }
      break;
      case REQUEST_STARTRECORD:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startRecord();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORD)) {
          target.showNeverAskForRecord();
        }
      }
      break;
      case REQUEST_STARTTAKEPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakePicture();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
          target.showNeverAskForStorage();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Handed to the target's rationale UI. proceed() sends the same request as the direct path, and
   * cancel() is empty, so declining leaves showPicSelecter unrun.
   */
  private static final class TweetPubViewShowPicSelecterPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so that a rationale object outliving its Activity does not keep that Activity in
     * memory.
     */
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewShowPicSelecterPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      // If the Activity has already been collected, the request is silently skipped.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWPICSELECTER, REQUEST_SHOWPICSELECTER);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class TweetPubViewStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartActionCameraPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class TweetPubViewStartTakePicturePermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartTakePicturePermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Last of four identical wrappers; only the permission array and the request code differ.
   */
  private static final class TweetPubViewStartRecordPermissionRequest implements PermissionRequest {
    private final WeakReference<TweetPubView> weakTarget;

    private TweetPubViewStartRecordPermissionRequest(TweetPubView target) {
      this.weakTarget = new WeakReference<TweetPubView>(target);
    }

    @Override
    public void proceed() {
      TweetPubView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
    }

    @Override
    public void cancel() {
    }
  }
}
