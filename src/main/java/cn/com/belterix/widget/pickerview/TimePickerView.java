/*
 * Builds a bottom-anchored dialog holding an optional caller layout above a row of six numeric
 * wheels for year through second. The Builder collects options, build() lays out all views once,
 * and returnData reads each wheel's index back into a Calendar. Year and month wheels share a
 * listener that rebuilds the day wheel so it never offers days past the month's end. The view
 * passed to show is kept and handed to the listener with the date, which is first pulled into the
 * Builder's range.
 */
package cn.com.belterix.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.com.belterix.widget.pickerview.lib.WheelView;
import cn.com.belterix.widget.pickerview.listener.CustomListener;
import cn.com.belterix.widget.pickerview.listener.OnWheelChangedListener;
import cn.com.belterix.widget.wheelview.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器（底部对话框）：年、月、日、时、分、秒滚轮按 setType 显示，
 * 自定义布局（setLayoutRes）放在滚轮上方，由其中的按钮调用 {@link #returnData()} / {@link #dismiss()}。
 * returnData 把选中的时间交给 {@link OnTimeSelectListener}，并带上 show(View) 时的 View。
 */
public class TimePickerView {

	/** 选中时间 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	/**
	 * Indexes into wheels, in the same order as the Builder's type and labels arrays.
	 */
	private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

	private final Builder builder;
	private final Dialog dialog;
	private final WheelView[] wheels = new WheelView[6];
	private final int startYear;
	private final int endYear;
	private View clickView;

	private TimePickerView(Builder builder) {
		this.builder = builder;
		Context context = builder.context;
		Calendar start = builder.startDate;
		Calendar end = builder.endDate;
		// Without a range the year wheel spans 1900 to 2100; the wheels are limited only by the
		// year of each bound, and finer bounds are enforced when the date is read.
		startYear = start != null ? start.get(Calendar.YEAR) : 1900;
		endYear = end != null ? end.get(Calendar.YEAR) : 2100;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The high byte is forced to full alpha, so the color from setBackgroundId is treated as
		// RGB.
		root.setBackgroundColor(0xFF000000 | builder.backgroundColor);
		if (builder.layoutRes != 0) {
			View custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
			root.addView(custom);
			// Called once, during construction, with the inflated custom view.
			if (builder.customListener != null) {
				builder.customListener.customLayout(custom);
			}
		}
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Month indexes 0 to 11 line up with Calendar's zero-based MONTH; the day wheel starts
		// with 31 entries until updateDays sizes it, and hour, minute and second indexes equal
		// their values.
		int[] mins = { startYear, 1, 1, 0, 0, 0 };
		int[] maxs = { endYear, 12, 31, 23, 59, 59 };
		for (int i = 0; i < 6; i++) {
			WheelView wheel = new WheelView(context);
			wheel.setAdapter(new NumericWheelAdapter(mins[i], maxs[i], i == YEAR ? null : "%02d"));
			wheel.setCyclic(false);
			wheel.setTextSize(builder.contentSize);
			wheel.isCenterLabel(builder.centerLabel);
			if (builder.dividerColor != 0) {
				wheel.setDividerColor(builder.dividerColor);
			}
			if (builder.labels != null && i < builder.labels.length) {
				wheel.setLabel(builder.labels[i]);
			}
			// A null type array shows all six wheels; a shorter array hides the wheels past its
			// end.
			boolean shown = builder.type == null || (i < builder.type.length && builder.type[i]);
			wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
			// Zero width with weight 1 splits the row evenly among visible wheels, since GONE
			// wheels take no space.
			row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			wheels[i] = wheel;
		}
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wheels[YEAR].addChangingListener(dayUpdater);
		wheels[MONTH].addChangingListener(dayUpdater);
		// Setting year and month here already triggers updateDays through the listener before the
		// explicit call inside setDate.
		setDate(builder.date != null ? builder.date : Calendar.getInstance());

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** 选中的月份天数变化时，日滚轮只到该月最后一天 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Example: year index 123 with startYear 1900 and month index 1 is February 2023, so
		// maxDay is 28 and a selected 31st (index 30) becomes min(30, 27) = 27, the 28th.
		c.set(startYear + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(), 1);
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wheels[DAY].getCurrentItem();
		wheels[DAY].setAdapter(new NumericWheelAdapter(1, maxDay, "%02d"));
		wheels[DAY].setCurrentItem(Math.min(day, maxDay - 1));
	}

	/** 滚轮选到给定时间 */
	public void setDate(Calendar date) {
		// An out-of-range year is clamped to the first or last year by the non-cyclic wheel. Month
		// is set before updateDays and the day after it, so the day wheel has the right length
		// before its index is applied.
		wheels[YEAR].setCurrentItem(date.get(Calendar.YEAR) - startYear);
		wheels[MONTH].setCurrentItem(date.get(Calendar.MONTH));
		updateDays();
		wheels[DAY].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
		wheels[HOUR].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
		wheels[MINUTE].setCurrentItem(date.get(Calendar.MINUTE));
		wheels[SECOND].setCurrentItem(date.get(Calendar.SECOND));
	}

	/** 当前选中的时间，限制在 setRangDate 的范围内 */
	private Date getSelectedDate() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes milliseconds and every unset field, so the same wheel positions always
		// give the same date; the default time zone applies.
		c.clear();
		c.set(startYear + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(),
				wheels[DAY].getCurrentItem() + 1, wheels[HOUR].getCurrentItem(), wheels[MINUTE].getCurrentItem(),
				wheels[SECOND].getCurrentItem());
		// Comparison uses the full bound instants, so a date in the start year but before the
		// start time is replaced by the start itself.
		if (builder.startDate != null && c.before(builder.startDate)) {
			return builder.startDate.getTime();
		}
		if (builder.endDate != null && c.after(builder.endDate)) {
			return builder.endDate.getTime();
		}
		return c.getTime();
	}

	public void show() {
		show(null);
	}

	/** 显示；v 会随选中的时间一起交给监听 */
	public void show(View v) {
		clickView = v;
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/** 把选中的时间交给 OnTimeSelectListener */
	public void returnData() {
		// With no listener nothing happens; clickView is null when show() was called without a
		// view.
		if (builder.listener != null) {
			builder.listener.onTimeSelect(getSelectedDate(), clickView);
		}
	}

	/** 构造 TimePickerView */
	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private boolean[] type = { true, true, true, false, false, false };
		private String[] labels;
		private boolean centerLabel = true;
		private int contentSize = 18;
		private Calendar date;
		private Calendar startDate;
		private Calendar endDate;
		private int layoutRes;
		private CustomListener customListener;
		private int backgroundColor = 0xFFFFFF;
		private ViewGroup decorView;
		private boolean dialogMode = true;
		private int dividerColor;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		/** 依次为年、月、日、时、分、秒是否显示 */
		public Builder setType(boolean[] type) {
			this.type = type;
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			this.labels = new String[] { year, month, day, hours, mins, seconds };
			return this;
		}

		/** true 时单位只显示在选中行 */
		public Builder isCenterLabel(boolean centerLabel) {
			this.centerLabel = centerLabel;
			return this;
		}

		/** 滚轮文字大小（sp） */
		public Builder setContentSize(int size) {
			this.contentSize = size;
			return this;
		}

		/** 初始选中的时间 */
		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		/** 可选的起止时间 */
		public Builder setRangDate(Calendar startDate, Calendar endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			return this;
		}

		/** 滚轮上方的自定义布局，inflate 后交给 customListener */
		public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
			this.layoutRes = layoutRes;
			this.customListener = customListener;
			return this;
		}

		/** 背景色（RGB） */
		public Builder setBackgroundId(int color) {
			this.backgroundColor = color;
			return this;
		}

		/** 非对话框模式时的父布局，目前总以对话框显示 */
		public Builder setDecorView(ViewGroup decorView) {
			this.decorView = decorView;
			return this;
		}

		public Builder isDialog(boolean dialog) {
			this.dialogMode = dialog;
			return this;
		}

		public Builder setDividerColor(int color) {
			this.dividerColor = color;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}
}
