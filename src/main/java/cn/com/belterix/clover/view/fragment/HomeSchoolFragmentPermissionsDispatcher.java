/*
 * Routes two HomeSchoolFragment actions through Android runtime permission checks. Each entry
 * method runs its action at once when every listed permission is already held; otherwise it shows
 * a rationale or asks the system, and onRequestPermissionsResult finishes the flow when the reply
 * arrives. Request codes tie each system reply back to its action. The scan action takes an
 * Activity argument, so its request object waits in the static PENDING_LEFTSCANCLICK between the
 * ask and the reply, while the tweet action is simply called again. The fragment must forward its
 * own permission results here, or neither flow completes.
 */
package cn.com.belterix.clover.view.fragment;

import android.app.Activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeSchoolFragmentPermissionsDispatcher {
  /**
   * Each request code must differ from the other, since onRequestPermissionsResult picks the
   * action by code alone.
   */
  private static final int REQUEST_LEFTSCANCLICK = 20;

  private static final String[] PERMISSION_LEFTSCANCLICK = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Holds the scan request, with its fragment and activity, from the ask until the reply; grant()
   * on it runs LeftScanClick with the saved activity.
   */
  private static GrantableRequest PENDING_LEFTSCANCLICK;

  private static final int REQUEST_JUMPTOXFTWEET = 21;

  private static final String[] PERMISSION_JUMPTOXFTWEET = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private HomeSchoolFragmentPermissionsDispatcher() {
  }

  static void jumpToXFTweetWithPermissionCheck(HomeSchoolFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_JUMPTOXFTWEET)) {
      target.jumpToXFTweet();
    } else {
      // A rationale is due after an earlier denial; the request object lets showRationale either
      // ask again through proceed() or report denial through cancel().
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOXFTWEET)) {
        target.showRationale(new HomeSchoolFragmentJumpToXFTweetPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_JUMPTOXFTWEET, REQUEST_JUMPTOXFTWEET);
      }
    }
  }

  static void LeftScanClickWithPermissionCheck(HomeSchoolFragment target,
      Activity activity) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LEFTSCANCLICK)) {
      target.LeftScanClick(activity);
    } else {
      // Stored before branching so that the rationale path and the later system reply both reach
      // the same request.
      PENDING_LEFTSCANCLICK = new HomeSchoolFragmentLeftScanClickPermissionRequest(target, activity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LEFTSCANCLICK)) {
        target.SsstorageRationale(PENDING_LEFTSCANCLICK);
      } else {
        target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
      }
    }
  }

  static void onRequestPermissionsResult(HomeSchoolFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_JUMPTOXFTWEET:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.jumpToXFTweet();
      } else {
        // A denial with no rationale allowed means the system will not prompt again, so the
        // never-ask message is shown instead of the plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOXFTWEET)) {
          target.showNeverAskForStorage();
        } else {
          target.showDeniedForStorage();
        }
      }
      break;
      case REQUEST_LEFTSCANCLICK:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_LEFTSCANCLICK != null) {
          PENDING_LEFTSCANCLICK.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LEFTSCANCLICK)) {
          target.StorageNeverAsk();
        }
      }
      // Cleared after both grant and denial, so a later reply cannot run an earlier scan again.
      PENDING_LEFTSCANCLICK = null;
      break;
      default:
      break;
    }
  }

  /**
   * Holds the fragment weakly so a waiting request does not keep it alive; each callback does
   * nothing once the fragment is gone.
   */
  private static final class HomeSchoolFragmentJumpToXFTweetPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeSchoolFragment> weakTarget;

    private HomeSchoolFragmentJumpToXFTweetPermissionRequest(HomeSchoolFragment target) {
      this.weakTarget = new WeakReference<HomeSchoolFragment>(target);
    }

    @Override
    public void proceed() {
      HomeSchoolFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_JUMPTOXFTWEET, REQUEST_JUMPTOXFTWEET);
    }

    @Override
    public void cancel() {
      HomeSchoolFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForStorage();
    }
  }

  /**
   * Same weak hold on the fragment; the Activity is kept only to be passed to LeftScanClick when
   * grant() runs.
   */
  private static final class HomeSchoolFragmentLeftScanClickPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeSchoolFragment> weakTarget;

    private final Activity activity;

    private HomeSchoolFragmentLeftScanClickPermissionRequest(HomeSchoolFragment target,
        Activity activity) {
      this.weakTarget = new WeakReference<HomeSchoolFragment>(target);
      this.activity = activity;
    }

    @Override
    public void proceed() {
      HomeSchoolFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
    }

    @Override
    public void grant() {
      HomeSchoolFragment target = weakTarget.get();
      if (target == null) return;
      target.LeftScanClick(activity);
    }

    @Override
    public void cancel() {
    }
  }
}
