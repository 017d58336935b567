/*
 * Shows a pull-to-refresh list of calendars and lets the user pick one, handing the choice back to
 * the fragment that opened this one. A refresh asks CalendarApi for the calendar list. The
 * callback parses the JSON with Gson, caches it, and flattens it into one list in which name-only
 * header rows sit between the selectable calendars. Rows whose calendar has no id are drawn as
 * headers and cannot be clicked. A click passes the chosen calendar and the manager flag to the
 * target fragment through onActivityResult, then pops the back stack.
 */
package cn.com.belterix.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.calendar.api.CalendarApi;
import cn.com.belterix.calendar.api.CalendarApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.CacheUtils;

import http.WebCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 日程选择
 *
 */
public class ChangeCalendarFragment extends BaseFragment implements View.OnClickListener, IXListViewRefreshListener {

    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_back)
    View backV;
    @Bind(R.id.tv_back)
    TextView backTv;
    @Bind(R.id.listview)
    IXListView mListView;

    /**
     * Source of the calendar list; onRefresh is the only caller.
     */
    private CalendarApi service = new CalendarApiImpl();
    /**
     * Flat row list rebuilt by initDatas on each successful load. Header rows have a name but no
     * id.
     */
    private List<CalendarList.MobileCalendar> list = new ArrayList<>();
    private QuickAdapter<CalendarList.MobileCalendar> mAdapter;
    private AppContext appContext = AppContext.getInstance();

    private CacheUtils cacheUtils = appContext.getCacheUtils();
    /**
     * Key under which each successful response is saved through cacheUtils.
     */
    private String cacheKey;
    private int largePadding, smallPadding;

    // 是否为学校日程管理员
    private boolean isManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key and both padding sizes are read once here, before any view is built or any
        // response arrives.
        cacheKey = CacheUtils.getCalendayCacheKey();
        largePadding = appContext.getResources().getDimensionPixelSize(R.dimen.padding_large);
        smallPadding = appContext.getResources().getDimensionPixelSize(R.dimen.padding_small);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so container takes no part in sizing the root
        // view.
        View rootView = inflater.inflate(R.layout.single_ixlistview, null);
        titleTv.setText(R.string.select);
        backTv.setText(R.string.schedules);
        backTv.setVisibility(View.VISIBLE);
        backV.setOnClickListener(this);
        backTv.setOnClickListener(this);

        initListView();
        // The adapter must be set before startRefresh, because the refresh leads to onRefresh and
        // then to the callback, which calls mAdapter.notifyDataSetChanged.
        mListView.startRefresh();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag holds the BaseAdapterHelper that drew it, and its associated
                // object is the row's calendar. Header rows are disabled by isEnabled, so a click
                // here always carries a calendar with an id.
                BaseAdapterHelper helper = (BaseAdapterHelper) view.getTag();
                CalendarList.MobileCalendar mobileCalendar = (CalendarList.MobileCalendar) helper.getAssociatedObject();
                Intent data = new Intent();
                data.putExtra("calendar", mobileCalendar);
                data.putExtra("isManager", isManager);
                // The result goes straight to the target fragment with RESULT_OK, so the caller
                // must have set a target fragment and request code. isManager is the value from
                // the most recent successful load.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both back views close the picker without sending a result to the target fragment.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Flattens the response into list in a fixed order. The order is a "personal" header, then the
     * self calendar, then a "public" header, then the department calendars, then the school
     * calendar. After those, each other department adds a header with its name, followed by that
     * department's calendars. For example, one department calendar and one other department with
     * two calendars give 8 rows.
     */
    private void initDatas(CalendarList data) {
        List<CalendarList.MobileCalendar> self;
        List<CalendarList.MobileCalendar> dept;
        // The list is cleared first, so a repeated refresh replaces the rows instead of appending
        // to them.
        list.clear();

        // A header row is a MobileCalendar that has only a name set. Its id stays null, and that
        // null id is what isEnabled and convert test for.
        CalendarList.MobileCalendar mobileCalendar = new CalendarList.MobileCalendar();
        mobileCalendar.setCalendarName(appContext.getString(R.string.personal_calendar));
        list.add(mobileCalendar);
        self = new ArrayList<>();
        self.add(data.getSelf());
        list.addAll(self);

        mobileCalendar = new CalendarList.MobileCalendar();
        mobileCalendar.setCalendarName(appContext.getString(R.string.public_calendar));
        list.add(mobileCalendar);

        dept = data.getDepartmentList();
        for (CalendarList.MobileCalendar calendar : dept) {
            list.add(calendar);
        }
        mobileCalendar = data.getSchool();
        list.add(mobileCalendar);

        List<CalendarList.OtherCalendar> others = data.getOtherList();
        for (CalendarList.OtherCalendar other : others) {
            mobileCalendar = new CalendarList.MobileCalendar();
            mobileCalendar.setCalendarName(other.getDeptName());
            list.add(mobileCalendar);
            List<CalendarList.MobileCalendar> calendars = other.getCalendarNameList();
            for (CalendarList.MobileCalendar calendar : calendars) {
                list.add(calendar);
            }
        }
    }

    private void initListView() {
        // Each row uses the R.layout.textview layout, whose root view is the TextView itself.
        mAdapter = new QuickAdapter<CalendarList.MobileCalendar> (getActivity(), R.layout.textview, list) {
            @Override
            public boolean isEnabled(int position) {
                CalendarList.MobileCalendar calendar = getItem(position);
                if (calendar.getId() == null)
                    return false;
                return true;
            }

            @Override
            protected void convert(BaseAdapterHelper helper, CalendarList.MobileCalendar item) {
                TextView textView = (TextView) helper.getView();
                textView.setGravity(Gravity.NO_GRAVITY);
                // Header rows get small vertical padding and the tag color. Calendar rows get
                // large padding on all sides and the button background. Both branches reset
                // padding and background because row views are reused.
                if (item.getId() == null) {
                    textView.setPadding(largePadding, smallPadding, largePadding, smallPadding);
                    textView.setBackgroundColor(appContext.getResources().getColor(R.color.calendar_tag_color));
                } else {
                    textView.setPadding(largePadding, largePadding, largePadding, largePadding);
                    textView.setBackgroundResource(R.drawable.bg_white_btn);
                }
                textView.setText(item.getCalendarName());
            }
        };

        // Registers this fragment as the pull-to-refresh listener, so pulling down also runs
        // onRefresh.
        mListView.setPullRefreshEnable(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // When CalendarApiImpl has no host or token, it returns null and sends no request, so
        // callback is not invoked.
        service.getCalendarList(callback);
    }

    private WebCallback<CalendarList> callback = new WebCallback.SimpleCallback<CalendarList>() {

        @Override
        public CalendarList parseNetworkResponse(Response response) throws Exception {
            // Reads the whole response body as UTF-8 and maps it onto CalendarList with Gson.
            String source = response.body().source().readUtf8();
            return new Gson().fromJson(source, CalendarList.class);
        }

        @Override
        public void onSuccess(CalendarList data) {
            // The response is cached before the rows are rebuilt, so the cached copy matches what
            // the list will show.
            cacheUtils.saveObject(data, cacheKey);
            mListView.stopRefresh();
            // The manager flag is stored here so each later row click can pass it along with the
            // chosen calendar.
            isManager = data.isSchoolCalendarManager();
            initDatas(data);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Exception e) {
            // On failure the refresh indicator is stopped and the exception message is shown as a
            // short warning. The existing rows are left as they are.
            mListView.stopRefresh();
            FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
        }
    };
}
