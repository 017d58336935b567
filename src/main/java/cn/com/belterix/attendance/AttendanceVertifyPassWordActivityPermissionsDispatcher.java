/*
 * Runs two actions of AttendanceVertifyPassWordActivity only once their runtime permissions are
 * held. startActionCamera needs camera and external-storage read; startRecordDelete needs audio
 * recording. Each WithPermissionCheck method runs the action at once when every permission is
 * granted. Otherwise it either hands the activity a PermissionRequest so it can show a rationale,
 * or asks the system directly. The activity must pass its permission results to
 * onRequestPermissionsResult, where request codes 5 and 6 map each answer back to its action or to
 * the matching never-ask callback.
 */
package cn.com.belterix.attendance;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 功能摘要: 权限处理类
 */
final class AttendanceVertifyPassWordActivityPermissionsDispatcher {

    /**
     * hasSelfPermissions checks the whole array, so both permissions must be granted before
     * startActionCamera runs.
     */
    private static final String[] PERMISSION_STARTACTIONCAMERA =
        new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Echoed back by the system in onRequestPermissionsResult. It must differ from
     * REQUEST_STARTRECORDDELETE (6) so the switch there picks the right action.
     */
    private static final int REQUEST_STARTACTIONCAMERA = 5;

    private static final String[] PERMISSION_STARTRECORDDELETE =
        new String[]{Manifest.permission.RECORD_AUDIO};

    private static final int REQUEST_STARTRECORDDELETE = 6;

    private AttendanceVertifyPassWordActivityPermissionsDispatcher() {
    }

    /**
     * With the permission held, the action runs synchronously. Otherwise the action runs later,
     * only from onRequestPermissionsResult or after the activity calls proceed() on the request it
     * was given.
     */
    static void startRecordDeleteWithPermissionCheck(AttendanceVertifyPassWordActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDDELETE)) {
            target.startRecordDelete();
        } else {
            // True after an earlier denial without never-ask. The activity then gets a request
            // object and decides itself whether to call proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDDELETE)) {
                target.RecordRationale(new AttendanceVertifyPassWordActivityStartRecordDeletePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDDELETE, REQUEST_STARTRECORDDELETE);
            }
        }
    }

    static void startActionCameraWithPermissionCheck(AttendanceVertifyPassWordActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                target.SsstorageRationale(new AttendanceVertifyPassWordActivityStartActionCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
            }
        }
    }

    /**
     * Example: requestCode 5 with every grant result granted runs startActionCamera. If denied
     * while a rationale could still be shown, nothing happens. If denied and no rationale would be
     * shown, StorageNeverAsk runs.
     */
    static void onRequestPermissionsResult(AttendanceVertifyPassWordActivity target, int requestCode,
        int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTACTIONCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startActionCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                        target.StorageNeverAsk();
                    }
                }
                break;
            case REQUEST_STARTRECORDDELETE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordDelete();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDDELETE)) {
                        target.RecordNeverAsk();
                    }
                }
                break;
            // Request codes other than 5 and 6 are ignored, so the activity can forward all its
            // results here.
            default:
                break;
        }
    }

    /**
     * Given to RecordRationale; proceed() re-issues the system request with code 6, so the answer
     * returns through onRequestPermissionsResult like a direct request.
     */
    private static final class AttendanceVertifyPassWordActivityStartRecordDeletePermissionRequest
        implements PermissionRequest {

        /**
         * Weak so a pending rationale does not keep the activity alive; proceed() does nothing
         * once it has been cleared.
         */
        private final WeakReference<AttendanceVertifyPassWordActivity> weakTarget;

        private AttendanceVertifyPassWordActivityStartRecordDeletePermissionRequest(AttendanceVertifyPassWordActivity target) {
            this.weakTarget = new WeakReference<AttendanceVertifyPassWordActivity>(target);
        }

        @Override
        public void proceed() {
            AttendanceVertifyPassWordActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDDELETE, REQUEST_STARTRECORDDELETE);
        }

        /**
         * Empty: cancelling the rationale runs neither the action nor RecordNeverAsk.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same as the record request but for the camera action, given to SsstorageRationale and
     * re-requesting with code 5.
     */
    private static final class AttendanceVertifyPassWordActivityStartActionCameraPermissionRequest
        implements PermissionRequest {

        private final WeakReference<AttendanceVertifyPassWordActivity> weakTarget;

        private AttendanceVertifyPassWordActivityStartActionCameraPermissionRequest(AttendanceVertifyPassWordActivity target) {
            this.weakTarget = new WeakReference<AttendanceVertifyPassWordActivity>(target);
        }

        @Override
        public void proceed() {
            AttendanceVertifyPassWordActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        @Override
        public void cancel() {
        }
    }
}
