/*
 * Gates AlbumView's camera launch behind the CAMERA and WRITE_EXTERNAL_STORAGE permissions.
 * callCameraWithPermWithPermissionCheck runs the camera at once if both are held, has AlbumView
 * show its rationale if the system says one is due, or else requests them. AlbumView passes the
 * system's answer to onRequestPermissionsResult, which matches it by request code.
 */
package com.iflytek.eclass.views;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumViewPermissionsDispatcher {

    /**
     * Links the request to its result; other request codes are ignored there.
     */
    private static final int REQUEST_CALLCAMERAWITHPERM = 4;

    private static final String[] PERMISSION_CALLCAMERAWITHPERM = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};


    private AlbumViewPermissionsDispatcher() {
    }

    static void callCameraWithPermWithPermissionCheck(AlbumView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLCAMERAWITHPERM)) {
            target.callCameraWithPerm();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLCAMERAWITHPERM)) {
            target.SsstorageRationale(new AlbumViewCallCameraWithPermPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALLCAMERAWITHPERM, REQUEST_CALLCAMERAWITHPERM);
        }
    }

    static void onRequestPermissionsResult(AlbumView target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLCAMERAWITHPERM:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callCameraWithPerm();
                } else {
                    // A denial with no rationale due means the user won't be asked again, so
                    // AlbumView's never-ask handler runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLCAMERAWITHPERM)) {
                        target.StorageNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class AlbumViewCallCameraWithPermPermissionRequest implements PermissionRequest {

        /**
         * Weak, so a pending rationale doesn't keep a closed activity alive; proceed does nothing
         * once it is gone.
         */
        private final WeakReference<AlbumView> weakTarget;

        private AlbumViewCallCameraWithPermPermissionRequest(AlbumView target) {
            this.weakTarget = new WeakReference<AlbumView>(target);
        }

        @Override
        public void proceed() {
            AlbumView target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CALLCAMERAWITHPERM, REQUEST_CALLCAMERAWITHPERM);
        }

        /**
         * Declining the rationale makes no request, so the camera is not launched.
         */
        @Override
        public void cancel() {
        }
    }
}
