/*
 * Makes FileExp.checkEnvironment wait for READ_EXTERNAL_STORAGE. If the permission is held, it
 * runs at once. Otherwise the activity either shows its rationale dialog with a request object, or
 * asks the system directly under request code 11. FileExp passes its permission results here: a
 * grant runs checkEnvironment, and a denial with no rationale allowed shows StorageNeverAsk.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FileExpPermissionsDispatcher {

    private static final int REQUEST_CHECKENVIRONMENT = 11;

    private static final String[] PERMISSION_CHECKENVIRONMENT = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private FileExpPermissionsDispatcher() {
    }

    static void checkEnvironmentWithPermissionCheck(FileExp target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKENVIRONMENT)) {
            target.checkEnvironment();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKENVIRONMENT)) {
                target.SsstorageRationale(new FileExpCheckEnvironmentPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKENVIRONMENT, REQUEST_CHECKENVIRONMENT);
            }
        }
    }

    static void onRequestPermissionsResult(FileExp target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKENVIRONMENT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkEnvironment();
                } else {
                    // A denial while a rationale is still allowed does nothing more, so the
                    // activity stays open with no UI built.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKENVIRONMENT)) {
                        target.StorageNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class FileExpCheckEnvironmentPermissionRequest implements PermissionRequest {

        /**
         * The reference is weak so that a pending request does not keep a finished activity alive.
         * If the activity is gone, proceed does nothing.
         */
        private final WeakReference<FileExp> weakTarget;

        private FileExpCheckEnvironmentPermissionRequest(FileExp target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            FileExp target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKENVIRONMENT, REQUEST_CHECKENVIRONMENT);
        }

        /**
         * This is left empty because the rationale dialog's decline handler finishes the activity
         * itself.
         */
        @Override
        public void cancel() {
        }
    }
}
