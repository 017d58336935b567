package com.iflytek.eclass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's way to the homework, cloud resource and class jobs under Robolectric: the launcher, the real
 * login of a seed user, the screens the program starts, typing, clicking, bounded waits for the app's own
 * threads and reading the screen. Shared by the job tests of these modules.
 */
public final class TeachingJobsFlow {

	public static final long TIMEOUT_MS = 20000;

	private TeachingJobsFlow() {
	}

	/** Launcher → login screen → the seed user (name, password) logs in → the main screen. */
	public static Activity login(String username, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a phone that has been on for a while (the test clock starts near zero)
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		Activity login = followNext();
		type(login, "view_login_username", username);
		type(login, "view_login_password", password);
		click(login, "view_login_positive");
		final Activity main = awaitNext();
		if (!"com.iflytek.JXTMain".equals(main.getClass().getName())) {
			throw new AssertionError("login led to " + main.getClass().getName());
		}
		// the start-up requests of the main screen
		settle(300);
		return main;
	}

	/** Taps the app tile with the given id and name (terminal type android) and returns the screen it opens. */
	public static Activity openApp(Activity main, String id, String name) throws Exception {
		return openApp(main, id, name, "android");
	}

	/** Taps the app tile with the given id, name and terminal type and returns the screen it opens. */
	public static Activity openApp(Activity main, String id, String name, String terminal) throws Exception {
		cn.com.belterix.appstore.bean.ClassApp app = new cn.com.belterix.appstore.bean.ClassApp();
		app.setId(id);
		app.setName(name);
		app.setAppTerminalType(terminal);
		// screens the start-up asked for before are behind the user now
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			idle();
		}
		com.iflytek.utilities.UIUtils.openApp(app, (FragmentActivity) main, null);
		return awaitNext();
	}

	/** On the message tab: taps its "+" and then the menu entry with the label. */
	public static void plusMenu(Activity main, String entry) {
		List<View> pluses = new ArrayList<View>();
		find(main.getWindow().getDecorView(), id(main, "widget_header_plus"), pluses);
		View plus = null;
		for (View view : pluses) {
			if (view.isShown() && view.hasOnClickListeners()) {
				plus = view;
				break;
			}
		}
		if (plus == null) {
			throw new IllegalStateException("the message tab shows no +");
		}
		click(plus);
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) view(menu.getContentView(), "path_menus");
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			String label = ((TextView) view(item, "item_path_menu_text")).getText().toString();
			offered.add(label);
			if (entry.equals(label)) {
				click(view(item, "item_path_menu_icon"));
				return;
			}
		}
		throw new AssertionError("the + menu offers " + offered + ", not " + entry);
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the next activity the program started; null when it started none. */
	public static Activity followNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** The next activity the program started, not started yet. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static Activity awaitNext() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		await("the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return followNext();
	}

	public static int id(Activity activity, String idName) {
		return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
	}

	public static View view(Activity activity, String idName) {
		int id = id(activity, idName);
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			throw new IllegalStateException(activity.getClass().getName() + " shows no view " + idName);
		}
		return view;
	}

	public static View view(View root, String idName) {
		int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null) {
			throw new IllegalStateException(root + " shows no view " + idName);
		}
		return view;
	}

	public static void type(Activity activity, String idName, String text) {
		EditText field = (EditText) view(activity, idName);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	public static void click(Activity activity, String idName) {
		click(view(activity, idName));
	}

	/** Clicks the view with the id that reacts to clicks (a screen may hold several views with one id). */
	public static void clickActive(Activity activity, String idName) {
		List<View> found = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), id(activity, idName), found);
		for (View view : found) {
			if (view.hasOnClickListeners()) {
				click(view);
				return;
			}
		}
		throw new IllegalStateException(activity.getClass().getName() + " has no clickable " + idName);
	}

	private static void find(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	public static void click(View view) {
		if (!view.performClick()) {
			throw new IllegalStateException("nothing happens on a click of " + view);
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		idle();
	}

	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}

	/** Waits until the activity's window shows the text. */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		await("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String t : visibleTexts(activity)) {
					if (t.contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Waits until the stand-in has answered a request whose line contains the text; returns that line. */
	public static String awaitRequest(final String part) throws Exception {
		final String[] found = new String[1];
		await("a request with " + part, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String line : StandIn.requests()) {
					if (line.contains(part)) {
						found[0] = line;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The shown texts under the view; for a view not attached to a window (a list row made by its adapter) those set visible. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root.getWindowToken() == null && root.getParent() == null) {
			collect(root, texts, true);
		} else {
			collect(root, texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group instanceof AdapterView) {
				// only the rows that fit are laid out; read all rows from the adapter instead
				AdapterView<?> list = (AdapterView<?>) group;
				if (list.getAdapter() != null) {
					for (int i = 0; i < list.getAdapter().getCount(); i++) {
						collect(((ListAdapter) list.getAdapter()).getView(i, null, list), texts, true);
					}
					return;
				}
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static void collect(View view, List<String> texts, boolean detached) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, true);
			}
		}
	}

	/** The fragment the program put into R.id.fragment_container (UIhelper.addFragmentToStack). */
	public static Fragment stackedFragment(FragmentActivity activity) {
		idle();
		return activity.getSupportFragmentManager().findFragmentById(id(activity, "fragment_container"));
	}

	/** Waits until the fragment's view shows the text. */
	public static void awaitText(final Fragment fragment, final String text) throws Exception {
		await("\"" + text + "\" on " + fragment.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (fragment.getView() == null) {
					return false;
				}
				for (String t : texts(fragment.getView())) {
					if (t.contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
