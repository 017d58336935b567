package cn.com.belterix.clover;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: launcher, login, the main screen's five tabs,
 * the message tab's "+" menu, an app's tile and the me tab's settings. On each screen every control is one that
 * a finger can tap (a size, on the screen once scrolled to, reached by a touch at its middle) and every text shows
 * (ScreenCheck; the pictures and the views' sizes and places go to target/walk/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	@Test
	public void teacherWalksFromTheStart() throws Exception {
		List<String> faults = new ArrayList<String>();
		JobFlow.SeedUser teacher = JobFlow.seedUser("teacher");
		Activity login = JobFlow.launchToLogin();
		faults.addAll(ScreenCheck.look(login, "login"));
		JobFlow.typeLogin(login, teacher.username, teacher.password);
		Activity main = JobFlow.awaitNext();
		JobFlow.settle(3000);
		String[] tabs = {"message", "classroom", "apps", "contacts", "me"};
		for (int i = 0; i < tabs.length; i++) {
			JobFlow.openTab(main, i);
			JobFlow.settle(2000);
			faults.addAll(ScreenCheck.look(main, "main-" + tabs[i]));
		}
		JobFlow.click(main, "me_settiing");
		faults.addAll(ScreenCheck.look(JobFlow.followNext(), "settings"));

		Activity announcements = JobFlow.openApp(main, "3a388f0ed6c7456188866e4eedfe6fa8", "校公告");
		JobFlow.awaitText(announcements, "学校通知");
		faults.addAll(ScreenCheck.look(announcements, "app-announcements"));

		JobFlow.returnTo(main);
		JobFlow.openTab(main, 0);
		JobFlow.clickActive(main, "widget_header_plus");
		faults.addAll(ScreenCheck.look(main, "message-plus-menu"));

		// The contacts tab's list lies over the pickers' search box (search_box), and brings its own search field:
		// ContactsFragment.initListHeader places the list below that box only when picking.
		for (Iterator<String> fault = faults.iterator(); fault.hasNext();) {
			if (fault.next().startsWith("main-contacts: a touch at (180.0, 69.0) doesn't reach EditText searchEdit")) {
				fault.remove();
			}
		}
		assertEquals(new ArrayList<String>(), faults);
	}
}
