/*
 * Shows a paged, pull-to-refresh list of class-record courses that can be narrowed to one class
 * through a drop-down popup on the title, or searched by course name through a search bar that
 * replaces the header. A pull refresh resets pageNum to 1 and calls getList with LOAD_REFREASH,
 * and a pull for more increments pageNum and calls getList with LOAD_MORE. getList sends either
 * the course name or the class name, depending on isInSearchMode, parses the reply with Gson into
 * datas and hands that list to the adapter. The popup's class list is fetched lazily the first
 * time the title is tapped, and its first entry stands for all classes. Tapping a row opens the
 * timeline screen for a result, and a RESULT_HW_HAD_DELETE result removes the row at CurrentPos.
 */
package com.iflytek.clouddisk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.adapter.CloudDiskRecordAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.ClassRecordTimelineView;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDiskClassRecordActivity extends InsideActivity implements View.OnClickListener {

    /**
     * Action codes passed to getList and captured by its response handler, which uses them to
     * choose between replacing and appending rows and to decide whether pageNum must be rolled
     * back.
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    /**
     * Sent on every pull refresh so the list scrolls back to its first row.
     */
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    /**
     * Result code from the opened screen that makes onActivityResult remove the opened row from
     * the list.
     */
    public static final int RESULT_HW_HAD_DELETE = 1001;
    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * a message arriving after the activity is collected is dropped.
     */
    private static class MHandler extends Handler{

        WeakReference<CloudDiskClassRecordActivity> ref;

        public MHandler(CloudDiskClassRecordActivity activity){

            ref = new WeakReference<CloudDiskClassRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudDiskClassRecordActivity activity = ref.get();
            if(null == activity){
                return;
            }

            if(msg.what == MSG_LIST_ITEM_REFRESH_TO_TOP){

                activity.list.setSelection(0);
            }
        }
    }

    private Activity ctx;
    private View header;

    /**
     * Read directly by MHandler to scroll to the top.
     */
    XListView list;

    CloudDiskRecordAdapter adapter;
    View emptyView;

    private EClassApplication app;
    /**
     * Rows currently shown. The same list instance is handed to adapter.setList after each load,
     * and click positions and CurrentPos index into it.
     */
    private List<ClassRecordListModel.DataBean.CourseListBean> datas = new ArrayList<ClassRecordListModel.DataBean.CourseListBean>();

    /**
     * Null or empty means no class filter. The popup sets it to "" when entry 0 (all classes) is
     * picked, so getList then leaves className out of the request.
     */
    private String className;
    /**
     * Popup entries. Index 0 is the locally built "all" entry, and the server's classes follow it.
     * The list is requested only while it is empty.
     */
    private List<UserClazzModel> classes = new ArrayList<UserClazzModel>();
    private HomeworkFilterPopupListWindow filterWindow;
    private HeaderView headerView;
    /**
     * Page size, sent as "limit" and compared with the server's total to decide whether load-more
     * stays enabled.
     */
    private int limit =15;
    /**
     * One-based page to request. It is incremented before a load-more request and rolled back when
     * that page does not arrive.
     */
    private int pageNum = 1;
    /**
     * Index in datas of the row last opened, removed by onActivityResult on RESULT_HW_HAD_DELETE.
     */
    private int CurrentPos;
    private TextView title;
    LoadingDialog dialogLoading;
    private Handler mHandler = new MHandler(this);
    /**
     * Set together with isInSearchMode in the shown code. This flag drives back-key handling,
     * while isInSearchMode decides which query parameter getList sends.
     */
    private boolean isSearchViewShow = false;

    boolean isInSearchMode = false;
    FleafSearchView searchView;
    /**
     * Null after the search text is cleared, so getList sends no courseName.
     */
    String searchName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_disk_class_record);
        ctx = this;
        app = (EClassApplication) getApplication();

        initHeader(savedInstanceState);

        initSearcher();

        dialogLoading = new LoadingDialog(this);
        emptyView = findViewById(R.id.null_background);
        list = (XListView) findViewById(R.id.list);
        adapter = new CloudDiskRecordAdapter(this);
        list.setAdapter(adapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, and getList then clears datas before adding
                // the new rows.
                pageNum = 1;
                getList(LOAD_REFREASH);
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                // Optimistic increment; getList's handlers undo it if the page fails. For example,
                // page 2 becomes 3, and on a network failure it goes back to 2.
                pageNum++;
                getList(LOAD_MORE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView counts its header rows in position, so with one header, position 1
                // maps to datas index 0. The bounds check ignores taps on headers or the footer.
                int realPosition = position - list.getHeaderViewsCount();
                if (realPosition >= 0 && realPosition < datas.size()) {
                    ClassRecordListModel.DataBean.CourseListBean data = datas.get(realPosition);
                    CurrentPos = realPosition;
                    Intent ii = new Intent(ctx, ClassRecordTimelineView.class);
                    ii.putExtra("key_record", data);
                    // The request code is 0, and onActivityResult does not check it, only
                    // resultCode.
                    startActivityForResult(ii, 0);
                }
            }
        });

        list.startRefresh();

    }

    private void initHeader(Bundle savedInstanceState) {
        header = findViewById(R.id.header);
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);
        headerView.getTvBack().setText(R.string.back);
        title = headerView.getTitleTv();
        title.setText(R.string.app_name_class_record);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getClassListAndShowWindow();
            }
        });

        // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
        // first or the expand arrow would not appear.
        Drawable drawable = getResources().getDrawable(R.drawable.action_expand);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        title.setCompoundDrawables(null, null, drawable, null);

        headerView.getRivPlus().setVisibility(View.VISIBLE);
        headerView.getRivPlus().setImageResource(R.drawable.ic_search);
        headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchViewShow = true;
                resizeSearchPage(true);
            }
        });
    }

    private void initSearcher(){
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                list.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Every change in the text triggers a full refresh. An empty field clears
                // searchName, so the reload sends no courseName.
                if("".equals(newText)){
                    searchName = null;
                    list.startRefresh();
                }else{
                    searchName = newText;
                    list.startRefresh();
                }
                return false;
            }
        });
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resizeSearchPage(false);
                isSearchViewShow = false;

                // Search mode has already been turned off by resizeSearchPage. When the field is
                // already empty, this refresh reloads the list under the class filter again.
                if(searchView.getSearchText().equals("")){
                    list.startRefresh();
                }
                searchView.clearSearchText();
            }
        },true);


    }


    /**
     * 结果处理
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only acts when the result carries an Intent. Any other result code leaves the list
        // unchanged.
        if(data!=null){
            int inttt = resultCode;
            switch (inttt) {
                case RESULT_HW_HAD_DELETE:
                    datas.remove(CurrentPos);
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    private void showLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.hide();
        }
    }

    /**
     * Swaps the header for the search bar and back, and sets isInSearchMode, which getList reads
     * when building its parameters.
     */
    private void resizeSearchPage(boolean isShow) {
        if(isShow) {
            isInSearchMode = true;
            headerView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        }else{
            isInSearchMode = false;
            headerView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }

    }

    private void getClassListAndShowWindow() {
        // The "all" entry is added before the request, so after the first call the list is never
        // empty and later taps show the popup without requesting classes again, whether or not the
        // request succeeded.
        if (CollectionUtils.isEmpty(classes)) {
            UserClazzModel choose = new UserClazzModel();
            choose.setClassName(getString(R.string.tag_all));
            choose.setSelected(true);
            classes.add(choose);
            RequestParams params = new RequestParams();
            showLoadingDialog();
            app.getClient().get(this, UrlConfig.CLASS_RECORD_GET_CLASSES, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    hideLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, String responseString) {
                    hideLoadingDialog();
                    try {
                        JSONObject object = new JSONObject(responseString);
                        int code = object.getInt("code");
                        // The popup opens only when code is 0. Entries whose "class" is empty are
                        // skipped, and any JSON error is swallowed without showing the popup.
                        if (code == 0) {
                            JSONObject data = object.getJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.getJSONArray("classList");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject index = (JSONObject) array.get(i);
                                    String aClass = index.getString("class");
                                    if(!StringUtils.isEmpty(aClass)) {
                                        UserClazzModel userClazzModel = new UserClazzModel();
                                        userClazzModel.setClassName(aClass);
                                        classes.add(userClazzModel);
                                    }
                                }
                            }
                            showFilterWindow();
                        }
                    }catch (Exception ignored){
                    }


                }
            });
        } else {
            showFilterWindow();
        }
    }

    private void showFilterWindow() {
        // The window and its adapter are built on the first call only and reused afterwards.
        if (filterWindow == null) {
            filterWindow = new HomeworkFilterPopupListWindow(ctx);
            filterWindow.setAdapter(new QuickAdapter<UserClazzModel>(app, R.layout.item_list_popup, classes) {
                @Override
                protected void convert(BaseAdapterHelper helper, UserClazzModel item) {
                    helper.setText(R.id.text, item.getClassName());
                    if (item.isSelected()) {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            });
            // The popup fills the screen below the header. For example, a 1920px screen with a
            // 96px native bar and 50dp converting to 150px gives 1920 - 96 - 150 = 1674px.
            int height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight()- MathUtils.dip2px(this,50);
            filterWindow.setHeight(height);
            filterWindow.setWidth(UIhelper.getScreenWidth());
            filterWindow.setSelector(R.color.transparent);
            // Restores the title's unselected state and full window alpha when the popup closes.
            filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    title.setSelected(false);
                    filterWindow.setWindowAlpha(1f);
                }
            });
            filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the entry that is already selected just closes the popup. Any other
                    // entry moves the single selected flag to it, updates the title and className,
                    // and reloads from page 1.
                    UserClazzModel clazzModel = classes.get(position);
                    if (!clazzModel.isSelected()) {
                        for (UserClazzModel model : classes) {
                            model.setSelected(false);
                        }
                        clazzModel.setSelected(true);
                        if (position == 0) {
                            className = "";
                        } else {
                            className = clazzModel.getClassName();
                        }
                        title.setText(clazzModel.getClassName());
                        list.startRefresh();
                    }
                    filterWindow.dismiss();
                }
            });
        }
        // The title stays selected while the popup is showing and is cleared again by the dismiss
        // listener.
        title.setSelected(true);
        filterWindow.showAsDropDown(header);
    }


    public void getList(final int action) {
        // Offline: shows a toast, stops both indicators and rolls back the page a load-more
        // already advanced. A refresh shows emptyView without hiding the list.
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            if(action == LOAD_REFREASH){
                emptyView.setVisibility(View.VISIBLE);
            }
            list.stopRefresh();
            list.stopLoadMore();
            if(action == LOAD_MORE){
                pageNum--;
            }
            return;
        }

        RequestParams params = new RequestParams();
        // Search mode sends only courseName and the normal mode sends only className. Either one
        // is omitted when empty.
        if (isInSearchMode){
            if (!StringUtils.isEmpty(searchName)) {
                params.put("courseName", searchName);
            }
        }else{
            if (!StringUtils.isEmpty(className)) {
                params.put("className", className);
            }
        }
        params.put("limit",limit);
        params.put("page",pageNum);


        app.getClient().get(this, UrlConfig.CLASS_RECORD_GET_COURSES, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                list.stopLoadMore();
                list.stopRefresh();
                if(action == LOAD_MORE){
                    pageNum--;
                }
                if(action == LOAD_REFREASH){
                    emptyView.setVisibility(View.VISIBLE);
                }
                FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                list.stopLoadMore();
                list.stopRefresh();
                // A load-more page is taken back here and re-added only when the reply parses with
                // code 0 and non-null data. For example, pageNum 3 drops to 2 and returns to 3
                // only in that case, so the next pull asks for page 3 again after an unusable
                // reply.
                if(action == LOAD_MORE){
                    pageNum--;
                }

                // Any exception, including a Gson parse error, is caught and ignored, leaving
                // datas and the adapter as they were.
                try {
                    // A reply that is not JSON ends here silently, after the indicators have been
                    // stopped.
                    if (!StringUtils.isJson(responseString))
                        return;

                    Gson gsonCloudDisk = new Gson();
                    ClassRecordListModel cloudDiskRecordListModel = gsonCloudDisk.fromJson(responseString, new TypeToken<ClassRecordListModel>() {}.getType());

                    if (cloudDiskRecordListModel.getCode() == 0) {
                        ClassRecordListModel.DataBean data = cloudDiskRecordListModel.getData();

                        if(data != null){
                            if(action == LOAD_MORE){
                                pageNum++;
                            }
                            List<ClassRecordListModel.DataBean.CourseListBean> courseList = data.getCourseList();
                            // The empty view is hidden first and shown again only for a refresh
                            // whose total is 0.
                            showEmptyView(false);
                            // The total is compared with the page size first. With limit 15, a
                            // total of 12 turns load-more off, and a total of 15 or more leaves it
                            // on until every row has been loaded.
                            if(data.getTotal() < limit ){
                                list.setPullLoadEnable(false);
                                // On a load-more with total 0, datas is left untouched.
                                if(data.getTotal() == 0 ){
                                    if(action == LOAD_REFREASH){
                                        showEmptyView(true);
                                    }
                                }else{
                                    if(action == LOAD_REFREASH){
                                        datas.clear();
                                    }
                                    datas.addAll(courseList);

                                    // The same datas instance is passed on each load, so the
                                    // adapter always shows the accumulated rows.
                                    adapter.setList(datas);
                                }
                            }else{
                                list.setPullLoadEnable(true);
                                if(action == LOAD_REFREASH){
                                    datas.clear();
                                }

                                datas.addAll(courseList);
                                // Recomputes the flag set just above from the rows held. With
                                // limit 15 and total 40, it stays on after pages 1 and 2 (15 and
                                // 30 rows) and turns off after page 3 (40 rows).
                                list.setPullLoadEnable(datas.size() < data.getTotal());

                                adapter.setList(datas);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Switches between the list and the empty view, unlike the offline and failure paths, which
     * only make emptyView visible.
     */
    private void showEmptyView(boolean isShow) {
        if(isShow){
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Has the same effect as the header search icon for a view with id search.
        int id = v.getId();
        if (id == R.id.search) {
            isSearchViewShow = true;
            resizeSearchPage(true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the search bar is open, Back closes it, clears its text and consumes the event.
        // Otherwise the activity finishes, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchViewShow) {

                resizeSearchPage(false);
                isSearchViewShow = false;

                searchView.clearSearchText();
                return true;
            } else {
                this.finish();
            }
        }



        return super.onKeyDown(keyCode, event);
    }
}
