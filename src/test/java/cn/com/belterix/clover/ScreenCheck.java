package cn.com.belterix.clover;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at a screen as a user of a phone does (needs native graphics): writes into target/walk/ a picture of each
 * of its windows and a list of their views with size and place, and tells the controls a finger can't tap (no
 * size, off the screen once scrolled to, under another view or window) and the texts that don't show.
 */
public final class ScreenCheck {

	private static final File OUT = new File("target/walk");
	private static int screen;

	private ScreenCheck() {
	}

	/** Writes the screen's windows (picture and views) as NN-name and returns its faults, one line each. */
	public static List<String> look(Activity activity, String name) throws IOException {
		JobFlow.idle();
		screen++;
		List<View> windows = new ArrayList<View>();
		for (View root : JobFlow.windows()) {
			if (JobFlow.activityOf(root) == activity && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()
					&& root.getWidth() > 0) {
				windows.add(root);
			}
		}
		List<String> faults = new ArrayList<String>();
		for (int i = 0; i < windows.size(); i++) {
			View root = windows.get(i);
			String base = String.format("%02d-%s%s", screen, name, i == 0 ? "" : "-" + i);
			List<String> lines = new ArrayList<String>();
			dump(root, "", lines);
			JobFlow.write(new File(OUT, base + ".txt"), lines);
			JobFlow.draw(root, new File(OUT, base + ".png"));
		}
		View top = windows.get(windows.size() - 1);
		List<View> views = new ArrayList<View>();
		collect(top, views);
		for (View view : views) {
			boolean control = isControl(view);
			String fault = control ? JobFlow.untouchable(view) : hidden(view, top);
			if (fault == null && control && view instanceof android.widget.ImageView && view.getBackground() == null
					&& ((android.widget.ImageView) view).getDrawable() == null) {
				fault = JobFlow.describe(view) + " shows neither picture nor word";
			}
			if (fault == null) {
				fault = underText(view, views);
			}
			if (fault != null) {
				faults.add(name + ": " + fault);
			}
		}
		return faults;
	}

	/**
	 * A view a user taps or types into: clickable, or a field, with no control, list or scroller inside it; a text that
	 * code fills and has left empty (no word, no picture) shows nothing to tap.
	 */
	private static boolean isControl(View view) {
		if (!(view.isClickable() || view.isLongClickable() || view instanceof EditText) || view instanceof AdapterView
				|| isBlankText(view)) {
			return false;
		}
		return !controlInside(view);
	}

	private static boolean isBlankText(View view) {
		if (!(view instanceof TextView) || view instanceof EditText || view.getBackground() != null) {
			return false;
		}
		for (android.graphics.drawable.Drawable drawable : ((TextView) view).getCompoundDrawables()) {
			if (drawable != null) {
				return false;
			}
		}
		return ((TextView) view).getText().length() == 0;
	}

	private static boolean hasControl(View view) {
		if (view.isClickable() || view instanceof EditText || view instanceof AdapterView || view instanceof ScrollingView
				|| view instanceof android.widget.ScrollView || view instanceof ViewPager) {
			return true;
		}
		return controlInside(view);
	}

	/** Whether a shown view inside this one takes touches of its own (a control, a list or a scroller). */
	private static boolean controlInside(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).isShown() && hasControl(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Why a shown text doesn't show (no size, or off the screen once scrolled to), or null; other views: null. */
	private static String hidden(View view, View root) {
		if (!(view instanceof TextView) || ((TextView) view).getText().toString().trim().isEmpty()) {
			return null;
		}
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return JobFlow.describe(view) + " has no size (" + view.getWidth() + "x" + view.getHeight() + ")";
		}
		Rect shown = new Rect();
		if (!JobFlow.onScreen(view, root, shown)) {
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			JobFlow.idle();
			if (!JobFlow.onScreen(view, root, shown)) {
				return JobFlow.describe(view) + " lies off the screen";
			}
		}
		return null;
	}

	/** A shown text whose words another shown text drawn later covers in part, or null. */
	private static String underText(View view, List<View> views) {
		Rect own = words(view);
		if (own == null) {
			return null;
		}
		for (View other : views.subList(views.indexOf(view) + 1, views.size())) {
			Rect rect = words(other);
			if (rect != null && Rect.intersects(own, rect)) {
				return JobFlow.describe(view) + " lies under " + JobFlow.describe(other);
			}
		}
		return null;
	}

	/** Where a shown text's words show on the screen (its lines, without padding and side pictures, as its parents clip them), or null. */
	private static Rect words(View view) {
		if (!(view instanceof TextView) || ((TextView) view).getText().toString().trim().isEmpty()
				|| ((TextView) view).getLayout() == null) {
			return null;
		}
		TextView text = (TextView) view;
		int[] at = new int[2];
		text.getLocationInWindow(at);
		android.text.Layout lines = text.getLayout();
		float first = Float.MAX_VALUE;
		float last = 0;
		for (int i = 0; i < lines.getLineCount(); i++) {
			first = Math.min(first, lines.getLineLeft(i));
			last = Math.max(last, lines.getLineRight(i));
		}
		int left = at[0] + text.getTotalPaddingLeft() + (int) first;
		int top = at[1] + text.getTotalPaddingTop();
		int right = Math.min(at[0] + text.getWidth() - text.getTotalPaddingRight(), at[0] + text.getTotalPaddingLeft() + (int) Math.ceil(last));
		int bottom = Math.min(at[1] + text.getHeight() - text.getTotalPaddingBottom(), top + lines.getHeight());
		Rect words = new Rect(left, top, right, bottom);
		Rect shown = new Rect();
		return text.getGlobalVisibleRect(shown) && words.intersect(shown) ? words : null;
	}

	/** The shown views under root, but those of a pager's pages beside the one shown and of a list's rows. */
	private static void collect(View view, List<View> views) {
		if (!view.isShown()) {
			return;
		}
		views.add(view);
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					collect(child, views);
				}
			}
		}
	}

	private static void dump(View view, String indent, List<String> lines) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		String state = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
		lines.add(indent + JobFlow.describe(view) + " @" + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
				+ state + (view.isClickable() ? " clickable" : ""));
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ", lines);
			}
		}
	}
}
