package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.fragment.EduPersonDiskFragment;
import cn.com.belterix.onlinedisk.JobsFlow;
import standin.StandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 111-114 (education cloud disk), from the apps tab (b4b2e12f), as the seed teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class EduDiskJobsTest {

	static final String EDU_DISK = "b4b2e12f367c440980fded5e7e189db0";

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static Activity openDisk() throws Exception {
		FragmentActivity main = JobsFlow.login("zhangls");
		Activity disk = JobsFlow.openApp(main, EDU_DISK, "教育云盘");
		assertTrue(disk instanceof EduCloudDiskMainActivity);
		return disk;
	}

	/** 111: my disk lists my files; a folder opens; a new folder, a rename and a delete reach the server and the list. */
	@Test
	public void personalDisk() throws Exception {
		Activity disk = openDisk();
		JobsFlow.awaitText(disk, "公开课");
		JobsFlow.awaitText(disk, "秋天的雨课件.pptx");
		assertFalse("a colleague's file is not in my disk", JobsFlow.texts(disk).contains("口算练习.pdf"));
		AdapterView<?> list = (AdapterView<?>) JobsFlow.view(fragment(disk, EduPersonDiskFragment.class).getView(),
				"listview");

		JobsFlow.clickRow(list, "公开课");
		JobsFlow.awaitText(disk, "公开课教案.docx");
		JobsFlow.click(disk, "header_back");
		JobsFlow.awaitText(disk, "秋天的雨课件.pptx");

		JobsFlow.click(disk, "header_plus");
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.popup(), "dialog_listview"),
				disk.getString(R.string.edu_disk_new_folder));
		JobsFlow.answerDialog("单元测验", "dialog_button_positive");
		JobsFlow.awaitText(disk, "单元测验");

		JobsFlow.click(JobsFlow.view(JobsFlow.rowView(list, "草稿.txt"), "iv_function"));
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), "重命名");
		JobsFlow.answerDialog("读书笔记", "dialog_button_positive");
		JobsFlow.awaitText(disk, "读书笔记.txt");

		JobsFlow.click(JobsFlow.view(JobsFlow.rowView(list, "作文评分表.xlsx"), "iv_function"));
		JobsFlow.clickRow((AdapterView<?>) JobsFlow.view(JobsFlow.dialog().getWindow().getDecorView(),
				"dialog_listview"), "删除");
		JobsFlow.answerDialog(null, "dialog_button_positive");
		JobsFlow.await("the deleted file to leave the list", gone(disk, "作文评分表.xlsx"));
	}

	static Callable<Boolean> gone(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !JobsFlow.texts(activity).contains(text);
			}
		};
	}

	static <T> T fragment(Activity activity, Class<T> type) {
		T found = fragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName() + " on " + activity);
		}
		return found;
	}

	private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T child = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
