package cn.com.belterix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers receivers for the app's own broadcasts so that other apps cannot reach them.
 */
public class ReceiverUtils {

	/** The signature permission that the manifest declares and the app holds. */
	public static final String APP_BROADCAST_PERMISSION = "cn.com.belterix.clover.permission.MAIN_BROADCAST";

	/**
	 * From API 33 the flag keeps the receiver unexported; below it, only senders holding the app's
	 * own signature permission reach it, so broadcasts from other apps do not.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, APP_BROADCAST_PERMISSION, null);
		}
	}
}
