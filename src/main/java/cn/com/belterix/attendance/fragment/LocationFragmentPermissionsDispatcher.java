/*
 * Puts two LocationFragment actions, opening the camera and reading the location, behind runtime
 * permission checks. Each ...WithPermissionCheck call runs its action at once when every
 * permission is held; otherwise it passes a request object to the fragment's rationale method or
 * asks the system directly. The fragment must forward its onRequestPermissionsResult here, where
 * the request code picks the action: all grants run it, and a denial with no rationale to show
 * calls the fragment's never-ask handler. Request codes 7 and 8 link each system result back to
 * its action.
 */
package cn.com.belterix.attendance.fragment;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 功能摘要: 考勤位置页面的权限处理类（拍照签到、定位）
 */
final class LocationFragmentPermissionsDispatcher {

    /**
     * All three must be granted before startActionCamera runs; one missing permission sends the
     * call to the rationale or request branch.
     */
    private static final String[] PERMISSION_STARTACTIONCAMERA =
        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * onRequestPermissionsResult dispatches on this value alone, so each action needs its own
     * code.
     */
    private static final int REQUEST_STARTACTIONCAMERA = 7;

    private static final String[] PERMISSION_GETLOCATION =
        new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    private static final int REQUEST_GETLOCATION = 8;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private LocationFragmentPermissionsDispatcher() {
    }

    static void startActionCameraWithPermissionCheck(LocationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            // The fragment shows its explanation and calls proceed() on the request object to go
            // on and ask the system.
            target.SsstorageRationale(new LocationFragmentStartActionCameraPermissionRequest(target));
        } else {
            // Asks the system; the answer comes back through onRequestPermissionsResult with code
            // 7.
            target.requestPermissions(PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }
    }

    static void getLocationWithPermissionCheck(LocationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETLOCATION)) {
            target.getLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
            target.locationRationale(new LocationFragmentGetLocationPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }
    }

    static void onRequestPermissionsResult(LocationFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTACTIONCAMERA:
                // verifyPermissions needs every grant result to be granted; any denial falls to
                // the next branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startActionCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                    // Denied with no rationale to show is treated as "don't ask again", so the
                    // fragment handles that case instead of asking again.
                    target.StorageNeverAsk();
                }
                break;
            case REQUEST_GETLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATION)) {
                    target.locationNeverAsk();
                }
                break;
            // Codes this dispatcher didn't issue are ignored.
            default:
                break;
        }
    }

    /**
     * Given to the fragment's rationale UI; the weak reference stops a pending request from
     * keeping a destroyed fragment alive.
     */
    private static final class LocationFragmentStartActionCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<LocationFragment> weakTarget;

        private LocationFragmentStartActionCameraPermissionRequest(LocationFragment target) {
            this.weakTarget = new WeakReference<LocationFragment>(target);
        }

        @Override
        public void proceed() {
            LocationFragment target = weakTarget.get();
            // The fragment is already gone, so there is nothing to request.
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        /**
         * Cancelling does nothing: the action simply doesn't run.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same pattern as the camera request, for the fine-location permission.
     */
    private static final class LocationFragmentGetLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<LocationFragment> weakTarget;

        private LocationFragmentGetLocationPermissionRequest(LocationFragment target) {
            this.weakTarget = new WeakReference<LocationFragment>(target);
        }

        @Override
        public void proceed() {
            LocationFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GETLOCATION, REQUEST_GETLOCATION);
        }

        @Override
        public void cancel() {
        }
    }
}
