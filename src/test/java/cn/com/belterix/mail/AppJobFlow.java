package cn.com.belterix.mail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.ClassApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's way to the school apps (mail, official documents, attendance) under Robolectric: the launcher, the real
 * login of a seed user, the main screen with the school hosts from its start-up replies, and opening an app as the
 * apps tab does (com.iflytek.utilities.UIUtils.openApp). Also typing, clicking, dialogs and bounded waits.
 */
public final class AppJobFlow {

	/** Bound for every wait on the app's background work. */
	public static final long TIMEOUT_MS = 20000;

	private AppJobFlow() {
	}

	/**
	 * Launcher -> login screen -> the user logs in -> the main screen, once its start-up has named the school and
	 * district hosts (AccountConfig). Returns the main screen.
	 */
	public static FragmentActivity loginToMain(String username, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the school token of an earlier login in this JVM (the app keeps it in static fields)
		final String earlierToken = cn.com.belterix.clover.manager.utils.Constants.leXueToken;
		// a device that has been up a while (the app compares SystemClock.uptimeMillis() with times before it)
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		// the user has allowed what the app asks for (no permission dialogs in between)
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (permissions != null) {
			shadowOf(app).grantPermissions(permissions);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		Activity login = awaitNext();
		type(login, "view_login_username", username);
		type(login, "view_login_password", password);
		click(login, "view_login_positive");
		Activity main = awaitNext();
		if (!"com.iflytek.JXTMain".equals(main.getClass().getName())) {
			throw new AssertionError("login leads to " + main.getClass().getName());
		}
		await("the school hosts and token from the start-up replies", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String token = cn.com.belterix.clover.manager.utils.Constants.leXueToken;
				return !TextUtils.isEmpty(token) && !token.equals(earlierToken)
						&& !TextUtils.isEmpty(AccountConfig.INSTANCE.schoolHost);
			}
		});
		return (FragmentActivity) main;
	}

	/** Opens an app of the apps tab by its id, as a click on its tile does, and returns the screen it starts. */
	public static Activity openApp(FragmentActivity main, String appId, String name) throws Exception {
		ClassApp app = new ClassApp();
		app.setId(appId);
		app.setName(name);
		app.setAppTerminalType("android");
		// screens the start-up asked for before (the main screen again) are behind the user now
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			idle();
		}
		com.iflytek.utilities.UIUtils.openApp(app, main, null);
		idle();
		return awaitNext();
	}

	/** Creates, starts and resumes the activity an explicit intent names. */
	public static Activity start(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			throw new IllegalStateException("the program started " + intent + ", not a screen of its own");
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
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
		return start(shadowOf(app).getNextStartedActivity());
	}

	/** The intent of the next activity the program started, without starting it (null when none). */
	public static Intent peekNext() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static int id(Activity activity, String idName) {
		return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
	}

	/** The view with the given id name (R.id.name of the app), searched in the activity's window. */
	public static View view(Activity activity, String idName) {
		int id = id(activity, idName);
		View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
		if (view == null) {
			throw new IllegalStateException(activity.getClass().getName() + " shows no view " + idName);
		}
		return view;
	}

	/** Types into a text field as a user would: focus, then the text. */
	public static void type(Activity activity, String idName, String text) {
		EditText field = (EditText) view(activity, idName);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	public static void click(Activity activity, String idName) {
		click(view(activity, idName));
	}

	public static void click(View view) {
		if (!view.performClick()) {
			throw new IllegalStateException("nothing happens on a click of " + view);
		}
		idle();
	}

	/** Clicks the shown view (or its nearest clickable parent) with the given text in the window. */
	public static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	public static void clickText(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			throw new IllegalStateException("no shown view reads " + text + " in " + texts(root));
		}
		View target = view;
		while (target != null && !target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		if (target != null && target.isClickable()) {
			click(target);
		} else {
			click(view);
		}
	}

	/** Clicks the row of a list that shows the given text, as a tap on it does. */
	public static void clickRow(Activity activity, String listIdName, String text) {
		// the shown list with that id (hidden pages and fragments may hold lists with the same id)
		List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
		collectLists(activity.getWindow().getDecorView(), id(activity, listIdName), lists);
		for (AdapterView<?> list : lists) {
			if (list.isShown() && find(list, text) != null) {
				clickRow(list, text);
				return;
			}
		}
		clickRow((AdapterView<?>) view(activity, listIdName), text);
	}

	private static void collectLists(View view, int id, List<AdapterView<?>> lists) {
		if (view instanceof AdapterView && view.getId() == id) {
			lists.add((AdapterView<?>) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectLists(group.getChildAt(i), id, lists);
			}
		}
	}

	public static void clickRow(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, text) != null) {
				int position = list.getFirstVisiblePosition() + i;
				if (row.hasOnClickListeners()) {
					// rows that take the tap themselves
					row.performClick();
				} else {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				idle();
				return;
			}
		}
		throw new IllegalStateException("no row reads " + text + " in " + texts(list));
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the shown TextViews of the activity's window, top to bottom. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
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

	/**
	 * The texts of the page a shown pager with the given id shows now (a pager also lays out the pages beside it,
	 * off the screen).
	 */
	public static List<String> currentPageTexts(Activity activity, String pagerIdName) {
		List<String> texts = new ArrayList<String>();
		collectPages(activity.getWindow().getDecorView(), id(activity, pagerIdName), texts);
		return texts;
	}

	private static void collectPages(View view, int id, List<String> texts) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			boolean pager = view.getId() == id && view.isShown();
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (pager) {
					if (child.getLeft() == view.getScrollX()) {
						collect(child, texts);
					}
				} else {
					collectPages(child, id, texts);
				}
			}
		}
	}

	/** Waits (bounded) until the activity's window shows the text. */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		await("\"" + text + "\" on " + activity.getClass().getSimpleName() + " (shows " + texts(activity) + ")",
				new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity).contains(text);
			}
		});
	}

	/** Waits (bounded) until a shown text of the activity's window holds the part. */
	public static void awaitTextContaining(final Activity activity, final String part) throws Exception {
		await("a text with \"" + part + "\" on " + activity.getClass().getSimpleName() + " (shows " + texts(activity)
				+ ")", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String text : texts(activity)) {
					if (text.contains(part)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Waits (bounded) until the latest toast reads the text. */
	public static void awaitToast(final String text) throws Exception {
		await("the toast \"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The adapter items of a list view. */
	public static List<Object> items(AdapterView<?> list) {
		List<Object> items = new ArrayList<Object>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (window == null || !window.isShowing()) {
			throw new IllegalStateException("no popup window is shown");
		}
		return window.getContentView();
	}

	/** Clicks the row of the shown popup list that reads the text. */
	public static void clickPopupRow(final String text) throws Exception {
		final AdapterView<?> list = adapterView(popup());
		if (list == null) {
			throw new IllegalStateException("the popup shows no list");
		}
		await("the popup row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return items(list).contains(text);
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				idle();
				return;
			}
		}
		throw new IllegalStateException("no popup row reads " + text + " in " + items(list));
	}

	private static AdapterView<?> adapterView(View view) {
		if (view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AdapterView<?> found = adapterView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button of the dialog shown last (DialogInterface.BUTTON_POSITIVE ...) or its view with the text. */
	public static void clickDialog(String text) {
		Dialog dialog = latestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new IllegalStateException("no dialog is shown");
		}
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** Waits (bounded) until the stand-in has received a request whose line contains the text. */
	public static void awaitRequest(final String part) throws Exception {
		await("a request " + part, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String line : standin.StandIn.requests()) {
					if (line.contains(part)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The dialog shown last (null when none). */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs what is due on the main looper. */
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
				List<String> requests = standin.StandIn.requests();
				throw new AssertionError("timed out waiting for " + what + "; last requests: "
						+ requests.subList(Math.max(0, requests.size() - 8), requests.size()));
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}
}
