package cn.com.belterix.course;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.appstore.bean.ClassApp;
import com.iflytek.utilities.UIUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The teaching and learning apps' jobs as a user reaches them: launcher → login (real login screen) → main
 * screen → an app tile of the apps tab (UIUtils.openApp, as the tab does) → the app's screens. Copied in the
 * spirit of the start flow's helper (clover.StartFlow), which stays package-private there.
 */
public final class AppFlow {

	public static final long TIMEOUT_MS = 20000;

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>>
			CONTROLLERS = new java.util.WeakHashMap<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>>();

	private AppFlow() {
	}

	/** Logs the seed user with the given role in from the launcher and returns the main screen. */
	public static FragmentActivity loginAs(String role) throws Exception {
		// a device has been up for a while (the tabs take two taps within 500 ms of uptime as a double tap)
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		JsonObject user = null;
		Reader reader = new InputStreamReader(
				Files.newInputStream(Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"))),
				StandardCharsets.UTF_8);
		try {
			for (JsonElement e : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("users")) {
				if (role.equals(e.getAsJsonObject().get("role").getAsString())) {
					user = e.getAsJsonObject();
					break;
				}
			}
		} finally {
			reader.close();
		}
		Application app = RuntimeEnvironment.getApplication();
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		Activity login = followNext();
		type(login, "view_login_username", user.get("username").getAsString());
		type(login, "view_login_password", user.get("password").getAsString());
		click(login, "view_login_positive");
		Activity main = awaitNext();
		if (!"com.iflytek.JXTMain".equals(main.getClass().getName())) {
			throw new AssertionError("login led to " + main.getClass().getName());
		}
		settle(300);
		return (FragmentActivity) main;
	}

	/** Taps the app tile with the given id (terminal type android, as the apps tab's list gives it). */
	public static void openApp(FragmentActivity main, String id, String name) {
		openApp(main, id, name, "android");
	}

	public static void openApp(FragmentActivity main, String id, String name, String terminal) {
		ClassApp app = new ClassApp();
		app.setId(id);
		app.setName(name);
		app.setAppTerminalType(terminal);
		UIUtils.openApp(app, main, null);
		idle();
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		org.robolectric.android.controller.ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(type, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	public static Activity followNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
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

	public static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			throw new IllegalStateException(activity.getClass().getName() + " shows no view " + idName);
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
				List<String> all = standin.StandIn.requests();
				throw new AssertionError("timed out waiting for " + what + "; last requests: "
						+ all.subList(Math.max(0, all.size() - 6), all.size()));
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}

	/** Waits until the window shows the text (as a whole TextView text or a part of one). */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			awaitShown(activity, text);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + visibleTexts(activity));
		}
	}

	private static void awaitShown(final Activity activity, final String text) throws Exception {
		await("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String shown : visibleTexts(activity)) {
					if (shown.contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** The fragment shown in the activity's fragment_container. */
	public static Fragment shownFragment(FragmentActivity activity) {
		int id = activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName());
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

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

	/** A view of the window whose text equals the given one. */
	public static View viewWithText(Activity activity, String text) {
		View found = find(activity.getWindow().getDecorView(), text);
		if (found == null) {
			throw new IllegalStateException("no view shows " + text);
		}
		return found;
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
	/** Taps the list row that shows the text, as a user taps it (the list's item click). */
	public static void clickRow(Activity activity, String text) {
		View view = viewWithText(activity, text);
		while (view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
			if (view.hasOnClickListeners()) {
				// the row's own click handler (set by the adapter)
				click(view);
				return;
			}
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			click(view);
			return;
		}
		if (!(view.getParent() instanceof android.widget.AdapterView)) {
			throw new IllegalStateException(text + " is not in a list");
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The requests the stand-in received since the given count (see StandIn.requests()). */
	public static List<String> requestsSince(int count) {
		List<String> all = standin.StandIn.requests();
		return new ArrayList<String>(all.subList(Math.min(count, all.size()), all.size()));
	}
	/** Taps row i of the list in the popup window shown last (menus of the header's "more" button). */
	public static void clickPopupItem(int position) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			throw new IllegalStateException("no popup shown");
		}
		android.widget.ListView list = findList(popup.getContentView());
		if (list == null) {
			throw new IllegalStateException("the popup holds no list");
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	private static android.widget.ListView findList(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.widget.ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	/** The view with the given id name inside the fragment's own view. */
	public static View view(Fragment fragment, String idName) {
		int id = fragment.getResources().getIdentifier(idName, "id", fragment.getActivity().getPackageName());
		View view = id == 0 || fragment.getView() == null ? null : fragment.getView().findViewById(id);
		if (view == null) {
			throw new IllegalStateException(fragment.getClass().getName() + " shows no view " + idName);
		}
		return view;
	}

	/** Clicks the button with the given id name in the dialog shown last (e.g. dialog_button_positive). */
	public static void clickInDialog(String idName) {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new IllegalStateException("no dialog shown");
		}
		int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
		View view = dialog.findViewById(id);
		if (view == null) {
			throw new IllegalStateException("the dialog shows no view " + idName);
		}
		click(view);
	}

	/** The texts shown in a part of the screen. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	/** Waits until the part of the screen shows (or, with shown false, no longer shows) the text. */
	public static void awaitText(final View root, final String text, final boolean shown) throws Exception {
		await((shown ? "" : "no ") + "\"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean found = false;
				for (String s : texts(root)) {
					found |= s.contains(text);
				}
				return found == shown;
			}
		});
	}
	/** The user comes back to an activity that another one covered (stop, then start and resume). */
	public static void returnTo(Activity activity) {
		org.robolectric.android.controller.ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
		controller.pause().stop().start().resume().visible();
		idle();
	}
	/** The list row (the child of its AdapterView) that shows the text. */
	public static View rowOf(Activity activity, String text) {
		View view = viewWithText(activity, text);
		while (view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
