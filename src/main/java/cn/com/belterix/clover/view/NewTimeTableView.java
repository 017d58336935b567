/*
 * Subclass of TimeTableActivity that adds only a static launcher. The launcher starts it with a
 * bare Intent carrying no extras, so the screen behaves exactly as its parent does.
 */
package cn.com.belterix.clover.view;

import android.app.Activity;
import android.content.Intent;

import cn.com.belterix.classcenter.TimeTableActivity;

/**
 * 课程表应用（应用列表与语音助手打开）：与“我的课表”相同，显示当前用户的课程表网页，可选日期和班级。
 */
public class NewTimeTableView extends TimeTableActivity {

	/**
	 * 语音助手打开课程表
	 * @param grade 语音中识别出的年级（课表页按当前用户显示，不使用）
	 * @param clazz 语音中识别出的班级（同上）
	 */
	public static void launchTimeView(Activity activity, String grade, String clazz) {
		activity.startActivity(new Intent(activity, NewTimeTableView.class));
	}
}
