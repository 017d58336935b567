package cn.com.belterix.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.iflytek.JXTMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import cn.com.belterix.clover.JobFlow;

/**
 * Account jobs for the seed users they need (a parent of two children, a parent whose
 * relation is not set, a teacher without a school), through the program's own screens against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMoreJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** The view of the fragment now shown in the main screen's fragment container. */
	private static View shownFragment(JXTMain main) {
		android.support.v4.app.Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertNotNull("no fragment shown", fragment);
		return fragment.getView();
	}

	/**
	 * A parent of two children -> me tab -> my children lists both, the first current; a tap on
	 * the second switches to that child: the program's current child and user become the second child,
	 * and the main screen built again shows the second child's class feed instead of the first's.
	 */
	@Test
	public void switchChild() throws Exception {
		JXTMain main = JobFlow.login("zhaoba", "Clover#1005");
		assertEquals("1006", AppContext.getInstance().getCurrentChild().getSchoolUserId());
		JobFlow.openTab(main, 1);
		JobFlow.awaitText(main.getWindow().getDecorView(), "四年级(1)班下周一开始期中复习。");
		JobFlow.openTab(main, 4);
		JobFlow.click(main.findViewById(R.id.myChildren));
		ListView list = (ListView) shownFragment(main).findViewById(R.id.list_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1200);
		assertEquals(2, list.getCount());
		List<String> second = JobFlow.texts(list.getChildAt(1));
		assertTrue(second.toString(), second.contains("赵小刚") && second.contains("五年级(1)班"));
		JobFlow.clickPosition(list, 1);
		assertEquals("1007", AppContext.getInstance().getCurrentChild().getSchoolUserId());
		assertEquals("1007", com.iflytek.eclass.mvc.EClassApplication.getApplication().getCurrentUser().getUserId());
		Activity again = AppContext.getInstance().getBaseActivity();
		JobFlow.openTab(again, 1);
		JobFlow.awaitText(again.getWindow().getDecorView(), "五年级(1)班周三下午进行体育测试。");
		assertTrue(!JobFlow.texts(again).contains("四年级(1)班下周一开始期中复习。"));
	}

	/**
	 * A parent whose relation to the child is not set is asked for it on entering the main
	 * screen; choosing mother keeps it on the server and names the user after the child.
	 */
	@Test
	public void setParentRelation() throws Exception {
		JXTMain main = JobFlow.login("liumama", "Clover#1008");
		final Dialog dialog = JobFlow.latestDialog();
		assertTrue(dialog instanceof BoundRelationDialog && dialog.isShowing());
		JobFlow.click(dialog.findViewById(R.id.check_mother));
		assertTrue(dialog.findViewById(R.id.check_mother).isSelected());
		JobFlow.click(dialog.findViewById(R.id.dialog_button_positive));
		JobFlow.awaitToast(JobFlow.string(R.string.bound_relation));
		assertEquals("妈妈", standin.AccountSettingsEndpoints.userField("1008", "relation"));
		assertEquals("赵小红妈妈", AppContext.getInstance().getHost().getName());
		assertTrue(AppContext.getInstance().getSettingManager().validateRelation());
	}

	/**
	 * A teacher without a school logs in -> the complete-profile page instead of the main screen
	 * -> school row -> search by name (a name without a school finds none) -> the school -> join
	 * (confirmed) -> back on the login screen the next login goes through to the main screen.
	 */
	@Test
	public void completeProfileByJoiningSchool() throws Exception {
		final LoginView login = JobFlow.launchToLogin();
		JobFlow.typeLogin(login, "xinls", "Clover#1009");
		JobFlow.await("the complete-profile page with its school row", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.support.v4.app.Fragment page = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				return page instanceof PerfectInfoFragment && page.isResumed()
						&& page.getView().findViewById(R.id.schoollinear).hasOnClickListeners();
			}
		});
		assertTrue(JobFlow.nextIntent() == null);
		View profile = login.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		JobFlow.click(profile.findViewById(R.id.schoollinear));
		final Activity join = JobFlow.followNext();
		assertEquals(cn.com.belterix.clover.view.JoinSchoolView.class, join.getClass());
		android.widget.EditText query = (android.widget.EditText) join.findViewById(R.id.search_src_text);
		// a name no school has: the page says none was found
		JobFlow.type(query, "星河");
		query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		JobFlow.awaitText(join.getWindow().getDecorView(), JobFlow.string(R.string.no_query_to_the_school));
		JobFlow.type(query, "四叶草");
		query.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		final ListView schools = (ListView) join.findViewById(R.id.list_view);
		JobFlow.await("the school found", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				schools.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
				schools.layout(0, 0, 720, 1200);
				return JobFlow.withText(schools, "四叶草实验小学") != null;
			}
		});
		JobFlow.clickRow(schools, "四叶草实验小学");
		JobFlow.click(JobFlow.latestDialog().findViewById(R.id.dialog_button_positive));
		JobFlow.await("the school joined", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return join.isFinishing();
			}
		});
		assertEquals("2001", AppContext.getInstance().getHost().getSchoolId());

		// back on the login screen: leave the page (confirmed) and log in again
		JobFlow.click(profile.findViewById(R.id.header_back));
		JobFlow.click(JobFlow.latestDialog().findViewById(R.id.dialog_button_positive));
		JobFlow.typeLogin(login, "xinls", "Clover#1009");
		assertEquals(JXTMain.class, JobFlow.awaitNext().getClass());
	}

	/**
	 * A register api first used for a school search before anyone logs in, then once a teacher
	 * has logged in: its join request names him (he has a school, so nothing changes on the server).
	 */
	@Test
	public void joinSchoolAfterSearchBeforeLoginNamesTheUserLoggedIn() throws Exception {
		cn.com.belterix.account.api.RegisterApiImpl api = new cn.com.belterix.account.api.RegisterApiImpl();
		api.searchSchool(AppContext.getInstance(), "四叶草", "1", "10");
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		int before = StandIn.requests().size();
		api.joinSchoolById(main, "2001");
		String since = JobFlow.requestsSince(before).toString();
		assertTrue(since, since.contains("/1001/join/school/2001"));
	}
}
