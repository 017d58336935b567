package cn.com.belterix.clover;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.JXTMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.LoginView;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's way through the program under Robolectric, for the start run and every job test: a phone's state (the
 * user allowed the permissions, the introduction was seen, storage is mounted, a fresh process), the launcher
 * intent from the manifest, the real login screen with a seed user, the main screen and its tabs, an app opened
 * through its tile on the apps tab, the screens the program starts, typing, clicking, bounded waits for the
 * app's own background threads, and reading (or drawing) the screen.
 */
public final class JobFlow {

	public static final String LOGIN_VIEW = "cn.com.belterix.account.LoginView";
	public static final String MAIN_VIEW = "com.iflytek.JXTMain";

	/** Bound for every wait on the app's background work. */
	public static final long TIMEOUT_MS = 20000;

	public static final String TEACHER = "zhangls";
	public static final String TEACHER_PASSWORD = "Clover#1001";

	/** The screen in front (resumed), the ones the user left for it, and the controllers of all started. */
	private static ActivityController<? extends Activity> front;
	private static final List<ActivityController<? extends Activity>> PAUSED =
			new ArrayList<ActivityController<? extends Activity>>();
	private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
			new java.util.WeakHashMap<Activity, ActivityController<? extends Activity>>();
	/** When each screen came up (the main looper's clock): a user looks at a new screen a moment before a tap. */
	private static final java.util.Map<Activity, Long> SHOWN_AT = new java.util.WeakHashMap<Activity, Long>();
	/** That moment: the app's loading windows, asked for while their screen comes up, show 100 ms later. */
	private static final long LOOK_MS = 150;

	/** The screen a tile opened, until the next step: handed to the next awaitNext (or the like) that asks for it. */
	private static Activity opened;

	private JobFlow() {
	}

	// ---------------------------------------------------------------- seed

	/** A user of the stand-in's seed (stubs/standin/seed.json, or system property standin.seed). */
	public static final class SeedUser {
		public final String username;
		public final String password;
		public final String name;

		SeedUser(String username, String password, String name) {
			this.username = username;
			this.password = password;
			this.name = name;
		}
	}

	/** The first seed user with the given role. */
	public static SeedUser seedUser(String role) throws IOException {
		for (JsonElement e : seed().getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (role.equals(user.get("role").getAsString())) {
				return new SeedUser(user.get("username").getAsString(), user.get("password").getAsString(),
						user.get("name").getAsString());
			}
		}
		throw new IllegalStateException("no " + role + " in the seed");
	}

	public static String seedSchoolName() throws IOException {
		return seed().getAsJsonObject("school").get("name").getAsString();
	}

	private static String seedPassword(String username) throws IOException {
		for (JsonElement e : seed().getAsJsonArray("users")) {
			if (username.equals(e.getAsJsonObject().get("username").getAsString())) {
				return e.getAsJsonObject().get("password").getAsString();
			}
		}
		throw new IllegalStateException("no user " + username + " in the seed");
	}

