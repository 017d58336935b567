/*
 * Adds two colored views to the activity's decor view: one at the top sized to the status bar and
 * one at the bottom sized to the navigation bar. Both stay hidden until they are enabled. Their
 * heights come from SystemBarConfig, which reads the platform's internal dimension resources once
 * at construction, and setTintColor paints both views the same color.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部（及底部导航栏处）放一块与系统栏等高的色块，
 * 配合透明状态栏使用，内容区需自行留出 getConfig().getStatusBarHeight() 的上边距。
 */
public class SystemBarTintManager {

	private final SystemBarConfig config;
	private final View statusBarView;
	private final View navBarView;

	public SystemBarTintManager(Activity activity) {
		config = new SystemBarConfig(activity.getResources());
		// The new views get FrameLayout params with top or bottom gravity, so they sit over the
		// window edges instead of joining the content layout.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

		statusBarView = new View(activity);
		FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		statusParams.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(statusParams);
		statusBarView.setVisibility(View.GONE);
		decorView.addView(statusBarView);

		navBarView = new View(activity);
		FrameLayout.LayoutParams navParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
		navParams.gravity = Gravity.BOTTOM;
		navBarView.setLayoutParams(navParams);
		navBarView.setVisibility(View.GONE);
		decorView.addView(navBarView);
	}

	/** 是否显示状态栏色块 */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 是否显示导航栏色块 */
	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 状态栏和导航栏色块的颜色 */
	public void setTintColor(int color) {
		statusBarView.setBackgroundColor(color);
		navBarView.setBackgroundColor(color);
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	/**
	 * 系统栏尺寸
	 */
	public static class SystemBarConfig {

		private final int statusBarHeight;
		private final int navigationBarHeight;

		private SystemBarConfig(Resources res) {
			statusBarHeight = getInternalDimension(res, "status_bar_height");
			navigationBarHeight = getInternalDimension(res, "navigation_bar_height");
		}

		private static int getInternalDimension(Resources res, String name) {
			int id = res.getIdentifier(name, "dimen", "android");
			// getIdentifier returns 0 when the resource is absent, so a missing dimension gives
			// height 0 and that tint view takes no space.
			return id > 0 ? res.getDimensionPixelSize(id) : 0;
		}

		/** 状态栏高度（像素） */
		public int getStatusBarHeight() {
			return statusBarHeight;
		}

		/** 导航栏高度（像素） */
		public int getNavigationBarHeight() {
			return navigationBarHeight;
		}
	}
}
