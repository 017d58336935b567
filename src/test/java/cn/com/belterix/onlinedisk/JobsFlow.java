package cn.com.belterix.onlinedisk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the job tests of the disks, SMS, meeting and "me" apps share: log in through the launcher and the
 * login screen as a seed user, open an app of the apps tab the way its tile does (UIUtils.openApp), follow the
 * screens the program starts, type, click, wait (bounded) and read the screen.
 */
public final class JobsFlow {

	public static final long TIMEOUT_MS = 20000;

	private JobsFlow() {
	}

	/** Logs in as the seed user with that username from the launcher; returns the main screen. */
	public static FragmentActivity login(String username) throws Exception {
		String password = null;
		Reader reader = new InputStreamReader(
				Files.newInputStream(Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"))),
				StandardCharsets.UTF_8);
		try {
			JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
			for (JsonElement e : seed.getAsJsonArray("users")) {
				if (username.equals(e.getAsJsonObject().get("username").getAsString())) {
					password = e.getAsJsonObject().get("password").getAsString();
				}
			}
		} finally {
			reader.close();
		}
		Application app = RuntimeEnvironment.getApplication();
		// 设备开机已有一段时间（SystemClock.uptimeMillis 不从 0 开始；连点判断按 500 毫秒内比较）
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Class.forName("com.iflytek.eclass.cache.SettingsManager").getMethod("setLaunchFirstTime", boolean.class)
				.invoke(null, false);
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity login = followNext();
		type(login, "view_login_username", username);
		type(login, "view_login_password", password);
		click(login, "view_login_positive");
		Activity main = awaitNext();
		if (!"com.iflytek.JXTMain".equals(main.getClass().getName())) {
			throw new AssertionError("login led to " + main.getClass().getName());
		}
		// 预加载回复里的学校主机与 token（AccountConfig.putAuthConfig）
		await("the school host from the preload reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cn.com.belterix.account.AccountConfig.INSTANCE.schoolHost.length() > 0
						&& cn.com.belterix.clover.manager.utils.Constants.leXueToken != null;
			}
		});
		settle(300);
		return (FragmentActivity) main;
	}

	/** Opens an "android" app as its tile in the apps tab does; returns the screen it starts. */
	public static Activity openApp(FragmentActivity main, String appId, String name) throws Exception {
		ClassApp app = new ClassApp();
		app.setId(appId);
		app.setName(name);
		app.setAppTerminalType("android");
		com.iflytek.utilities.UIUtils.openApp(app, main, null);
		idle();
		return followNext();
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// 第一帧（测量、布局）在网络回复之前，如同在设备上：启动期间发出的后台任务等第一帧排好之后再跑
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable task) {
				synchronized (held) {
					held.add(task);
				}
			}
		});
		Activity activity;
		try {
			activity = Robolectric.buildActivity(type, intent).setup().get();
			layout(activity.getWindow().getDecorView());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			synchronized (held) {
				for (Runnable task : held) {
					android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
				}
			}
		}
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return activity;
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

	/**
	 * Waits until the program starts an activity of that class (other intents on the way, such as the system's
	 * permission dialog, are passed over) and starts it.
	 */
	public static Activity awaitStarted(Class<? extends Activity> type) throws Exception {
		return start(awaitIntent(type));
	}

	/** Waits until the program asks for an activity of that class (passing over other intents); returns the intent. */
	public static Intent awaitIntent(final Class<? extends Activity> type) throws Exception {
		final Intent[] found = new Intent[1];
		await(type.getSimpleName() + " to start", new Callable<Boolean>() {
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
		return found[0];
	}

	/** The next activity the program asked for, without starting it. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static View view(Activity activity, String idName) {
		return view(activity.getWindow().getDecorView(), idName);
	}

	public static View view(View root, String idName) {
		int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null) {
			throw new IllegalStateException("no view " + idName + " in " + root);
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
		// 复选框没有点击监听时点击也会改变勾选（由勾选监听处理）
		if (!view.performClick() && !(view instanceof android.widget.Checkable)) {
			throw new IllegalStateException("nothing happens on a click of " + view);
		}
		idle();
	}

	/** Clicks the row of a list whose texts contain the text. */
	public static void clickRow(final AdapterView<?> list, final String text) throws Exception {
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, text) >= 0;
			}
		});
		int position = row(list, text);
		View child = list.getAdapter().getView(position, null, (ViewGroup) list);
		// 行里带点击监听的那层（文字所在的视图往上找），没有时是列表的点击
		View target = find(child, text);
		while (target != null && target != child && !target.hasOnClickListeners()) {
			target = (View) target.getParent();
		}
		if (target != null && target.hasOnClickListeners()) {
			target.performClick();
		} else {
			list.performItemClick(child, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	/** Clicks the row (item view) of a RecyclerView that shows the text, after laying the screen out. */
	public static void clickRecyclerRow(final android.support.v7.widget.RecyclerView list, final String text)
			throws Exception {
		final View[] row = new View[1];
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				layout(list);
				for (int i = 0; i < list.getChildCount(); i++) {
					if (find(list.getChildAt(i), text) != null) {
						row[0] = list.getChildAt(i);
						return true;
					}
				}
				return false;
			}
		});
		click(row[0]);
	}

	/** The view showing exactly the text, under root. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View v = find(group.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The row view of the list showing the text (as the adapter gives it). */
	public static View rowView(final AdapterView<?> list, final String text) throws Exception {
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, text) >= 0;
			}
		});
		return list.getAdapter().getView(row(list, text), null, (ViewGroup) list);
	}

	private static int row(AdapterView<?> list, String text) {
		android.widget.Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(adapter.getView(i, null, (ViewGroup) list), texts, false);
			if (texts.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Lays a list out on a phone-size screen so that its rows exist. */
	public static void layout(View view) {
		View root = view.getRootView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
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

	/** Waits until the activity shows the text. */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			awaitText0(activity, text);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + texts(activity) + "; requests: "
					+ StandIn.requests());
		}
	}

	private static void awaitText0(final Activity activity, final String text) throws Exception {
		await("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				layout(activity.getWindow().getDecorView());
				return texts(activity).contains(text);
			}
		});
	}

	/** Waits until the stand-in has received a request whose line contains the part. */
	public static String awaitRequest(final String part) throws Exception {
		await("a request " + part, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return request(part) != null;
			}
		});
		return request(part);
	}

	public static String request(String part) {
		for (String line : StandIn.requests()) {
			if (line.contains(part)) {
				return line;
			}
		}
		return null;
	}

	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts, true);
		return texts;
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts, true);
		return texts;
	}

	private static void collect(View view, List<String> texts, boolean shownOnly) {
		if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			// 列表的行按适配器给出的样子读（不依赖布局时排出了几行）
			android.widget.Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) view), texts, false);
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, shownOnly);
			}
		}
	}

	/** Runs the services the program asked the system to start (as the system does), e.g. the file task service. */
	public static void runStartedServices() throws Exception {
		freshProcessStatics();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(android.app.Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
		idle();
	}

	/**
	 * The file task service keeps the application's remote manager in static fields, read once per process. Each
	 * test here has a new application in the same JVM, so they are pointed at it, as a new process would have them.
	 */
	private static void freshProcessStatics() throws Exception {
		Class<?> service = Class.forName("cn.com.belterix.clover.service.ClassFileTaskService");
		cn.com.belterix.clover.AppContext app = cn.com.belterix.clover.AppContext.getInstance();
		Object manager = app.getRemoteManager();
		Object provider = manager.getClass().getMethod("getRemoteProvider").invoke(manager);
		set(service, "app", app);
		set(service, "remoteManager", manager);
		set(service, "remoteProvider", provider);
		set(service, "queued", provider.getClass().getMethod("getQueuedRemotes").invoke(provider));
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The content of the popup window shown last, waiting (bounded) until one shows. */
	public static View popup() throws Exception {
		await("a popup window", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && w.isShowing();
			}
		});
		return popup0();
	}

	private static View popup0() {
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (window == null || !window.isShowing()) {
			throw new AssertionError("no popup window is shown");
		}
		return window.getContentView();
	}

	/** Types into the text field of the dialog shown last and clicks its button (e.g. dialog_button_positive). */
	public static void answerDialog(String text, String buttonId) {
		Dialog dialog = dialog();
		if (text != null) {
			EditText field = (EditText) view(dialog.getWindow().getDecorView(), "dialog_et");
			field.setText(text);
		}
		click(view(dialog.getWindow().getDecorView(), buttonId));
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog is shown");
		}
		return dialog;
	}
}
