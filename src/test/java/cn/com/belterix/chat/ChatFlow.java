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

	/** Logs the seed user in through the launcher and the login screen; returns the main screen. */
	public static Activity login(String username, String password) throws Exception {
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

	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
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

	/** Runs the service the program started last (as the system would), returning it. */
	public static <T extends Service> T runService(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("the program started no " + type.getSimpleName() + " but " + intent);
		}
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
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
		View view = findText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": "
					+ visibleTexts(activity));
		}
		// a row of a list is clicked through its list, as a tap on it is
		View child = view;
		while (child.getParent() instanceof View) {
			View parent = (View) child.getParent();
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
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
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
