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
 * Job 1 (log in), from the launcher, against the backend stand-in.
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

	private static String name(Activity activity) {
		return activity == null ? null : activity.getClass().getName();
	}

	/** Launcher -> login screen -> the seed teacher logs in -> the main screen with its five tabs and her data. */
	@Test
	public void teacherLogsInFromTheLauncher() throws Exception {
		StartFlow.SeedUser teacher = StartFlow.seedUser("teacher");
		StartFlow.launch();
		Activity login = StartFlow.followNext();
		assertEquals("launcher leads to the login screen", StartFlow.LOGIN_VIEW, name(login));

		StartFlow.login(login, teacher, teacher.password);
		final Activity main = StartFlow.awaitNext();
		assertEquals("login leads to the main screen", StartFlow.MAIN_VIEW, name(main));
		assertEquals(5, StartFlow.tabs(main).getChildCount());

		StartFlow.openTab(main, 4);
		final String name = teacher.name;
		final String school = StartFlow.seedSchoolName();
		StartFlow.await("the me tab with the teacher's name and school", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> texts = StartFlow.visibleTexts(main);
				return texts.contains(name) && texts.contains(school);
			}
		});
	}

	/** A wrong password keeps the login screen and shows the server's message. */
	@Test
	public void wrongPasswordKeepsTheLoginScreen() throws Exception {
		StartFlow.SeedUser teacher = StartFlow.seedUser("teacher");
		StartFlow.launch();
		final Activity login = StartFlow.followNext();
		assertEquals(StartFlow.LOGIN_VIEW, name(login));

		StartFlow.login(login, teacher, teacher.password + "-wrong");
		StartFlow.await("the login to fail", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return StartFlow.view(login, "view_login_positive").getVisibility() == View.VISIBLE;
			}
		});
		// the stand-in's reply message for a wrong password
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
