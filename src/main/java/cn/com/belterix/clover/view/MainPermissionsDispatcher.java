/*
 * Runs Main.checkSDPermission only once read access to external storage is granted.
 * checkSDPermissionWithPermissionCheck either calls it at once, hands Main a request object for
 * showing a rationale, or asks the system directly. Main must pass its onRequestPermissionsResult
 * here so that the system's answer is routed.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissionsDispatcher {
    /**
     * Request code that ties the system's answer back to this check in onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECKSDPERMISSION = 36;
    private static final String[] PERMISSION_CHECKSDPERMISSION = {"android.permission.READ_EXTERNAL_STORAGE"};

    private MainPermissionsDispatcher() {
    }

    static void checkSDPermissionWithPermissionCheck(Main target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKSDPERMISSION)) {
            target.checkSDPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
                target.storageRationale(new MainCheckSDPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(Main target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKSDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkSDPermission();
                } else {
                    // After a denial, Android reports no rationale when the user chose not to be
                    // asked again, so StorageNeverAsk runs; otherwise showDeniedForStorage runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
                        target.StorageNeverAsk();
                    } else {
                        target.showDeniedForStorage();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class MainCheckSDPermissionPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; proceed and cancel
         * do nothing once it is gone.
         */
        private final WeakReference<Main> weakTarget;

        private MainCheckSDPermissionPermissionRequest(Main target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            Main target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
        }

        @Override
        public void cancel() {
            Main target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
