/*
 * Runs ContactsFragment.gotoJoinGroup only once camera and external-storage write permissions are
 * granted. If both are held it calls through at once; if a rationale should be shown it hands the
 * fragment a PermissionRequest for it; otherwise it requests the permissions with code 10. The
 * fragment must forward permission results to onRequestPermissionsResult, which runs gotoJoinGroup
 * when all are granted.
 */
package cn.com.belterix.contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactsFragmentPermissionsDispatcher {

    private static final String[] PERMISSION_GOTOJOINGROUP = new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_GOTOJOINGROUP = 10;

    private ContactsFragmentPermissionsDispatcher() {
    }

    static void gotoJoinGroupWithPermissionCheck(ContactsFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GOTOJOINGROUP)) {
            target.gotoJoinGroup();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOJOINGROUP)) {
            target.SsstorageRationale(new ContactsFragmentGotoJoinGroupPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_GOTOJOINGROUP, REQUEST_GOTOJOINGROUP);
        }
    }

    static void onRequestPermissionsResult(ContactsFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOTOJOINGROUP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.gotoJoinGroup();
                } else {
                    // Only a denial with no rationale to show calls StorageNeverAsk; other denials
                    // do nothing.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOJOINGROUP)) {
                        target.StorageNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class ContactsFragmentGotoJoinGroupPermissionRequest implements PermissionRequest {
        /**
         * Weak reference so a pending rationale does not keep a destroyed fragment alive; proceed
         * does nothing once it is gone.
         */
        private final WeakReference<ContactsFragment> weakTarget;

        private ContactsFragmentGotoJoinGroupPermissionRequest(ContactsFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ContactsFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GOTOJOINGROUP, REQUEST_GOTOJOINGROUP);
        }

        @Override
        public void cancel() {
        }
    }
}
