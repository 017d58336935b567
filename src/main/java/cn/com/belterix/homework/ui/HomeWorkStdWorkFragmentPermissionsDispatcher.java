/*
 * Gates HomeWorkStdWorkFragment.openRecord behind RECORD_AUDIO using PermissionsDispatcher
 * utilities. openRecordWithPermissionCheck runs openRecord at once when the permission is held.
 * Otherwise it either passes a request object to showRation or asks the system directly with code
 * 26. The fragment must forward its permission results to onRequestPermissionsResult, which
 * repeats the grant-or-deny decision.
 */
package cn.com.belterix.homework.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkStdWorkFragmentPermissionsDispatcher {
  /**
   * onRequestPermissionsResult acts only on this code and ignores every other code.
   */
  private static final int REQUEST_OPENRECORD = 26;

  private static final String[] PERMISSION_OPENRECORD = new String[] {"android.permission.RECORD_AUDIO"};

  private HomeWorkStdWorkFragmentPermissionsDispatcher() {
  }

  static void openRecordWithPermissionCheck(HomeWorkStdWorkFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENRECORD)) {
      target.openRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORD)) {
        target.showRation(new HomeWorkStdWorkFragmentOpenRecordPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_OPENRECORD, REQUEST_OPENRECORD);
      }
    }
  }

  static void onRequestPermissionsResult(HomeWorkStdWorkFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORD:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecord();
      } else
        {
          // After a denial, askPermissonForRecord is called only when no rationale would be shown.
          // A denial that still allows a rationale does nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORD)) {
  		target.askPermissonForRecord();
  	}
        }
      break;
      default:
      break;
    }
  }

  private static final class HomeWorkStdWorkFragmentOpenRecordPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale prompt does not keep the fragment alive. proceed becomes
     * a no-op once the fragment is collected.
     */
    private final WeakReference<HomeWorkStdWorkFragment> weakTarget;

    private HomeWorkStdWorkFragmentOpenRecordPermissionRequest(HomeWorkStdWorkFragment target) {
      this.weakTarget = new WeakReference<HomeWorkStdWorkFragment>(target);
    }

    @Override
    public void proceed() {
      HomeWorkStdWorkFragment target = weakTarget.get();
      if (target == null){
			return;
		}
      target.requestPermissions(PERMISSION_OPENRECORD, REQUEST_OPENRECORD);
    }

    /**
     * Declining the rationale sends no request, so openRecord is never reached on this path.
     */
    @Override
    public void cancel() {
    }
  }
}
