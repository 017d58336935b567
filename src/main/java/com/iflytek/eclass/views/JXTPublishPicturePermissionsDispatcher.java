/*
 * Gates JXTPublishPicture's camera action behind the CAMERA and WRITE_EXTERNAL_STORAGE
 * permissions. The check starts the camera at once if both are granted. Otherwise it shows the
 * activity's rationale or asks the system under request code 32. A result with that code either
 * starts the camera or reports a permanent denial.
 */
package com.iflytek.eclass.views;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class JXTPublishPicturePermissionsDispatcher {
    
    /**
     * Lets onRequestPermissionsResult pick out this request; other codes are ignored.
     */
    private static final int REQUEST_STARTACTIONCAMERA = 32;
    private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {
        "android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"
        	};
    
    private JXTPublishPicturePermissionsDispatcher() { }
    
    static void startActionCameraWithPermissionCheck(JXTPublishPicture target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else {
            // True after an earlier denial without "don't ask again", so the activity explains
            // before asking.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                target.CameraRationale(new JXTPublishPictureStartActionCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
            }
        }
    }
    
    static void onRequestPermissionsResult(JXTPublishPicture target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTACTIONCAMERA:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.startActionCamera();
            } else {
                // A denial with no rationale left means the user chose never to be asked.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                    target.CameraNeverAsk();
                }
            }
            break;
            default:
            break;
        }
    }
    
    private static final class JXTPublishPictureStartActionCameraPermissionRequest implements PermissionRequest {
        
        /**
         * Weak, so a pending rationale does not keep a finished activity alive; proceed then does
         * nothing.
         */
        private final WeakReference<JXTPublishPicture> weakTarget;
        
        private JXTPublishPictureStartActionCameraPermissionRequest(JXTPublishPicture target) {
            this.weakTarget = new WeakReference<JXTPublishPicture>(target);
        }
        
        @Override
        public void proceed() {
            JXTPublishPicture target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        @Override
        public void cancel() {
        }
    }
}
