/*
 * Runtime permission checks for the web view's camera, picture, audio recording and geolocation
 * actions. Each `...WithPermissionCheck` method runs the action at once when every listed
 * permission is held. Otherwise it asks the system, or first hands a request object to the view's
 * rationale hook, whose `proceed` asks the system. The system's answer comes back through
 * `onRequestPermissionsResult`, which matches the request code and then runs the action or calls
 * the view's never-ask hook. Only the geolocation request keeps state between asking and the
 * answer, in a static pending field.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;
import android.webkit.GeolocationPermissions;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FleafWebViewPermissionsDispatcher {
	/**
	 * Each action has its own request code and permission array, so `onRequestPermissionsResult`
	 * can tell which action a system answer belongs to.
	 */
	private static final int REQUEST_REQUESTLOCALPERMISSION = 13;

	private static final String[] PERMISSION_REQUESTLOCALPERMISSION = new String[] {
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION" };

	/**
	 * Holds the geolocation request from asking until its answer, so `grant` can replay the origin
	 * and callback. It is static, so a second location request made before the answer replaces the
	 * first.
	 */
	private static GrantableRequest PENDING_REQUESTLOCALPERMISSION;

	private static final int REQUEST_STARTACTIONCAMERA = 14;

	private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {
			"android.permission.CAMERA",
			"android.permission.READ_EXTERNAL_STORAGE" };

	private static final int REQUEST_STARTRECORD = 15;

	private static final String[] PERMISSION_STARTRECORD = new String[] {
			"android.permission.RECORD_AUDIO" };

	private static final int REQUEST_STARTTAKEPICTURE = 16;

	private static final String[] PERMISSION_STARTTAKEPICTURE = new String[] { 
		"android.permission.READ_EXTERNAL_STORAGE" };

	private FleafWebViewPermissionsDispatcher() {
	}

	/**
	 * A camera result comes back under code 14. It then either starts the camera or calls
	 * `CameraNeverAsk`.
	 */
	static void startActionCameraWithPermissionCheck(FleafWebView target) {
		if (PermissionUtils.hasSelfPermissions(target,
				PERMISSION_STARTACTIONCAMERA)) {
			target.startActionCamera();
		} else if (PermissionUtils
				.shouldShowRequestPermissionRationale(target,
						PERMISSION_STARTACTIONCAMERA)) {
			target.CameraRationale(new FleafWebViewStartActionCameraPermissionRequest(
					target));
		} else {
			ActivityCompat.requestPermissions(target,
					PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
		}
	}

	/**
	 * Unlike the other actions there is no rationale step, and a denied result is silently
	 * ignored.
	 */
	static void startTakePictureWithPermissionCheck(FleafWebView target) {
		if (PermissionUtils.hasSelfPermissions(target,
				PERMISSION_STARTTAKEPICTURE)) {
			target.startTakePicture();
		} else {
			ActivityCompat.requestPermissions(target,
					PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
		}
	}

	static void requestLocalPermissionWithPermissionCheck(FleafWebView target,
			String origin, GeolocationPermissions.Callback callback) {
		if (PermissionUtils.hasSelfPermissions(target,
				PERMISSION_REQUESTLOCALPERMISSION)) {
			target.requestLocalPermission(origin, callback);
		} else {
			// Stored before either branch, so the pending request is available whether the system
			// is asked directly or after the rationale's `proceed`.
			FleafWebViewRequestLocalPermissionPermissionRequest _permission = new FleafWebViewRequestLocalPermissionPermissionRequest(
					target, origin, callback);
			PENDING_REQUESTLOCALPERMISSION = _permission;
			if (PermissionUtils.shouldShowRequestPermissionRationale(target,
					PERMISSION_REQUESTLOCALPERMISSION)) {
				target.SsstorageRationale(PENDING_REQUESTLOCALPERMISSION);
			} else {
				ActivityCompat.requestPermissions(target,
						PERMISSION_REQUESTLOCALPERMISSION,
						REQUEST_REQUESTLOCALPERMISSION);
			}
		}
	}

	static void startRecordWithPermissionCheck(FleafWebView target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORD)) {
			target.startRecord();
		} else {
			if (PermissionUtils.shouldShowRequestPermissionRationale(target,
					PERMISSION_STARTRECORD)) {
				target.recoderRationale(new FleafWebViewStartRecordPermissionRequest(
						target));
			} else {
				ActivityCompat.requestPermissions(target,
						PERMISSION_STARTRECORD, REQUEST_STARTRECORD);
			}
		}
	}

	/**
	 * Must receive the grant results from the activity's permission callback. When a request is
	 * denied and the system no longer offers a rationale, the view's never-ask hook runs instead
	 * of the action. Unknown codes fall through to `default` and are ignored.
	 */
	static void onRequestPermissionsResult(FleafWebView target,
			int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_REQUESTLOCALPERMISSION:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				if (PENDING_REQUESTLOCALPERMISSION != null) {
					PENDING_REQUESTLOCALPERMISSION.grant();
				}
			} else if (!PermissionUtils
					.shouldShowRequestPermissionRationale(target,
							PERMISSION_REQUESTLOCALPERMISSION)) {
				target.StorageNeverAsk();
			}
			// Cleared after both grant and denial, so a later answer cannot replay a stale origin
			// and callback.
			PENDING_REQUESTLOCALPERMISSION = null;
			break;
		case REQUEST_STARTACTIONCAMERA:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.startActionCamera();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(
					target, PERMISSION_STARTACTIONCAMERA)) {
				target.CameraNeverAsk();
			}
			break;
		case REQUEST_STARTRECORD:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.startRecord();
			} else if (!PermissionUtils.shouldShowRequestPermissionRationale(
					target, PERMISSION_STARTRECORD)) {
				target.recoderNeverAsk();
			}
			break;
		case REQUEST_STARTTAKEPICTURE:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.startTakePicture();
			}
			break;
		default:

			break;
		}
	}

	/**
	 * Given to the view's rationale hook; `proceed` asks the system again under the record code.
	 * The view is held weakly so a waiting rationale does not keep it alive; if it was collected,
	 * `proceed` does nothing.
	 */
	private static final class FleafWebViewStartRecordPermissionRequest
			implements PermissionRequest {

		private final WeakReference<FleafWebView> weakTarget;

		private FleafWebViewStartRecordPermissionRequest(FleafWebView target) {
			this.weakTarget = new WeakReference<FleafWebView>(target);
		}

		@Override
		public void proceed() {
			FleafWebView target = weakTarget.get();
			if (target == null)
				return;
			ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORD,
					REQUEST_STARTRECORD);
		}

		@Override
		public void cancel() {

		}
	}

	/**
	 * Besides asking the system again, it keeps the WebView's origin and callback so `grant` can
	 * call `requestLocalPermission` with them once the permission arrives.
	 */
	private static final class FleafWebViewRequestLocalPermissionPermissionRequest
			implements GrantableRequest {

		private final WeakReference<FleafWebView> weakTarget;
		private final String origin;
		private final GeolocationPermissions.Callback callback;

		private FleafWebViewRequestLocalPermissionPermissionRequest(
				FleafWebView target, String origin,
				GeolocationPermissions.Callback callback) {
			this.weakTarget = new WeakReference<FleafWebView>(target);
			this.origin = origin;
			this.callback = callback;
		}

		@Override
		public void proceed() {
			FleafWebView target = weakTarget.get();
			if (target == null)
				return;
			ActivityCompat.requestPermissions(target,
					PERMISSION_REQUESTLOCALPERMISSION,
					REQUEST_REQUESTLOCALPERMISSION);
		}

		@Override
		public void cancel() {

		}

		@Override
		public void grant() {
			FleafWebView target = weakTarget.get();
			if (target == null)
				return;
			target.requestLocalPermission(origin, callback);
		}
	}

	private static final class FleafWebViewStartActionCameraPermissionRequest
			implements PermissionRequest {

		private final WeakReference<FleafWebView> weakTarget;

		private FleafWebViewStartActionCameraPermissionRequest(
				FleafWebView target) {
			this.weakTarget = new WeakReference<FleafWebView>(target);
		}

		@Override
		public void proceed() {
			FleafWebView target = weakTarget.get();
			if (target == null)
				return;
			ActivityCompat.requestPermissions(target,
					PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
		}

		@Override
		public void cancel() {

		}
	}
}
