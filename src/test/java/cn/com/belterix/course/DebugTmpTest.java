package cn.com.belterix.course;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
	@BeforeClass
	public static void s() throws Exception { StandIn.start(); }
	@AfterClass
	public static void t() { StandIn.stop(); }

	@Test
	public void debug() throws Exception {
		FragmentActivity main = AppFlow.loginAs("parent");
		AppFlow.openApp(main, "eb3cbadef8304f7cbb163a0e418ecc57", "学情");
		FragmentActivity a = (FragmentActivity) AppFlow.awaitNext();
		AppFlow.settle(2000);
		System.out.println("DBG fragments " + a.getSupportFragmentManager().getFragments());
		System.out.println("DBG texts " + AppFlow.visibleTexts(a));
		System.out.println("DBG reqs " + AppFlow.requestsSince(StandIn.requests().size() - 5));
	}
}
