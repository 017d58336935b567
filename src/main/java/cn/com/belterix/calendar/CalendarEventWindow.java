/*
 * Shows one calendar entry's details in a centered, focusable popup and dims the host Activity
 * while it is open. The constructor copies the calendar's name into the entry. It then picks the
 * task or activity layout by the entry's eventType and fills that layout from the entry and its
 * MobileCalendar. show() lowers the window alpha to 0.6 before displaying, and the dismiss
 * listener puts it back to 1.0, so the two stay paired. The update and complete buttons only close
 * the popup, through handleEvent.
 */
package cn.com.belterix.calendar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.DateUtils;

public class CalendarEventWindow extends PopupWindow {
	/**
	 * These are compared with MobileCalendar.getCalendarType() to choose the heading text.
	 */
	public static final String T_SCHOOL = "school";
	public static final String T_DEPARTMENT = "department";
	private View parent;
	private Activity context;
	private CalendarEventDTO mEvent;
	private CalendarList.MobileCalendar mCalendar;
	/**
	 * When false, the update and complete buttons are hidden and the popup is read-only.
	 */
	private boolean isEdit;

	

	/**
	 * 点击详情底部，修改/完成 按钮时，处理事件
	 * 
	 * @param view
	 */
	public void handleEvent(View view) {
		// Both buttons route here, and the only action is closing the popup. Closing it also
		// restores the window alpha through the dismiss listener.
		dismiss();
	}

