package cn.com.belterix.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.JXTMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.clover.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's way through the program under Robolectric for the job tests (as the start flow goes): the launcher,
 * the real login screen, following the screens the program starts, typing, clicking and reading the screen,
 * with bounded waits on the app's own background threads.
 */
public final class JobFlow {

	/** Bound for every wait on the app's background work. */
	public static final long TIMEOUT_MS = 20000;

	public static final String TEACHER = "zhangls";
	public static final String TEACHER_PASSWORD = "Clover#1001";

	private JobFlow() {
	}

	/** Starts the launcher after the introduction was seen (as IntroduceView leaves it), returns the login screen. */
	public static LoginView launchToLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device has been up for a while (the program times double taps against the uptime)
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		// the user allows what the program asks for at start (storage)
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity login = followNext();
		if (!(login instanceof LoginView)) {
			throw new AssertionError("the launcher leads to " + login);
		}
		return (LoginView) login;
	}

	/**
	 * Another app shares: the device offers this program for the intent (its manifest's filters) and starts
	 * the activity that takes it. Returns that activity.
	 */
	public static Activity shareFromAnotherApp(Intent share) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		List<android.content.pm.ResolveInfo> offered = app.getPackageManager().queryIntentActivities(share, 0);
		if (offered.isEmpty()) {
			throw new AssertionError("the program is not offered for " + share);
		}
		android.content.pm.ActivityInfo target = offered.get(0).activityInfo;
		Intent started = new Intent(share).setClassName(target.packageName, target.name);
		return start(started);
	}

	/** Types name and password into the login screen and clicks login. */
	public static void typeLogin(Activity login, String username, String password) {
		type(login.findViewById(R.id.view_login_username), username);
		type(login.findViewById(R.id.view_login_password), password);
		click(login.findViewById(R.id.view_login_positive));
	}

	/** Launcher -> login screen -> the given user logs in -> the main screen. */
	public static JXTMain login(String username, String password) throws Exception {
		LoginView login = launchToLogin();
		typeLogin(login, username, password);
		Activity main = awaitNext();
		if (!(main instanceof JXTMain)) {
			throw new AssertionError("login leads to " + main);
		}
		return (JXTMain) main;
	}

	/** Creates, starts and resumes the activity an explicit intent names. */
	public static Activity start(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			throw new AssertionError("the program started " + intent + " " + intent.getExtras());
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// as the device reports it while the activity comes up: the task's top activity is this one
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		task.baseActivity = intent.getComponent();
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity the program started (started here), or null. */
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

	/** The intent of the next started activity, without starting it (or null). */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static void type(View field, String text) {
		field.requestFocus();
		((EditText) field).setText(text);
		idle();
	}

	public static void click(View view) {
		if (view == null) {
			throw new AssertionError("no such view to click");
		}
		// a check box toggles itself (no click listener to report)
		if (!view.performClick() && !(view instanceof android.widget.Checkable)) {
			throw new AssertionError("nothing happens on a click of " + view);
		}
		idle();
	}

	/**
	 * Taps the shown text as a user taps the screen: a touch down and up at the text's place on the
	 * window, which reaches whatever clickable view holds it there.
	 */
	public static void tap(Activity activity, String text) {
		View label = withText(activity.getWindow().getDecorView(), text);
		if (label == null || label.getWidth() == 0 || label.getHeight() == 0) {
			throw new AssertionError("no text \"" + text + "\" to tap on " + activity.getClass().getName());
		}
		int[] at = new int[2];
		label.getLocationInWindow(at);
		float x = at[0] + label.getWidth() / 2f;
		float y = at[1] + label.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
		android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
		window.dispatchTouchEvent(down);
		window.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle();
	}

	/** Clicks the label of main-screen tab i, as a user taps it. */
	public static void openTab(Activity main, int i) {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.widget_footer_tabs);
		((ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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

	/** Waits until a toast with this text was shown. */
	public static void awaitToast(final String text) throws Exception {
		await("the toast \"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until the view tree shows this text. */
	public static void awaitText(final View root, final String text) throws Exception {
		await("the text \"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(root).contains(text);
			}
		});
	}

	/** The shown texts under a view, top to bottom. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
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
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The shown view under root whose text is the given one. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The latest shown dialog. */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The latest shown popup window. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
