/*
 * Runs SignatureActivity's callPhone and sendSms only once their runtime permissions are held.
 * Each WithPermissionCheck method calls the action directly if every permission in its set is
 * granted. Otherwise it stores a pending request in a static field and either hands it to the
 * activity's rationale method or asks the system for the permissions. The activity must forward
 * its permission result to onRequestPermissionsResult. That method runs the pending action on a
 * full grant, calls the NeverAsk method when the rationale flag is off after a refusal, and then
 * clears the pending request.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SignatureActivityPermissionsDispatcher {

  /**
   * Request codes 44 and 45 tell the two permission flows apart when the result comes back.
   */
  private static final int REQUEST_CALLPHONE = 44;

  /**
   * All three permissions must be granted, because verifyPermissions treats a partial grant as a
   * refusal.
   */
  private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  private SignatureActivityPermissionsDispatcher() {
  }

  static void callPhoneWithPermissionCheck(SignatureActivity target, String str) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(str);
    } else {
      // Only one pending request per kind is kept in a static field, so a second call before the
      // result arrives replaces the first call's phone string.
      PENDING_CALLPHONE = new SignatureActivityCallPhonePermissionRequest(target, str);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        // The rationale method receives the request; its proceed asks for the permissions with the
        // same request code, and its cancel does nothing.
        target.callPhoneRationale(PENDING_CALLPHONE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  private static GrantableRequest PENDING_CALLPHONE;

  private static final int REQUEST_SENDSMS = 45;

  private static final String[] PERMISSION_SENDSMS = new String[]{"android.permission.SEND_SMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  static void sendSmsWithPermissionCheck(SignatureActivity target, String contactNumber) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDSMS)) {
      target.sendSms(contactNumber);
    } else {
      PENDING_SENDSMS = new SignatureActivitySendSmsPermissionRequest(target, contactNumber);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
        target.sendSmsRationale(PENDING_SENDSMS);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
      }
    }
  }

  private static GrantableRequest PENDING_SENDSMS;

  /**
   * Only the request code decides which pending request is completed, so grantResults must come
   * from the request made with that code.
   */
  static void onRequestPermissionsResult(SignatureActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALLPHONE != null) {
            PENDING_CALLPHONE.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
          target.callPhoneNeverAsk();
        }
        // Cleared whether or not the permissions were granted, so a later result cannot replay
        // this action.
        PENDING_CALLPHONE = null;
        break;
      case REQUEST_SENDSMS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SENDSMS != null) {
            PENDING_SENDSMS.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDSMS)) {
          target.sendSmsPhoneNeverAsk();
        }
        PENDING_SENDSMS = null;
        break;
      default:
        break;
    }
  }

  private static final class SignatureActivityCallPhonePermissionRequest implements GrantableRequest {

    /**
     * The activity is held through a weak reference, so a pending request does not keep a finished
     * activity alive; if the activity is gone, proceed and grant do nothing.
     */
    private final WeakReference<SignatureActivity> weakTarget;

    private final String phone;

    private SignatureActivityCallPhonePermissionRequest(SignatureActivity target, String str) {
      this.weakTarget = new WeakReference<>(target);
      this.phone = str;
    }

    @Override
    public void proceed() {
      SignatureActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SignatureActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Uses the string captured when the request was made, not any value the activity holds now.
      target.callPhone(phone);
    }
  }

  private static final class SignatureActivitySendSmsPermissionRequest implements GrantableRequest {

    private final WeakReference<SignatureActivity> weakTarget;

    private final String contactNumber;

    private SignatureActivitySendSmsPermissionRequest(SignatureActivity target,
        String contactNumber) {
      this.weakTarget = new WeakReference<>(target);
      this.contactNumber = contactNumber;
    }

    @Override
    public void proceed() {
      SignatureActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_SENDSMS, REQUEST_SENDSMS);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      SignatureActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.sendSms(contactNumber);
    }

  }
}
