/*
 * Permission gate for ShootingView.record(), which needs both audio recording and camera.
 * recordWithPermissionCheck runs record() at once when both are held, shows the activity's
 * rationale when Android says one is due, and otherwise asks the system with REQUEST_RECORD. The
 * system's answer comes back through onRequestPermissionsResult, which runs record() on a grant.
 * The rationale path hands out a PermissionRequest that can ask again with the same code or report
 * a denial.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ShootingViewPermissionsDispatcher {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_RECORD = 43;

    private static final String[] PERMISSION_RECORD = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private ShootingViewPermissionsDispatcher() {
    }

    static void recordWithPermissionCheck(ShootingView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECORD)) {
            target.record();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD)) {
                target.showRationaleForRecord(new ShootingViewRecordPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_RECORD, REQUEST_RECORD);
            }
        }
    }

    /**
     * Only REQUEST_RECORD is handled; other codes are ignored. On denial, the settings prompt
     * appears only when no rationale can be shown any more, meaning the user chose not to be asked
     * again; otherwise the denial is reported to onRecordDenied.
     */
    static void onRequestPermissionsResult(ShootingView target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RECORD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.record();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORD)) {
                        target.askForRecord();
                    } else {
                        target.onRecordDenied();
                    }
                }
                break;
        }
    }

    private static final class ShootingViewRecordPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive; once
         * the reference is cleared, proceed and cancel do nothing.
         */
        private final WeakReference<ShootingView> weakTarget;

        private ShootingViewRecordPermissionRequest(ShootingView target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ShootingView target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_RECORD, REQUEST_RECORD);
        }

        @Override
        public void cancel() {
            ShootingView target = weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale counts as a denial and restores the screen's record
            // controls.
            target.onRecordDenied();
        }
    }
}
