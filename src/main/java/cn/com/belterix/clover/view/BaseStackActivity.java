/*
 * Tracks every live instance of its subclasses in one static list, adding each in onCreate and
 * removing it in onDestroy, so that resertStack can finish all of them at once.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级流程页面（加入学校/班级、考试等）的基类：这些页面创建时入栈、销毁时出栈，
 * resertStack 一次关闭栈中所有页面，回到进入流程前的界面。
 */
public class BaseStackActivity extends BaseActivity {

	private static final List<BaseStackActivity> STACK = new ArrayList<BaseStackActivity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STACK.add(this);
	}

	@Override
	protected void onDestroy() {
		STACK.remove(this);
		super.onDestroy();
	}

	/** 关闭流程中的所有页面 */
	protected void resertStack() {
		// Works on a copy and empties the list first, so the later onDestroy calls find nothing
		// left to remove.
		List<BaseStackActivity> activities = new ArrayList<BaseStackActivity>(STACK);
		STACK.clear();
		for (BaseStackActivity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
