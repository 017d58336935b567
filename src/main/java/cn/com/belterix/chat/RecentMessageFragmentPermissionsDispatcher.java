/*
 * Runs RecentMessageFragment.LeftScanClick only when both camera and external-storage read
 * permissions are held. If they are granted, the call happens at once. Otherwise a pending request
 * is stored in a static field, and the code either shows the fragment's rationale or requests the
 * permissions with code 42. The fragment must forward its permission results to
 * onRequestPermissionsResult here. There, full grant runs the pending call, a denial with no
 * rationale left calls StorageNeverAsk, and the pending request is cleared in both cases.
 */
package cn.com.belterix.chat;

import android.app.Activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RecentMessageFragmentPermissionsDispatcher {
    private static final int REQUEST_LEFTSCANCLICK = 42;

    private static final String[] PERMISSION_LEFTSCANCLICK = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Static so it survives between the request and its result; a new check overwrites any earlier
     * pending request.
     */
    private static GrantableRequest PENDING_LEFTSCANCLICK;

    private RecentMessageFragmentPermissionsDispatcher() {
    }

    static void LeftScanClickWithPermissionCheck(cn.com.belterix.chat.RecentMessageFragment target, Activity activity) {
        // The permissions are checked against the fragment's own activity, while the activity
        // argument is only passed through to LeftScanClick.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LEFTSCANCLICK)) {
            target.LeftScanClick(activity);
        } else {
            PENDING_LEFTSCANCLICK = new RecentMessageFragmentLeftScanClickPermissionRequest(target, activity);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LEFTSCANCLICK)) {
                target.SsstorageRationale(PENDING_LEFTSCANCLICK);
            } else {
                target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
            }
        }
    }

    static void onRequestPermissionsResult(cn.com.belterix.chat.RecentMessageFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LEFTSCANCLICK:
                // True only when every requested permission was granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_LEFTSCANCLICK != null) {
                        PENDING_LEFTSCANCLICK.grant();
                    }
                } else {
                    // A denial after which Android no longer shows a rationale means the user
                    // chose never to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,PERMISSION_LEFTSCANCLICK)){
                        target.StorageNeverAsk();
                    }
                }
                // Cleared after both outcomes, so a later result with code 42 does nothing.
                PENDING_LEFTSCANCLICK = null;
                break;
            default:
                break;
        }
    }

    private static final class RecentMessageFragmentLeftScanClickPermissionRequest implements GrantableRequest {
        /**
         * A weak reference lets the fragment be collected while the request waits; the activity
         * reference is held strongly.
         */
        private final WeakReference<RecentMessageFragment> weakTarget;

        private final Activity activity;

        private RecentMessageFragmentLeftScanClickPermissionRequest(RecentMessageFragment target, Activity activity) {
            this.weakTarget = new WeakReference<RecentMessageFragment>(target);
            this.activity = activity;
        }

        @Override
        public void proceed() {
            cn.com.belterix.chat.RecentMessageFragment target = weakTarget.get();
            if(target == null)return;
            target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            RecentMessageFragment target = weakTarget.get();
            if(target == null)return;
            target.LeftScanClick(activity);
        }
    }
}
