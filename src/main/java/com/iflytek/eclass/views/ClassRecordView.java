/*
 * Shows recorded courses in a paged, pull-to-refresh list that is filtered either by a typed
 * course name or by a class picked from a popup. The list's refresh callback resets pageNum to 1
 * and calls getList, and the load-more callback moves to the next page. getList reads the shared
 * filter state (isInSearchMode, searchName, className, pageNum) and merges each page into datas.
 * The code calls list.startRefresh() wherever it needs a fresh first page. Tapping a row opens a
 * timeline screen, and a delete result from it removes that row here.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.ClassRecordItemAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRecordView extends InsideActivity{
    /**
     * getList receives one of these two codes; it decides whether a page replaces or extends
     * datas, and which rollback runs on failure.
     */
    private final static int LOAD_MORE = 272;// 加载下一页
    private final static int LOAD_REFREASH = 273;// 刷新，加载最新

    /**
     * When a child screen returns this code with non-null data, onActivityResult removes the row
     * that was opened last.
     */
    public static final int RESULT_HW_HAD_DELETE = 1001;//录播有删除

    XListView list;
    View emptyView;
    ClassRecordItemAdapter adapter;
    // 课程
    private List<ClassRecordListModel.DataBean.CourseListBean> datas = new ArrayList<>();

    //班级
    private List<UserClazzModel> classes = new ArrayList<>();

    // 页码
    private int limit = 15;
    /**
     * Pages are 1-based. onLoadMore increments before requesting, so a failed or offline load-more
     * decrements it again and the same page is asked for next time.
     */
    private int pageNum = 1;
    /**
     * Null or empty sends no class filter; choosing the "all" entry at popup index 0 sets it to
     * "".
     */
    private String className;//班级筛选
    /**
     * Index into datas of the row last opened, already corrected for header views;
     * onActivityResult removes the row at this index.
     */
    private int CurrentPos;//当前删除的item是哪一个

    // 处理部分需操作UI事件
    private Handler mHandler = new MHandler(this);
    /**
     * Sent on each refresh so MHandler scrolls the list back to its first row.
     */
    private final static int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    private Activity ctx;

    //头部布局
    RelativeLayout header;
    RotateImageView ivBack;
    TextView tvTitle;

    /**
     * Built on first show and then reused; its adapter is bound to the classes list itself.
     */
    private HomeworkFilterPopupListWindow filterWindow;

    LoadingDialog dialogLoading;
    private EClassApplication app;
    private Resources res;
    //搜索布局
    ImageView search;
    FleafSearchView searchView;
    /**
     * Tracks whether the search bar is open, so the back key can close it instead of leaving.
     */
    private boolean isSearchViewShow = false;

    //搜索课程名称
    String searchName;
    /**
     * Decides which filter getList sends: the course name in search mode, or the class name
     * otherwise.
     */
    boolean isInSearchMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_record_view);
        // Kept so the inner listeners and HTTP callbacks can start activities and show toasts.
        ctx = this;
        res=getResources();
        app = (EClassApplication) getApplication();
        //初始化头部
        initHeader();
        //初始化搜索
        initSearcher();

        dialogLoading = new LoadingDialog(this);


        emptyView = findViewById(R.id.null_background);

        list = (XListView) findViewById(R.id.list);
        adapter = new ClassRecordItemAdapter(this);
        list.setAdapter(adapter);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1 and scrolls back to the top.
                pageNum = 1;
                getList(LOAD_REFREASH);
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; getList rolls it back if the request
                // cannot be made or fails.
                pageNum++;
                getList(LOAD_MORE);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The position includes header views, so it is shifted to index datas; the bounds
                // check drops taps on headers or footers.
                pos = pos - list.getHeaderViewsCount();
                if(pos>=0&&pos<datas.size()){
                    ClassRecordListModel.DataBean.CourseListBean course=datas.get(pos);
                    CurrentPos=pos;
                    Intent intent=new Intent(ctx,ClassRecordTimelineView.class);
                    intent.putExtra("key_record",course);
                    // onActivityResult does not check the request code, so 0 only marks the call
                    // as expecting a result.
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Triggers the first load of page 1 as soon as the screen is built.
        list.startRefresh();
    }

    private void initHeader(){
        header= (RelativeLayout) findViewById(R.id.top_layout);
        ivBack= (RotateImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearchViewShow = true;
                resizeSearchPage(true);
            }
        });
        tvTitle= (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.app_name_class_record);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the title opens the class filter popup, loading the class list first if
                // needed.
                getClassListAndShowWindow();
            }
        });

    }

    private void initSearcher(){
        searchView = (FleafSearchView) findViewById(R.id.searchView);
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the term and reloads from page 1 with it as the course-name
                // filter.
                searchName = query;
                list.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text drops the term and reloads, so the unfiltered list comes back.
                if ("".equals(newText)) {
                    searchName = null;
                    list.startRefresh();
                }
                return false;
            }
        });
        searchView.supportCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves search mode; the list is reloaded here only when the text is
                // already empty.
                resizeSearchPage(false);
                isSearchViewShow = false;
                if (searchView.getSearchText().equals("")) {
                    list.startRefresh();
                }

                searchView.clearSearchText();
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null){
            if (resultCode == RESULT_HW_HAD_DELETE) {
                // Removes the row whose timeline was opened, using the index saved at click time.
                datas.remove(CurrentPos);
                adapter.notifyDataSetChanged();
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
     * Swaps the header and the search bar and sets isInSearchMode, which switches the filter
     * getList sends.
     */
    private void resizeSearchPage(boolean isInSearch)
    {
        if (isInSearch)
        {
            isInSearchMode = true;
            header.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.getEditFocus();
        }
        else
        {
            isInSearchMode = false;
            header.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }
    }




    /**
     * 获取班级列表
     */
    private void getClassListAndShowWindow() {
        // Classes are fetched only once. The "all" entry is added first and selected, so index 0
        // always means no filter. If the request fails, the list is emptied again, so a later tap
        // asks again.
        if (CollectionUtils.isEmpty(classes)) {
            UserClazzModel tmp = new UserClazzModel();
            tmp.setClassName(getString(R.string.tag_all));
            tmp.setSelected(true);
            // The "all" entry is selected from the start, so the popup always shows a marked row.
            classes.add(tmp);
            RequestParams params = new RequestParams();
            showLoadingDialog();
            app.getClient().get(this, UrlConfig.CLASS_RECORD_GET_CLASSES, params , new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    hideLoadingDialog();
                    // Emptying the list lets the next title tap start the request again.
                    classes.clear();
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    hideLoadingDialog();
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                JSONArray jArray = data.getJSONArray("classList");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jobj = (JSONObject) jArray.get(i);
                                    String className = jobj.getString("class");
                                    // Only entries with a non-empty "class" are added; for
                                    // example, [{"class":"A"},{"class":""}] gives classes = [all,
                                    // A].
                                    if (!StringUtils.isEmpty(className)) {
                                        UserClazzModel tmp = new UserClazzModel();
                                        tmp.setClassName(className);
                                        classes.add(tmp);
                                    }
                                }
                            }
                            // The popup opens only when the server code is 0.
                            showFilterWindow();
                        }
                    } catch (Exception e) {
                        // A parse failure also empties the list, so the next tap fetches it again.
                        classes.clear();
                    }
                }
            });
        } else {
            showFilterWindow();
        }
    }

    private void showFilterWindow() {
        // The window and its adapter are built once; later calls only show it again.
        if (filterWindow == null) {
            filterWindow = new HomeworkFilterPopupListWindow(ctx);
            filterWindow
                    .setAdapter(new QuickAdapter<UserClazzModel>(app,
                            R.layout.item_list_popup, classes) {
                        @Override
                        protected void convert(
                                BaseAdapterHelper helper,
                                UserClazzModel item) {
                            helper.setText(R.id.text, item.getClassName());
                            // The selected class is drawn in green with its check image; all other
                            // rows are black with no image.
                            if (item.isSelected()) {
                                helper.setTextColor(R.id.text, getResources().getColor(R.color.green));
                                helper.setVisible(R.id.img, true);
                            } else {
                                helper.setTextColor(R.id.text, getResources().getColor(R.color.black));
                                helper.setVisible(R.id.img, false);
                            }
                        }
                    });
            // The popup fills the screen below the header: screen height minus the navigation bar
            // minus 50dp.
            int height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() - MathUtils.dip2px(this,50);
            filterWindow.setHeight(height);
            filterWindow.setWidth(UIhelper.getScreenWidth());
            filterWindow.setSelector(R.color.transparent);
            filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the title highlight set when the popup opened and restores full
                    // window opacity.
                    tvTitle.setSelected(false);
                    filterWindow.setWindowAlpha(1.f);
                }
            });
            filterWindow
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            UserClazzModel model = classes
                                    .get(position);
                            // Tapping the row that is already selected just closes the popup; any
                            // other row becomes the single selection and reloads the list.
                            if (!model.isSelected()) {
                                for (UserClazzModel clazzModel : classes) {
                                    clazzModel.setSelected(false);
                                }
                                model.setSelected(true);
                                // Index 0 is the "all" entry, so it clears the class filter
                                // instead of sending "all" as a name.
                                if(position == 0) {
                                    className = "";
                                }else {
                                    className = model.getClassName();
                                }
                                tvTitle.setText(model.getClassName());
                                list.startRefresh();
                            }
                            filterWindow.dismiss();
                        }
                    });
        }
        // The title stays highlighted while the popup is open; the dismiss listener clears it.
        tvTitle.setSelected(true);
        filterWindow.showAsDropDown(header);
    }

    /**
     * 获取课程列表
     */
    public void getList( final int loadType) {
        // When offline, no request is made. A refresh shows the empty view, and the refresh and
        // load-more indicators are stopped.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();

            // Offline, a refresh shows the empty view over the old rows, and a load-more gives
            // back its page number.
            if (loadType == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (loadType == LOAD_MORE) {
                pageNum--;
            }
            list.stopLoadMore();
            list.stopRefresh();
            return;
        }
        RequestParams params = new RequestParams();
        //搜索或按班级过滤
        if(isInSearchMode) {
            if(!StringUtils.isEmpty(searchName)) {
                params.put("courseName", searchName);
            }
        } else{
            if(!StringUtils.isEmpty(className)) {
                params.put("className", className);
            }
        }
        params.put("limit", limit);
        params.put("page", pageNum);

        app.getClient().get(this, UrlConfig.CLASS_RECORD_GET_COURSES, params , new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Both indicators are stopped first, whichever load type failed.
                list.stopLoadMore();
                list.stopRefresh();
                if (loadType == LOAD_REFREASH) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (loadType == LOAD_MORE) {
                    pageNum--;
                }
                FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                list.stopLoadMore();
                list.stopRefresh();
                try {
                    // A body that is not JSON is ignored; the indicators have already been
                    // stopped.
                    if(!StringUtils.isJson(response)) {
                        return;
                    }
                    Gson gson = new Gson();
                    ClassRecordListModel data = gson.fromJson(response, new TypeToken<ClassRecordListModel>(){}.getType());
                    if(data.getCode() == 0){
                        ClassRecordListModel.DataBean d=data.getData();
                        if(d!=null){
                            List<ClassRecordListModel.DataBean.CourseListBean> myData=d.getCourseList();
                            // The list is shown before branching; only a refresh with no results
                            // switches back to the empty view.
                            showEmptyView(false);
                            // A total below the page size means everything fits in one page, so
                            // load-more is turned off; a total of 0 on a refresh shows the empty
                            // view.
                            if (d.getTotal() < limit) {
                                list.setPullLoadEnable(false);
                                //刷新时
                                if(d.getTotal()==0){
                                    if (loadType == LOAD_REFREASH) {
                                        showEmptyView(true);
                                    }
                                }else {
                                    if (loadType == LOAD_REFREASH) {
                                        datas.clear();
                                    }
                                    datas.addAll(myData);
                                    adapter.setList(datas);
                                }
                            } else {
                                if (loadType == LOAD_REFREASH) {
                                    datas.clear();
                                }
                                datas.addAll(myData);
                                adapter.setList(datas);
                                // Load-more stays on only while the last page was full and fewer
                                // rows than the total are held. Example with limit 15 and total
                                // 40: pages give 15, 30, then 40 rows, and the third page of 10
                                // turns it off.
                                list.setPullLoadEnable(myData.size() >= limit && datas.size() < d.getTotal());
                            }

                        }
                    }
                } catch (Exception e) {

                }


            }
        });
    }


    /**
     * Shows either the empty view or the list, never both.
     */
    private void showEmptyView(boolean isShow){
        if(isShow){
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds only a weak reference, so a pending message does not keep a finished activity alive;
     * messages that arrive after collection are dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<ClassRecordView> ref;

        public MHandler(ClassRecordView v) {
            ref = new WeakReference<ClassRecordView>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassRecordView av = ref.get();
            if (av == null) {
                return;
            }

            switch (msg.what) {
                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    av.list.setSelection(0);
                    break;

            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes an open search bar and consumes the key; otherwise the screen
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isSearchViewShow)
            {
                resizeSearchPage(false);
                isSearchViewShow = false;
                searchView.clearSearchText();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
