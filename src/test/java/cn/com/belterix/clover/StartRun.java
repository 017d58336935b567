package cn.com.belterix.clover;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/**
 * The start run (README "Run": mvn -B test -Dtest=StartRun): with the backend stand-in running, starts the
 * program from the manifest's launcher intent, types the seed teacher's name and password, clicks login,
 * opens the main screen's tabs, and writes for each screen reached a PNG screenshot and a text file of its
 * visible texts into target/start/ (plus the requests the stand-in answered).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartRun {

	private static final File OUT = new File("target/start");
	private static final String[] TABS = {"message", "classroom", "apps", "contacts", "me"};

	private int screen;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		JobFlow.write(new File(OUT, "standin-requests.txt"), StandIn.requests());
		StandIn.stop();
	}

	@Test
	public void run() throws Exception {
		JobFlow.SeedUser teacher = JobFlow.seedUser("teacher");
		Activity launcher = JobFlow.launch();
		record(launcher, "launcher");
		Activity login = JobFlow.followNext();
		if (login == null) {
			throw new AssertionError("the launcher started no screen");
		}
		record(login, "login");

		JobFlow.type(login, "view_login_username", teacher.username);
		JobFlow.type(login, "view_login_password", teacher.password);
		record(login, "login-filled");
		JobFlow.click(login, "view_login_positive");
		Activity main;
		try {
			main = JobFlow.awaitNext();
		} catch (AssertionError e) {
			record(login, "login-failed");
			throw e;
		}
		JobFlow.settle(3000);
		record(main, "main-" + TABS[0]);
		for (int i = 1; i < TABS.length && i < JobFlow.tabs(main).getChildCount(); i++) {
			JobFlow.openTab(main, i);
			JobFlow.settle(2000);
			record(main, "main-" + TABS[i]);
		}
	}

	/** NN-name.png and NN-name.txt (the activity, its visible texts, the latest toast). */
	private void record(Activity activity, String name) throws Exception {
		screen++;
		String base = String.format("%02d-%s", screen, name);
		List<String> lines = new ArrayList<String>();
		lines.add("# " + activity.getClass().getName());
		lines.addAll(JobFlow.visibleTexts(activity));
		if (ShadowToast.getTextOfLatestToast() != null) {
			lines.add("# latest toast: " + ShadowToast.getTextOfLatestToast());
		}
		JobFlow.write(new File(OUT, base + ".txt"), lines);
		JobFlow.screenshot(activity, new File(OUT, base + ".png"));
	}
}
