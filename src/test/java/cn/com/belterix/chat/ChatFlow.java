package cn.com.belterix.chat;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.account.LoginView;
import com.iflytek.eclass.cache.SettingsManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the chat and contacts job tests share: the real login (launcher → LoginView → typed seed account →
 * com.iflytek.JXTMain), starting the screens the program starts, typing, clicking, bounded waits and reading
 * the screen (after the start flow's StartFlow).
 */
public final class ChatFlow {

	/** Bound for every wait on the app's background work. */
	public static final long TIMEOUT_MS = 20000;

	private ChatFlow() {
	}

	/** A rule that prints the stand-in's answered requests when a test fails. */
	public static org.junit.rules.TestWatcher requestLog() {
		return new org.junit.rules.TestWatcher() {
			@Override
			protected void failed(Throwable e, org.junit.runner.Description description) {
				for (String request : standin.StandIn.requests()) {
					System.out.println("stand-in: " + request);
				}
			}
		};
	}

	/** Logs the seed user in through the launcher and the login screen; returns the main screen. */
	public static Activity login(String username, String password) throws Exception {
		front = null;
		PAUSED.clear();
		freshProcess();
		// the device has been up a while (the clock of a fresh test starts near zero, where the tab bar's
		// double-tap check would take the first tap for the second one)
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Application app = RuntimeEnvironment.getApplication();
		// the permissions the user granted on install
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CONTACTS);
		// as IntroduceView leaves it
		SettingsManager.setLaunchFirstTime(false);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		Activity login = followNext();
		if (!(login instanceof LoginView)) {
			throw new AssertionError("launcher leads to " + login);
		}
		type(login, id(login, "view_login_username"), username);
		type(login, id(login, "view_login_password"), password);
		click(login.findViewById(id(login, "view_login_positive")));
		Activity main = awaitNext();
		if (!"com.iflytek.JXTMain".equals(main.getClass().getName())) {
			throw new AssertionError("login leads to " + main);
		}
		return main;
	}

	/**
	 * Each test is a fresh start of the app, but Robolectric keeps the app's own static singletons between the
	 * tests of a run: the chat connection, the chat store, the databases (the new app's data folder is empty)
	 * and the native helper of the previous test's app are dropped here, and its pending message sends
	 * stopped, as a new process would start without them.
	 */
	private static void freshProcess() throws Exception {
		// the previous app's message sends that still wait for their acknowledgement (the chat service sends,
		// checks after 10 s, up to three times, on the app's shared pool of five threads) end with its process
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if ("cn.com.belterix.chat.service.XmppChatService$SendMsgTask".equals(frame.getClassName())) {
					thread.getKey().interrupt();
					break;
				}
			}
		}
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
		java.lang.reflect.Field storeContext = cn.com.belterix.chat.db.XmppDbTool.class.getDeclaredField("context");
		storeContext.setAccessible(true);
		storeContext.set(null, cn.com.belterix.clover.AppContext.getInstance());
		for (String name : new String[] {"chatDbUtils", "cloverDbUtils"}) {
			java.lang.reflect.Field db = com.lidroid.xutils.db.DbManager.class.getDeclaredField(name);
			db.setAccessible(true);
			db.set(null, null);
		}
		java.lang.reflect.Field utils = cn.com.belterix.clover.utils.NativeUtils.class.getDeclaredField("nativeUtils");
		utils.setAccessible(true);
		utils.set(null, null);
	}

	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** Creates, starts and resumes the activity an explicit intent names. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// the screen the user leaves goes to the background
		if (front != null && !front.get().isFinishing()) {
			front.pause();
			PAUSED.add(front);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		front = controller;
		idle();
		return controller.get();
	}

	/** The screen in front (resumed), and the ones the user left for it. */
	private static ActivityController<? extends Activity> front;
	private static final List<ActivityController<? extends Activity>> PAUSED =
			new ArrayList<ActivityController<? extends Activity>>();

	/** Back to a screen left earlier (the one in front has finished): it comes to the front again. */
	public static void returnTo(Activity activity) {
		for (ActivityController<? extends Activity> controller : PAUSED) {
			if (controller.get() == activity) {
				PAUSED.remove(controller);
				if (front != null && front.get() != activity) {
					// the screen in front goes away (it finished) or to the background
					if (front.get().isFinishing()) {
						front.pause().stop().destroy();
					} else {
						front.pause();
					}
				}
				controller.resume();
				front = controller;
				idle();
				return;
			}
		}
		throw new AssertionError(activity + " was not left for another screen");
	}

	/** Follows the next activity the program started; null when it started none. */
	public static Activity followNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Waits (bounded) until the program starts another activity, then starts it. */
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

	/**
	 * Waits (bounded) until the program starts an activity of the given class (other started activities, e.g.
	 * the main screen restarting itself, are passed over), then starts it.
	 */
	public static <T extends Activity> T awaitStarted(final Class<T> type) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] found = new Intent[1];
		try {
			await(type.getSimpleName(), new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Intent next;
					while ((next = shadowOf(app).getNextStartedActivity()) != null) {
						if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
							found[0] = next;
							return true;
						}
					}
					return false;
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("the program started no " + type.getSimpleName());
		}
		return type.cast(start(found[0]));
	}

	/** Contacts tab → the group → the person's card (SignatureActivity). */
	public static Activity openCard(Activity main, String group, String name) throws Exception {
		openTab(main, 3);
		awaitText(main, group);
		// taps on a group are dropped while the contacts still load: tap again until the group opens
		final Activity screen = main;
		final String groupName = group;
		final String person = name;
		await(group + " to open", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				if (visibleTexts(screen).contains(person)) {
					return true;
				}
				clickText(screen, groupName);
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				return false;
			}
		});
		clickText(main, name);
		return awaitStarted(cn.com.belterix.clover.view.SignatureActivity.class);
	}

	/**
	 * Runs, as the system would, the service start the program asked for with the given action (other
	 * service starts are passed over); returns the service.
	 */
	public static <T extends Service> T runService(Class<T> type, String action) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())) {
				T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
				idle();
				return service;
			}
		}
		throw new AssertionError("the program started no " + type.getSimpleName() + " with " + action);
	}

	public static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	/** Types into the field under root (a window or dialog). */
	public static void type(View root, int id, String text) {
		EditText field = (EditText) root.findViewById(id);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	public static void click(View view) {
		if (view == null) {
			throw new AssertionError("no view to click");
		}
		if (!view.performClick()) {
			throw new AssertionError("nothing happens on a click of " + view);
		}
		idle();
	}

	/** Clicks the shown view whose text is the given one. */
	public static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the shown view under root (a window, dialog or popup) whose text is the given one. */
	public static void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown: " + texts(root));
		}
		// a row of a list is clicked through its list, as a tap on it is (unless a view in the row takes the tap)
		View child = view;
		while (child.getParent() instanceof View) {
			View parent = (View) child.getParent();
			if (child.isClickable()) {
				break;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(child);
				if (!list.performItemClick(child, position, list.getItemIdAtPosition(position))) {
					throw new AssertionError("nothing happens on a click of row " + position);
				}
				idle();
				return;
			}
			child = parent;
		}
		while (view != null && !view.isClickable()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		click(view);
	}

	/** The row of a list under root that shows the text. */
	public static View rowIn(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown: " + texts(root));
		}
		while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The row of a list (or the whole window) that shows the text. */
	public static View rowOf(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown: " + visibleTexts(activity));
		}
		while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static View findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs what is due on the main looper. */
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

	/** Waits until the activity shows the text. */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			await("\"" + text + "\"", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return visibleTexts(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": "
					+ visibleTexts(activity));
		}
	}

	/** The texts of the shown TextViews of the activity's window, top to bottom. */
	public static List<String> visibleTexts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the shown TextViews under root, top to bottom. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	/** The content of the popup window the program showed last. */
	public static View latestPopup() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			throw new AssertionError("no popup shown");
		}
		return popup.getContentView();
	}

	/** The window of the dialog the program showed last. */
	public static View latestDialog() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog shown");
		}
		return dialog.getWindow().getDecorView();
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
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Clicks the label of main-screen tab i, as a user taps it. */
	public static void openTab(Activity main, int i) {
		ViewGroup tabs = (ViewGroup) main.findViewById(id(main, "widget_footer_tabs"));
		ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
		tab.getChildAt(0).performClick();
		idle();
	}
}
