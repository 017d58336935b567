package cn.com.belterix.clover;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * 界面控制器：不是真正的 Activity，挂在宿主 Activity 上，由宿主在对应时机调用
 * onCreate、onKeyDown 等；layoutView 返回自己的布局，null 表示使用宿主布局中的控件。
 */
public abstract class FakeActivity {

	/** 宿主创建时调用，在此查找并初始化控件 */
	public abstract void onCreate(Bundle savedInstanceState);

	/** 控制器自己的布局，没有时返回 null */
	public abstract View layoutView();

	/**
	 * 宿主转发的按键
	 * @return 是否已处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
