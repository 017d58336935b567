/*
 * Singleton Runnable that shows a long warning toast if camera permission is still not granted
 * when it runs. getInstance stores a nonzero message resource and always returns the same object,
 * so the object can be posted and later removed by reference.
 */
package cn.com.belterix.clover.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.widget.FoxToast;

/**
 * 打开相机后延时执行的检查：相机权限仍未授予时提示。全局一个实例，便于 removeCallbacks 取消。
 */
public class PerssionCheck implements Runnable {

	private static final PerssionCheck INSTANCE = new PerssionCheck();

	/** 提示文字资源 */
	private int messageResId;

	private PerssionCheck() {
	}

	/**
	 * @param messageResId 提示文字资源，0 表示沿用上次的设置
	 */
	public static PerssionCheck getInstance(int messageResId) {
		if (messageResId != 0) {
			INSTANCE.messageResId = messageResId;
		}
		return INSTANCE;
	}

	@Override
	public void run() {
		AppContext context = AppContext.getInstance();
		// Nothing is shown until some call has supplied a nonzero message resource.
		if (messageResId != 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			FoxToast.showWarning(context, messageResId, Toast.LENGTH_LONG);
		}
	}
}
