package com.iflytek.eclass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import cn.com.belterix.clover.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the job tests of the classroom, group and notice modules share: the launcher, the real login
 * of a seed user into the main screen, bounded waits for the app's own threads, clicks and screen texts.
 * (A copy of what the start test does, kept with these modules' tests.)
 */
public final class JobFlow {

	/** Bound for every wait on the app's background work. */
	public static final long TIMEOUT_MS = 20000;

	private JobFlow() {
	}

	/** Launcher -> login screen -> typed name and password -> the main screen (com.iflytek.JXTMain). */
	public static Activity loginToMain(String username, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device has been up for a while (the main screen's double-tap check compares with uptime - 500 ms)
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// as IntroduceView leaves it
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		Activity login = followNext();
		type(login, R.id.view_login_username, username);
		type(login, R.id.view_login_password, password);
		click(login.findViewById(R.id.view_login_positive));
		await("the main screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Activity main = followNext();
		settle(1500);
		return main;
	}

	/**
	 * As loginToMain, as a new process would start (without the previous test's chat connection, chat store and
	 * native helper), then connects to the chat server as the program's services do: the messages the server
	 * kept for the user come in.
	 */
	public static Activity loginWithChat(String username, String password) throws Exception {
		java.lang.reflect.Field tool = cn.com.belterix.clover.service.xmpp.XmppConnectTool.class.getDeclaredField("xmppTool");
		tool.setAccessible(true);
		cn.com.belterix.clover.service.xmpp.XmppConnectTool old = (cn.com.belterix.clover.service.xmpp.XmppConnectTool) tool.get(null);
		if (old != null) {
			old.closeConnection();
			tool.set(null, null);
		}
		java.lang.reflect.Field store = cn.com.belterix.chat.db.XmppDbTool.class.getDeclaredField("xDb");
		store.setAccessible(true);
		store.set(null, null);
		for (String name : new String[] {"chatDbUtils", "cloverDbUtils"}) {
			java.lang.reflect.Field db = com.lidroid.xutils.db.DbManager.class.getDeclaredField(name);
			db.setAccessible(true);
			db.set(null, null);
		}
		java.lang.reflect.Field utils = cn.com.belterix.clover.utils.NativeUtils.class.getDeclaredField("nativeUtils");
		utils.setAccessible(true);
		utils.set(null, null);
		Activity main = loginToMain(username, password);
		runStarted(cn.com.belterix.clover.service.DaemonService.class);
		runStarted(cn.com.belterix.chat.service.XmppChatService.class);
		await("the chat login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cn.com.belterix.clover.service.xmpp.XmppConnectTool.getInstance(
						cn.com.belterix.clover.AppContext.getInstance()).isXmppLogin();
			}
		});
		return main;
	}

	/** Runs, as the system would, the start of the service that the program asked for. */
	private static void runStarted(Class<? extends android.app.Service> type) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
				idle();
				return;
			}
		}
		throw new AssertionError("the program started no " + type.getSimpleName());
	}

	/**
	 * On the message tab, waits for the row that shows the text (a system row such as the class posts or notices)
	 * and taps it; returns the screen of the given class that the tap opened on the main screen.
	 */
	public static <T extends android.support.v4.app.Fragment> T openMessageRow(Activity main, String text,
			final Class<T> screen) throws Exception {
		openTab(main, 0);
		awaitTexts(main, text);
		View row = shownText(main.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
		final android.support.v4.app.FragmentManager fragments =
				((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager();
		await("the screen " + screen.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object shown = fragments.findFragmentById(R.id.fragment_container);
				return screen.isInstance(shown) && ((android.support.v4.app.Fragment) shown).getView() != null;
			}
		});
		return screen.cast(fragments.findFragmentById(R.id.fragment_container));
	}

	/** The shown TextView with the text under a view. */
	private static View shownText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shownText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Creates, starts and resumes the activity an explicit intent names. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Follows the next activity the program started; null when it started none. */
	public static Activity followNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Waits (bounded) until the program starts an activity of the given class, skipping others, and starts it. */
	public static Activity awaitActivity(final Class<? extends Activity> type) throws Exception {
		final Intent[] found = new Intent[1];
		await("the screen " + type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return start(found[0]);
	}

	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	public static void click(View view) {
		if (view == null) {
			throw new IllegalStateException("no view to click");
		}
		if (!view.performClick()) {
			throw new IllegalStateException("nothing happens on a click of " + view);
		}
		idle();
	}

	/** Taps a view that reacts through its checked state (radio buttons, check boxes) rather than a click listener. */
	public static void check(android.widget.CompoundButton view) {
		view.performClick();
		idle();
		if (!view.isChecked()) {
			throw new IllegalStateException("tapping did not check " + view);
		}
	}

	/** Clicks the row of a list that shows the given text, as a user taps it. */
	public static void clickRow(AdapterView<?> list, String text) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (texts(row, false).contains(text)) {
				list.performItemClick(row, i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Clicks the row at the position of a list (headers included), as a user taps it. */
	public static void clickPosition(AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		idle();
	}

	/** The first ListView in a view tree. */
	public static android.widget.ListView listIn(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The main screen's tab bar: clicks the label of tab i. */
	public static void openTab(Activity main, int i) {
		ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.widget_footer_tabs)).getChildAt(i);
		tab.getChildAt(0).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run for a while, with the app's background threads running meanwhile. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		idle();
	}

	/** Waits, bounded, until the condition holds; the main looper runs in between. */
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

	/** Waits until the activity's window shows all the texts. */
	public static void awaitTexts(final Activity activity, final String... wanted) throws Exception {
		try {
			awaitTexts0(activity, wanted);
		} catch (AssertionError e) {
			List<String> all = standin.StandIn.requests();
			throw new AssertionError(e.getMessage() + "; shown: " + visibleTexts(activity) + "; latest toast: "
					+ org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "; last requests: "
					+ all.subList(Math.max(0, all.size() - 6), all.size()));
		}
	}

	private static void awaitTexts0(final Activity activity, final String... wanted) throws Exception {
		await("texts " + java.util.Arrays.toString(wanted) + " on " + activity.getClass().getSimpleName(),
				new Callable<Boolean>() {
					@Override
					public Boolean call() {
						List<String> shown = visibleTexts(activity);
						for (String w : wanted) {
							if (!shown.contains(w)) {
								return false;
							}
						}
						return true;
					}
				});
	}

	/** The texts of the shown TextViews of the activity's window, top to bottom. */
	public static List<String> visibleTexts(Activity activity) {
		return texts(activity.getWindow().getDecorView(), true);
	}

	/** The texts under a view (only shown ones when onlyShown). */
	public static List<String> texts(View view, boolean onlyShown) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, onlyShown);
		return texts;
	}

	private static void collect(View view, List<String> texts, boolean onlyShown) {
		if (onlyShown ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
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
				collect(group.getChildAt(i), texts, onlyShown);
			}
		}
	}

	/**
	 * What another seed user's app sends meanwhile (that user acting on the logged-in user's data): one request to the
	 * servers with that user's parameters, as the app's client sends it (form body for POST); returns the reply.
	 */
	public static String requestAsOtherUser(String method, String url, String form) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		connection.setRequestMethod(method);
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			java.io.OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		if (connection.getResponseCode() != 200) {
			throw new AssertionError(method + " " + url + " answered " + connection.getResponseCode());
		}
		java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		String body = in.hasNext() ? in.next() : "";
		in.close();
		return body;
	}

	/** Requests the stand-in answered whose line contains all the parts. */
	public static List<String> requests(String... parts) {
		List<String> found = new ArrayList<String>();
		for (String line : standin.StandIn.requests()) {
			String decoded;
			try {
				decoded = java.net.URLDecoder.decode(line, "UTF-8");
			} catch (Exception e) {
				decoded = line;
			}
			boolean all = true;
			for (String part : parts) {
				all &= decoded.contains(part);
			}
			if (all) {
				found.add(decoded);
			}
		}
		return found;
	}
}
