/*
 * Gates the English-read activity's recording behind the record-audio and external-storage write
 * permissions. startRecordWithPermWithPermissionCheck records at once when both are held, asks the
 * activity to show a rationale when the platform suggests one, or requests both directly. The
 * platform's answer must be forwarded to onRequestPermissionsResult under request code 25, which
 * records on a full grant or tells the activity the user chose never to be asked again.
 */
package cn.com.belterix.homework.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkEnglishReadActivityPermissionsDispatcher {
    /**
     * Both permissions are checked and requested as one set, so recording needs every one of them
     * granted.
     */
    private static final String[] PERMISSION_STARTRECORDWITHPERM = { "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE" };
    private static final int REQUEST_STARTRECORDWITHPERM = 25;

    private HomeWorkEnglishReadActivityPermissionsDispatcher() {
    }

    static void startRecordWithPermWithPermissionCheck(HomeWorkEnglishReadActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDWITHPERM)) {
            target.startRecordWithPerm();
        } else {
            // A rationale is shown if the platform advises it for any permission in the set; the
            // request then waits until the activity calls proceed on the object it is given.
            if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDWITHPERM)) {
                target.RecordRationale(new HomeWorkEnglishReadActivityStartRecordWithPermPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDWITHPERM, 25);
            }
        }
    }

    /**
     * Only request code 25 is handled. verifyPermissions needs every result granted; a denial that
     * can still be explained on the next attempt does nothing, while a denial with no rationale
     * left is reported as never-ask.
     */
    static void onRequestPermissionsResult(HomeWorkEnglishReadActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        case 25:
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.startRecordWithPerm();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDWITHPERM)) {
                target.RecordNeverAsk();
            }
        default:
        }
    }

    /**
     * Handed to the activity's rationale UI; it holds the activity only weakly so a pending
     * rationale does not keep a finished activity alive.
     */
    private static final class HomeWorkEnglishReadActivityStartRecordWithPermPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeWorkEnglishReadActivity> weakTarget;

        private HomeWorkEnglishReadActivityStartRecordWithPermPermissionRequest(HomeWorkEnglishReadActivity target) {
            weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeWorkEnglishReadActivity target = weakTarget.get();
            // The activity may already have been collected while the rationale was showing; then
            // the request is silently dropped.
            if(target == null) {
                return;
            }
            // Uses the same code 25 as the direct request, so the result reaches the same branch
            // of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDWITHPERM, REQUEST_STARTRECORDWITHPERM);
        }

        @Override
        public void cancel() {
        }
    }
}
