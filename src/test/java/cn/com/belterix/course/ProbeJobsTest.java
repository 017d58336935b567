package cn.com.belterix.course;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	static final String[][] APPS = {
			{"cc8df4a31af140fdb0168ba682faa67e", "calendar", "android"},
			{"3a388f0ed6c7456188866e4eedfe6fa8", "announ", "android"},
			{"686587f23088424d8604b25ed3d27798", "activity", "android"},
			{"cf2a632f5a9e48088bb6419159ba1f60", "elective", "android"},
			{"0a2f89ce5add4e84aee269a7ad2b70da", "weike", "android"},
			{"334ab1138e334b34a3002be99dba1f2e", "course", "other"},
			{"96551c45cf214b668e945fa148177ae3", "score", "android"},
			{"1d0bee68f109468e87a5a1850779d019", "growth", "android"},
			{"eb3cbadef8304f7cbb163a0e418ecc57", "learning", "android"},
			{"cb7f76b6c26b4ba08b5a4fb1d322e5cb", "parentcourse", "android"},
			{"b2429bc501c447c4ab4050bb174b2f5a", "channel", "android"},
			{"ae583c5152874ceba35756760173bedd", "rss", "android"},
			{"917338bd76ab47e0b176f3c2d8f7a52d", "wrong", "android"},
			{"6ff3f3be09df406faa3605b9768f67db", "spoken", "other"},
			{"79977098440f4bf4bff9d0978efb522c", "repair", "android"},
	};

	@Test
	public void probe() throws Exception {
		String role = System.getProperty("probe.role", "teacher");
		FragmentActivity main = AppFlow.loginAs(role);
		for (String[] app : APPS) {
			int before = StandIn.requests().size();
			StringBuilder out = new StringBuilder("PROBE " + app[1] + ": ");
			try {
				AppFlow.openApp(main, app[0], app[1], app[2]);
				Activity next = AppFlow.followNext();
				AppFlow.settle(1500);
				if (next != null) {
					out.append("activity ").append(next.getClass().getName()).append(' ')
							.append(AppFlow.visibleTexts(next));
					next.finish();
				} else {
					Fragment f = AppFlow.shownFragment(main);
					out.append("fragment ").append(f == null ? null : f.getClass().getName()).append(' ')
							.append(AppFlow.visibleTexts(main));
					main.getSupportFragmentManager().popBackStackImmediate();
				}
			} catch (Throwable t) {
				out.append("THROWS ").append(t);
				StackTraceElement[] st = t.getStackTrace();
				for (int i = 0; i < Math.min(8, st.length); i++) {
					out.append("\n   at ").append(st[i]);
				}
				Throwable c = t.getCause();
				if (c != null) {
					out.append("\n CAUSE ").append(c);
				}
			}
			java.util.List<String> reqs = StandIn.requests();
			for (int i = before; i < reqs.size(); i++) {
				out.append("\n   REQ ").append(reqs.get(i));
			}
			System.out.println(out);
		}
	}
}
