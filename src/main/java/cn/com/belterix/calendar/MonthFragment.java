/*
 * Shows a month grid of 42 days with the events of one chosen calendar, plus a list of the events
 * on the selected day. Opening the fragment loads the calendar list from the cache or the network,
 * then loads the events for the date range of the grid; updateList spreads each event over the day
 * cells it spans. Paging by buttons, flings or the menu moves calStartDate and the month offset
 * offet, rebuilds the grid and reloads events, and event lists already fetched are reused from
 * caches keyed by that offset. Adding, editing, completing and deleting events go through child
 * fragments or the calendar service, and the results are written back into the day cells, the day
 * list and the cache so that all three stay in step.
 */
package cn.com.belterix.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.calendar.api.CalendarApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FlingGroup;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Response;

public class MonthFragment extends BaseFragment implements FlingGroup.onFlingListener
                                                , View.OnClickListener
                                                , AdapterView.OnItemClickListener{
    /**
     * Request codes passed to setTargetFragment, which lets onActivityResult tell a calendar
     * switch from an added or an edited event.
     */
    private static final int REQUEST_CHANGE             = 1;
    private static final int REQUEST_ADD_EVENT          = 2;
    private static final int REQUEST_UPDATE_EVENT       = 3;

    private View root;
    @Bind(R.id.calendar_bt_pre)      ImageButton preActionBtn;
    @Bind(R.id.calendar_bt_next)     ImageButton nextActionBtn;
    @Bind(R.id.calendar_bt_delete)   ImageButton deleteActionBtn;
    @Bind(R.id.calendar_main_listview)
    ListView eventListView;

    @Bind(R.id.calendar_main_gridview)
    GridView mGridView;
    private MonthCalendarAdapter mAdaper;
    @Bind(R.id.calendar_main_title)
    TextView calendarTitle;

    @Bind(R.id.calendar_bt_addact)
    ImageButton addActivityBtn;

    @Bind(R.id.calendar_bt_addtask)
    ImageButton addTaskBtn;

    @Bind(R.id.calendar_bt_reflash)
    ImageButton refreshActionBtn;

    @Bind(R.id.header_back)
    View backV;
    @Bind(R.id.header_title)
    TextView title;

    @Bind(R.id.header_plus)
    ImageView plusImage;
    @Bind(R.id.calendar_bt_choosemenu)
    ImageButton switchActionBtn;
    @Bind(R.id.calendar_pb_reflash)
    ProgressBar progress;
    @Bind(R.id.empty_text)
    TextView emptyText;

    private LoadingWindow mLoading;

    private EventListAdapter eventAdapter;
    private List<CalendarEventDTO> eventList = new ArrayList<>();

    private BottomPopuWindow menu;

    /**
     * Zero-based month as returned by Calendar.MONTH, so it is shown as month+1; onCreate fills it
     * through initDates before any view uses it.
     */
    private int iMonthViewCurrentMonth = 0;
    private int iMonthViewCurrentYear = 0;
    private int iFirstDayOfWeek = Calendar.MONDAY;
    /**
     * Moving cursor: updateStartDateForMonth rewinds it to the first grid cell, and initDates then
     * advances it one day per cell, leaving it just past the last cell.
     */
    private Calendar calStartDate = Calendar.getInstance();
    private Calendar calSelected = Calendar.getInstance();


    private List<CalendarBean> dateList = new ArrayList<>();
    /**
     * The day cell and the event currently marked selected; each is unmarked before another one is
     * chosen, and preEvent is the event the delete button acts on.
     */
    private CalendarBean preCb;
    private CalendarEventDTO preEvent;
    private CalendarList calendarList;
    private OkRequest<List<CalendarEventDTO>> requestEvents;

    private AppContext appContext = AppContext.getInstance();
    private CacheUtils cacheUtils = appContext.getCacheUtils();
    private String calendarKey;
    private CalendarApiImpl service = new CalendarApiImpl();
    private SettingManager setting = appContext.getSettingManager();

    /**
     * Null while the user's own calendar is shown; addOrUpdateEvent then takes the id and name
     * from calendarList.getSelf().
     */
    private String calendarNameId;
    private String calendarName;
    private boolean editAble = true;

    // events already loaded, keyed by month offset from the current month
    private SparseArray<List<CalendarEventDTO>> caches = new SparseArray<>();
    /**
     * Month offset from the month shown when the fragment opened, or from today after
     * retCurrentMonth resets it to 0; it is the key into caches.
     */
    private int offet;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDates();
        calendarKey  = CacheUtils.getCalendayCacheKey();
    }
    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; on later calls the kept root is detached from its old
        // parent so it can be attached again without being inflated a second time.
        if(root != null) {
            if(root.getParent() != null) {
                ((ViewGroup)root.getParent()).removeAllViews();
            }
            return root;
        }
        // The @Bind fields are used straight after inflate returns, so they must already be bound
        // to this layout by then.
        root = inflater.inflate(R.layout.month_fragment,null);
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

        // With year 2024 and the zero-based month 2 this formats as month 3.
        calendarTitle.setText(appContext.getString(R.string.format_calendar_title, iMonthViewCurrentYear, iMonthViewCurrentMonth+1));

        initListView();
        ((FlingGroup)root).setOnFlingListener(this);
        loadCalendarAction();
        return root;
    }

    /**
     * A cached calendar list lets the events load right away; without one, the list is fetched and
     * cached, and onSuccess starts the event load. Either way, events load only once calendarList
     * is present.
     */
    private void loadCalendarAction() {
        if(cacheUtils.isExistDataCache(calendarKey)) {
            calendarList = (CalendarList) cacheUtils.readObject(calendarKey);

        }
        if(calendarList == null) {
            if(mLoading == null) {
                mLoading = new LoadingWindow(getActivity(), backV);
            }
            mLoading.show();

            service.getCalendarList(new WebCallback.SimpleCallback<CalendarList>() {
                @Override
                public CalendarList parseNetworkResponse(Response response) throws Exception {
                    String json = response.body().source().readUtf8();
                    return new Gson().fromJson(json, CalendarList.class);
                }

                @Override
                public void onSuccess(CalendarList calendarList) {
                    MonthFragment.this.calendarList = calendarList;
                    cacheUtils.saveObject(calendarList, calendarKey);
                    mLoading.dismiss();
                    if (MonthFragment.this.calendarList != null) {
                        loadEventAction();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mLoading.dismiss();
                }
            });
        }
        if(calendarList != null) {
            loadEventAction();
        }

    }

    private void loadEventAction() {
        // The query spans the whole grid, from the first cell to the 42nd, including the leading
        // and trailing days of the next and previous months.
        final String start = DateUtils.formatDay(dateList.get(0).getDate());
        final String end = DateUtils.formatDay(dateList.get(dateList.size() - 1).getDate());
        // Cancels the earlier event request before a new one is sent, so a page change does not
        // leave two requests in flight.
        if(requestEvents != null && requestEvents.isExecuted()) {
            requestEvents.cancel();
        }
        // A cache hit repaints the grid from stored events and returns without a network call or
        // any change to the progress spinner.
        List<CalendarEventDTO> cacheEvents = caches.get(offet);
        if(cacheEvents != null) {
            for (CalendarEventDTO event : cacheEvents) {
                updateList(event);
            }
            mAdaper.notifyDataSetChanged();
            return;
        }
        // The refresh button is swapped for the progress bar until resetBtnStatus restores it on
        // success or on failure.
        refreshActionBtn.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        requestEvents = service.getCalendarEvents(new WebCallback.SimpleCallback<List<CalendarEventDTO>>(){
            @Override
            public List<CalendarEventDTO> parseNetworkResponse(Response response) throws Exception {
                String json = response.body().source().readUtf8();
                Type type = new TypeToken<List<CalendarEventDTO>>(){}.getType();
                return new Gson().fromJson(json, type);
            }

            @Override
            public void onSuccess(List<CalendarEventDTO> calendarEventDTOs) {
                // The list is stored under the offset current at the time of the response, and
                // later visits to that month reuse it.
                caches.put(offet, calendarEventDTOs);
                resetBtnStatus();
                for (CalendarEventDTO event : calendarEventDTOs) {
                    updateList(event);
                }
                mAdaper.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                resetBtnStatus();
            }
        }, calendarNameId, start, end);
    }

    /**
     * Only does something while an event is selected in the day list; the network delete runs only
     * after the user confirms in the dialog.
     */
    private void deleteAction() {
        if(preEvent == null) {
            return;
        }
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), R.string.notice_msg, R.string.delete_calendar_tips);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mLoading == null) {
                            mLoading = new LoadingWindow(getActivity(), backV);
                        }
                        mLoading.show();
                        service.deleteEvent(preEvent.getId(), new WebCallback.SimpleCallback<Boolean>() {
                            @Override
                            public Boolean parseNetworkResponse(Response response) throws Exception {
                                // Newlines are stripped before parsing, and Boolean.parseBoolean
                                // yields true only for the text "true" in any letter case, so any
                                // other body counts as not deleted.
                                String result = response.body().source().readUtf8().replace("\n", "");
                                return Boolean.parseBoolean(result);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                super.onSuccess(aBoolean);
                                mLoading.dismiss();
                                if(aBoolean) {
                                    // Removes the event from the day cells, the caches and the
                                    // visible list, then repaints both the list and the grid.
                                    deleteEvent(preEvent);
                                    eventAdapter.notifyDataSetChanged();
                                    mAdaper.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);
                                mLoading.dismiss();
                            }
                        });
                    }
                })
                .setOnNegativeButtonClickListener(null);

        dialog.show();
    }

    /**
     * Marks a task as done on the server; when the server answers true, the local copy gets status
     * "1", which onItemClick treats as no longer deletable.
     */
    private void completeAction(final CalendarEventDTO event) {
        if(mLoading == null) {
            mLoading = new LoadingWindow(getActivity(), backV);
        }
        mLoading.show();
        service.completeEvent(event.getId(), new WebCallback.SimpleCallback<Boolean>(){
            @Override
            public Boolean parseNetworkResponse(Response response) throws Exception {
                String result = response.body().source().readUtf8().replace("\n","");
                return Boolean.parseBoolean(result);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                mLoading.dismiss();
                if(aBoolean) {
                    event.setEventStatus("1");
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
     * id is the view id of the add-activity or add-task button and is passed on as eventType; a
     * null event opens the editor in add mode with REQUEST_ADD_EVENT, and a non-null one opens it
     * in edit mode with REQUEST_UPDATE_EVENT.
     */
    private void addOrUpdateEvent(int id, CalendarEventDTO event) {
        AddOrUpdateEventFragment fragment = new AddOrUpdateEventFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("date", calSelected.getTime());
        // The own calendar is chosen from calendarList when no other calendar is selected; if
        // calendarList has not loaded yet, no calendar id is passed.
        if(calendarNameId == null) {
            if(calendarList != null) {
                arguments.putString("calendarNameId", calendarList.getSelf().getId());
                arguments.putString("calendarName", calendarList.getSelf().getCalendarName());
            }
        } else {
            arguments.putString("calendarNameId", calendarNameId);
            arguments.putString("calendarName", calendarName);
        }

        if(calendarList != null) {
            arguments.putString("selfCalendarId", calendarList.getSelf().getId());
        }

        arguments.putInt("eventType", id);
        if(event != null) {
            arguments.putSerializable("event", event);
        }
        fragment.setArguments(arguments);
        fragment.setTargetFragment(this, event == null ? REQUEST_ADD_EVENT : REQUEST_UPDATE_EVENT);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    /**
     * Both adapters wrap dateList and eventList directly, so code that changes those lists in
     * place only needs to call notifyDataSetChanged.
     */
    private void initListView(){
        mAdaper = new MonthCalendarAdapter(getActivity(), R.layout.month_grid, dateList);
        mAdaper.setCalStartDate(calStartDate);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mAdaper);

        eventAdapter = new EventListAdapter(getActivity(), eventList);
        eventListView.setAdapter(eventAdapter);
        eventListView.setOnItemClickListener(this);
        eventListView.setEmptyView(emptyText);
    }

    /**
     * Sets the cursor to the first of its month, records that month and year, then moves back to
     * the start of the week. With Monday first, DAY_OF_WEEK minus 2 gives the number of days back:
     * a Wednesday (4) gives 2, and a Sunday (1) gives -1, which becomes 6.
     */
    private void updateStartDateForMonth() {
        calStartDate.set(Calendar.DATE, 1);
        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
        iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
        int iDay;
        if (iFirstDayOfWeek == Calendar.MONDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) -2;
            if (iDay < 0) { iDay = 6; }
        } else {
            iDay = 0;
        }
        if (iFirstDayOfWeek == Calendar.SUNDAY) {
            iDay = calStartDate.get(Calendar.DAY_OF_WEEK) -1;
            if (iDay < 0) { iDay = 6; }
        }
        calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
        calStartDate.add(Calendar.DATE, 0);
    }

    /**
     * Builds six weeks, or 42 cells, so every month fits whatever weekday it starts on, and fills
     * the shared dateList that mAdaper displays.
     */
    private void initDates() {
        updateStartDateForMonth();
        dateList.clear();
        for (int i = 1; i <= 42; i++) {
            dateList.add(new CalendarBean(calStartDate.getTime()));
            calStartDate.add(Calendar.DATE, 1);
        }
    }

    @Override
    public void onFling(float velocity) {
        // A positive velocity pages forward, and any other value, including zero, pages back.
        if(velocity > 0) {
            nextMonth();
        } else {
            previousMonth();
        }

    }

    /**
     * offet changes before loadEventAction so the cache is looked up under the new month. The
     * event list is cleared because the selected day is no longer in view.
     */
    private void previousMonth() {
        offet--;
        resetBtnStatus();
        setNextViewItem(false);
        initDates();
        mAdaper.notifyDataSetChanged();
        eventList.clear();
        eventAdapter.notifyDataSetChanged();
        loadEventAction();
    }

    private void nextMonth() {
        offet++;
        resetBtnStatus();
        setNextViewItem(true);
        initDates();
        mAdaper.notifyDataSetChanged();
        eventList.clear();
        eventAdapter.notifyDataSetChanged();
        loadEventAction();
    }

    /**
     * Resets the offset to 0, moves both the cursor and the selected date to now, and rebuilds the
     * grid, title and events for the current month.
     */
    private void retCurrentMonth() {
        offet = 0;
        resetBtnStatus();
        Calendar date = Calendar.getInstance();
        calStartDate.setTime(date.getTime());
        calSelected.setFirstDayOfWeek(iFirstDayOfWeek);
        calSelected.setTimeInMillis(date.getTimeInMillis());
        initDates();
        calendarTitle.setText(appContext.getString(R.string.format_calendar_title, iMonthViewCurrentYear, iMonthViewCurrentMonth+1));
        mAdaper.notifyDataSetChanged();
        eventList.clear();
        eventAdapter.notifyDataSetChanged();
        loadEventAction();
    }

    private void resetBtnStatus() {
        deleteActionBtn.setEnabled(false);
        refreshActionBtn.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * Steps the month with rollover, for example month 11 forward becomes 0 of the next year and
     * month 0 back becomes 11 of the year before. The cursor is then set to day 1 of that month,
     * ready for initDates.
     */
    private void setNextViewItem(boolean isNext) {
        if(isNext){
            iMonthViewCurrentMonth++;
            if(iMonthViewCurrentMonth==12) {
                iMonthViewCurrentMonth = 0;
                iMonthViewCurrentYear++;
            }
        }else {
            iMonthViewCurrentMonth--;
            if(iMonthViewCurrentMonth==-1) {
                iMonthViewCurrentMonth = 11;
                iMonthViewCurrentYear--;
            }
        }
        calStartDate.set(Calendar.DAY_OF_MONTH, 1);
        calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
        calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
        calendarTitle.setText(appContext.getString(R.string.format_calendar_title, iMonthViewCurrentYear, iMonthViewCurrentMonth+1));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_plus:
                changeCalendar();
                break;
            case R.id.header_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.calendar_bt_delete:
                deleteAction();
                break;
            case R.id.calendar_bt_addact:
            case R.id.calendar_bt_addtask:
                addOrUpdateEvent(v.getId(), null);
                break;

            case R.id.calendar_bt_pre:
                previousMonth();
                break;
            case R.id.calendar_bt_next:
                nextMonth();
                break;
            case R.id.calendar_bt_choosemenu:
                showMenu();
                break;
            // Refresh drops every cached month and the events held by each day cell, so that
            // loadEventAction misses the cache and fetches again.
            case R.id.calendar_bt_reflash:
                if(calendarList != null) {
                    caches.clear();
                    for (CalendarBean bean : dateList) {
                        if (bean.getEvents() != null) {
                            bean.getEvents().clear();
                        }
                    }
                    loadEventAction();
                }
                break;
        }
    }

    /**
     * The popup is built once and kept; its list clicks come back to onItemClick, where
     * item_bottom_pup_list routes them to doMenuItemClick.
     */
    private void showMenu() {
        if(menu == null) {
            menu = new BottomPopuWindow(getActivity(), title);
            List<String> menuItems = Arrays.asList(appContext.getResources().getStringArray(R.array.calendar_month_menu));
            menu.setInitAdapter(menuItems);
            menu.setListViewItemListener(this);
        }
        menu.show();
    }

    private void changeCalendar() {
        ChangeCalendarFragment fragment = new ChangeCalendarFragment();
        fragment.setTargetFragment(this, REQUEST_CHANGE);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseAdapterHelper adapterHelper;
        CalendarEventDTO eventDTO;
        switch (parent.getId()) {
            // A tap on a day moves the selection to that cell, copies its events into the day
            // list, clears any selected event and disables delete, since no event is selected
            // anymore.
            case R.id.calendar_main_gridview:
                adapterHelper = (BaseAdapterHelper) view.getTag();
                if(preCb != null) {
                    preCb.setSelected(false);
                }
                CalendarBean bean = (CalendarBean)adapterHelper.getAssociatedObject();
                bean.setSelected(true);
                calSelected.setTime(bean.getDate());
                mAdaper.notifyDataSetChanged();
                preCb = bean;
                List<CalendarEventDTO> events = bean.getEvents();
                eventList.clear();
                if(events != null) {
                    eventList.addAll(events);
                }
                if(preEvent != null) {
                    preEvent.setSelect(false);
                    preEvent = null;
                }
                eventAdapter.notifyDataSetChanged();
                deleteActionBtn.setEnabled(false);
                break;
            // In an editable calendar, picking an event enables delete, except for an "arrange"
            // event whose status is 1: a status of "1" keeps delete disabled, while a null status
            // counts as 0 and enables it. In a read-only calendar the button is left as it was.
            case R.id.calendar_main_listview:
                adapterHelper = (BaseAdapterHelper) view.getTag();
                if(preEvent != null) {
                    preEvent.setSelect(false);
                }
                eventDTO = (CalendarEventDTO)adapterHelper.getAssociatedObject();
                eventDTO.setSelect(true);
                preEvent = eventDTO;
                eventAdapter.notifyDataSetChanged();
                String type = eventDTO.getEventType();
                if(editAble) {
                    if ("arrange".equals(type)) {
                        int status = eventDTO.getEventStatus() != null ? Integer.parseInt(eventDTO.getEventStatus()) : 0;
                        if (status == 1) {
                            deleteActionBtn.setEnabled(false);
                        } else {
                            deleteActionBtn.setEnabled(true);
                        }
                    } else {
                        deleteActionBtn.setEnabled(true);
                    }
                }
                break;
            case R.id.item_bottom_pup_list:
                doMenuItemClick(position);
                menu.dismiss();
                break;
        }
    }

    /**
     * Item 0 saves the week view as the preferred view, pops this fragment at once and pushes a
     * WeekFragment in its place; item 1 jumps back to the current month only when another month is
     * shown.
     */
    private void doMenuItemClick(int position) {
        switch (position) {
            case 0:
                setting.setWeekCalendarVis(true);
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    activity.getSupportFragmentManager().popBackStackImmediate();
                    BaseFragment fragment = new WeekFragment();
                    UIhelper.addFragmentToStack(activity, fragment);
                }
                break;
            case 1:
                if(offet != 0) {
                    retCurrentMonth();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CalendarList.MobileCalendar calendar;
        CalendarEventDTO event;
        int delIndex = -1;
        switch (requestCode) {
            // An own calendar, or a school calendar opened by a manager, can be edited, and every
            // other calendar is read-only. The cache is cleared because it holds events of the
            // calendar shown before.
            case REQUEST_CHANGE:
                calendar = (CalendarList.MobileCalendar) data.getSerializableExtra("calendar");
                title.setText(calendar.getCalendarName());
                boolean check = data.getBooleanExtra("isManager", false);
                if("self".equals(calendar.getCalendarType())) {
                    editAble = true;
                    calendarNameId = null;
                    calendarName = null;
                } else if("school".equals(calendar.getCalendarType()) && check){
                    editAble = true;
                    calendarNameId = calendar.getId();
                    calendarName = calendar.getCalendarName();
                } else {
                    editAble = false;
                    calendarNameId = calendar.getId();
                    calendarName = calendar.getCalendarName();
                }
                addActivityBtn.setEnabled(editAble);
                addTaskBtn.setEnabled(editAble);
                caches.clear();
                retCurrentMonth();
                break;
            case REQUEST_UPDATE_EVENT:
                event = (CalendarEventDTO) data.getSerializableExtra("event");
                // The old copy is removed by id, and its position in the day list is kept so that
                // the edited event goes back into the same slot.
                delIndex = deleteEvent(event);
                // falls through: the updated event is re-added like a new one
            case REQUEST_ADD_EVENT:
                event = (CalendarEventDTO) data.getSerializableExtra("event");
                updateList(event);
                mAdaper.notifyDataSetChanged();
                if(delIndex != -1) {
                    eventList.add(delIndex, event);
                } else {
                    eventList.add(event);
                }
                eventAdapter.notifyDataSetChanged();
                eventListView.setEmptyView(emptyText);
                deleteActionBtn.setEnabled(false);
                // Only the current month's list is kept: for example, with months 0, 1 and 2
                // cached and offet at 2, only key 2 remains afterwards, now holding the new event,
                // and the other months are fetched again later.
                List<CalendarEventDTO> cacheEvents = caches.get(offet);
                if(cacheEvents != null) {
                    cacheEvents.add(event);
                    caches.clear();
                } else {
                    caches.clear();
                    cacheEvents = new ArrayList<CalendarEventDTO>();
                    cacheEvents.add(event);
                }
                caches.append(offet, cacheEvents);
                break;
        }
    }

    /**
     * The day cells and the visible list are matched by id, and each inner loop stops at its first
     * match so that iteration ends right after the remove. The return value is the index of the
     * removed event in eventList, or eventList.size() when no event matched.
     */
    private int deleteEvent(CalendarEventDTO event) {
        for (CalendarBean bean : dateList) {
            if(bean.getEvents() == null) {
                continue;
            }
            for(CalendarEventDTO children : bean.getEvents()) {
                if(children.getId().equals(event.getId())) {
                    bean.getEvents().remove(children);
                    break;
                }
            }
        }

        // The cached lists are pruned with List.remove, so matching here relies on
        // CalendarEventDTO.equals rather than on the id compare used above.
        for(int i=0;i<caches.size();i++) {
            List<CalendarEventDTO> events = caches.valueAt(i);
            events.remove(event);
        }
        int position = 0;
        for(CalendarEventDTO dto : eventList) {
            if(dto.getId().equals(event.getId())) {
                eventList.remove(dto);
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * Start, end and each cell date are reduced to midnight and compared as whole days, walking
     * the cells in order. For an event from the 3rd to the 5th, the 3rd is added as the start, the
     * 4th lies strictly between, and the 5th matches the end, where the walk stops. A single-day
     * event stops at its start cell.
     */
    private void updateList(CalendarEventDTO event) {
        boolean eqs = false;
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(event.getStartDate());
        startDate.set(Calendar.HOUR_OF_DAY,0);
        startDate.set(Calendar.MINUTE,0);
        startDate.set(Calendar.SECOND,0);
        startDate.set(Calendar.MILLISECOND,0);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(event.getEndDate());
        endDate.set(Calendar.HOUR_OF_DAY,0);
        endDate.set(Calendar.MINUTE,0);
        endDate.set(Calendar.SECOND,0);
        endDate.set(Calendar.MILLISECOND,0);

        for (CalendarBean bean : dateList) {
            Calendar now = Calendar.getInstance();

            now.setTime(bean.getDate());
            now.set(Calendar.HOUR_OF_DAY,0);  //同一天
            now.set(Calendar.MINUTE,0);
            now.set(Calendar.SECOND,0);
            now.set(Calendar.MILLISECOND,0);
            if(startDate.getTimeInMillis() == now.getTimeInMillis()) {
                bean.addEvent(event);
                if(startDate.getTimeInMillis() == endDate.getTimeInMillis()) {
                    return;
                }
                eqs = true;
                continue;
            } else if (endDate.getTimeInMillis() == now.getTimeInMillis()) {
                bean.addEvent(event);
                return;
            } else {
                // eqs lets the days after the start cell count even when after() is false, while
                // before(endDate) keeps the end day out of this branch.
                if((now.after(startDate) || eqs) && now.before(endDate)) {
                    bean.addEvent(event);
                    continue;
                }
            }
        }
    }

    private class EventListAdapter extends QuickAdapter<CalendarEventDTO>{

        public EventListAdapter(Activity context, List<CalendarEventDTO> data) {
            super(context, R.layout.calendar_event_item, data);
        }

        @Override
        protected void convert(final BaseAdapterHelper helper, final CalendarEventDTO item) {
            TextView start = helper.getView(R.id.calendar_start_time);
            // A whole-day event shows the all-day label and hides the end time; any other event
            // shows its start and end as HH:mm.
            if(item.getWholeDay() == 1) {
                start.setText(context.getResources().getString(R.string.all_day));
                helper.setVisible(R.id.calendar_end_time, false);
            } else {
                helper.setVisible(R.id.calendar_end_time, true);
                start.setText(DateUtils.formatDate(item.getStart(), "HH:mm"));
                helper.setText(R.id.calendar_end_time,DateUtils.formatDate(item.getEnd(), "HH:mm"));
            }

            helper.setText(R.id.calendar_content, item.getTitle());
            if(item.isSelect()) {
                helper.getView().setBackgroundResource(R.drawable.calendar_week_subtitle_choose_back);
            } else {
                helper.getView().setBackgroundColor(Color.TRANSPARENT);
            }

            helper.setOnClickListener(R.id.calendar_go_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No popup opens when the event's calendar id is not found in calendarList.
                    CalendarList.MobileCalendar mobile = CalendarHelper.findCalendarById(item.getCalendarNameId(),calendarList);
                    if(mobile == null) {
                        return;
                    }
                    //弹出气泡
                    CalendarEventWindow window = new CalendarEventWindow(getActivity(),v, item, mobile, editAble) {
                        @Override
                        public void handleEvent(View v) {
                            super.handleEvent(v);
                            // The update buttons reopen the editor with the matching add button
                            // id, so activities and tasks keep their type, and the complete button
                            // marks the task as done through completeAction.
                            switch (v.getId()) {
                                case R.id.calendar_detail_act_update:
                                    addOrUpdateEvent(R.id.calendar_bt_addact, item);
                                    break;
                                case R.id.calendar_detail_task_complete:
                                    completeAction(item);
                                    break;
                                case R.id.calendar_detail_task_update:
                                    addOrUpdateEvent(R.id.calendar_bt_addtask, item);
                                    break;
                            }
                        }
                    };
                    window.show();
                }
            });
        }
    }
}
