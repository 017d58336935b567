/*
 * Gates two actions of the comment screen, recording setup and camera launch, behind Android
 * runtime permissions. Each WithPermissionCheck method runs the action at once when every
 * permission in its array is granted. Otherwise it gives the activity a rationale request object
 * if the system says a rationale should be shown, or else asks the system directly with a fixed
 * request code. The activity must forward its permission results to onRequestPermissionsResult,
 * which maps code 0 to recording and 1 to the camera. Rationale objects hold the activity weakly
 * and re-issue the same request when proceed is called.
 */
package cn.com.belterix.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityAddCommentActivityPermissionsDispatcher {
    /**
     * hasSelfPermissions needs every entry granted, so a missing storage grant blocks recording
     * just as a missing microphone grant does.
     */
    private static final String[] PERMISSION_INITRECORD = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * These codes are not referenced by name: the literals 0 and 1 in requestPermissions calls and
     * switch cases must stay equal to them and distinct from each other.
     */
    private static final int REQUEST_INITRECORD = 0;
    private static final String[] PERMISSION_STARTACTIONCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTACTIONCAMERA = 1;

    private ActivityAddCommentActivityPermissionsDispatcher() {
    }

    static void initRecordWithPermissionCheck(ActivityAddCommentActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_INITRECORD)) {
            target.initRecord();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITRECORD)) {
            target.RecordRationale(new ActivityAddCommentActivityPermissionsDispatcher.ActivityAddCommentActivityInitRecordPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITRECORD, 0);
        }

    }

    static void startActionCameraWithPermissionCheck(ActivityAddCommentActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.CameraRationale(new ActivityAddCommentActivityPermissionsDispatcher.ActivityAddCommentActivityStartActionCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, 1);
        }

    }

    /**
     * A denial while a rationale can still be shown calls nothing, so the next check shows the
     * rationale again. A denial with no rationale means the system will no longer prompt, so the
     * NeverAsk callback fires. Unknown request codes are ignored.
     */
    static void onRequestPermissionsResult(ActivityAddCommentActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 0:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.initRecord();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITRECORD)) {
                    target.RecordNeverAsk();
                }
                break;
            case 1:
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.startActionCamera();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                    target.CameraNeverAsk();
                }
        }

    }

    /**
     * The weak reference keeps a pending rationale from holding a destroyed activity alive;
     * proceed does nothing once the activity is collected.
     */
    private static final class ActivityAddCommentActivityStartActionCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<ActivityAddCommentActivity> weakTarget;

        private ActivityAddCommentActivityStartActionCameraPermissionRequest(ActivityAddCommentActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            ActivityAddCommentActivity target = (ActivityAddCommentActivity)this.weakTarget.get();
            if(target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, ActivityAddCommentActivityPermissionsDispatcher.PERMISSION_STARTACTIONCAMERA, 1);
        }

        /**
         * Declining the rationale triggers no callback, so the activity gets neither the action
         * nor a denial notice.
         */
        public void cancel() {
        }
    }

    private static final class ActivityAddCommentActivityInitRecordPermissionRequest implements PermissionRequest {
        private final WeakReference<ActivityAddCommentActivity> weakTarget;

        private ActivityAddCommentActivityInitRecordPermissionRequest(ActivityAddCommentActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            ActivityAddCommentActivity target = (ActivityAddCommentActivity)this.weakTarget.get();
            if(target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, ActivityAddCommentActivityPermissionsDispatcher.PERMISSION_INITRECORD, 0);
        }

        public void cancel() {
        }
    }
}