	private static JsonObject seed() throws IOException {
		Reader reader = new InputStreamReader(
				Files.newInputStream(Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"))),
				StandardCharsets.UTF_8);
		try {
			return new JsonParser().parse(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
	}

	// ---------------------------------------------------------------- start and login

	/** A test's app was made in this JVM, whose work {@link #endPreviousApp} ends before the next one is made. */
	static boolean appMade;

	/**
	 * A phone's state at the start: a device up a while (the tab bar's double-tap check compares with the
	 * uptime), the permissions the user allowed, the introduction seen (as IntroduceView leaves it), storage
	 * mounted, and a fresh process (Robolectric keeps the app's static singletons between the tests of a JVM).
	 */
	private static void phoneState() throws Exception {
		appMade = true;
		front = null;
		PAUSED.clear();
		CONTROLLERS.clear();
		opened = null;
		freshProcess();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		Set<String> permissions = new LinkedHashSet<String>();
		String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (requested != null) {
			java.util.Collections.addAll(permissions, requested);
		}
		java.util.Collections.addAll(permissions, android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_CONTACTS);
		shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
		com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false);
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * The chat connection, the chat store, the databases (the new app's data folder is empty), the native helper
	 * and the message observers of the previous test's app are dropped, and its pending message sends stopped, as a
	 * new process would start without them.
	 */
	private static void freshProcess() throws Exception {
		endPreviousApp();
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

	/**
	 * The previous test's app ends its work in the background: its pending message sends, its chat connection, its
	 * screens' message observers and its requests. {@link PreviousAppEnds} calls this before Robolectric makes the
	 * next test's app, and then drops what that work posted to the main thread since the test ended: run there
	 * with no app yet, it failed the next test (a late reply's toast, a frame measuring a late update's views).
	 */
	static void endPreviousApp() throws Exception {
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
		// the screens of the previous test's app no longer listen
		cn.com.belterix.clover.common.MsgObservable.getInstance().deleteObservers();
		endRequests();
	}

	/**
	 * The app's requests still under way end with its test: waits (bounded) until they are done, and their answers
	 * reach none of the next app's screens. A test class that stops the stand-in after each test calls this before
	 * the stop: a request that the stop cut off would fail later, and Robolectric runs the main thread at the next
	 * test's start before the new app exists (a failure's toast found no application there).
	 */
	public static void endRequests() throws InterruptedException {
		// the app's tasks run on Android's pool, and BaseTask's on its own
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) cn.com.belterix.clover.album.task.BaseTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		// idle at two looks 20 ms apart: a task just handed to a waiting thread is counted neither queued nor active
		for (int idle = 0; idle < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || tasks.getActiveCount() > 0;
			idle = busy ? 0 : idle + 1;
		}
		org.robolectric.util.ReflectionHelpers.<android.os.Handler>callStaticMethod(android.os.AsyncTask.class, "getMainHandler")
				.removeCallbacksAndMessages(null);
	}

	/** Starts the activity the manifest's launcher intent names, in a phone's state, and returns it. */
	public static Activity launch() throws Exception {
		phoneState();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launcher == null) {
			throw new IllegalStateException("the manifest declares no launcher activity");
		}
		return start(launcher);
	}

	/** Starts the launcher; returns the login screen it leads to. */
	public static LoginView launchToLogin() throws Exception {
		launch();
		Activity login = followNext();
		if (!(login instanceof LoginView)) {
			throw new AssertionError("the launcher leads to " + login);
		}
		return (LoginView) login;
	}

	/** Types name and password into the login screen and clicks login. */
	public static void typeLogin(Activity login, String username, String password) {
		type(login, "view_login_username", username);
		type(login, "view_login_password", password);
		click(login, "view_login_positive");
	}

	/** Types the user's name and the password into the login screen and clicks login. */
	public static void login(Activity loginView, SeedUser user, String password) {
		typeLogin(loginView, user.username, password);
	}

	/**
	 * Launcher -> login screen -> the user logs in -> the main screen, once its start-up replies have named the
	 * school host and token. Returns the main screen.
	 */
	public static JXTMain login(String username, String password) throws Exception {
		// the school token of an earlier login in this JVM (the app keeps it in static fields)
		final String earlierToken = cn.com.belterix.clover.manager.utils.Constants.leXueToken;
		LoginView login = launchToLogin();
		typeLogin(login, username, password);
		Activity main = awaitNext();
		if (!(main instanceof JXTMain)) {
			throw new AssertionError("login leads to " + main);
		}
		await("the school host and token from the start-up replies", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String token = cn.com.belterix.clover.manager.utils.Constants.leXueToken;
				return !TextUtils.isEmpty(token) && !token.equals(earlierToken)
						&& !TextUtils.isEmpty(AccountConfig.INSTANCE.schoolHost);
			}
		});
		settle(1500);
		return (JXTMain) main;
	}

	public static JXTMain loginToMain(String username, String password) throws Exception {
		return login(username, password);
	}

	/** Logs in as the seed user with that username. */
	public static JXTMain login(String username) throws Exception {
		return login(username, seedPassword(username));
	}

	/** Logs in as the first seed user with the given role. */
	public static JXTMain loginAs(String role) throws Exception {
		SeedUser user = seedUser(role);
		return login(user.username, user.password);
	}

	// ---------------------------------------------------------------- screens

	/**
	 * Creates, starts and resumes the activity an explicit intent names; the screen in front goes to the
	 * background. Its first frame (measure, layout) comes before the replies to the requests it sends, as on a
	 * device.
	 */
	public static Activity start(Intent intent) throws Exception {
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("the program started " + intent + (intent == null ? "" : " " + intent.getExtras()));
		}
		Application app = RuntimeEnvironment.getApplication();
		// the intent is the program's next started one: it is taken now
		if (shadowOf(app).peekNextStartedActivity() == intent) {
			shadowOf(app).getNextStartedActivity();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// as the device reports it while the activity comes up: the task's top activity is this one
		android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		task.baseActivity = intent.getComponent();
		shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
		if (front != null && !front.get().isFinishing()) {
			front.pause();
			PAUSED.add(front);
		}
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable task) {
				synchronized (held) {
					held.add(task);
				}
			}
		});
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(type, intent).setup();
			layout(controller.get().getWindow().getDecorView());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			synchronized (held) {
				for (Runnable later : held) {
					android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(later);
				}
			}
		}
		front = controller;
		CONTROLLERS.put(controller.get(), controller);
		SHOWN_AT.put(controller.get(), SystemClock.uptimeMillis());
		idle();
		return controller.get();
	}

	/** Back to a screen left earlier (the one in front has finished or is left): it comes to the front again. */
	public static void returnTo(Activity activity) {
		ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
		if (controller == null) {
			throw new AssertionError(activity + " was not started here");
		}
		if (front != null && front != controller) {
			if (front.get().isFinishing()) {
				front.pause().stop().destroy();
			} else {
				front.pause().stop();
				PAUSED.add(front);
			}
		}
		if (!PAUSED.remove(controller)) {
			controller.pause();
		}
		controller.stop().start().resume().visible();
		front = controller;
		idle();
	}

	/**
	 * The user turns the phone (portrait to landscape or back): the screen in front is made anew from its saved
	 * state, as the system does for a screen that doesn't take the change itself; the new screen.
	 */
	public static Activity turn(Activity activity) {
		ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
		if (controller == null || controller != front) {
			throw new AssertionError(activity + " is not the screen in front");
		}
		boolean land = activity.getResources().getConfiguration().orientation
				== android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
		Activity now = controller.configurationChange().get();
		if (!now.getWindow().getDecorView().isAttachedToWindow()) {
			controller.visible();
		}
		CONTROLLERS.put(now, controller);
		SHOWN_AT.put(now, SystemClock.uptimeMillis());
		layout(now.getWindow().getDecorView());
		idle();
		return now;
	}

	/**
	 * Asked for the next screen right after openApp: the screen that the app's screen starts on its own, when it
	 * starts one within a moment (the caller holds the app's screen, openApp returned it), else the app's screen.
	 */
	private static Activity takeOpened() throws InterruptedException {
		Activity activity = opened;
		opened = null;
		if (activity == null) {
			return null;
		}
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
				return null;
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
			idle();
		}
		return activity;
	}

	/** Follows the next activity the program started; null when it started none. */
	public static Activity followNext() throws Exception {
		Activity tile = takeOpened();
		if (tile != null) {
			return tile;
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Waits (bounded) until the program starts another activity, then starts it. */
	public static Activity awaitNext() throws Exception {
		Activity tile = takeOpened();
		if (tile != null) {
			return tile;
		}
		final Application app = RuntimeEnvironment.getApplication();
		await("the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return followNext();
	}

	/** The intent of the next activity the program started, without starting it (null when none). */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static Intent peekNext() {
		return nextIntent();
	}

	/**
	 * Waits until the program asks for an activity of that class (passing over other intents, such as the main
	 * screen restarting itself or the system's permission dialog); returns the intent.
	 */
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

	/** Waits (bounded) until the program starts an activity of the given class (passing over others), starts it. */
	public static <T extends Activity> T awaitStarted(Class<T> type) throws Exception {
		Activity tile = opened;
		opened = null;
		if (type.isInstance(tile)) {
			return type.cast(tile);
		}
		Intent intent;
		try {
			intent = awaitIntent(type);
		} catch (AssertionError e) {
			throw new AssertionError("the program started no " + type.getSimpleName() + ": " + e.getMessage());
		}
		return type.cast(start(intent));
	}

	public static Activity awaitActivity(Class<? extends Activity> type) throws Exception {
		return awaitStarted(type);
	}

	/** Clicks the label of main-screen tab i, as a user taps it. */
	public static void openTab(Activity main, int i) {
		ViewGroup tab = (ViewGroup) tabs(main).getChildAt(i);
		touch(tab.getChildAt(0));
	}

	/** The main screen's tab bar: one FrameLayout per tab, its first child the clickable label. */
	public static ViewGroup tabs(Activity main) {
		return (ViewGroup) view(main, "widget_footer_tabs");
	}

	/**
	 * Opens an app as a user does: the apps tab (tab 2), the tile showing the name, a tap on it. Returns the screen
	 * it starts (null when the app shows a fragment on the main screen, or nothing). The app's id names the app in
	 * the seed that the tile shows.
	 */
	public static Activity openApp(Activity mainScreen, String appId, final String name) throws Exception {
		final FragmentActivity main = (FragmentActivity) mainScreen;
		final Application app = RuntimeEnvironment.getApplication();
		// the user goes back to the main screen first
		if (front != null && front.get() != main && CONTROLLERS.containsKey(main)) {
			returnTo(main);
		}
		// screens the start-up asked for before (the main screen again) are behind the user now
		while (shadowOf(app).getNextStartedActivity() != null) {
			idle();
		}
		openTab(main, 2);
		final View[] tile = new View[1];
		final Fragment before = shownFragment(main);
		long shownBy = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			await("the tile " + name + " (" + appId + ") on the apps tab", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					tile[0] = tile(main.getWindow().getDecorView(), name);
					return tile[0] != null;
				}
			});
			try {
				touch(tile[0]);
				break;
			} catch (AssertionError refused) {
				// the grid was filled again under the finger: the user taps the tile that shows now
				if (tile[0].isShown() || System.currentTimeMillis() > shownBy) {
					throw refused;
				}
			}
		}
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (shadowOf(app).peekNextStartedActivity() == null && shownFragment(main) == before
				&& System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
			idle();
		}
		if (shadowOf(app).peekNextStartedActivity() == null) {
			return null;
		}
		Activity screen = start(shadowOf(app).getNextStartedActivity());
		opened = screen;
		return screen;
	}

	public static Activity openApp(Activity main, String appId, String name, String terminal) throws Exception {
		return openApp(main, appId, name);
	}

	/** The tile (item of a shown app grid) that shows the name, with the grids laid out. */
	private static View tile(View view, String name) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof RecyclerView) {
			RecyclerView grid = (RecyclerView) view;
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (grid.getChildAt(i).isShown() && withText(grid.getChildAt(i), name) != null) {
					return grid.getChildAt(i);
				}
			}
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = tile(group.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The fragment the program put into R.id.fragment_container (UIhelper.addFragmentToStack). */
	public static Fragment shownFragment(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(id(activity, "fragment_container"));
	}

	public static Fragment stackedFragment(FragmentActivity activity) {
		idle();
		return shownFragment(activity);
	}

	/** Contacts tab -> the group -> the person's card (SignatureActivity). */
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

	// ---------------------------------------------------------------- services

	/**
	 * Runs, as the system would, the service start the program asked for with the given action, or its first
	 * start when the action is null (other service starts are passed over); returns the service.
	 */
	public static <T extends Service> T runService(Class<T> type, String action) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName())
					&& (action == null || action.equals(intent.getAction()))) {
				T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
				idle();
				return service;
			}
		}
		throw new AssertionError("the program started no " + type.getSimpleName() + " with " + action);
	}

	/**
	 * Logs in, then connects to the chat server as the program's services do: the messages the server kept for
	 * the user come in.
	 */
	public static JXTMain loginWithChat(String username, String password) throws Exception {
		JXTMain main = login(username, password);
		connectChat();
		return main;
	}

	/** Runs the daemon and chat services the program started, and waits until they have logged in to chat. */
	public static void connectChat() throws Exception {
		runService(cn.com.belterix.clover.service.DaemonService.class, null);
		runService(cn.com.belterix.chat.service.XmppChatService.class, null);
		await("the chat login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cn.com.belterix.clover.service.xmpp.XmppConnectTool.getInstance(
						cn.com.belterix.clover.AppContext.getInstance()).isXmppLogin();
			}
		});
	}

	/** Runs the services the program asked the system to start (as the system does), e.g. the file task service. */
	public static void runStartedServices() throws Exception {
		freshServiceStatics();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
		idle();
	}

	/**
	 * The file task service keeps the application's remote manager in static fields, read once per process. Each
	 * test has a new application in the same JVM, so they are pointed at it, as a new process would have them.
	 */
	private static void freshServiceStatics() throws Exception {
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

	// ---------------------------------------------------------------- the phone's pictures and camera

	/**
	 * The phone's media store (the system's "media" provider) as far as the program asks it: the pictures on the
	 * phone (images, newest first), and a file address a camera start hands it, answered with a content address.
	 */
	public static class MediaStoreStandIn extends android.content.ContentProvider {
		static final List<File> PICTURES = new java.util.concurrent.CopyOnWriteArrayList<File>();
		static String scanned;
		static Application phone;

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			scanned = arg;
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/" + arg.hashCode()));
			return out;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			if (!uri.getPath().contains("/images/")) {
				return cursor;
			}
			for (int i = PICTURES.size() - 1; i >= 0; i--) {
				File picture = PICTURES.get(i);
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					String column = projection[c];
					row[c] = "_id".equals(column) ? (Object) (i + 1) : "_data".equals(column) ? picture.getPath()
							: "_size".equals(column) ? (Object) picture.length()
							: "date_modified".equals(column) ? (Object) (picture.lastModified() / 1000)
							: "bucket_id".equals(column) ? (Object) picture.getParent().hashCode()
							: "bucket_display_name".equals(column) ? picture.getParentFile().getName() : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/png";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's media store comes up (once per test's application): call it before the program asks it. */
	public static void mediaStore() {
		Application app = RuntimeEnvironment.getApplication();
		if (MediaStoreStandIn.phone != app) {
			MediaStoreStandIn.phone = app;
			MediaStoreStandIn.PICTURES.clear();
			MediaStoreStandIn.scanned = null;
			Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
		}
	}

	/** A picture on the phone (a small PNG in its camera folder), listed by the media store. */
	public static File phonePicture(String name) throws IOException {
		mediaStore();
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
		folder.mkdirs();
		File picture = new File(folder, name);
		writePicture(picture);
		MediaStoreStandIn.PICTURES.add(picture);
		return picture;
	}

	/**
	 * The camera the program started (for a result) takes a picture: it saves it at the address the program gave
	 * (which the media store took in) and reports success to the screen that asked.
	 */
	public static void takePhoto(Activity asker) throws Exception {
		Intent camera = shadowOf(asker).getNextStartedActivity();
		if (camera == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("the program started no camera: " + camera);
		}
		writePicture(new File(MediaStoreStandIn.scanned != null ? MediaStoreStandIn.scanned
				: ((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(asker).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	private static void writePicture(File file) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The program starts (e.g. with CLEAR_TOP) a screen that is open below the given ones: the system closes the
	 * screens above it and, as its launch mode (or the intent) keeps the one instance, hands it the intent as a
	 * new intent. A standard screen without SINGLE_TOP would be made anew instead: that fails here.
	 */
	public static void deliverNewIntent(Activity below, Intent intent, Activity... above) throws Exception {
		android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new android.content.ComponentName(below, below.getClass()), 0);
		if (info.launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE
				&& (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
			throw new AssertionError("the system would make a new " + below.getClass().getSimpleName()
					+ " for " + intent + " instead of handing the open one the intent");
		}
		for (Activity screen : above) {
			screen.finish();
		}
		returnTo(below);
		CONTROLLERS.get(below).newIntent(intent);
		idle();
	}

	// ---------------------------------------------------------------- other apps and users

	/**
	 * Another app shares: the device offers this program for the intent (its manifest's filters) and starts
	 * the activity that takes it, in a phone's state. Returns that activity.
	 */
	public static Activity shareFromAnotherApp(Intent share) throws Exception {
		phoneState();
		Application app = RuntimeEnvironment.getApplication();
		List<android.content.pm.ResolveInfo> offered = app.getPackageManager().queryIntentActivities(share, 0);
		if (offered.isEmpty()) {
			throw new AssertionError("the program is not offered for " + share);
		}
		android.content.pm.ActivityInfo target = offered.get(0).activityInfo;
		return start(new Intent(share).setClassName(target.packageName, target.name));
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

	// ---------------------------------------------------------------- the message tab

	/** On the message tab: taps its "+" and then the menu entry with the label. */
	public static void plusMenu(Activity main, String entry) {
		clickActive(main, "widget_header_plus");
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = (AdapterView<?>) view(menu.getContentView(), "path_menus");
		List<String> offered = new ArrayList<String>();
		frame();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			String label = ((TextView) view(item, "item_path_menu_text")).getText().toString();
			offered.add(label);
			if (entry.equals(label)) {
				click(view(item, "item_path_menu_icon"));
				return;
			}
		}
		throw new AssertionError("the + menu offers " + offered + ", not " + entry);
	}

	// ---------------------------------------------------------------- views, typing, clicking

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

	/** The view with the given id name under root (a window, dialog, popup or row). */
	public static View view(View root, String idName) {
		int id = root.getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null) {
			throw new IllegalStateException("no view " + idName + " in " + root);
		}
		return view;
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

	/** Types into a text field as a user would: focus, then the text. */
	public static void type(View field, String text) {
		touch(field);
		field.requestFocus();
		((EditText) field).setText(text);
		idle();
	}

	public static void type(Activity activity, String idName, String text) {
		type(view(activity, idName), text);
	}

	public static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	/** Types into the field under root (a window or dialog). */
	public static void type(View root, int id, String text) {
		type(root.findViewById(id), text);
	}

	public static void click(Activity activity, String idName) {
		click(view(activity, idName));
	}

	public static void click(View view) {
		if (view == null) {
			throw new AssertionError("no such view to click");
		}
		// the view, or the view holding it, that takes the tap (a row's tap goes to its list)
		View taker = view;
		while (taker != null && !taker.isClickable() && !(taker.getParent() instanceof AdapterView)) {
			taker = taker.getParent() instanceof View ? (View) taker.getParent() : null;
		}
		if (taker == null) {
			throw new AssertionError("nothing happens on a tap on " + describe(view));
		}
		if (taker.getParent() instanceof AdapterView && !taker.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) taker.getParent();
			touchRow(list, list.getPositionForView(taker), view instanceof TextView ? String.valueOf(((TextView) view).getText()).trim() : null);
			return;
		}
		touch(view);
	}

	/** Taps a view that reacts through its checked state (radio buttons, check boxes) rather than a click listener. */
	public static void check(android.widget.CompoundButton view) {
		click(view);
		if (!view.isChecked()) {
			throw new IllegalStateException("tapping did not check " + view);
		}
	}

	/** Clicks the view with the id that reacts to clicks (a screen may hold several views with one id). */
	public static void clickActive(Activity activity, String idName) {
		List<View> found = new ArrayList<View>();
		findById(activity.getWindow().getDecorView(), id(activity, idName), found);
		for (View view : found) {
			if (view.hasOnClickListeners() && view.isShown()) {
				click(view);
				return;
			}
		}
		for (View view : found) {
			if (view.hasOnClickListeners()) {
				click(view);
				return;
			}
		}
		throw new IllegalStateException(activity.getClass().getName() + " has no clickable " + idName);
	}

	/**
	 * Taps the shown text as a user taps the screen: a touch down and up at the text's place on the
	 * window, which reaches whatever clickable view holds it there.
	 */
	public static void tap(Activity activity, String text) {
		View label = findShown(activity.getWindow().getDecorView(), text);
		if (label == null) {
			throw new AssertionError("no text \"" + text + "\" to tap on " + activity.getClass().getName());
		}
		touch(label);
	}

	private static void findById(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findById(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Clicks the shown view whose text is the given one. */
	public static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	/** Clicks the shown view under root (a window, dialog or popup) whose text is the given one. */
	public static void clickText(View root, String text) {
		View view = findShown(root, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" shown: " + texts(root));
		}
		click(view);
	}

	/** Clicks the row of a list that shows the given text, as a tap on it does. */
	public static void clickRow(Activity activity, String listIdName, String text) throws Exception {
		// the shown list with that id (hidden pages and fragments may hold lists with the same id)
		List<View> lists = new ArrayList<View>();
		findById(activity.getWindow().getDecorView(), id(activity, listIdName), lists);
		for (View list : lists) {
			if (list instanceof AdapterView && list.isShown() && row((AdapterView<?>) list, text) >= 0) {
				clickRow((AdapterView<?>) list, text);
				return;
			}
		}
		clickRow((AdapterView<?>) view(activity, listIdName), text);
	}

	/** Clicks the row of a list whose texts contain the text (waiting for it), as a tap on it does. */
	public static void clickRow(final AdapterView<?> list, final String text) throws Exception {
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, text) >= 0;
			}
		});
		touchRow(list, row(list, text), text);
	}

	/** Taps the list row that shows the text, as a user taps it. */
	public static void clickRow(Activity activity, String text) {
		View view = viewWithText(activity, text);
		View row = view;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (!(row.getParent() instanceof AdapterView)) {
			throw new IllegalStateException(text + " is not in a list");
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		touchRow(list, list.getPositionForView(row), text);
	}

	/** Clicks the row at the position of a list (headers included), as a user taps it. */
	public static void clickPosition(AdapterView<?> list, int position) {
		touchRow(list, position, null);
	}

	/** Clicks the row (item view) of a RecyclerView that shows the text, after laying the screen out. */
	public static void clickRecyclerRow(final RecyclerView list, final String text) throws Exception {
		final View[] row = new View[1];
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				frame();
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

	/**
	 * The row view of the list showing the text, as the list shows it (scrolled to, as a user swipes), so that its
	 * controls can be tapped; the adapter's view of it when the list shows no rows.
	 */
	public static View rowView(final AdapterView<?> list, final String text) throws Exception {
		await("a row " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(list, text) >= 0;
			}
		});
		int position = row(list, text);
		View shown = scrollTo(list, position);
		return shown != null ? shown : list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	private static int row(AdapterView<?> list, String text) {
		android.widget.Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (texts(adapter.getView(i, null, (ViewGroup) list), false).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of a list under root that shows the text. */
	public static View rowIn(View root, String text) {
		View view = findShown(root, text);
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
		return rowIn(activity.getWindow().getDecorView(), text);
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

	/** The view showing exactly the text, under root (shown or not). */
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

	/** The view under root set visible whose text is the given one (root may be a row not in a window). */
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

	/** A shown view of the window whose text equals the given one. */
	public static View viewWithText(Activity activity, String text) {
		View found = findShown(activity.getWindow().getDecorView(), text);
		if (found == null) {
			throw new IllegalStateException("no view shows " + text);
		}
		return found;
	}

	private static View findShown(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lays the view's window out on a phone-size screen so that the rows of its lists exist. */
	public static void layout(View view) {
		View root = view.getRootView();
		int w = root.getResources().getDisplayMetrics().widthPixels;
		int h = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
	}

	// ---------------------------------------------------------------- a finger's taps

	/** Lets a frame pass: the windows measure and lay out what changed, as the screen does before a finger lands. */
	private static void frame() {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/**
	 * A finger's tap on the view: a touch down and up at the middle of the part of it that shows, sent to its window.
	 * Refuses a view that is not shown, has no size, is disabled, lies off the screen (once scrolled to, as a user
	 * swipes), lies on a window under another (a later screen, a dialog, a popup) or that the touch doesn't reach (a
	 * view above it takes the touch). The window handles the touch as it would a finger's.
	 */
	public static void touch(View view) {
		press(view, 0);
	}

	/** A finger's long press on the view: as a tap (and refused as one), held past the long-press time, then lifted. */
	public static void longPress(View view) {
		press(view, android.view.ViewConfiguration.getTapTimeout() + android.view.ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** Lets the screen draw its frames for a moment, as it does while a user waits: a page that slides in (ViewPager) comes to rest. */
	public static void frames(Activity activity) {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawFrame(activity);
		}
	}

	/** One frame drawn as the screen draws one (the test host draws none): a pager's scroll moves on by it. */
	public static void drawFrame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger down at the middle of the view's shown part, held for the given time, then lifted (see touch). */
	private static void press(View view, long held) {
		if (view == null) {
			throw new AssertionError("no such view to tap");
		}
		frame();
		Long shownAt = SHOWN_AT.get(activityOf(view.getRootView()));
		if (shownAt != null && SystemClock.uptimeMillis() < shownAt + LOOK_MS) {
			ShadowLooper.idleMainLooper(shownAt + LOOK_MS - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		}
		awaitLoaded(view.getRootView());
		float[] at = new float[2];
		String refused = pressDown(view, at);
		if (refused != null) {
			throw new AssertionError(refused);
		}
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		float x = at[0];
		float y = at[1];
		if (held > 0) {
			ShadowLooper.idleMainLooper(held, TimeUnit.MILLISECONDS);
		}
		MotionEvent up = MotionEvent.obtain(now, now + Math.max(held, 50), MotionEvent.ACTION_UP, x, y, 0);
		root.dispatchTouchEvent(up);
		up.recycle();
		// a pressed view clicks after the press shows; a list's row after its pressed state
		ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration() + 10, TimeUnit.MILLISECONDS);
		idle();
	}

	/**
	 * Why a finger can't tap the view, or null: not shown, no size, disabled, off the screen (once scrolled to), on a
	 * window under another, or a touch at the middle of its shown part doesn't reach it. When it can, the touch is
	 * down at at[0], at[1] (the caller lifts or cancels it).
	 */
	private static String pressDown(View view, float[] at) {
		String name = describe(view);
		if (!view.isShown()) {
			return name + " is not shown";
		}
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return name + " has no size (" + view.getWidth() + "x" + view.getHeight() + ")";
		}
		if (!view.isEnabled()) {
			return name + " is disabled";
		}
		android.graphics.Rect shown = new android.graphics.Rect();
		View root = view.getRootView();
		if (!onScreen(view, root, shown)) {
			view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
			frame();
			if (!onScreen(view, root, shown)) {
				return name + " lies off the screen";
			}
		}
		View above = windowAbove(root);
		if (above != null) {
			return name + " lies under another window: " + windowName(above) + " " + texts(above, true);
		}
		float x = shown.exactCenterX();
		float y = shown.exactCenterY();
		final boolean[] reached = new boolean[1];
		Object info = org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "getListenerInfo");
		final View.OnTouchListener own = org.robolectric.util.ReflectionHelpers.getField(info, "mOnTouchListener");
		org.robolectric.util.ReflectionHelpers.setField(info, "mOnTouchListener", new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				reached[0] = true;
				return own != null && own.onTouch(v, event);
			}
		});
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		try {
			root.dispatchTouchEvent(down);
		} finally {
			org.robolectric.util.ReflectionHelpers.setField(info, "mOnTouchListener", own);
			down.recycle();
		}
		if (!reached[0]) {
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
			root.dispatchTouchEvent(cancel);
			cancel.recycle();
			return "a touch at (" + x + ", " + y + ") doesn't reach " + name + ": a view above it takes it";
		}
		at[0] = x;
		at[1] = y;
		return null;
	}

	/** Why a finger can't tap the view (as a tap refuses it), or null; the touch tried is cancelled. */
	public static String untouchable(View view) {
		float[] at = new float[2];
		String refused = pressDown(view, at);
		if (refused == null) {
			long now = SystemClock.uptimeMillis();
			MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, at[0], at[1], 0);
			view.getRootView().dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return refused;
	}

	/** Whether part of the view shows within its window; shown gets that part, in the window's coordinates. */
	static boolean onScreen(View view, View root, android.graphics.Rect shown) {
		return view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, root.getWidth(), root.getHeight())
				&& shown.width() > 0 && shown.height() > 0;
	}

	/** A window shown over the given one (a later screen in front, a dialog or popup), or null. */
	private static View windowAbove(View root) {
		Activity owner = activityOf(root);
		Activity inFront = front == null ? null : front.get();
		if (owner != null && inFront != null && owner != inFront && !inFront.isFinishing()) {
			return inFront.getWindow().getDecorView();
		}
		List<View> windows = windows();
		for (int i = windows.indexOf(root) + 1; i > 0 && i < windows.size(); i++) {
			View other = windows.get(i);
			// the dialogs and popups of the same screen (other screens' windows lie under the one in front)
			if (owner == null || owner.isFinishing() || other.getVisibility() != View.VISIBLE || !other.isAttachedToWindow()
					|| other.getWidth() == 0 || activityOf(other) != owner || other == owner.getWindow().peekDecorView()) {
				continue;
			}
			return other;
		}
		return null;
	}

	/** As a user does before a tap: waits (bounded) while a loading window lies over the screen. */
	public static void awaitLoaded(Activity activity) {
		awaitLoaded(activity.getWindow().getDecorView());
	}

	private static void awaitLoaded(final View root) {
		try {
			await("the loading window over " + describe(root) + " to go", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					View above = windowAbove(root);
					return above == null || !loading(above);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A loading window: the app's loading dialogs, or a window that shows a spinner. */
	private static boolean loading(View window) {
		Object shower = null;
		if (window.getClass().getName().equals("com.android.internal.policy.DecorView")) {
			shower = org.robolectric.util.ReflectionHelpers.<android.view.Window>getField(window, "mWindow").getCallback();
		}
		return shower instanceof Dialog && shower.getClass().getSimpleName().contains("Loading") || showsLoading(window);
	}

	/** Whether the view shows a spinner: a progress bar or an animated image, as the loading windows do. */
	private static boolean showsLoading(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof android.widget.ProgressBar
				|| view.getBackground() instanceof android.graphics.drawable.AnimationDrawable
				|| view instanceof android.widget.ImageView
						&& ((android.widget.ImageView) view).getDrawable() instanceof android.graphics.drawable.AnimationDrawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsLoading(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The root views of the app's windows, in the order they were added (later ones lie above). */
	static List<View> windows() {
		Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(
				org.robolectric.util.ReflectionHelpers.loadClass(JobFlow.class.getClassLoader(), "android.view.WindowManagerGlobal"),
				"getInstance");
		return new ArrayList<View>(org.robolectric.util.ReflectionHelpers.<List<View>>getField(global, "mViews"));
	}

	/** The screen a window belongs to (a screen's own window, or the dialog or popup it shows). */
	static Activity activityOf(View root) {
		for (Activity activity : CONTROLLERS.keySet()) {
			if (activity.getWindow().peekDecorView() == root) {
				return activity;
			}
		}
		android.content.Context context = root.getContext();
		while (context instanceof android.content.ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static String windowName(View root) {
		return root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
				? String.valueOf(((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle()) : describe(root);
	}

	static String describe(View view) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " " + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		return view.getClass().getSimpleName() + id + text;
	}

	/**
	 * Taps the row of a list at the adapter position (headers included), scrolled to as a user swipes, on the view
	 * of the row given (or the row's middle): the row's own clickable view takes the tap, else the list's item click,
	 * which a list gives no row holding a focusable child (a button, check box or radio button).
	 */
	public static void touchRow(AdapterView<?> list, int position, String text) {
		View row = scrollTo(list, position);
		if (row == null) {
			throw new AssertionError("row " + position + " of " + describe(list) + " is not on the screen");
		}
		View spot = text == null ? null : withText(row, text);
		if (spot == null) {
			spot = row;
		}
		View taker = spot;
		while (taker != row && !taker.isClickable()) {
			taker = (View) taker.getParent();
		}
		if (!taker.isClickable()) {
			View focusable = focusable(row);
			if (row.hasExplicitFocusable()) {
				throw new AssertionError("row " + position + " of " + describe(list) + " holds a focusable view ("
						+ describe(focusable != null ? focusable : row) + "): the list gives the row no item click");
			}
			if (list.getOnItemClickListener() == null && !(list instanceof android.widget.ExpandableListView)) {
				throw new AssertionError("nothing happens on a tap on row " + position + " of " + describe(list));
			}
		}
		touch(spot);
	}

	/** Scrolls the list to the row at the position (headers included) when it isn't wholly shown; the row's view, or null. */
	private static View scrollTo(AdapterView<?> list, int position) {
		frame();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()
				|| rowAt(list, position).getBottom() > list.getHeight()) {
			if (list instanceof android.widget.ListView) {
				((android.widget.ListView) list).setSelectionFromTop(position, 0);
			} else {
				list.setSelection(position);
			}
			frame();
		}
		return rowAt(list, position);
	}

	private static View rowAt(AdapterView<?> list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static View focusable(View view) {
		if (view.getFocusable() == View.FOCUSABLE && view.getVisibility() == View.VISIBLE) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = focusable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- dialogs and popups

	/** The dialog shown last (null when none). */
	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The window of the dialog the program showed last. */
	public static View latestDialogView() {
		return dialog().getWindow().getDecorView();
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog is shown");
		}
		return dialog;
	}

	/** The popup window shown last (null when none). */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The content of the popup window the program showed last. */
	public static View latestPopupView() {
		PopupWindow popup = latestPopup();
		if (popup == null || !popup.isShowing()) {
			throw new AssertionError("no popup shown");
		}
		return popup.getContentView();
	}

	/** The content of the popup window shown last, waiting (bounded) until one shows. */
	public static View popup() throws Exception {
		await("a popup window", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow w = latestPopup();
				return w != null && w.isShowing();
			}
		});
		return latestPopupView();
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
		touchRow(list, items(list).indexOf(text), text);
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

	/** Taps row i of the list in the popup window shown last (menus of the header's "more" button). */
	public static void clickPopupItem(int position) {
		PopupWindow popup = latestPopup();
		if (popup == null || !popup.isShowing()) {
			throw new IllegalStateException("no popup shown");
		}
		android.widget.ListView list = listIn(popup.getContentView());
		if (list == null) {
			throw new IllegalStateException("the popup holds no list");
		}
		touchRow(list, position, null);
	}

	/** Clicks the view with the text in the dialog shown last. */
	public static void clickDialog(String text) {
		clickText(dialog().getWindow().getDecorView(), text);
	}

	/** Clicks the button with the given id name in the dialog shown last (e.g. dialog_button_positive). */
	public static void clickInDialog(String idName) {
		click(view(dialog().getWindow().getDecorView(), idName));
	}

	/** Types into the text field of the dialog shown last and clicks its button (e.g. dialog_button_positive). */
	public static void answerDialog(String text, String buttonId) {
		Dialog dialog = dialog();
		if (text != null) {
			type(view(dialog.getWindow().getDecorView(), "dialog_et"), text);
		}
		click(view(dialog.getWindow().getDecorView(), buttonId));
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---------------------------------------------------------------- waiting

	/** Runs what is due on the main looper. */
	public static void idle() {
		opened = null;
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
				List<String> requests = StandIn.requests();
				throw new AssertionError("timed out waiting for " + what + "; last requests: "
						+ requests.subList(Math.max(0, requests.size() - 8), requests.size()));
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
	}

	/** Waits until the activity's window shows the text (as a whole text or a part of one). */
	public static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			await("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
				@Override
				public Boolean call() {
					layout(activity.getWindow().getDecorView());
					return containing(visibleTexts(activity), text);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; shown: " + visibleTexts(activity) + "; latest toast: "
					+ ShadowToast.getTextOfLatestToast());
		}
	}

	public static void awaitTextContaining(Activity activity, String part) throws Exception {
		awaitText(activity, part);
	}

	/** Waits until the activity's window shows all the texts. */
	public static void awaitTexts(Activity activity, String... wanted) throws Exception {
		for (String text : wanted) {
			awaitText(activity, text);
		}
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

	/** Waits until the part of the screen shows (or, with shown false, no longer shows) the text. */
	public static void awaitText(final View root, final String text, final boolean shown) throws Exception {
		await((shown ? "" : "no ") + "\"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return containing(texts(root), text) == shown;
			}
		});
	}

	/** Waits until the fragment's view shows the text. */
	public static void awaitText(final Fragment fragment, final String text) throws Exception {
		await("\"" + text + "\" on " + fragment.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return fragment.getView() != null && containing(texts(fragment.getView()), text);
			}
		});
	}

	private static boolean containing(List<String> texts, String part) {
		for (String text : texts) {
			if (text.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until a toast with this text was shown. */
	public static void awaitToast(final String text) throws Exception {
		await("the toast \"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text) || text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	// ---------------------------------------------------------------- the stand-in's requests

	/** Waits until the stand-in has answered a request whose line contains the part; returns that line. */
	public static String awaitRequest(final String part) throws Exception {
		await("a request " + part, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return request(part) != null;
			}
		});
		return request(part);
	}

	/** The first request the stand-in answered whose line contains the part (null when none). */
	public static String request(String part) {
		for (String line : StandIn.requests()) {
			if (line.contains(part)) {
				return line;
			}
		}
		return null;
	}

	/** Requests the stand-in answered whose line (URL-decoded) contains all the parts. */
	public static List<String> requests(String... parts) {
		List<String> found = new ArrayList<String>();
		for (String line : StandIn.requests()) {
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

	/** The requests the stand-in received since the given count (see StandIn.requests()). */
	public static List<String> requestsSince(int count) {
		List<String> all = StandIn.requests();
		return new ArrayList<String>(all.subList(Math.min(count, all.size()), all.size()));
	}

	/** A rule that prints the stand-in's answered requests when a test fails. */
	public static org.junit.rules.TestWatcher requestLog() {
		return new org.junit.rules.TestWatcher() {
			@Override
			protected void failed(Throwable e, org.junit.runner.Description description) {
				for (String request : StandIn.requests()) {
					System.out.println("stand-in: " + request);
				}
			}
		};
	}

	// ---------------------------------------------------------------- reading the screen

	/** The texts of the shown TextViews of the activity's window, top to bottom (all rows of its lists). */
	public static List<String> visibleTexts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(Activity activity) {
		return visibleTexts(activity);
	}

	/**
	 * The shown texts under the view, top to bottom; for a view not in a window (a list row made by its adapter)
	 * those set visible. A list's rows are read from its adapter (only the rows that fit are laid out).
	 */
	public static List<String> texts(View root) {
		return texts(root, root.getWindowToken() != null || root.getParent() != null);
	}

	/** The texts under a view (only shown ones when onlyShown, else those set visible). */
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
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			ListAdapter adapter = ((AbsListView) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				collect(adapter.getView(i, null, (ViewGroup) view), texts, false);
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, onlyShown);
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
						collect(child, texts, true);
					}
				} else {
					collectPages(child, id, texts);
				}
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs native graphics). */
	public static void screenshot(Activity activity, File png) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width == 0 || height == 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels;
			height = activity.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
		}
		draw(decor, png);
	}

	/** Draws a window's root view, laid out, into a PNG file (needs native graphics). */
	static void draw(View root, File png) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Writes lines into a UTF-8 text file. */
	public static void write(File file, List<String> lines) throws IOException {
		file.getParentFile().mkdirs();
		Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
		try {
			for (String line : lines) {
				out.write(line);
				out.write('\n');
			}
		} finally {
			out.close();
		}
	}
}
