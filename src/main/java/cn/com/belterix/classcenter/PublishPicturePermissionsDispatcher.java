/*
 * Runs the camera action on PublishPicture only when both camera and external-storage write
 * permissions are held, asking for them when needed. startActionCameraWithPermissionCheck runs it,
 * hands a rationale request to the activity, or asks the system directly. A grant only leads to
 * startActionCamera when the result is passed to onRequestPermissionsResult.
 */
package cn.com.belterix.classcenter;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PublishPicturePermissionsDispatcher {
    private static final int REQUEST_STARTACTIONCAMERA = 40;

    private static final String[] PERMISSION_STARTACTIONCAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PublishPicturePermissionsDispatcher() {
    }

    static void startActionCameraWithPermissionCheck(PublishPicture target) {
        if (PermissionUtils.hasSelfPermissions(target,PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.CameraRationale(new PublishPictureStartActionCameraPermissionRequest(target));
        } else {
        	ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

    }

    static void onRequestPermissionsResult(PublishPicture target, int requestCode, int[] grantResults) {
        if(requestCode == REQUEST_STARTACTIONCAMERA) {
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.startActionCamera();
            } else {
                // A denial with no rationale left means further prompts are blocked, so
                // CameraNeverAsk is called; other denials do nothing.
                if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                    target.CameraNeverAsk();
                }

            }
        }
    }

    private static final class PublishPictureStartActionCameraPermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps the pending request from holding the activity; proceed does
         * nothing once the activity is gone.
         */
        private final WeakReference<PublishPicture> weakTarget;

        private PublishPictureStartActionCameraPermissionRequest(PublishPicture target) {
            this.weakTarget = new WeakReference<PublishPicture>(target);
        }

        public void proceed() {
            PublishPicture target = (PublishPicture)this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        public void cancel() {
        }
    }
}