	public CalendarEventWindow(Activity context, View parent,
			CalendarEventDTO mEvent, CalendarList.MobileCalendar mCalendar, boolean isEdit) {
		super(context);
		this.context = context;
		this.parent = parent;
		this.mEvent = mEvent;
		this.mCalendar = mCalendar;
		this.isEdit = isEdit;
		
		// mCalendar must be non-null, since its name is read before any layout is built. The name
		// is written into the passed-in mEvent, so the caller's object changes too.
		this.mEvent.setCalendarName(this.mCalendar.getCalendarName());

		// getView() returns null when eventType is neither active nor arrange, which leaves the
		// popup with no content.
		setContentView(getView());
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A ColorDrawable made with no arguments is transparent, so only the inflated layout is
		// visible.
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(R.style.PpopupGroupSettingStyle);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});

	}

	private void setWindowAlpha(float alpha) {
		// This changes the alpha of the Activity's whole window, not the popup's, which is what
		// gives the dimmed backdrop.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	private View getView() {
		String type = mEvent.getEventType();
		if (CalendarHelper.T_ACTIVE.equals(type)) {

			return getActView();
		} else if (CalendarHelper.T_TASK.equals(type)) {
			return getTaskView();
		} else {
			return null;
		}
	}

	private View getTaskView() {

		View root = LayoutInflater.from(context).inflate(
				R.layout.calendar_schdule_task_detail_main_layout, null);

		// A null eventStatus counts as 0, meaning not done. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		int statu = mEvent.getEventStatus() != null ? Integer.parseInt(mEvent
				.getEventStatus()) : 0;

		TextView timeText = (TextView) root
				.findViewById(R.id.calendar_show_task_time);
		TextView contentText = (TextView) root
				.findViewById(R.id.calendar_show_task_content);
		TextView priorityText = (TextView) root
				.findViewById(R.id.calendar_show_task_propertity);
		TextView createrText = (TextView) root
				.findViewById(R.id.calendar_show_task_creater);
		ImageView update = (ImageView) root
				.findViewById(R.id.calendar_detail_task_update);
		ImageView complete = (ImageView) root
				.findViewById(R.id.calendar_detail_task_complete);
		
		TextView showNameTask = (TextView) root
				.findViewById(R.id.showNameTask);
		// The heading keeps the layout's default text when mCalendar is null or its type is
		// neither school nor department.
		if(mCalendar != null){
			String type = mCalendar.getCalendarType();
			if(CalendarEventWindow.T_SCHOOL.equals(type)){
				showNameTask.setText(R.string.school_act);
			}else if(CalendarEventWindow.T_DEPARTMENT.equals(type)){
				showNameTask.setText(R.string.department_act);
			}
		}
		

		// The time text has three forms. Whole-day entries show a day range, and timed entries
		// spanning several days show the default formatDate output at both ends. Same-day entries
		// show only clock times, so a start of 09:00 and an end of 10:30 give 09:00-10:30.
		if (mEvent.getWholeDay() == 1) {

			timeText.setText(contentText.getResources().getString(R.string.start_to_end,
					DateUtils.formatDay(mEvent.getStart()),DateUtils.formatDay(mEvent.getEnd())));

		} else if (!DateUtils.formatDay(mEvent.getStart()).equals(
				DateUtils.formatDay(mEvent.getEnd()))) {

			timeText.setText(DateUtils.formatDate(mEvent.getStart()) + "-"
					+ DateUtils.formatDate(mEvent.getEnd()));
		} else {

			timeText.setText(DateUtils.formatDate(mEvent.getStart(), "HH:mm")
					+ "-" + DateUtils.formatDate(mEvent.getEnd(), "HH:mm"));

		}
		contentText.setText(mEvent.getTitle());
		priorityText.setText(mEvent.getPriorityCn());
		createrText.setText(mEvent.getName());

		// The buttons appear only for unfinished tasks in edit mode. A finished task is always
		// read-only.
		if(statu == 0 && isEdit){
			complete.setVisibility(View.VISIBLE);
			update.setVisibility(View.VISIBLE);
			complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleEvent(v);
				}
			});
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleEvent(v);
				}
			});
		}else{
			complete.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
		}

		return root;
	}
	
	private View getActView() {

		View root = LayoutInflater.from(context).inflate(
				R.layout.calendar_schdule_act_detail_main_layout, null);

		
		TextView timeText = (TextView) root
				.findViewById(R.id.calendar_show_act_time);
		TextView contentText = (TextView) root
				.findViewById(R.id.calendar_show_act_content);
		TextView creater = (TextView) root
				.findViewById(R.id.calendar_show_act_creater);
		TextView secrity = (TextView) root
				.findViewById(R.id.calendar_show_act_secrity);
		TextView calendarText=(TextView)root.findViewById(R.id.calendar_show_act_calendar);
		ImageView update = (ImageView) root
				.findViewById(R.id.calendar_detail_act_update);
		View lv = root.findViewById(R.id.ll_calendar_show_act_secrity);
		TextView showNameAct = (TextView) root
				.findViewById(R.id.showNameAct);
		if(mCalendar != null){
			String type = mCalendar.getCalendarType();
			if(CalendarEventWindow.T_SCHOOL.equals(type)){
				showNameAct.setText(R.string.school_act);
			}else if(CalendarEventWindow.T_DEPARTMENT.equals(type)){
				showNameAct.setText(R.string.department_act);
			}
			
			calendarText.setText(mCalendar.getCalendarName());
		}
			
		
		// Activities have only an update button. When the popup is not editable, the button is
		// hidden instead of given a listener.
		if (isEdit) {
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleEvent(v);
				}
			});
		} else {
			update.setVisibility(View.GONE);
		}

		if (mEvent.getWholeDay() == 1) {
			timeText.setText(contentText.getResources().getString(R.string.start_to_end,
					DateUtils.formatDay(mEvent.getStart()),DateUtils.formatDay(mEvent.getEnd())));
		} else if (!DateUtils.formatDay(mEvent.getStart()).equals(
				DateUtils.formatDay(mEvent.getEnd()))) {
			timeText.setText(DateUtils.formatDate(mEvent.getStart()) + "-"
					+ DateUtils.formatDate(mEvent.getEnd()));
		} else {
			timeText.setText(DateUtils.formatDate(mEvent.getStart(), "HH:mm")
					+ "-" + DateUtils.formatDate(mEvent.getEnd(), "HH:mm"));
		}
		contentText.setText(mEvent.getTitle());
		creater.setText(mEvent.getName());
		
		
		// mCalendar is required to be non-null here. The privacy row is shown only for the self
		// calendar and hidden for every other calendar type.
		if(CalendarHelper.SELF_CALENDAR.equals(mCalendar.getCalendarType())){
			secrity.setText(mEvent.getPrivacyCn());
		}else{
			lv.setVisibility(View.GONE);
		}

		return root;
	}




	public void show() {
		setWindowAlpha(0.6f);
		// Dims the window first, then centers the popup over parent's window with no offset.
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
