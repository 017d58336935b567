package cn.com.belterix.clover;

import android.app.Activity;
import android.view.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in, from the launcher, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/**
	 * Returns null for a missing activity, so assertEquals reports null rather than throwing
	 * NullPointerException.
	 */
	private static String name(Activity activity) {
		return activity == null ? null : activity.getClass().getName();
	}

	/** Launcher -> login screen -> the seed teacher logs in -> the main screen with its five tabs and her data. */
	@Test
	public void teacherLogsInFromTheLauncher() throws Exception {
		JobFlow.SeedUser teacher = JobFlow.seedUser("teacher");
		JobFlow.launch();
		Activity login = JobFlow.followNext();
		assertEquals("launcher leads to the login screen", JobFlow.LOGIN_VIEW, name(login));

		JobFlow.login(login, teacher, teacher.password);
		final Activity main = JobFlow.awaitNext();
		assertEquals("login leads to the main screen", JobFlow.MAIN_VIEW, name(main));
		assertEquals(5, JobFlow.tabs(main).getChildCount());

		// Index 4 is the last of the five tabs counted just above.
		JobFlow.openTab(main, 4);
		final String name = teacher.name;
		final String school = JobFlow.seedSchoolName();
		// The tab's data arrives asynchronously, so this waits until both the name and the school
		// are among the visible texts.
		JobFlow.await("the me tab with the teacher's name and school", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = JobFlow.visibleTexts(main);
				return texts.contains(name) && texts.contains(school);
			}
		});
	}

	/** A wrong password keeps the login screen and shows the server's message. */
	@Test
	public void wrongPasswordKeepsTheLoginScreen() throws Exception {
		JobFlow.SeedUser teacher = JobFlow.seedUser("teacher");
		JobFlow.launch();
		final Activity login = JobFlow.followNext();
		assertEquals(JobFlow.LOGIN_VIEW, name(login));

		JobFlow.login(login, teacher, teacher.password + "-wrong");
		// A failed login changes no screen, so the view_login_positive view becoming visible again
		// marks the reply as handled before the toast is read.
		JobFlow.await("the login to fail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.view(login, "view_login_positive").getVisibility() == View.VISIBLE;
			}
		});
		// the stand-in's reply message for a wrong password
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A null here shows the failed login started no further activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
