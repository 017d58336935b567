/*
 * Activity that hosts a single course list fragment inside a plain container layout.
 */
package cn.com.belterix.course;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;

/**
 * 课程（应用入口）：在单独的界面中显示课程列表，列表自带标题栏，返回时关闭本界面
 */
public class ParentCourseActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the transaction, because the fragment is added into the
		// container view that this layout defines.
		setContentView(R.layout.fragment_container);
		// 重建时由 FragmentManager 恢复，不再重复添加
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, CourseListFragment.newInstance(true, true))
					.commit();
		}
	}
}
