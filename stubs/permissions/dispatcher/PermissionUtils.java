/*
 * Stand-in for PermissionsDispatcher's runtime helper PermissionUtils (the served
 * permissionsdispatcher-annotation 4.9.2 jar holds only the annotations and request interfaces,
 * and the library's own helper is built on androidx). Working replacement: the checks go through
 * the Android permission API of support library 28 (ContextCompat / ActivityCompat / Fragment),
 * with the three static methods the checked-in *PermissionsDispatcher classes call.
 */
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

	private PermissionUtils() {
	}

	/**
	 * True when every result handed to onRequestPermissionsResult is a grant; an empty array
	 * (the request was interrupted) counts as not granted.
	 */
	public static boolean verifyPermissions(int... grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the context already holds every one of the given permissions.
	 */
	public static boolean hasSelfPermissions(Context context, String... permissions) {
		if (context == null) {
			return false;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the system advises to explain at least one of the permissions before asking
	 * (it was denied once without "never ask again").
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fragment form of {@link #shouldShowRequestPermissionRationale(Activity, String...)}.
	 */
	public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String... permissions) {
		for (String permission : permissions) {
			if (fragment.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}
}
