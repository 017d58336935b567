package cn.com.belterix.appstore;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.JXTMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.belterix.clover.JobFlow;
import cn.com.belterix.clover.R;
import standin.AppStoreEndpoints;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Apps tab jobs through the program's own screens, against the backend stand-in: the seed
 * teacher logs in through the real login screen and opens the apps tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	/** Logs the teacher in and opens the apps tab; returns its "my apps" grid once the named tile shows. */
	private static RecyclerView openAppsTab(JXTMain main, final String tile) throws Exception {
		JobFlow.openTab(main, 2);
		final RecyclerView grid = (RecyclerView) main.findViewById(R.id.myAppList);
		JobFlow.await("the tile " + tile, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
				grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
				return tileView(grid, tile) != null;
			}
		});
		return grid;
	}

	private static View tileView(RecyclerView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View child = grid.getChildAt(i);
			if (JobFlow.withText(child, name) != null) {
				return child;
			}
		}
		return null;
	}

	/** The tile names in the grid's order. */
	private static List<String> tileNames(RecyclerView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(String.valueOf(((TextView) grid.getChildAt(i).findViewById(R.id.item_application_app_name)).getText()));
		}
		return names;
	}

	/** A tap on an installed (android) app's tile opens its screen: the school announcements. */
	@Test
	public void openAnApp() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		RecyclerView grid = openAppsTab(main, "校公告");
		JobFlow.touch(tileView(grid, "校公告"));
		Intent next = JobFlow.nextIntent();
		assertNotNull("a tap on the tile opens nothing", next);
		assertEquals(cn.com.belterix.announ.AnnouncementMainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A tap on an H5 app's tile gets a sign-on ticket for the user and opens the app's page with it. */
	@Test
	public void openAnH5AppWithToken() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		RecyclerView grid = openAppsTab(main, "课程表");
		JobFlow.touch(tileView(grid, "课程表"));
		JobFlow.await("the app's page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return JobFlow.nextIntent() != null;
			}
		});
		Intent next = JobFlow.nextIntent();
		assertEquals(cn.com.belterix.clover.view.FleafWebView.class.getName(), next.getComponent().getClassName());
		String url = next.getStringExtra("key_url");
		String page = "http://" + StandIn.address() + "/h5/timetable/index.html";
		assertTrue(url, url.startsWith(page));
		java.util.regex.Matcher ticket = java.util.regex.Pattern.compile("ticket=(ST-\\w+)").matcher(url);
		assertTrue(url, ticket.find());
		assertEquals("1001", AppStoreEndpoints.ticketFor(ticket.group(1))[0]);
		assertEquals(page, AppStoreEndpoints.ticketFor(ticket.group(1))[1]);
		assertEquals("课程表", next.getStringExtra("key_title"));
	}

	/** A long press on one tile, then the finger moves onto the other tile and lifts. */
	private static void drag(RecyclerView grid, View tile, View onto) {
		float x = tile.getLeft() + tile.getWidth() / 2f;
		float y = tile.getTop() + tile.getHeight() / 2f;
		// past the other tile's middle, as a finger drags it
		float toX = onto.getLeft() + onto.getWidth() * 3 / 4f;
		float toY = onto.getTop() + onto.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		for (int step = 1; step <= 10; step++) {
			grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
			grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
			grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
			JobFlow.idle();
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		JobFlow.idle();
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
	}

	/**
	 * A long press puts my apps in edit mode and drags the first tile onto the second; done saves
	 * the order on the server, and the apps tab shows it when it loads the list again.
	 */
	@Test
	public void saveMyAppsOrder() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		RecyclerView grid = openAppsTab(main, "校公告");
		List<String> before = tileNames(grid);
		drag(grid, grid.getChildAt(0), grid.getChildAt(1));
		final View done = main.findViewById(R.id.header_operate);
		assertEquals(View.VISIBLE, done.getVisibility());
		List<String> shown = tileNames(grid);
		assertEquals(before.get(0), shown.get(1));
		assertEquals(before.get(1), shown.get(0));
		JobFlow.click(done);
		JobFlow.await("the order on the server and the end of edit mode", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppStoreEndpoints.orderOf("1001") != null && done.getVisibility() == View.GONE;
			}
		});
		JsonArray saved = AppStoreEndpoints.orderOf("1001").getAsJsonArray("myApp");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < saved.size(); i++) {
			JsonObject app = saved.get(i).getAsJsonObject();
			assertEquals(i + 1, app.get("order").getAsInt());
			names.add(app.get("name").getAsString());
		}
		assertEquals(shown, names);
		// the apps tab, loaded again, shows the saved order
		grid = awaitTiles(main, "the tiles", "校公告", true);
		assertEquals(shown, tileNames(grid).subList(0, shown.size()));
	}

	/** The position of the named app's row in the store list, or -1. */
	private static int storePosition(android.widget.ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(String.valueOf(((TextView) row.findViewById(R.id.tv_name)).getText()))) {
				return i;
			}
		}
		return -1;
	}

	private static String operateLabel(android.widget.ListView list, String name) {
		int position = storePosition(list, name);
		return position < 0 ? null
				: String.valueOf(((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.btn_operate)).getText());
	}

	/** Taps the operate button (its label shown) of the named app's row, scrolled to as a user swipes. */
	private static void tapOperate(android.widget.ListView list, String name) {
		JobFlow.touchRow(list, storePosition(list, name), operateLabel(list, name));
	}

	/** Apps tab "more" -> the store, once its list shows the named app with the label. */
	private static android.widget.ListView openStore(JXTMain main, final String name, final String label) throws Exception {
		JobFlow.click(main.findViewById(R.id.more));
		android.app.Activity store = JobFlow.followNext();
		assertEquals(AppStoreActivity.class, store.getClass());
		final android.widget.ListView list = (android.widget.ListView) store.findViewById(R.id.app_store_list);
		JobFlow.await("the store list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return label.equals(operateLabel(list, name));
			}
		});
		return list;
	}

	/** The store's back arrow: back on the main screen. */
	private static void leaveStore(JXTMain main, android.widget.ListView list) {
		JobFlow.click(((android.app.Activity) list.getContext()).findViewById(R.id.header_back));
		JobFlow.returnTo(main);
	}

	/**
	 * Apps tab "more" -> the store lists the apps for the role: remove one from my apps, add it
	 * again; an app the school has no authorisation for can't be added.
	 */
	@Test
	public void appStoreAddAndRemove() throws Exception {
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		openAppsTab(main, "区公告");
		final String add = main.getString(R.string.app_op_add);
		final String remove = main.getString(R.string.app_op_remove);
		android.widget.ListView list = openStore(main, "区公告", remove);
		assertEquals(main.getString(R.string.app_op_not_auth), operateLabel(list, "区云盘"));

		tapOperate(list, "区公告");
		JobFlow.awaitToast("移除成功");
		assertEquals(add, operateLabel(list, "区公告"));
		assertTrue(!AppStoreEndpoints.hasApp("1001", "d9b5e67d6e204d35a80c551ec6d7609d"));
		// back on the apps tab, loaded again, the removed app is left out
		leaveStore(main, list);
		awaitTiles(main, "the removed app gone", "区公告", false);

		list = openStore(main, "区公告", add);
		tapOperate(list, "区公告");
		JobFlow.awaitToast("添加成功");
		assertEquals(remove, operateLabel(list, "区公告"));
		assertTrue(AppStoreEndpoints.hasApp("1001", "d9b5e67d6e204d35a80c551ec6d7609d"));

		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		tapOperate(list, "区云盘");
		assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
		assertTrue(!AppStoreEndpoints.hasApp("1001", "40c3ff9bbf8a4099a8d91c8fe5ba3787"));
		leaveStore(main, list);
		awaitTiles(main, "the added app back", "区公告", true);
	}

	/** Puts an app package of the given version on the device, as an installation would. */
	private static void installPackage(String packageName, String version) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.installPackage(info);
	}

	/**
	 * An app installed on the device from the apps tab: with an older version installed a tap
	 * offers the download of the new one (confirmed: the download of the server's package starts);
	 * with the current version a tap opens the installed app.
	 */
	@Test
	public void openAnInstalledApp() throws Exception {
		installPackage("com.example.essay", "1.0.0");
		JXTMain main = JobFlow.login(JobFlow.TEACHER, JobFlow.TEACHER_PASSWORD);
		RecyclerView grid = openAppsTab(main, "作文批改");
		JobFlow.touch(tileView(grid, "作文批改"));
		android.app.Dialog offer = JobFlow.latestDialog();
		assertTrue(offer != null && offer.isShowing());
		assertTrue(JobFlow.texts(offer.getWindow().getDecorView()).contains(JobFlow.string(R.string.app_not_install_tip)));
		JobFlow.click(offer.findViewById(R.id.dialog_button_positive));
		Intent download = null;
		for (Intent service : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getAllStartedServices()) {
			if (service.hasExtra("class_file_entry")) {
				download = service;
			}
		}
		assertNotNull("no download started", download);
		cn.com.belterix.clover.manager.dto.ClassFileDTO file =
				(cn.com.belterix.clover.manager.dto.ClassFileDTO) download.getSerializableExtra("class_file_entry");
		assertEquals("http://" + StandIn.address() + "/apk/essay-2.1.0.apk", file.getUrl());

		installPackage("com.example.essay", "2.1.0");
		// a while later (not a double tap)
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		JobFlow.touch(tileView(grid, "作文批改"));
		Intent next = JobFlow.nextIntent();
		assertNotNull("a tap on the tile opens nothing", next);
		assertEquals(new android.content.ComponentName("com.example.essay", "com.example.essay.MainActivity"),
				next.getComponent());
	}

	/**
	 * Back on the main screen: another tab, then the apps tab again after its refresh interval (it
	 * reloads the list when shown), until the named tile shows or not.
	 */
	private static RecyclerView awaitTiles(final JXTMain main, String what, final String tile, final boolean shown)
			throws Exception {
		JobFlow.openTab(main, 0);
		// the tab loads its list again when shown two minutes (wall clock) after the last load: they pass
		for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof NewAppListFragment) {
				((NewAppListFragment) fragment).lastRefreshTime -= 2 * 60 * 1000;
			}
		}
		JobFlow.openTab(main, 2);
		final RecyclerView grid = (RecyclerView) main.findViewById(R.id.myAppList);
		JobFlow.await(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
				grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
				return tileView(grid, "校公告") != null && (tileView(grid, tile) != null) == shown;
			}
		});
		return grid;
	}
}
