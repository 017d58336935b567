/*
 * Shows a form for creating a new calendar activity or task, or for editing an existing one, and
 * sends it to the server. onCreate reads the arguments: the day, the event kind, an optional
 * existing event and calendar ids. onCreateView builds the screen once and caches it, and
 * initViewByType and initTimeView fill it from that state. The radio groups, the spinner and the
 * time picker write into shared fields (privacyFlag, priorityFlag, calendarNameId, startDate,
 * endDate, isAllday), which addOrUpdateEvent reads to build the request. On success the saved
 * event goes to the target fragment through onActivityResult, and this fragment pops itself off
 * the back stack.
 */
package cn.com.belterix.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.calendar.api.CalendarApi;
import cn.com.belterix.calendar.api.CalendarApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import http.WebCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

public class AddOrUpdateEventFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.header_title)
    TextView title;

    @Bind(R.id.header_back)
    View backV;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.calendar_add_act_choose_date)
    View timeSelectorV;

    //添加活动的输入
    @Bind(R.id.addActContent)
    EditText inputEdit;
    @Bind(R.id.addActSecrity)
    RadioGroup secrityGroup;

    @Bind(R.id.linear_choose_addtype)
    View typeSelectorV;
    @Bind(R.id.addActCalendar)
    Spinner typeSpinner;

    @Bind(R.id.activity_privacy_view)
    View privacyView;
    @Bind(R.id.task_priority_view)
    View priorityView;
    @Bind(R.id.addTaskPropertity)
    RadioGroup priorityGroup;

    @Bind(R.id.addStartActHour)
    TextView startHour;
    @Bind(R.id.addEndActHour)
    TextView endHour;
    @Bind(R.id.contentlength)
    TextView lengthTips;



    /**
     * Limit shown in the counter and used for the over-length warning. Longer input is only warned
     * about and is not cut.
     */
    private static final int MAX_CONTENT_LENGTH = 400;

    /**
     * Cached layout. onCreateView returns it again instead of inflating a second time, so text and
     * checks in the views survive the view being recreated.
     */
    private View root;

    /**
     * True for an activity, false for a task. It is set in onCreate from the eventType argument
     * and decides which controls are shown and which constructor builds a new event.
     */
    private boolean isAct;
    /**
     * Whole-day flag, taken from the edited event or from the time picker and stored as 1 or 0
     * when saving.
     */
    private boolean isAllday;
    /**
     * Id of the calendar the event belongs to. The spinner selection changes it, and both add and
     * update send it.
     */
    private String calendarNameId;
    private String calendarName;
    /**
     * Parallel lists: the id and the name at the same index describe one calendar, so both are
     * always cleared and filled together. The name list backs the spinner adapter directly.
     */
    private List<String> calendarIdList = new ArrayList<>();
    private List<String> calendarNameList = new ArrayList<>();
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * The privacy choice is shown only while this calendar is selected.
     */
    private String selfCalendarId;

    /**
     * Start and end of the event. initTimeView sets them, and the time picker result replaces
     * them.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Day passed in the arguments, used to build default times for a new event.
     */
    private Date myDate;
    private AppContext appContext = AppContext.getInstance();

    /**
     * Request code given to the time picker; onActivityResult checks for the same value, 1.
     */
    private int requestCode = 1;
    /**
     * Pads minutes to two digits, so 5 is shown as 05.
     */
    private DecimalFormat format = new DecimalFormat("00");

    //编辑或修改成功重新返回的数据
    private CalendarEventDTO event;
    /**
     * Event built by addOrUpdateEvent and handed back to the target fragment on success. For an
     * add, the server's id is set on it first.
     */
    private CalendarEventDTO newEvent;
    private CalendarApi service = new CalendarApiImpl();

    //task
    private int priorityFlag = 1;
    /**
     * Activity privacy: 0 for private, 2 for the other choice. It starts at 0 and is sent with
     * both kinds of event.
     */
    private int privacyFlag;

    /**
     * Created on the first save and reused afterwards; each server callback dismisses it.
     */
    private LoadingWindow mLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, and every field keeps its initial value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            myDate = (Date) bundle.getSerializable("date");
            int type = bundle.getInt("eventType");

            // The kind is chosen by comparing eventType with the id of the add-activity button;
            // any other value means a task.
            isAct =  (type == R.id.calendar_bt_addact);
            event = (CalendarEventDTO) bundle.getSerializable("event");
            // When editing, the whole-day flag and the calendar come from the existing event, and
            // the calendarNameId and calendarName arguments are ignored.
            if (event != null) {
                isAllday = event.getWholeDay() == 1;
                calendarNameId = event.getCalendarNameId();
                calendarName = event.getCalendarName();
            }else {
                calendarNameId = bundle.getString("calendarNameId");
                calendarName = bundle.getString("calendarName");
            }
            selfCalendarId= bundle.getString("selfCalendarId");
            // Seeds the spinner lists with the current calendar, so the spinner has one entry
            // before the server list arrives. With a null id both lists stay empty.
            if (calendarNameId != null) {
                calendarIdList.add(calendarNameId);
                calendarNameList.add(calendarName);
            }
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a recreated view, the old parent is emptied (removeAllViews removes all of its
        // children, not only root) and the cached root is returned as it is. The listeners set
        // below are therefore not registered twice.
        if (root != null) {
            if (root.getParent() != null) {
                ((ViewGroup)root.getParent()).removeAllViews();
            }
            return root;
        }

        // Inflated with no parent, so root is attached only by whoever receives it.
        root = inflater.inflate(R.layout.add_calenday ,null);

        // Clicks on the header button, the date row, the calendar row and the back button all
        // reach onClick, which dispatches by view id.
        operateTv.setOnClickListener(this);
        timeSelectorV.setOnClickListener(this);
        typeSelectorV.setOnClickListener(this);
        backV.setOnClickListener(this);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.tv_ok);
        // The counter starts at 0 of 400; initViewByType updates it when text is already filled
        // in.
        lengthTips.setText(appContext.getString(R.string.format_page_index, 0, MAX_CONTENT_LENGTH));
        if(event != null){
            inputEdit.setText(event.getTitle());
        }
        // onTextChanged keeps the new text and afterTextChanged shows its length, for example 401
        // against 400. After any edit that leaves more than 400 characters, a warning is shown and
        // the text stays as typed.
        inputEdit.addTextChangedListener(new TextWatcher() {

            CharSequence temp ;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                lengthTips.setText(appContext.getString(R.string.format_page_index, temp.length(), MAX_CONTENT_LENGTH));
                if (temp.length() > MAX_CONTENT_LENGTH && s.length() > MAX_CONTENT_LENGTH) {
                    FoxToast.showWarning(appContext, R.string.warn_more_than_max_lenth, Toast.LENGTH_SHORT);
                }
            }
        });

        initViewByType();
        initTimeView();

        return root;
    }

    /**
     * For an activity, hides priority, presets and listens to the privacy group, and loads the
     * calendars. For a task, hides privacy and the calendar row, and presets and listens to the
     * priority group.
     */
    private void initViewByType() {
        //根据活动和任务，更新UI
        if (isAct) {
            title.setText(R.string.add_activity);

            priorityView.setVisibility(View.GONE);

            // Only privacy 2 is preselected, as the group's second button. Any other stored value
            // leaves the check from the layout.
            if (event != null) {
                privacyFlag = event.getPrivacy();
                if (privacyFlag == 2){
                    RadioButton rb = (RadioButton) secrityGroup.getChildAt(1);
                    rb.setChecked(true);
                }
            }
            // Registered after the preset, so the preset check does not pass through it;
            // privacyFlag was already taken from the event above.
            secrityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // R.id.addPrivate gives 0, and any other button gives 2.
                    switch (checkedId) {
                        case R.id.addPrivate:
                            privacyFlag = 0;
                            break;
                        default:
                            privacyFlag = 2;
                            break;
                    }
                }
            });

            initSpinner();

        }else {
            title.setText(R.string.add_task);

            privacyView.setVisibility(View.GONE);
            typeSelectorV.setVisibility(View.GONE);

            // Priority 0 checks the second button and -1 the third. A value of 1, or anything
            // else, leaves the layout's default.
            if (event != null) {
                priorityFlag = event.getPriority();
                if (priorityFlag == 0) {
                    RadioButton rb = (RadioButton) priorityGroup.getChildAt(1);
                    rb.setChecked(true);
                }else if (priorityFlag == -1){
                    RadioButton rb = (RadioButton) priorityGroup.getChildAt(2);
                    rb.setChecked(true);
                }
            }

            // Mirrors the preset above: high gives 1, middle gives 0, and any other button gives
            // -1.
            priorityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.addTaskHigh:
                            priorityFlag = 1;
                            break;
                        case R.id.addTaskMiddle:
                            priorityFlag = 0;
                            break;
                        default:
                            priorityFlag = -1;
                            break;
                    }
                }
            });
        }

        // Updates the counter for text preset from an edited event, because the watcher was added
        // after setText and only reacts to later changes.
        if (!TextUtils.isEmpty(inputEdit.getText())) {
            lengthTips.setText(appContext.getString(R.string.format_page_index, inputEdit.getText().length(), MAX_CONTENT_LENGTH));
        }
    }

    /**
     * Binds the spinner to calendarNameList, then replaces both lists with the calendars returned
     * by the server.
     */
    private void initSpinner() {

        spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_text, calendarNameList);
        spinnerAdapter.setDropDownViewResource(R.layout.calendar_spinner_list);
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setGravity(Gravity.LEFT);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the id at the same position as the selected name, which relies on the two
                // lists staying in step.
                calendarNameId = calendarIdList.get(position);
                // For example, choosing a calendar whose id differs from selfCalendarId hides the
                // privacy row, and choosing selfCalendarId shows it again.
                if (!calendarNameId.equals(selfCalendarId)) {
                    privacyView.setVisibility(View.GONE);
                }else {
                    privacyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        service.getSelfCalendars(new WebCallback.SimpleCallback<List<CalendarNameDTO>>() {
            @Override
            public void onSuccess(List<CalendarNameDTO> nameDTOs) {
                // An empty result keeps the seeded entry instead of clearing the spinner.
                if (nameDTOs.size() == 0) {
                    return;
                }
                // Both lists are cleared and refilled in step. The adapter sees the change through
                // notifyDataSetChanged because it was given this same list object.
                calendarNameList.clear();
                calendarIdList.clear();
                for (CalendarNameDTO name : nameDTOs) {
                    calendarIdList.add(name.getId());
                    calendarNameList.add(name.getCalendarName());
                }
                spinnerAdapter.notifyDataSetChanged();
                // Restores the current calendar in the new list. A selection is set only for an
                // index above 0. Index 0 is already the first entry, and -1 means the calendar is
                // not among the results.
                int index = calendarIdList.indexOf(calendarNameId);
                if (index > 0) {
                    typeSpinner.setSelection(index);
                }
            }

            @Override
            public List<CalendarNameDTO> parseNetworkResponse(Response response) throws Exception {
                // Reads the whole body as UTF-8 and parses it as a JSON array of CalendarNameDTO.
                // The TypeToken keeps the generic element type, which a plain class literal would
                // lose.
                String content = response.body().source().readUtf8();
                Type listTyp = new TypeToken<List<CalendarNameDTO>>() {}.getType();
                return new Gson().fromJson(content, listTyp);
            }
        });
    }

    /**
     * For a new event, proposes the next full hour through the hour after it, on myDate. For an
     * edited event, shows its stored start and end.
     */
    private void initTimeView () {
        if (event == null) {
            Calendar cl = Calendar.getInstance();
            // Date normalizes an hour of 24 or 25 into the next day, so the stored dates are right
            // late at night. The labels below take the rolled day from those dates.
            startDate = new Date(myDate.getYear(), myDate.getMonth(), myDate.getDate(), cl.get(Calendar.HOUR_OF_DAY) + 1, 0);
            // The current hour plus two may be 24 or 25, which rolls the end to the following day.
            endDate = new Date(myDate.getYear(), myDate.getMonth(), myDate.getDate(), cl.get(Calendar.HOUR_OF_DAY) + 2, 0);


            //如果是晚上的十点以后  接下来的两个小时，就变成了第二天了
            if (22 == cl.get(Calendar.HOUR_OF_DAY)) {
                // Between 22:00 and 22:59 the start stays on myDate at 23:00 while the end rolls
                // over. At 22:40 on day D, for example, the labels read D 23:00 and D+1 00:00, so
                // the end label comes from endDate.
                startHour.setText(myDate.getYear()+1900 + "年" + (myDate.getMonth()+1) + "月"+ (myDate.getDate()) + "日 "+ (cl.get(Calendar.HOUR_OF_DAY)+1)+":00");
                endHour.setText(endDate.getYear()+1900 + "年" + (endDate.getMonth()+1) + "月"+ (endDate.getDate()) + "日 "+ "00:00");
            }else if (23 == cl.get(Calendar.HOUR_OF_DAY)) {
                startHour.setText(startDate.getYear()+1900 + "年" + (startDate.getMonth()+1) + "月"+ (startDate.getDate()) + "日 "+ "00:00");
                endHour.setText(endDate.getYear()+1900 + "年" + (endDate.getMonth()+1) + "月"+ (endDate.getDate()) + "日 "+ "01:00");
            }else {
                // Other hours stay on myDate. At 9:15 the labels read 10:00 and 11:00, with the
                // hour not zero-padded.
                startHour.setText(myDate.getYear()+1900 + "年" + (myDate.getMonth()+1) + "月"+ (myDate.getDate()) + "日 "+ (cl.get(Calendar.HOUR_OF_DAY)+1)+":00");
                endHour.setText(myDate.getYear()+1900 + "年" + (myDate.getMonth()+1) + "月"+ (myDate.getDate()) + "日 "+ (cl.get(Calendar.HOUR_OF_DAY)+2)+":00");
            }
        }else {
            startDate = event.getStart();
            endDate = event.getEnd();
            // Whole-day events show dates only. Otherwise the hour is unpadded and the minutes are
            // padded, as in 9:05.
            if (event.getWholeDay() == 1) {
                startHour.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月" + (startDate.getDate()) + "日 ");
                endHour.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月" + (endDate.getDate()) + "日 ");
            }else {
                startHour.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月" + (startDate.getDate()) + "日 " + startDate.getHours() + ":" + format.format(startDate.getMinutes()));
                endHour.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月" + (endDate.getDate()) + "日 " + endDate.getHours() + ":" + format.format(endDate.getMinutes()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar row also sends clicks here, but it has no case, so those clicks fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.header_back:
                // Back pops this fragment without reporting a result to the target.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_operate:
                addOrUpdateEvent();
                break;
            case R.id.calendar_add_act_choose_date:
                chooseDate();
                break;

            default:
                break;
        }
    }

    /**
     * @return void
     * @Title: addOrUpdateEvent
     * @Description: 添加或修改活动
     */
    private void addOrUpdateEvent() {
        // Every path that shows the loading window reaches a server callback that dismisses it.
        UIhelper.hideSoftInput(getActivity());
        // Empty text is rejected with a toast before anything is sent.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            FoxToast.showToast(appContext, R.string.warn_empty_input, Toast.LENGTH_SHORT);
            return;
        }

        // An end equal to the start is allowed; only an end strictly before the start is rejected.
        if (endDate.getTime() < startDate.getTime()) {
            FoxToast.showToast(appContext, R.string.end_latter_start, Toast.LENGTH_SHORT);
            return;
        }
        if (mLoading == null) {
            mLoading = new LoadingWindow(getActivity(), backV);
        }
        mLoading.show();
        // A new activity carries privacyFlag, calendarNameId and the type active. A new task
        // carries priorityFlag and the type arrange. Both then receive the host's name and
        // calendarNameId.
        if (event == null) {
            //add
            if (isAct) {
                newEvent = new CalendarEventDTO(inputEdit.getText().toString(), startDate.getTime(), endDate.getTime(), isAllday ? 1 : 0,
                        privacyFlag, calendarNameId, appContext.getHost().getId(), "active");
            }else {
                newEvent = new CalendarEventDTO(inputEdit.getText().toString(), startDate.getTime(), endDate.getTime(), isAllday ? 1 : 0,
                        priorityFlag, appContext.getHost().getId(), "arrange");
            }
            newEvent.setName(appContext.getHost().getName());
            newEvent.setCalendarNameId(calendarNameId);
            service.addCalendarEvent(newEvent, isAct, new WebCallback.SimpleCallback<String>() {
                @Override
                public String parseNetworkResponse(Response response) throws Exception {
                    return response.body().source().readUtf8();
                }

                @Override
                public void onSuccess(String s) {
                    // The server answers with the new id as text. After newlines are removed, only
                    // a 32-character string counts as success; anything else is shown as an add
                    // failure.
                    String id = s.replace("\n", "");
                    if (id.length() == 32) {
                        FoxToast.showToast(appContext, R.string.class_picture_create_success,Toast.LENGTH_SHORT);

                        mLoading.dismiss();
                        Intent data = new Intent();
                        newEvent.setId(id);
                        data.putExtra("event", newEvent);
                        // The saved event, now holding its id, goes straight to the target
                        // fragment's onActivityResult under its own request code before this
                        // fragment is popped.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        mLoading.dismiss();
                        FoxToast.showWarning(appContext, R.string.add_fail,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On a network failure only the base handling runs and the window is
                    // dismissed, so the form stays open for another try.
                    super.onFailure(e);
                    mLoading.dismiss();
                }
            });
        }else {
            //update
            newEvent = new CalendarEventDTO();
            // An update builds a fresh DTO with the ids, event type and author name of the edited
            // event plus the current form values. Privacy and priority are both set, whatever the
            // kind.
            newEvent.setId(event.getId());
            newEvent.setEventId(event.getEventId());
            newEvent.setEventType(event.getEventType());
            newEvent.setTitle(inputEdit.getText().toString());
            newEvent.setName(event.getName());
            newEvent.setPrivacy(privacyFlag);
            newEvent.setPriority(priorityFlag);
            newEvent.setCalendarNameId(calendarNameId);
            newEvent.setWholeDay(isAllday ? 1 : 0);
            newEvent.setStart(startDate.getTime());
            newEvent.setEnd(endDate.getTime());
            service.updateCalendarEvent(newEvent, isAct, new WebCallback.SimpleCallback<Boolean>() {
                @Override
                public Boolean parseNetworkResponse(Response response) throws Exception {
                    // After newlines are removed, only the text true, in any letter case, parses
                    // as true. Any other body counts as a failed update.
                    return Boolean.parseBoolean(response.body().source().readUtf8().replace("\n", ""));
                }

                @Override
                public void onSuccess(Boolean success) {
                    // Dismissed before the result is checked, so both outcomes close the loading
                    // window.
                    mLoading.dismiss();
                    if (success) {
                        FoxToast.showToast(appContext, R.string.modify_success,Toast.LENGTH_SHORT);

                        Intent data = new Intent();
                        data.putExtra("event", newEvent);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        FoxToast.showToast(appContext, R.string.modify_fail,Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    mLoading.dismiss();
                }
            });
        }
    }

    /**
     * @return void
     * @Title: chooseDate
     * @Description: 选择时间
     */
    private void chooseDate() {
        // Opens the time picker with the current range and the whole-day flag, with this fragment
        // as target under requestCode 1. The picker's answer arrives in onActivityResult.
        TimeSelectorFragment selectorFragment = new TimeSelectorFragment();
        selectorFragment.setTargetFragment(this, requestCode);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAllday", isAllday);
        bundle.putSerializable("start", startDate);
        bundle.putSerializable("end", endDate);
        selectorFragment.setArguments(bundle);
        UIhelper.addFragmentToStack(getActivity(), selectorFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. The start and end extras are read as dates, and isAllday
        // falls back to false when absent.
        if (requestCode == 1) {
            startDate = (Date) data.getSerializableExtra("start");
            endDate = (Date) data.getSerializableExtra("end");
            isAllday = data.getBooleanExtra("isAllday", false);

            // Labels use the same format as initTimeView: dates only for whole-day events,
            // otherwise the unpadded hour and two-digit minutes.
            if (isAllday) {
                startHour.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月" + (startDate.getDate()) + "日 ");
            } else {
                startHour.setText(startDate.getYear() + 1900 + "年" + (startDate.getMonth() + 1) + "月" + (startDate.getDate()) + "日 " + startDate.getHours() + ":" + format.format(startDate.getMinutes()));
            }
            if (isAllday) {
                endHour.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月" + (endDate.getDate()) + "日 ");
            } else if (endDate.getDate() != startDate.getDate()) {
                endHour.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月" + (endDate.getDate()) + "日 " + endDate.getHours() + ":" + format.format(endDate.getMinutes()));
            } else {
                endHour.setText(endDate.getYear() + 1900 + "年" + (endDate.getMonth() + 1) + "月" + (endDate.getDate()) + "日 " + endDate.getHours() + ":" + format.format(endDate.getMinutes()));
            }
        }
    }


}
