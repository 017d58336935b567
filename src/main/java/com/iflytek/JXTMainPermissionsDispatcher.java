package com.iflytek;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class JXTMainPermissionsDispatcher {
    private static final int REQUEST_CHECKSDPERMISSION = 31;
    private static final String[] PERMISSION_CHECKSDPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private  JXTMainPermissionsDispatcher() {}

    static void checkSDPermissionWithPermissionCheck(JXTMain target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKSDPERMISSION)) {
            target.checkSDPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
            target.storageRationale(new JXTMainCheckSDPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
        }
    }

    static void onRequestPermissionsResult(JXTMain target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKSDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkSDPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
                    target.StorageNeverAsk();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            default:
                break;
        }
    }

    private static final class JXTMainCheckSDPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<JXTMain> weakTarget;

        private JXTMainCheckSDPermissionPermissionRequest(JXTMain target) {
            this.weakTarget = new WeakReference<JXTMain>(target);
        }

        @Override
        public void proceed() {
            JXTMain target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
        }

        @Override
        public void cancel() {
            JXTMain target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
