/*
 * Lets the user pick a start and an end date-time for a calendar entry on five scroll wheels
 * (year, month, day, hour, minute), with an all-day mode that hides the hour and minute wheels.
 * The two Date objects arrive through fragment arguments, are edited in place by the wheel scroll
 * listeners, and are handed back to the target fragment when the screen closes. The selected state
 * of startView versus endView decides which date the wheels edit; clicking a row toggles it, and
 * resetTimeSelector then moves the wheels to that date. Change listeners on year and month resize
 * the day wheel to the month's length, and each label is rebuilt as year年month月day日 text after
 * every edit.
 */
package cn.com.belterix.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.widget.wheelview.NumericWheelAdapter;
import cn.com.belterix.widget.wheelview.OnWheelChangedListener;
import cn.com.belterix.widget.wheelview.OnWheelScrollListener;
import cn.com.belterix.widget.wheelview.WheelView;

import com.torrevio.view.BaseFragment;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSelectorFragment extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	@Bind(R.id.calendar_choose_date_wholeday)
	RadioGroup modelCheck;

	/**
	 * Source of the wheel label strings and the wheel font size.
	 */
	private AppContext appContext = AppContext.getInstance();

	/**
	 * One of the two dates this screen edits; the scroll listeners mutate these same objects in
	 * place, and doFinish returns them.
	 */
	private Date startDate;

	private Date endDate;

	/**
	 * When true, labels show only the date and the hour and minute wheels are hidden; switchModel
	 * keeps it in step with the radio group.
	 */
	private boolean isAllday;

	@Bind(R.id.year) WheelView yearView;

	@Bind(R.id.month) WheelView monthView;

	@Bind(R.id.day) WheelView dayView;

	@Bind(R.id.hour) WheelView hourView;

	@Bind(R.id.mins) WheelView minView;

	@Bind(R.id.calendar_choose_date_whole_yes) RadioButton allDayRadio;

	@Bind(R.id.calendar_choose_date_starthour) TextView startText;

	@Bind(R.id.calendar_choose_date_endhour) TextView endText;

	@Bind(R.id.calendar_choose_date_start_lin) View startView;

	@Bind(R.id.calendar_choose_date_end_lin) View endView;

	@Bind(R.id.header_back) View backV;

	@Bind(R.id.header_title) TextView titleTv;

	/**
	 * Pads minutes to two digits, so 9 hours 5 minutes shows as 9:05 rather than 9:5; hours are
	 * never padded.
	 */
	DecimalFormat df = new DecimalFormat("00");

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the same keys that doFinish writes back. A missing isAllday keeps the field's
		// default of false.
		Bundle bundle = getArguments();
		if (bundle != null) {
			startDate = (Date) bundle.getSerializable("start");
			endDate = (Date) bundle.getSerializable("end");
			isAllday = bundle.getBoolean("isAllday", isAllday);
		} else {
			// Without arguments, both dates start at the current moment.
			startDate = new Date();
			endDate = new Date();
		}
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.timer_selector, null);
		modelCheck.setOnCheckedChangeListener(this);
		startView.setOnClickListener(this);
		endView.setOnClickListener(this);
		backV.setOnClickListener(this);
		titleTv.setText(R.string.time_setting);
		// The start row begins selected, so wheel edits go to startDate until the end row is
		// clicked.
		startView.setSelected(true);
		initTimeSelector();
		return view;
	}

	private void initTimeSelector() {
		// Checking the radio button goes through the group listener set in onCreateView, so
		// switchModel writes the date-only labels and hides the time wheels. Otherwise the full
		// date-time labels are written here.
		if (isAllday) {
			allDayRadio.setChecked(true);
		} else {
			// 初始化开始时间和结束时间
			startText.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1)
					+ "月" + startDate.getDate() + "日 " + startDate.getHours() + ":"
					+ df.format(startDate.getMinutes()));
			endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月"
					+ endDate.getDate() + "日 " + endDate.getHours() + ":"
					+ df.format(endDate.getMinutes()));
		}

		// Wheels open on the start date. Calendar.MONTH is zero-based (January = 0), which matches
		// the month wheel's item index, while DATE is one-based and needs minus one for the day
		// wheel.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int currentMonth = month + 1;
		int day = calendar.get(Calendar.DATE);
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		// 初始化时间选择器-----------
		String[] monthArray1 = {"1", "3", "5", "7", "8", "10", "12"};
		String[] monthArray2 = {"4", "6", "9", "11"};
		// Month numbers, as strings, with 31 and 30 days. February is the only month in neither
		// list, so it falls through to the leap year test.
		final List<String> list_big = Arrays.asList(monthArray1);
		final List<String> list_little = Arrays.asList(monthArray2);
		yearView.setAdapter(new NumericWheelAdapter(Constants.START_YEAR, Constants.END_YEAR));
		yearView.setCyclic(true);
		yearView.setLabel(appContext.getString(R.string.year));
		// Wheel items are indexes from zero, so the year index is the offset from
		// Constants.START_YEAR; for example, if START_YEAR were 1990, 2024 would sit at index 34.
		yearView.setCurrentItem(year - Constants.START_YEAR);// 初始化时间

		monthView.setAdapter(new NumericWheelAdapter(1, 12));
		monthView.setCyclic(true);
		monthView.setLabel(appContext.getString(R.string.month));
		monthView.setCurrentItem(month);

		dayView.setCyclic(true);
		// Sizes the day wheel for the start month: month 4 gives 1..30. February follows the
		// Gregorian rule, so 2000 gets 29 days and 1900 gets 28.
		if (list_big.contains(String.valueOf(currentMonth))) {
			dayView.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(currentMonth))) {
			dayView.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				dayView.setAdapter(new NumericWheelAdapter(1, 29));
			else
				dayView.setAdapter(new NumericWheelAdapter(1, 28));
		}
		dayView.setLabel(appContext.getString(R.string.day));
		dayView.setCurrentItem(day - 1);

		hourView.setAdapter(new NumericWheelAdapter(0, 23));
		hourView.setCyclic(true);
		hourView.setCurrentItem(hour);

		// Minute labels are formatted with %02d, showing 00 to 59.
		minView.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		minView.setCyclic(true);
		minView.setCurrentItem(minute);
		// Runs whenever the year wheel's item changes and resizes the day wheel for the month
		// currently shown in the new year. The current day index is clamped to the new last index,
		// so 29 February (index 28) becomes 28 February (index 27) when moving to a non-leap year.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + Constants.START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 30));
					if (dayView.getCurrentItem() > 29)
						dayView.setCurrentItem(29);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						dayView.setAdapter(new NumericWheelAdapter(1, 29));
						if (dayView.getCurrentItem() > 28) {
							dayView.setCurrentItem(28);
						}
					} else {
						dayView.setAdapter(new NumericWheelAdapter(1, 28));
						if (dayView.getCurrentItem() > 27) {
							dayView.setCurrentItem(27);
						}
					}
				}
			}
		};
		// Does the same resizing as the year listener, but driven by the new month, with the year
		// read from the year wheel. For example, February in 2023 gives 1..28, and a day at index
		// 30 is pulled back to 27.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					dayView.setAdapter(new NumericWheelAdapter(1, 30));
					if (dayView.getCurrentItem() > 29)
						dayView.setCurrentItem(29);
				} else {
					if (((yearView.getCurrentItem() + Constants.START_YEAR) % 4 == 0 && (yearView
							.getCurrentItem() + Constants.START_YEAR) % 100 != 0)
							|| (yearView.getCurrentItem() + Constants.START_YEAR) % 400 == 0) {
						dayView.setAdapter(new NumericWheelAdapter(1, 29));
						if (dayView.getCurrentItem() > 28)
							dayView.setCurrentItem(28);
					} else {
						dayView.setAdapter(new NumericWheelAdapter(1, 28));
						if (dayView.getCurrentItem() > 27) {
							dayView.setCurrentItem(27);
						}
					}
				}
			}
		};

		yearView.addChangingListener(wheelListener_year);
		monthView.addChangingListener(wheelListener_month);
		// 根据屏幕密度来指定选择器字体的大小
		int textSize = appContext.getResources().getDimensionPixelSize(R.dimen.font_h3);
		// TEXT_SIZE is a field written directly on each wheel; getDimensionPixelSize has already
		// converted the dimension to pixels for the screen density.
		dayView.TEXT_SIZE = textSize;
		hourView.TEXT_SIZE = textSize;
		minView.TEXT_SIZE = textSize;
		monthView.TEXT_SIZE = textSize;
		yearView.TEXT_SIZE = textSize;
		// These listeners commit a wheel's value only when its scrolling finishes, while the
		// change listeners above only reshape the day wheel. Each one writes into startDate or
		// endDate, depending on which row is selected, and rebuilds that row's label.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (startView.isSelected()) {
					// Date.setYear takes the year minus 1900, so the stored year is the wheel
					// index plus 1990; index 34 stores 124, which the label shows as 2024.
					startDate.setYear(wheel.getCurrentItem() + 90);
					if (isAllday) {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 ");
					} else {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 "
								+ startDate.getHours() + ":" + df.format(startDate.getMinutes()));
					}

				} else {
					endDate.setYear(wheel.getCurrentItem() + 90);
					if (isAllday) {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 ");
					} else {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 " + endDate.getHours() + ":"
								+ df.format(endDate.getMinutes()));
					}

				}

			}
		};
		OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (startView.isSelected()) {
					// The day is set before the month so the lenient Date does not roll over. From
					// 31 January with February chosen, the day wheel has been clamped to 28, so
					// setDate gives 28 January and setMonth then gives 28 February; setting the
					// month first would turn 31 February into early March.
					startDate.setDate(dayView.getCurrentItem() + 1);
					startDate.setMonth(wheel.getCurrentItem());
					if (isAllday) {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 ");
					} else {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 "
								+ startDate.getHours() + ":" + df.format(startDate.getMinutes()));
					}
				} else {
					endDate.setDate(dayView.getCurrentItem() + 1);
					endDate.setMonth(wheel.getCurrentItem());
					if (isAllday) {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 ");
					} else {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 " + endDate.getHours() + ":"
								+ df.format(endDate.getMinutes()));
					}
				}

			}
		};
		OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				if (startView.isSelected()) {
					// setDate is one-based, so index 0 stores day 1; the stored month and year are
					// left as they are.
					startDate.setDate(wheel.getCurrentItem() + 1);
					if (isAllday) {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 ");
					} else {
						startText.setText(startDate.getYear() + 1900 + "年"
								+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 "
								+ startDate.getHours() + ":" + df.format(startDate.getMinutes()));
					}
				} else {
					endDate.setDate(wheel.getCurrentItem() + 1);
					if (isAllday) {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 ");
					} else {
						endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
								+ "月" + endDate.getDate() + "日 " + endDate.getHours() + ":"
								+ df.format(endDate.getMinutes()));
					}
				}

			}
		};
		OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				if (startView.isSelected()) {
					// Hour and minute wheel indexes equal their values (0..23 and 0..59). These
					// labels always include the time, because switchModel shows these wheels only
					// outside all-day mode.
					startDate.setHours(wheel.getCurrentItem());
					startText.setText(startDate.getYear() + 1900 + "年"
							+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 "
							+ startDate.getHours() + ":" + df.format(startDate.getMinutes()));
				} else {
					endDate.setHours(wheel.getCurrentItem());
					endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
							+ "月" + endDate.getDate() + "日 " + endDate.getHours() + ":"
							+ df.format(endDate.getMinutes()));
				}

			}
		};
		OnWheelScrollListener minuteScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				if (startView.isSelected()) {
					startDate.setMinutes(wheel.getCurrentItem());
					startText.setText(startDate.getYear() + 1900 + "年"
							+ (startDate.getMonth() + 1) + "月" + startDate.getDate() + "日 "
							+ startDate.getHours() + ":" + df.format(startDate.getMinutes()));
				} else {
					endDate.setMinutes(wheel.getCurrentItem());
					endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1)
							+ "月" + endDate.getDate() + "日 " + endDate.getHours() + ":"
							+ df.format(endDate.getMinutes()));
				}

			}
		};
		yearView.addScrollingListener(scrollListener);
		monthView.addScrollingListener(monthScrollListener);
		dayView.addScrollingListener(dayScrollListener);
		hourView.addScrollingListener(hourScrollListener);
		minView.addScrollingListener(minuteScrollListener);

	}

	/**
	 * Moves every wheel to the fields of whichever date is now selected, using the same index
	 * mapping as initTimeSelector: year offset from START_YEAR, zero-based month, and day minus
	 * one.
	 */
	private void resetTimeSelector() {
		Calendar calendar = Calendar.getInstance();
		if (startView.isSelected())
			calendar.setTime(startDate);
		else
			calendar.setTime(endDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		yearView.setCurrentItem(year - Constants.START_YEAR);
		monthView.setCurrentItem(month);
		dayView.setCurrentItem(day - 1);
		hourView.setCurrentItem(hour);
		minView.setCurrentItem(minute);
	}

	/**
	 * Switches between date-only and date-time display without touching the dates. The stored
	 * hours and minutes survive, so turning all-day off shows the earlier times again.
	 */
	private void switchModel(boolean isAllday) {
		if (isAllday) {
			hourView.setVisibility(View.GONE);
			minView.setVisibility(View.GONE);
			startText.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月"
					+ startDate.getDate() + "日 ");
			endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月"
					+ endDate.getDate() + "日 ");
			this.isAllday = true;

		} else {
			hourView.setVisibility(View.VISIBLE);
			minView.setVisibility(View.VISIBLE);
			startText.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月"
					+ startDate.getDate() + "日 " + startDate.getHours() + ":"
					+ df.format(startDate.getMinutes()));
			endText.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月"
					+ endDate.getDate() + "日 " + endDate.getHours() + ":"
					+ df.format(endDate.getMinutes()));
			this.isAllday = false;
		}

	}

	@Override
	public void onClick(View v) {
		// Clicking a row marks it selected and the other not, which sends later wheel edits to
		// that date. resetTimeSelector then moves the wheels so they show it.
		switch (v.getId()) {
			case R.id.calendar_choose_date_start_lin:
				startView.setSelected(true);
				endView.setSelected(false);
				resetTimeSelector();
				break;
			case R.id.calendar_choose_date_end_lin:
				startView.setSelected(false);
				endView.setSelected(true);
				resetTimeSelector();
				break;
			case R.id.header_back:
				doFinish();
				break;
		}
	}

	/**
	 * Delivers the edited dates directly to the target fragment's onActivityResult with RESULT_OK,
	 * under the keys onCreate reads. It then pops this fragment off the back stack. With no target
	 * fragment, the edits are dropped but the screen still closes.
	 */
	private void doFinish() {
		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null) {
			Intent data = new Intent();
			data.putExtra("start", startDate);
			data.putExtra("end", endDate);
			data.putExtra("isAllday", isAllday);
			targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so it closes through doFinish and returns
		// the result, just like the header back button. Other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Any checked id other than the all-day button switches to timed mode, including -1 when
		// the group is cleared.
		switch (id) {
			case R.id.calendar_choose_date_whole_yes:// 全天
				switchModel(true);
				break;
			default:// 非全天
				switchModel(false);
				break;
		}

	}
}
