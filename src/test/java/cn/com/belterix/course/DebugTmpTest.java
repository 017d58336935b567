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
		cn.com.belterix.clover.utils.ActivityConstant.publishActivitySucceed = true;
		AppFlow.openApp(main, "686587f23088424d8604b25ed3d27798", "活动");
		Activity a = AppFlow.awaitNext();
		try { AppFlow.awaitText(a, "亲子阅读分享会"); } catch (Throwable e) { System.out.println("DBG fail " + e); }
		System.out.println("DBG texts " + AppFlow.visibleTexts(a));
		android.widget.ListView lv = (android.widget.ListView) AppFlow.view(a, "rlv_activity_main");
		System.out.println("DBG count " + lv.getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
		for (int i = 0; i < lv.getChildCount(); i++) System.out.println("DBG child " + lv.getChildAt(i) + " " + lv.getChildAt(i).getHeight() + " " + AppFlow.texts(lv.getChildAt(i)));
	}
}
