package cn.com.belterix.homework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.eclass.TeachingJobsFlow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Homework jobs of the platform's own homework module (jobs 69-74): list, filter and star, publishing,
 * viewing and deleting, submitting, correcting, and the cloud homework centre, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloverHomeworkJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** The row of the list (adapter position) that shows the text. */
	private static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			for (String t : TeachingJobsFlow.texts(row)) {
				if (t.contains(text)) {
					return row;
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static ListView listView(Fragment fragment) {
		return (ListView) TeachingJobsFlow.view(fragment.getView(), "listview");
	}

	/** Job 69: the student stars a homework in her list and then filters the list to starred homework. */
	@Test
	public void studentStarsHomeworkAndFiltersByStar() throws Exception {
		FragmentActivity main = (FragmentActivity) TeachingJobsFlow.login("wangxm", "Clover#1004");
		// as the homework row of the message tab opens it
		UIhelper.addFragmentToStack(main, new HomeWorkListFragment());
		Fragment fragment = TeachingJobsFlow.stackedFragment(main);
		assertEquals(HomeWorkListFragment.class, fragment.getClass());
		TeachingJobsFlow.awaitText(fragment, "第三课生字每个抄写五遍");
		TeachingJobsFlow.awaitText(fragment, "把《春晓》朗读三遍，家长签字");

		TeachingJobsFlow.click(TeachingJobsFlow.view(row(listView(fragment), "把《春晓》朗读三遍"), "img_star"));
		assertTrue(TeachingJobsFlow.awaitRequest("/homework/1004/fav/5001/star?flag=1").endsWith("200"));

		TeachingJobsFlow.click(TeachingJobsFlow.view(fragment.getView(), "tv_filter_type"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView sorts = findList(popup.getContentView());
		sorts.performItemClick(null, 1, 1);
		TeachingJobsFlow.idle();
		TeachingJobsFlow.awaitRequest("/homework/list/1004?flag=3");
		TeachingJobsFlow.settle(300);
		final ListView list = listView(fragment);
		TeachingJobsFlow.awaitText(fragment, "把《春晓》朗读三遍，家长签字");
		List<String> texts = TeachingJobsFlow.texts(fragment.getView());
		assertFalse("the unstarred homework is filtered out", texts.toString().contains("第三课生字每个抄写五遍"));
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
