/*
 * Shows one week of calendar events in seven per-day lists, Monday first, and lets the user page
 * through weeks and select, add, edit, complete and delete events. calStart anchors the shown
 * week: updateCalendar draws the header and day titles from it, loadEventAction fills dataList for
 * that Monday–Sunday range, either from caches keyed by the week offset offet or from the server,
 * and setList makes each day's adapter filter dataList for its own date. A touch on a day list
 * records that day in calSelected, while an item click records the event's day in calStartOnclick
 * and the selection (weekday, selectIndex) that the delete button acts on. Results from the
 * calendar picker and the add/edit screen come back through onActivityResult, which patches
 * dataList and the cache in place.
 */
package cn.com.belterix.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.calendar.api.CalendarApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FlingGroup;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.CacheUtils;

import http.WebCallback;
import http.request.OkRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

/**
 * Acts as its own listener for flings, clicks, list item clicks and list touches, and each
 * callback dispatches on the id of the view involved.
 */
public class WeekFragment extends BaseFragment implements FlingGroup.onFlingListener,
										  View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener{
	@Bind(R.id.calendar_bt_delete)
	ImageButton deleteActionBtn;
	@Bind(R.id.calendar_bt_addact)
	ImageButton addActivityBtn;
	@Bind(R.id.calendar_bt_addtask)
	ImageButton addTaskBtn;
	@Bind(R.id.calendar_bt_reflash)
	ImageButton refreshActionBtn;
	@Bind(R.id.calendar_bt_choosemenu)
	ImageButton switchActionBtn;
	@Bind(R.id.calendar_bt_pre)
	ImageButton preActionBtn;
	@Bind(R.id.calendar_bt_next)
	ImageButton nextActionBtn;
	@Bind(R.id.calendar_pb_reflash)
	ProgressBar progress;
	
	@Bind(R.id.header_back)
	View backV;
	@Bind(R.id.header_title)
	TextView title;
	@Bind(R.id.header_plus)
	ImageView plusImage;
	@Bind(R.id.calendar_week_title)
	TextView calendarTitle;//第几周 和 年份
	

	private View root;
	private TextView monTitle;
	private TextView tueTitle;
	private TextView wedTitle;
	private TextView thuTitle;
	private TextView friTitle;
	private TextView satTitle;
	private TextView sunTitle;
	/**
	 * Null until it is read from the disk cache or fetched. Refresh and the calendar ids passed to
	 * the add/edit screen depend on it being loaded.
	 */
	private CalendarList calendarList;

	private CalendarWeekListAdapter monAdapter;
	private CalendarWeekListAdapter tueAdapter;
	private CalendarWeekListAdapter wedAdapter;
	private CalendarWeekListAdapter thuAdapter;
	private CalendarWeekListAdapter friAdapter;
	private CalendarWeekListAdapter satAdapter;
	private CalendarWeekListAdapter sunAdapter;

	
	private BottomPopuWindow menu;

	/**
	 * Anchor of the shown week. getSearchDates leaves it on that week's Sunday each time events
	 * load, and week paging moves it seven days at a time.
	 */
	private Calendar calStart = Calendar.getInstance(Locale.CHINA);
	/**
	 * Day whose list was last touched. It is passed as "date" to the add/edit screen, so a new
	 * event defaults to that day.
	 */
	private Calendar calSelected = Calendar.getInstance(Locale.CHINA);//选择天
	/**
	 * Day of the last tapped event. reflashTheDto uses it to refill a single day list after a
	 * delete.
	 */
	private Calendar calStartOnclick = Calendar.getInstance(Locale.CHINA);
	
	/**
	 * The latest event query. It is kept so that an executed one can be cancelled before a new one
	 * starts.
	 */
	private OkRequest<List<CalendarEventDTO>> requestEvents;
	/**
	 * Position of the selected event inside its day adapter, or -1 for no selection. weekday gives
	 * its column, from 1 for Monday to 7 for Sunday.
	 */
	private int selectIndex = -1;
	private int weekday = -1;
	/**
	 * Events of the shown week. All seven adapters filter this list, and the selection flags live
	 * on its items.
	 */
	private List<CalendarEventDTO> dataList = new ArrayList<CalendarEventDTO>();
	private ListView monLv;
	
	private CalendarApiImpl service = new CalendarApiImpl();
	private LoadingWindow mLoading;
	
	private AppContext appContext = AppContext.getInstance();
	private CacheUtils cacheUtils = appContext.getCacheUtils();
	private SettingManager setting = appContext.getSettingManager();
	
	private String calendarKey = CacheUtils.getCalendayCacheKey();
	private ListView tueLv;
	private ListView wedLv;
	private ListView thuLv;
	private ListView friLv;
	private ListView satLv;
	private ListView sunLv;
	/**
	 * False while viewing another person's calendar, or a school calendar without manager rights.
	 * In that case delete and add show a toast instead of acting.
	 */
	private boolean editAble = true;
	/**
	 * Null means the user's own calendar. The value is sent with the event query and passed to the
	 * add/edit screen.
	 */
	private String calendarNameId;
	private String calendarName;
	private int weekcolor;
	/**
	 * Event lists keyed by week offset, for example -1 for the previous week. A list stored here
	 * is separate from dataList but holds the same event objects.
	 */
	private SparseArray<List<CalendarEventDTO>> caches = new SparseArray<List<CalendarEventDTO>>();
	private SimpleDateFormat formatterLocal = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Weeks between the shown week and the current one: 0 for this week, +1 for next week, -1 for
	 * last week. It is the key into caches.
	 */
	private int offet = 0;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With Monday as the first day, setting DAY_OF_WEEK to SUNDAY moves calStart forward to
		// the end of its own week. It does not move back to the Sunday before, so getSearchDates
		// always yields a Monday–Sunday range.
		calStart.setFirstDayOfWeek(Calendar.MONDAY);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets only the index and the delete button. The select flags on dataList items and the
		// highlight they drive stay as they were.
		selectIndex = -1;
		deleteActionBtn.setEnabled(false);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across calls. On later calls it is only detached from its old
		// parent and returned, so listeners, adapters and loaded data are set up once, on the
		// first call.
		if(root != null){
			if(root.getParent() != null){
				((ViewGroup)root.getParent()).removeAllViews();
			}
		}else{
			root = inflater.inflate(R.layout.week_scheduler, null);
			((FlingGroup)root).setOnFlingListener(this);
			preActionBtn.setOnClickListener(this);
			nextActionBtn.setOnClickListener(this);
			deleteActionBtn.setOnClickListener(this);
			addActivityBtn.setOnClickListener(this);
			addTaskBtn.setOnClickListener(this);
			switchActionBtn.setOnClickListener(this);
			refreshActionBtn.setOnClickListener(this);
			backV.setOnClickListener(this);
			title.setText(R.string.schedules);
			plusImage.setVisibility(View.VISIBLE);
			plusImage.setImageResource(R.drawable.icon_contacts_white);
			plusImage.setOnClickListener(this);
			
			// When the calendar list is already on disk, this call starts the event load at once,
			// and getSearchDates leaves calStart on Sunday before initWeekCalendar draws the
			// header from it.
			loadCalendarAction();
			initWeekCalendar(root);
		}
		return root;
	}

	/**
	 * Finds the seven title views and lists and gives each list its own adapter. It draws the
	 * titles from calStart and registers this fragment for touches, which pick a day, and for item
	 * clicks, which select an event, on every list.
	 */
	private void initWeekCalendar(View view){
		monTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_monday_title);
		tueTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_tueday_title);
		wedTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_wenday_title);
		thuTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_thuday_title);
		friTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_friday_title);
		satTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_satday_title);
		sunTitle = (TextView) view.findViewById(R.id.calendar_week_schedule_sunday_title);
		
		monLv = (ListView)view.findViewById(R.id.calendar_week_schedule_monday_lv);
		tueLv = (ListView)view.findViewById(R.id.calendar_week_schedule_tueday_lv);
		wedLv = (ListView)view.findViewById(R.id.calendar_week_schedule_wenday_lv);
		thuLv = (ListView)view.findViewById(R.id.calendar_week_schedule_thuday_lv);
		friLv = (ListView)view.findViewById(R.id.calendar_week_schedule_friday_lv);
		satLv = (ListView)view.findViewById(R.id.calendar_week_schedule_satday_lv);
		sunLv = (ListView)view.findViewById(R.id.calendar_week_schedule_sunday_lv);
		
		monAdapter = new CalendarWeekListAdapter(getActivity());
		tueAdapter = new CalendarWeekListAdapter(getActivity());
		wedAdapter = new CalendarWeekListAdapter(getActivity());
		thuAdapter = new CalendarWeekListAdapter(getActivity());
		friAdapter = new CalendarWeekListAdapter(getActivity());
		satAdapter = new CalendarWeekListAdapter(getActivity());
		sunAdapter = new CalendarWeekListAdapter(getActivity());
		
		monLv.setAdapter(monAdapter);
		tueLv.setAdapter(tueAdapter);
		wedLv.setAdapter(wedAdapter);
		thuLv.setAdapter(thuAdapter);
		friLv.setAdapter(friAdapter);
		satLv.setAdapter(satAdapter);
		sunLv.setAdapter(sunAdapter);

		updateCalendar(calStart);
		// onTouch paints Wednesday's list with this colour whenever a different day is touched.
		weekcolor = getResources().getColor(R.color.calendar_month_back_no);
		
		monLv.setOnTouchListener(this);
		tueLv.setOnTouchListener(this);
		wedLv.setOnTouchListener(this);
		thuLv.setOnTouchListener(this);
		friLv.setOnTouchListener(this);
		satLv.setOnTouchListener(this);
		sunLv.setOnTouchListener(this);
		
		monLv.setOnItemClickListener(this);
		tueLv.setOnItemClickListener(this);
		wedLv.setOnItemClickListener(this);
		thuLv.setOnItemClickListener(this);
		friLv.setOnItemClickListener(this);
		satLv.setOnItemClickListener(this);
		sunLv.setOnItemClickListener(this);
	}

	/**
	 * weekday 取值 1（周一）到 7（周日）
	 */
	private void setSelectPostion(CalendarEventDTO dto,int weekday, int selectIndex){
		// The event is first marked selected and every list is redrawn. Only with edit rights are
		// the column and position recorded and delete enabled. An "arrange" event whose status is
		// 1 leaves delete disabled.
		setSelectPostion(dto);
		String eventType = dto.getEventType();
		if(editAble){
			if("arrange".equals(eventType)){//已完成的排课不能删除
				// A null status counts as 0. A status that is not a number would make parseInt
				// throw a NumberFormatException.
				int status = dto.getEventStatus() != null ? Integer.parseInt(dto.getEventStatus()) : 0;
				if(status == 1){
					deleteActionBtn.setEnabled(false);
				}else{
					this.weekday = weekday;
					this.selectIndex = selectIndex;
					deleteActionBtn.setEnabled(true);
				}
			}else{
				this.weekday = weekday;
				this.selectIndex = selectIndex;
				deleteActionBtn.setEnabled(true);
			}
		}
	}
	/**
	 * Matches by id: every dataList item whose id equals dto's id gets select set to true, and all
	 * others get false. setList then redraws all seven lists so the highlight appears.
	 */
	private void setSelectPostion(CalendarEventDTO dto){
		for(CalendarEventDTO dto2 : dataList){
			if(dto2.getId().equals(dto.getId())){
				dto2.setSelect(true);
			}else{
				dto2.setSelect(false);
			}
		}
		setList(calStart);
	}
	
	/**
	 * Refills only the list of one column, from 1 (Monday) to 7 (Sunday), after an event has been
	 * removed from dataList. Any other value changes nothing.
	 */
	private void reflashTheDto(int weekdayfil){
		switch (weekdayfil) {
		case 1:
			monAdapter.setList(calStartOnclick);
			break;
		case 2:
			tueAdapter.setList(calStartOnclick);
			break;
		case 3:
			wedAdapter.setList(calStartOnclick);
			break;
		case 4:
			thuAdapter.setList(calStartOnclick);
			break;
		case 5:
			friAdapter.setList(calStartOnclick);
			break;
		case 6:
			satAdapter.setList(calStartOnclick);
			break;
		case 7:
			sunAdapter.setList(calSelected);
			break;
		default:
			break;
		}
	}
	
	/**
	 * True when the start and end fall on different days as formatted by DateUtils.formatDay,
	 * meaning the event spans days and may sit in more than one week's cache.
	 */
	private boolean isAcross(CalendarEventDTO dto){
		String theStartTime = DateUtils.formatDay(dto.getStart());
		String theEndTime = DateUtils.formatDay(dto.getEnd());
		return !(theStartTime.equals(theEndTime));
		
	}
	
	/**
	 * Builds a yyyy-MM-dd text from the year before 年 in the header and the month and day of a
	 * title such as "M月D日 周一", then applies correctYear. For example, a header "Y年12月-1周" with a
	 * title "1月3日 周五" parses as Y-1-3 and is then moved one year forward.
	 */
	private void setOnclickDayTime(TextView view){
		String year = calendarTitle.getText().toString();
		String datetime = view.getText().toString();
		Date daytime;
		try {
			// Only a ParseException is caught, and it leaves the calendar unchanged. If a text
			// lacks 年, 月 or 日, indexOf returns -1 and substring throws instead.
			daytime = formatterLocal.parse(year.substring(0, year.indexOf("年")) + "-" +
					datetime.substring(0, datetime.indexOf("月")) + "-" + 
					datetime.substring(datetime.indexOf("月") + 1, datetime.indexOf("日")));
			calStartOnclick.setTime(daytime);
			correctYear(year, datetime, calStartOnclick);
		} catch (ParseException e) {
		}
	}
	/**
	 * The header's year belongs to its month: a December day under a January header lies a year
	 * earlier, a January day under a December header a year later.
	 */
	private static void correctYear(String year, String datetime, Calendar cal){
		// headMonth is the text between 年 and 月 in the header. It is compared as an unpadded
		// string, which matches the way updateCalendar writes months.
		String headMonth = year.substring(year.indexOf("年") + 1, year.indexOf("月"));
		String dayMonth = datetime.substring(0, datetime.indexOf("月"));
		// Example: a header in month 1 with a day title in month 12 means that day is the December
		// of the previous year, so one year is subtracted.
		if("1".equals(headMonth) && "12".equals(dayMonth)){
			cal.add(Calendar.YEAR, -1);
		}else if("12".equals(headMonth) && "1".equals(dayMonth)){
			cal.add(Calendar.YEAR, 1);
		}
	}

	/**
	 * Same parsing as setOnclickDayTime, but the result goes into calSelected, which onTouch calls
	 * on every press on a day list.
	 */
	private void setDayTime(TextView view){
		String year = calendarTitle.getText().toString();
		String datetime = view.getText().toString();
		Date daytime;
		try {
			daytime = formatterLocal.parse(year.substring(0, year.indexOf("年")) + "-" +
					datetime.substring(0, datetime.indexOf("月")) + "-" + 
					datetime.substring(datetime.indexOf("月") + 1, datetime.indexOf("日")));
			calSelected.setTime(daytime);
			correctYear(year, datetime, calSelected);
		} catch (ParseException e) {
		}
	}
	/**
	 * Clears the flags and redraws only when something was selected. It always resets the index
	 * and disables delete.
	 */
	private void setUnselectPostion(){
		if(selectIndex != -1){
			for(CalendarEventDTO dto2 : dataList){
				dto2.setSelect(false);
			}
			setList(calStart);
		}
		selectIndex = -1;
		deleteActionBtn.setEnabled(false);
	}
	/**
	 * Works on a copy so the caller's calendar does not move. Each weekday is set in turn on a
	 * Monday-first copy, so every adapter gets its own column's date within the same week; from a
	 * Wednesday, MONDAY is two days earlier and SUNDAY four days later. All seven adapters receive
	 * the same Calendar object, which is moved between the calls.
	 */
	private void setList(Calendar calendar){
		Calendar linshi = Calendar.getInstance(Locale.CHINA);
		linshi.setFirstDayOfWeek(Calendar.MONDAY);
		linshi.setTime(calendar.getTime());
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		tueAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		wedAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		thuAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		friAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		satAdapter.setList(linshi);
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		sunAdapter.setList(linshi);
	}
	/**
	 * The header uses the month of the given day itself, not of its Monday, and a Monday-first
	 * week number. Each day title then gets its own date and weekday name.
	 */
	private void updateCalendar(Calendar calendar){
		Calendar linshi = Calendar.getInstance(Locale.CHINA);
		linshi.setFirstDayOfWeek(Calendar.MONDAY);
		linshi.setTime(calendar.getTime());
		linshi.setFirstDayOfWeek(Calendar.MONDAY);
		calendarTitle.setText(linshi.get(Calendar.YEAR) + "年" + (linshi.get(Calendar.MONTH) + 1) + "月-" + linshi.get(Calendar.WEEK_OF_YEAR) + "周");
		//周一
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		monTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周一");
		// All seven titles are reset every time, so a "today" highlight does not remain after
		// paging away from the current week.
		if(CalendarHelper.isToday(linshi.getTime())){
			monTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			monTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周二
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		tueTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周二");
		if(CalendarHelper.isToday(linshi.getTime())){
			tueTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			tueTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周三
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		wedTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周三");
		if(CalendarHelper.isToday(linshi.getTime())){
			wedTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			wedTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周四
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		thuTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周四");
		if(CalendarHelper.isToday(linshi.getTime())){
			thuTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			thuTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周五
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
		friTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周五");
		if(CalendarHelper.isToday(linshi.getTime())){
			friTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			friTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周六
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		satTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周六");
		if(CalendarHelper.isToday(linshi.getTime())){
			satTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			satTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		//周日
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		sunTitle.setText((linshi.get(Calendar.MONTH) + 1) + "月" + linshi.get(Calendar.DAY_OF_MONTH) + "日 " +"周日");
		if(CalendarHelper.isToday(linshi.getTime())){
			sunTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
		}else{
			sunTitle.setBackgroundResource(R.drawable.calendar_week_subtitle_back);
		}
		
		// Color.alpha(0) is 0, which is fully transparent. Weekday lists lose any touch highlight,
		// and the weekend lists get their own background.
		monLv.setBackgroundColor(Color.alpha(0));
		tueLv.setBackgroundColor(Color.alpha(0));
		wedLv.setBackgroundColor(Color.alpha(0));
		thuLv.setBackgroundColor(Color.alpha(0));
		friLv.setBackgroundColor(Color.alpha(0));
		satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
		sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.header_plus:
			changeCalendar();
			break;
		case R.id.calendar_bt_delete:
			// Without edit rights, delete and both add buttons show a toast instead of acting.
			if(editAble){
				delete();
			}else{
				FoxToast.showToast(appContext, R.string.delete_enable_tips, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.calendar_bt_addact:
			if(editAble){
				addOrUpdateEvent(v.getId(), null);
			}else{
				FoxToast.showToast(appContext, R.string.addact_enable_tips, Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.calendar_bt_addtask:
			if(editAble){
				addOrUpdateEvent(v.getId(), null);
			}else{
				FoxToast.showToast(appContext, R.string.addtask_enable_tips, Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.calendar_bt_choosemenu:
			showMenu();
			break;
		case R.id.calendar_bt_pre:
			previousWeek();	
			break;
		case R.id.calendar_bt_next:
			nextWeek();
			break;
		case R.id.calendar_bt_reflash:
			// Runs only once the calendar list is loaded. Clearing every cached week forces the
			// shown week, and any week visited later, to be fetched again.
			if(calendarList != null){
				caches.clear();
				loadEventAction();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs both the column and the position set by setSelectPostion. It fetches the event from
	 * that day's adapter by position, so the list must not have been refilled in another order
	 * since the selection was made.
	 */
	private void delete(){
		if(selectIndex == -1 || weekday == -1){
			return;
		}
		switch (weekday) {
			case 1:
				deleteAction(monAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 2:
				deleteAction(tueAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 3:
				deleteAction(wedAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 4:
				deleteAction(thuAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 5:
				deleteAction(friAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 6:
				deleteAction(satAdapter.getAdapterSelectDTO(selectIndex));
				break;
			case 7:
				deleteAction(sunAdapter.getAdapterSelectDTO(selectIndex));
				break;
		}
	}

	/**
	 * The menu is built on first use and then reused. Its list clicks arrive in onItemClick under
	 * item_bottom_pup_list.
	 */
	private void showMenu(){
		if(menu == null){
			menu = new BottomPopuWindow(getActivity(),title);
			List<String> dataList = Arrays.asList(appContext.getResources().getStringArray(R.array.calendar_week_menu));
			menu.setInitAdapter(dataList);
			menu.setListViewItemListener(this);
		}
		menu.show();
	}

	/**
	 * roll on DAY_OF_YEAR wraps within a year without changing the year, so when the step crosses
	 * New Year the year is rolled back first. Example: on day 5 of January, 5-7 ≤ 0, so the year
	 * drops by one, and rolling day 5 back 7 in a 365-day year wraps to day 363.
	 */
	private void previousWeek(){
		offet--;
		selectIndex = -1;
		resetBtnStatus();
		Calendar linshi = Calendar.getInstance();
		linshi.setFirstDayOfWeek(Calendar.MONDAY);
		linshi.setTime(calStart.getTime());
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		if(calStart.get(Calendar.MONTH) == 0 && (calStart.get(Calendar.DAY_OF_MONTH) - 7) <= 0){
			calStart.roll(Calendar.YEAR, -1);
		}
		calStart.roll(Calendar.DAY_OF_YEAR, -7);
		updateCalendar(calStart);
		loadEventAction();
	}
	
	/**
	 * This mirrors previousWeek. Example: on December 28, day 362 of a 365-day year, 28+7 > 31
	 * rolls the year forward, and rolling 362 forward 7 wraps to day 4 of the new year.
	 */
	private void nextWeek(){
		offet++;
		selectIndex = -1;
		resetBtnStatus();
		Calendar linshi = Calendar.getInstance();
		linshi.setFirstDayOfWeek(Calendar.MONDAY);
		linshi.setTime(calStart.getTime());
		linshi.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if(calStart.get(Calendar.MONTH) == 11 && (calStart.get(Calendar.DAY_OF_MONTH) + 7) > 31){
			calStart.roll(Calendar.YEAR, 1);
		}
		calStart.roll(Calendar.DAY_OF_YEAR, 7);
		updateCalendar(calStart);
		loadEventAction();
	}
	
	/**
	 * 返回本周
	 */
	private void retCurrentWeek() {
		offet = 0;
		selectIndex = -1;
		resetBtnStatus();
		calStart.setTime(Calendar.getInstance().getTime());
		updateCalendar(calStart);
		loadEventAction();
	}

	/**
	 * Called when a request ends or the week changes. It shows the refresh button in place of the
	 * spinner and turns delete off.
	 */
	private void resetBtnStatus() {
		deleteActionBtn.setEnabled(false);
		refreshActionBtn.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
	}
	
	/**
	 * The picker reports back through onActivityResult under REQUEST_CHANGE.
	 */
	private void changeCalendar(){
		ChangeCalendarFragment change = new ChangeCalendarFragment();
		change.setTargetFragment(this, REQUEST_CHANGE);
		UIhelper.addFragmentToStack(getActivity(), change);
	}
	
	/**
	 * requestCode is the id of the add-activity or add-task button and is passed on as
	 * "eventType". A null select means a new event. The target calendar is the chosen
	 * calendarNameId, or the user's own calendar when none is chosen. If neither is known, no
	 * calendar keys are sent.
	 */
	private void addOrUpdateEvent(int requestCode,CalendarEventDTO select){
		AddOrUpdateEventFragment fragment = new AddOrUpdateEventFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("date", calSelected.getTime());
		if(calendarNameId == null){
			if(calendarList != null){
				bundle.putString("calendarNameId", calendarList.getSelf().getId());
				bundle.putString("calendarName", calendarList.getSelf().getCalendarName());
			}
		}else{
			bundle.putString("calendarNameId", calendarNameId);
			bundle.putString("calendarName", calendarName);
		}
		if(calendarList != null){
			bundle.putString("selfCalendarId", calendarList.getSelf().getId());
		}
		bundle.putInt("eventType", requestCode);
		if(select != null){
			bundle.putSerializable("event", select);
		}
		fragment.setArguments(bundle);
		// The request code tells onActivityResult whether to append the returned event or to
		// replace an existing one.
		fragment.setTargetFragment(this, select == null ? REQUEST_ADD_EVENT : REQUEST_UPDATE_EVENT);
		UIhelper.addFragmentToStack(getActivity(), fragment);
	}
	
	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart.
	 */
	private final static int REQUEST_CHANGE = 1;
	private final static int REQUEST_ADD_EVENT = 2;
	private final static int REQUEST_UPDATE_EVENT = 3;
	/**
	 * 滑屏操作
	 */
	@Override
	public void onFling(float direction) {
		// A positive direction goes to the next week. Any other value, including 0, goes to the
		// previous week.
		if(direction > 0){//左
			nextWeek();
		}else{//右
			previousWeek();
		}
	}

	/**
	 * One adapter per weekday column, holding the dataList events for its date. The items are the
	 * same objects as in dataList, so select and status changes show up after a redraw.
	 */
	private class CalendarWeekListAdapter extends QuickAdapter<CalendarEventDTO>{
		public CalendarWeekListAdapter(Context context) {
			super(context, R.layout.calendar_week_item, null);
		}
		
		/**
		 * Each call empties the adapter and refills it with the dataList events that
		 * CalendarHelper.isTheDayDto accepts for currentDay.
		 */
		public void setList(Calendar currentDay){
			data.clear();
			if(dataList != null){
				for(CalendarEventDTO dto : dataList){
					if(CalendarHelper.isTheDayDto(dto, currentDay)){
						data.add(dto);
					}
				}
			}
			notifyDataSetChanged();
		}
		
		/**
		 * position must lie within the adapter's current items.
		 */
		public CalendarEventDTO getAdapterSelectDTO(int position){
			return data.get(position);
		}
		
		@Override
		protected void convert(BaseAdapterHelper helper,final CalendarEventDTO item) {
			// The background is set in both branches so a reused row does not keep a previous
			// item's highlight.
			if(item.isSelect()){
				helper.getView().setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
			}else{
				helper.getView().setBackgroundColor(Color.WHITE);
			}
			// A whole-day flag of 1 shows the all-day text. Otherwise the start time is shown as
			// HH:mm.
			if(item.getWholeDay() == 1){
				helper.setText(R.id.calendar_week_start_time, context.getString(R.string.all_day));
			}else{
				helper.setText(R.id.calendar_week_start_time, DateUtils.formatDate(item.getStart(), "HH:mm"));
			}
			helper.setText(R.id.calendar_week_content, item.getTitle());
			// Opens a detail window for the event's own calendar. Its update buttons call
			// addOrUpdateEvent with the matching add-button id, so the edit screen receives the
			// same eventType as an add. Its complete button calls completeAction.
			helper.setOnClickListener(R.id.calendar_week_go_detail, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalendarList.MobileCalendar calendar = CalendarHelper.findCalendarById(item.getCalendarNameId(),calendarList);
					new CalendarEventWindow(WeekFragment.this.getActivity(), v, item,calendar, editAble) {
						
						@Override
						public void handleEvent(View v) {
							super.handleEvent(v);
							switch (v.getId()) {
							case R.id.calendar_detail_task_update:
								WeekFragment.this.addOrUpdateEvent(R.id.calendar_bt_addtask, item);
								break;
							case R.id.calendar_detail_task_complete:
								WeekFragment.this.completeAction(item);
								break;
							case R.id.calendar_detail_act_update:
								WeekFragment.this.addOrUpdateEvent(R.id.calendar_bt_addact, item);
								break;
							default:
								break;
							}
						}
					}.show();
				}
			});
		}
	}
	
	/**
	 * Reads the calendar list from disk first and fetches it only when that gives null. After a
	 * fetch, onSuccess stores the list on disk and starts the event load itself.
	 */
	private void loadCalendarAction(){
		if(cacheUtils.isExistDataCache(calendarKey)){
			calendarList = (CalendarList) cacheUtils.readObject(calendarKey);
		}
		if(calendarList == null){
			if(mLoading == null){
				mLoading = new LoadingWindow(getActivity(), backV);
			}
			mLoading.show();
			service.getCalendarList(new WebCallback.SimpleCallback<CalendarList>() {

				@Override
				public CalendarList parseNetworkResponse(Response response)
						throws Exception {
					String json = response.body().source().readUtf8();
					return new Gson().fromJson(json, CalendarList.class);
				}

				@Override
				public void onSuccess(CalendarList t) {
					calendarList = t;
					cacheUtils.saveObject(t, calendarKey);
					mLoading.dismiss();
					if(calendarList != null){
						loadEventAction();
					}
				}

				@Override
				public void onFailure(Exception e) {
					mLoading.dismiss();
				}
			});
		}
		// Covers the case where the list came from disk, because no fetch callback will load the
		// events then.
		if(calendarList != null){
			loadEventAction();
		}
	}
	
	/**
	 * The cached week, when present, is copied into dataList and drawn without a request.
	 * Otherwise the spinner is shown and the Monday–Sunday range is queried for the chosen
	 * calendar.
	 */
	private void loadEventAction(){
		Date[] dates = getSearchDates();
		String dateStart = DateUtils.formatDay(dates[0]);
		String dateEnd = DateUtils.formatDay(dates[1]);
		List<CalendarEventDTO> cacheEvents = caches.get(offet);
		if(cacheEvents != null){
			dataList.clear();
			dataList.addAll(cacheEvents);
			setList(calStart);
		}else{
			refreshActionBtn.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			// An older request is cancelled only if it has already been executed.
			if(requestEvents != null && requestEvents.isExecuted()){
				requestEvents.cancel();
			}
			requestEvents = service.getCalendarEvents(new WebCallback.SimpleCallback<List<CalendarEventDTO>>() {
				
				@Override
				public List<CalendarEventDTO> parseNetworkResponse(Response response)
						throws Exception {
					String json = response.body().source().readUtf8();
					Type type = new TypeToken<List<CalendarEventDTO>>() {}.getType();
					return new Gson().fromJson(json, type);
				}
				
				@Override
				public void onSuccess(List<CalendarEventDTO> t) {
					dataList.clear();
					dataList.addAll(t);
					// The received list is stored in caches, while dataList holds a separate copy
					// of its references. Removing an event from one of them therefore does not
					// remove it from the other.
					caches.put(offet, t);
					resetBtnStatus();
					setList(calStart);
				}

				@Override
				public void onFailure(Exception e) {
					resetBtnStatus();
				}
			},calendarNameId, dateStart, dateEnd);
		}
	}
	
	/**
	 * Deletes only after the user confirms. The reply body, with newlines removed, counts as true
	 * only if Boolean.parseBoolean accepts it, and only a true reply changes local state.
	 */
	private void deleteAction(final CalendarEventDTO deleteSelected){
		FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), R.string.notice_msg, R.string.delete_calendar_tips);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mLoading == null){
					mLoading = new LoadingWindow(getActivity(), backV);
				}
				mLoading.show();
				service.deleteEvent(deleteSelected.getId(), new WebCallback.SimpleCallback<Boolean>() {

					@Override
					public Boolean parseNetworkResponse(Response response)
							throws Exception {
						String json = response.body().source().readUtf8().replace("\n", "");
						return Boolean.parseBoolean(json);
					}

					@Override
					public void onSuccess(Boolean t) {
						super.onSuccess(t);
						mLoading.dismiss();
						if(t){
							// A multi-day event may appear in any cached week, so it is removed
							// from all of them before every list is redrawn. A single-day event is
							// removed only from this week's cache, and only its own column is
							// refilled.
							if(isAcross(deleteSelected)){
								dataList.remove(deleteSelected);
								for(int i = 0; i < caches.size(); i++){
									caches.valueAt(i).remove(deleteSelected);
								}
								dataList.remove(deleteSelected);
								setList(calStart);
							}else{
								List<CalendarEventDTO> cacheDatas = caches.get(offet);//本周
								if(cacheDatas != null){
									cacheDatas.remove(deleteSelected);
								}
								dataList.remove(deleteSelected);
								reflashTheDto(weekday);
							}
							// The selection is cleared after a successful delete, so the delete
							// button cannot act on a stale position.
							selectIndex = -1;
							deleteActionBtn.setEnabled(false);
						}
					}

					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						mLoading.dismiss();
					}
				});
			}
		}).setOnNegativeButtonClickListener(null);
		dialog.show();
	}
	
	/**
	 * On a true reply the status becomes "1". Because the item is the same object held in dataList
	 * and in the cache, setSelectPostion then keeps delete disabled for a completed arrange event.
	 */
	private void completeAction(final CalendarEventDTO item){
		if(mLoading == null){
			mLoading = new LoadingWindow(getActivity(), backV);
		}
		mLoading.show();
		service.completeEvent(item.getId(), new WebCallback.SimpleCallback<Boolean>() {

			@Override
			public Boolean parseNetworkResponse(Response response)
					throws Exception {
				String json = response.body().source().readUtf8().replace("\n", "");
				return Boolean.parseBoolean(json);
			}

			@Override
			public void onSuccess(Boolean t) {
				super.onSuccess(t);
				mLoading.dismiss();
				if(t){
					item.setEventStatus("1");
					deleteActionBtn.setEnabled(false);
				}
			}

			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				mLoading.dismiss();
			}
		});
	}
	
	/**
	 * 本周周一和周日，calStart 会停在周日
	 */
    private Date[] getSearchDates() {
		Date[] dates = new Date[2];
		// Monday and Sunday are the ends of calStart's own Monday-first week. From a Wednesday,
		// dates[0] is two days earlier and dates[1] four days later, and calStart stays on that
		// Sunday afterwards.
		calStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		dates[0] = calStart.getTime();
		calStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		dates[1] = calStart.getTime();
		return dates;
	}

	/**{@inheritDoc}**/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For a day list, the tapped event is taken by position and its day stored in
		// calStartOnclick before it is selected under the column number 1 to 7. onTouch has
		// already cleared the previous selection on ACTION_DOWN.
		switch (parent.getId()) {
		case R.id.calendar_week_schedule_monday_lv:
			CalendarEventDTO dto = monAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(monTitle);
			setSelectPostion(dto, 1, position);
			break;
		case R.id.calendar_week_schedule_tueday_lv:
			CalendarEventDTO dto1 = tueAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(tueTitle);
			setSelectPostion(dto1, 2, position);
			break;
		case R.id.calendar_week_schedule_wenday_lv:
			CalendarEventDTO dto2 = wedAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(wedTitle);
			setSelectPostion(dto2, 3, position);
			break;
		case R.id.calendar_week_schedule_thuday_lv:
			CalendarEventDTO dto3 = thuAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(thuTitle);
			setSelectPostion(dto3, 4, position);
			break;
		case R.id.calendar_week_schedule_friday_lv:
			CalendarEventDTO dto4 = friAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(friTitle);
			setSelectPostion(dto4, 5, position);
			break;
		case R.id.calendar_week_schedule_satday_lv:
			CalendarEventDTO dto5 = satAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(satTitle);
			setSelectPostion(dto5, 6, position);
			break;
		case R.id.calendar_week_schedule_sunday_lv:
			CalendarEventDTO dto6 = sunAdapter.getAdapterSelectDTO(position);
			setOnclickDayTime(sunTitle);
			setSelectPostion(dto6, 7, position);
			break;
		case R.id.item_bottom_pup_list:
			// The menu is dismissed after its action has run.
			doMenuItemClick(position);
			menu.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Position 0 turns the week view off in the settings, pops this fragment at once and pushes
	 * the month view, but only while the fragment is attached to an activity. Position 1 goes back
	 * to the current week only when another week is shown.
	 */
	private void doMenuItemClick(int position) {
		switch (position) {
		case 0:
			setting.setWeekCalendarVis(false);
			FragmentActivity activity = getActivity();
			if(activity != null){
				activity.getSupportFragmentManager().popBackStackImmediate();
				UIhelper.addFragmentToStack(activity, new MonthFragment());
			}
			break;
		case 1:
			if(offet != 0){
				retCurrentWeek();
			}
			break;	
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A calendar result makes the screen editable for the user's own calendar, or for a school
		// calendar when the user is a manager, and read-only otherwise. The cache is emptied
		// because it holds the previous calendar's events, and the view jumps to the current week.
		switch (requestCode) {
		case REQUEST_CHANGE:
			CalendarList.MobileCalendar calendar = (CalendarList.MobileCalendar) data.getSerializableExtra("calendar");
			title.setText(calendar.getCalendarName());
			boolean isManager = data.getBooleanExtra("isManager", false);
			
			if("self".equals(calendar.getCalendarType())){
				editAble = true;
				calendarNameId = null;
				calendarName = null;
			}else{
				if("school".equals(calendar.getCalendarType()) && isManager){//学校
					editAble = true;
					calendarNameId = calendar.getId();
					calendarName = calendar.getCalendarName();
				}else{//老师或者非管理员
					editAble = false;
					calendarNameId = calendar.getId();
					calendarName = calendar.getCalendarName();
				}
			}
			addActivityBtn.setEnabled(editAble);
			addTaskBtn.setEnabled(editAble);
			caches.clear();
			retCurrentWeek();//切换本周
			break;
		case REQUEST_ADD_EVENT:
			// The new event is appended to dataList and to this week's cache. Every other cached
			// week is dropped, so those weeks are fetched again when they are next shown.
			CalendarEventDTO dto = (CalendarEventDTO) data.getSerializableExtra("event");
			dataList.add(dto);
			setList(calStart);
			deleteActionBtn.setEnabled(false);
			List<CalendarEventDTO> cacheDatas = caches.get(offet);//本周
			if(cacheDatas != null){
				cacheDatas.add(dto);
				caches.clear();
				caches.append(offet, cacheDatas);
			}else{
				caches.clear();
				List<CalendarEventDTO> list = new ArrayList<CalendarEventDTO>();
				list.add(dto);
				caches.append(offet, list);
			}
			break;
		case REQUEST_UPDATE_EVENT:
			CalendarEventDTO updateDTO = (CalendarEventDTO) data.getSerializableExtra("event");
			// indexOf matches by CalendarEventDTO.equals. If no match is found, nothing changes
			// and nothing is redrawn.
			int index = dataList.indexOf(updateDTO);
			if(index == -1){
				return;
			}
			dataList.set(index, updateDTO);
			setList(calStart);
			deleteActionBtn.setEnabled(false);
			
			// This week's cache gets the same replacement. The other weeks are dropped from the
			// cache so they reload.
			List<CalendarEventDTO> newDataList = caches.get(offet);//本周
			if(newDataList != null){
				int index1 = newDataList.indexOf(updateDTO);
				if(index1 == -1){
					return;
				}
				newDataList.set(index1, updateDTO);
				caches.clear();
				caches.append(offet, newDataList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On press, any selection is cleared, the touched day goes into calSelected and its list
		// turns grey while the other lists get their default backgrounds. Returning false lets the
		// list still scroll and deliver item clicks.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.calendar_week_schedule_monday_lv:
				setUnselectPostion();
				setDayTime(monTitle);
				monLv.setBackgroundColor(Color.GRAY);
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_tueday_lv:
				setUnselectPostion();
				setDayTime(tueTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.GRAY);
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_wenday_lv:
				setUnselectPostion();
				setDayTime(wedTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(Color.GRAY);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_thuday_lv:
				setUnselectPostion();
				setDayTime(thuTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.GRAY);
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_friday_lv:
				setUnselectPostion();
				setDayTime(friTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.GRAY);
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_satday_lv:
				setUnselectPostion();
				setDayTime(satTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundColor(Color.GRAY);
				sunLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				break;
			case R.id.calendar_week_schedule_sunday_lv:
				setUnselectPostion();
				setDayTime(sunTitle);
				monLv.setBackgroundColor(Color.alpha(0));
				tueLv.setBackgroundColor(Color.alpha(0));
				wedLv.setBackgroundColor(weekcolor);
				thuLv.setBackgroundColor(Color.alpha(0));
				friLv.setBackgroundColor(Color.alpha(0));
				satLv.setBackgroundResource(R.drawable.calendar_week_content_back_week);
				sunLv.setBackgroundColor(Color.GRAY);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
