package cn.com.belterix.clover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start flow as a user goes through it under Robolectric: the launcher intent from the manifest,
 * the screens the program starts, typing and clicking, waiting for the app's own background threads,
 * and reading (or drawing) the screen. Shared by StartTest and StartRun.
 * <p>The program's classes and view ids are named here as strings (ids looked up in the app's resources), so
 * that the tests compile while parts of the program are still left out of the build.</p>
 */
final class StartFlow {

	static final String LOGIN_VIEW = "cn.com.belterix.account.LoginView";
	static final String MAIN_VIEW = "com.iflytek.JXTMain";

	/** Bound for every wait on the app's background work. */
	static final long TIMEOUT_MS = 20000;

	private StartFlow() {
	}

	/** A user of the stand-in's seed (stubs/standin/seed.json, or system property standin.seed). */
	static final class SeedUser {
		final String username;
		final String password;
		final String name;

		SeedUser(String username, String password, String name) {
			this.username = username;
			this.password = password;
			this.name = name;
		}
	}

	/** The first seed user with the given role. */
	static SeedUser seedUser(String role) throws IOException {
		JsonObject seed = seed();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject();
			if (role.equals(user.get("role").getAsString())) {
				return new SeedUser(user.get("username").getAsString(), user.get("password").getAsString(),
						user.get("name").getAsString());
			}
		}
		throw new IllegalStateException("no " + role + " in the seed");
	}

	static String seedSchoolName() throws IOException {
		return seed().getAsJsonObject("school").get("name").getAsString();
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

	/**
	 * Starts the activity the manifest's launcher intent names, after the first-run introduction is
	 * marked as seen (as IntroduceView leaves it), and returns it.
	 */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device that has been up a while: the main screen's first tab click must not count as a double tap
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		// as IntroduceView leaves it: com.iflytek.eclass.cache.SettingsManager.setLaunchFirstTime(false)
		Class.forName("com.iflytek.eclass.cache.SettingsManager").getMethod("setLaunchFirstTime", boolean.class)
				.invoke(null, false);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launcher == null) {
			throw new IllegalStateException("the manifest declares no launcher activity");
		}
		return start(launcher);
	}

	/** Creates, starts and resumes the activity an explicit intent names. */
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Follows the next activity the program started; null when it started none. */
	static Activity followNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Waits (bounded) until the program starts another activity, then starts it. */
	static Activity awaitNext() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		await("the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		return followNext();
	}

	/** The view with the given id name (R.id.name of the app). */
	static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null) {
			throw new IllegalStateException(activity.getClass().getName() + " shows no view " + idName);
		}
		return view;
	}

	/** Types into a text field as a user would: focus, then the text. */
	static void type(Activity activity, String idName, String text) {
		EditText field = (EditText) view(activity, idName);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	static void click(Activity activity, String idName) {
		View view = view(activity, idName);
		if (!view.performClick()) {
			throw new IllegalStateException("nothing happens on a click of " + view);
		}
		idle();
	}

	/** Types the user's name and password into the login screen and clicks login. */
	static void login(Activity loginView, SeedUser user, String password) {
		type(loginView, "view_login_username", user.username);
		type(loginView, "view_login_password", password);
		click(loginView, "view_login_positive");
	}

	/** Runs what is due on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run for a while, with the app's background threads running meanwhile. */
	static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		idle();
	}

	/** Waits, bounded, until the condition holds; the main looper runs in between. */
	static void await(String what, Callable<Boolean> condition) throws Exception {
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

	/** The texts of the shown TextViews (and buttons, fields) of the activity's window, top to bottom. */
	static List<String> visibleTexts(Activity activity) {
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

	/** The main screen's tab bar: one FrameLayout per tab, its first child the clickable label. */
	static ViewGroup tabs(Activity main) {
		return (ViewGroup) view(main, "widget_footer_tabs");
	}

	/** Clicks the label of tab i, as a user taps it. */
	static void openTab(Activity main, int i) {
		ViewGroup tab = (ViewGroup) tabs(main).getChildAt(i);
		tab.getChildAt(0).performClick();
		idle();
	}

	/** Draws the activity's window into a PNG file (needs native graphics). */
	static void screenshot(Activity activity, File png) throws IOException {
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
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** Writes lines into a UTF-8 text file. */
	static void write(File file, List<String> lines) throws IOException {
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
