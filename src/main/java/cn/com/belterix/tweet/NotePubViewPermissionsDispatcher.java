/*
 * Runs NotePubView's camera and voice-box actions only once their runtime permissions are held:
 * CAMERA plus WRITE_EXTERNAL_STORAGE for the camera, RECORD_AUDIO for the voice box. Each check
 * method runs the action at once if granted. Otherwise it hands the view a PermissionRequest for
 * its rationale or asks the system directly. The system's answer must be passed back into
 * onRequestPermissionsResult, which runs the action when everything is granted or reports a
 * permanent denial to the view.
 */
package cn.com.belterix.tweet;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NotePubViewPermissionsDispatcher {

    /**
     * Distinct codes let onRequestPermissionsResult tell the two requests apart.
     */
    private static final int REQUEST_SHOWVOICEBOX = 37;
    private static final int REQUEST_STARTACTIONCAMERA = 38;

    private static final String[] PERMISSION_SHOWVOICEBOX = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * The camera action needs both entries; verifyPermissions passes only when every result is
     * granted.
     */
    private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private NotePubViewPermissionsDispatcher() {
    }

    static void startActionCameraWithPermissionCheck(NotePubView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else {
            // The rationale comes first when the system says the user has already declined once;
            // the view decides whether to call proceed on the request it is handed.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                target.CameraRationale(new NotePubViewStartActionCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
            }
        }
    }

    static void showVoiceBoxWithPermissionCheck(NotePubView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWVOICEBOX)) {
            target.showVoiceBox();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWVOICEBOX)) {
                // The voice box rationale and never-ask callbacks are SsstorageRationale and
                // StorageNeverAsk.
                target.SsstorageRationale(new NotePubViewShowVoiceBoxPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWVOICEBOX, REQUEST_SHOWVOICEBOX);
            }
        }
    }

    static void onRequestPermissionsResult(NotePubView target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWVOICEBOX:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showVoiceBox();
            } else {
                // Denied with no rationale to show means the user chose not to be asked again; a
                // plain denial makes no callback.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWVOICEBOX)) {
                        target.StorageNeverAsk();
                    }
            }
                break;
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
     * Held by the view during its rationale; the weak reference keeps a pending request from
     * holding the activity, and proceed does nothing once it is gone.
     */
    private static final class NotePubViewShowVoiceBoxPermissionRequest implements PermissionRequest {

        private final WeakReference<NotePubView> weakTarget;

        private NotePubViewShowVoiceBoxPermissionRequest(NotePubView target) {
            this.weakTarget = new WeakReference<NotePubView>(target);
        }

        @Override
        public void proceed() {
            NotePubView target = weakTarget.get();
            if (target == null) return;
            // Reuses the same request code so the answer comes back through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWVOICEBOX, REQUEST_SHOWVOICEBOX);
        }

        /**
         * Declining the rationale makes no callback to the view.
         */
        @Override
        public void cancel() {
        }
    }

    private static final class NotePubViewStartActionCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<NotePubView> weakTarget;

        private NotePubViewStartActionCameraPermissionRequest(NotePubView target) {
            this.weakTarget = new WeakReference<NotePubView>(target);
        }

        @Override
        public void proceed() {
            NotePubView target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        @Override
        public void cancel() {
        }
    }
}
