/*
 * Every public method goes through show, which ignores a null context or empty text. When called
 * off the main thread, show posts the Toast to the main thread. The three kinds differ only in
 * name and all display the same plain Toast.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;

/**
 * 全局提示：普通提示、警告和异常三种，均以 Toast 显示；非主线程调用时转到主线程。
 * duration 取 Toast.LENGTH_SHORT / LENGTH_LONG（0 即 SHORT）。
 */
public class FoxToast {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private FoxToast() {
	}

	/** 普通提示 */
	public static void showToast(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, getText(context, resId), duration);
	}

	/** 警告提示 */
	public static void showWarning(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showWarning(Context context, int resId, int duration) {
		show(context, getText(context, resId), duration);
	}

	/** 警告提示，使用全局 Context */
	public static void showWarning(CharSequence text, int duration) {
		show(AppContext.getInstance(), text, duration);
	}

	/** 异常提示 */
	public static void showException(Context context, CharSequence text, int duration) {
		show(context, text, duration);
	}

	public static void showException(Context context, int resId, int duration) {
		show(context, getText(context, resId), duration);
	}

	private static CharSequence getText(Context context, int resId) {
		// A null context yields null text, which show then drops.
		return context == null ? null : context.getText(resId);
	}

	private static void show(final Context context, final CharSequence text, final int duration) {
		if (context == null || text == null || text.length() == 0) {
			return;
		}
		// Using the application context means a posted Toast does not hold a reference to the
		// calling Activity.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// On the main thread the Toast shows at once; calls from other threads go through a
		// handler on the main looper, because Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, duration).show();
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, duration).show();
				}
			});
		}
	}
}
