/*
 * Gates three actions of the homework-add activity behind Android runtime permissions: camera plus
 * storage read, audio recording, and storage read for taking a picture. Each WithPermissionCheck
 * method runs its action at once when every listed permission is held. Otherwise it hands the
 * activity a request object for a rationale, or asks the system directly with a fixed request
 * code. The activity must forward its permission results to onRequestPermissionsResult, which runs
 * the action or calls a NeverAsk callback. Only the recording flow keeps state: a static pending
 * request that carries the view until its result arrives.
 */
package cn.com.belterix.homework.ui;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkAddActivityPermissionsDispatcher {
    /**
     * Both entries must be granted; a grant of camera alone still counts as missing here and as a
     * denial in the result handler.
     */
    private static final String[] PERMISSION_STARTACTIONCAMERA = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Request codes 22, 23 and 24 are the only way onRequestPermissionsResult tells the three
     * flows apart, so they must stay distinct.
     */
    private static final int REQUEST_STARTACTIONCAMERA = 22;
    private static final String[] PERMISSION_STARTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO"};
    private static final int REQUEST_STARTRECORDPERMISSION = 23;
    private static final String[] PERMISSION_STARTTAKEPICTURE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_STARTTAKEPICTURE = 24;
    /**
     * Holds at most one recording request; a second call before the first result overwrites it,
     * and the older view is lost.
     */
    private static GrantableRequest PENDING_STARTRECORDPERMISSION;

    private HomeWorkAddActivityPermissionsDispatcher() {
    }

    static void startActionCameraWithPermissionCheck(HomeWorkAddActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.SsstorageRationale(new HomeWorkAddActivityStartActionCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }
    }

    static void startTakePictureWithPermissionCheck(HomeWorkAddActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPICTURE)) {
            target.startTakePicture();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
            target.takepicRationale(new HomeWorkAddActivityStartTakePicturePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
        }
    }

    /**
     * Unlike the other two flows, the request object is built before branching, so both the
     * rationale path and the direct system prompt leave it pending for grant.
     */
    static void startRecordPermissionWithPermissionCheck(HomeWorkAddActivity target, View view) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDPERMISSION)) {
            target.startRecordPermission(view);
        } else {
            PENDING_STARTRECORDPERMISSION = new HomeWorkAddActivityStartRecordPermissionPermissionRequest(target, view);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDPERMISSION)) {
                target.recoderRationale(PENDING_STARTRECORDPERMISSION);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDPERMISSION, REQUEST_STARTRECORDPERMISSION);
            }
        }
    }

    /**
     * Each denial branch treats a false rationale result after a refusal as "never ask again" and
     * calls the matching callback; any other denial is dropped silently, and unknown codes are
     * ignored.
     */
    static void onRequestPermissionsResult(HomeWorkAddActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTACTIONCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startActionCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                    target.StorageNeverAsk();
                }
                break;
            case REQUEST_STARTRECORDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // When nothing is pending, for example if the static field was reset, a grant
                    // runs no action.
                    if (PENDING_STARTRECORDPERMISSION != null) {
                        PENDING_STARTRECORDPERMISSION.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDPERMISSION)) {
                    target.recoderNeverAsk();
                }
                // Cleared on every outcome, so a later result with code 23 cannot reuse a stale
                // view.
                PENDING_STARTRECORDPERMISSION = null;
                break;
            case REQUEST_STARTTAKEPICTURE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startTakePicture();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
                    target.takepicNeverAsk();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only a weak reference to the activity, so a rationale dialog holding this request does
     * not keep the activity alive; proceed does nothing once it is collected.
     */
    private static final class HomeWorkAddActivityStartActionCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeWorkAddActivity> weakTarget;

        private HomeWorkAddActivityStartActionCameraPermissionRequest(HomeWorkAddActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            HomeWorkAddActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        public void cancel() {
        }
    }

    private static final class HomeWorkAddActivityStartTakePicturePermissionRequest implements PermissionRequest {
        private final WeakReference<HomeWorkAddActivity> weakTarget;

        private HomeWorkAddActivityStartTakePicturePermissionRequest(HomeWorkAddActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            HomeWorkAddActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
        }

        public void cancel() {
        }
    }

    /**
     * Also implements grant, which the result handler calls to run the recording action with the
     * view captured at check time; the view is held strongly.
     */
    private static final class HomeWorkAddActivityStartRecordPermissionPermissionRequest implements GrantableRequest {
        private final WeakReference<HomeWorkAddActivity> weakTarget;
        private final View view;

        private HomeWorkAddActivityStartRecordPermissionPermissionRequest(HomeWorkAddActivity target, View view) {
            this.weakTarget = new WeakReference<>(target);
            this.view = view;
        }

        public void proceed() {
            HomeWorkAddActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDPERMISSION, REQUEST_STARTRECORDPERMISSION);
        }

        public void cancel() {
        }

        /**
         * Like proceed, quietly returns if the activity has already been collected, so the view is
         * not used.
         */
        public void grant() {
            HomeWorkAddActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            target.startRecordPermission(this.view);
        }
    }
}
