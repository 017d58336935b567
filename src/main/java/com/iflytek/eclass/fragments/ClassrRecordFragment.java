/*
 * Shows a paged list of class records fetched from the server, optionally filtered by a search
 * box, and opens a timeline screen for a tapped record. The list view's pull-to-refresh and
 * load-more callbacks both go through getList. It requests page 1 or the page after pageNum,
 * parses the JSON reply with Gson, and then replaces or extends datas before handing it to the
 * adapter. pageNum, total and datas are shared by those callbacks, and pageNum only moves forward
 * after a successful load. Refreshes are started by startRefresh, by the search box, or once from
 * onCreateView when search is enabled.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.ClassRecordItemAdapter;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.ClassRecordTimelineView;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassrRecordFragment extends BaseFragment {

    private final static int LOAD_MORE = 0x110;
    private final static int LOAD_REFREASH = 0x111;
    private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;
    public static int RQ_CODE_SEARCH_CLASS_RECORD = 0x101;//搜索课堂实录
    public final static int RESULT_HW_HAD_DELETE = 0x3e9;//课下作业已删除
    /**
     * Record count from the last response with code 0; a value of 0 also stands for nothing known
     * yet, and it turns off the load-more stop check in getList.
     */
    private int total = 0;
    private List<ClassRecordListModel.DataBean.CourseListBean> datas = new ArrayList<ClassRecordListModel.DataBean.CourseListBean>();
    private int limit = 15;
    /**
     * Last page merged into datas; a refresh asks for page 1 and resets this to 1, while load-more
     * asks for pageNum + 1.
     */
    private int pageNum = 1;
    private Activity ctx;
    private Handler mHandler = new MHandler(this);
    private String className = "";
    private boolean searchAble = false;
    /**
     * Query sent with each request while search is enabled; null means no filter.
     */
    private String searchName = null;

    // 控件
    XListView mListView;
    FleafSearchView searchView;
    View emptyView;

    ClassRecordItemAdapter adapter;
    /**
     * Index into datas of the record opened last, used by onHWDelete to drop that row; it only
     * points at the right row while datas has not been reloaded since the tap.
     */
    private int CurrentPos;
    LoadingDialog dialogLoading;

    /**
     * Removes the row opened last; CurrentPos must still lie inside datas, or remove throws.
     */
    public void onHWDelete() {
        datas.remove(CurrentPos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, since getArguments() is dereferenced directly.
        className = getArguments().getString("key_class_name");
        searchAble = getArguments().getBoolean("searchAble");
    }

    @Override
    public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.class_record_layout, null);

        ctx = getActivity();
        dialogLoading = new LoadingDialog(ctx);
        emptyView = root.findViewById(R.id.null_background);
        searchView = (FleafSearchView) root.findViewById(R.id.searchView);
        // Removes the root's first child in every case and, when search is off, also the child
        // that then sits first; the lookups above run before this, so they see the full layout.
        root.removeViewAt(0);
        if (!searchAble) {
            root.removeViewAt(0);
        } else {
            initSearcher();
        }
        mListView = (XListView) root.findViewById(R.id.mListView);
        adapter = new ClassRecordItemAdapter(ctx);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getList(LOAD_REFREASH);
                // Posts a scroll-to-first-row message, which MHandler handles after this callback
                // returns, whenever the response arrives.
                mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
            }

            @Override
            public void onLoadMore() {
                getList(LOAD_MORE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions count header rows, so they are shifted to index datas; taps on
                // headers or footers fall outside the range and are ignored.
                int pos = i - mListView.getHeaderViewsCount();
                if (pos >= 0 && pos < datas.size()) {
                    ClassRecordListModel.DataBean.CourseListBean bean = datas.get(pos);
                    CurrentPos = pos;
                    Intent intent = new Intent(ctx, ClassRecordTimelineView.class);
                    intent.putExtra("key_record", bean);

                    startActivityForResult(intent, RQ_CODE_SEARCH_CLASS_RECORD);
                }
            }
        });
        // With search on, the first load starts here; otherwise the list stays empty until the
        // host calls startRefresh.
        if (searchAble) {
            startRefresh(className);
        }
        return root;
    }

    private void initSearcher() {
        searchView.setHintText(R.string.cloud_weike_search_tips);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchName = query;
                mListView.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the box drops the filter and reloads at once; other edits wait for
                // submit.
                if ("".equals(query)) {
                    searchName = null;
                    mListView.startRefresh();
                }
                return false;
            }
        });
    }

    public void startRefresh(String className) {
        // Before the view exists the whole call is dropped, so className is not stored either.
        if (mListView == null) {
            return;
        }
        this.className = className;
        mListView.startRefresh();
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive; a message that arrives
     * after it is collected is ignored.
     */
    private static class MHandler extends Handler {
        WeakReference<ClassrRecordFragment> ref;

        public MHandler(ClassrRecordFragment fragment) {
            ref = new WeakReference<ClassrRecordFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ClassrRecordFragment context = ref.get();
            if (null == context) {
                return;
            }
            switch (msg.what) {
                case MSG_LIST_ITEM_REFRESH_TO_TOP:
                    context.mListView.setSelection(0);
                    break;
            }

        }
    }

    public void getList(final int type) {

        // Stops load-more once everything is held: with total 30 and 30 rows in datas, no request
        // is made and only the spinners stop. A total of 0 skips this check.
        if (type == LOAD_MORE && total > 0 && datas.size() >= total) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
            return;
        }
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            // Without network, a refresh shows the empty view but leaves the list visible, unlike
            // showEmptyView(true).
            if (type == LOAD_REFREASH) {
                emptyView.setVisibility(View.VISIBLE);
            }
            mListView.stopLoadMore();
            mListView.stopRefresh();
            return;
        }
        // Page example: after a refresh and one load-more, pageNum is 2, so the next load-more
        // asks for page 3 with 15 rows per page.
        DataProvider.getClassRecordList(ctx, "查询课堂实录列表", className, searchAble ? searchName : null, (type == LOAD_REFREASH ? 1
                : pageNum + 1), limit, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                if (null == content) {
                    handleFail();
                } else {
                    try {
                        Gson gson = new Gson();
                        TypeToken<ClassRecordListModel> token = new TypeToken<ClassRecordListModel>() {
                        };
                        ClassRecordListModel rlt = gson.fromJson(content, token.getType());
                        if (null == rlt) {
                            handleFail();
                        } else {
                            if (rlt.getCode() == 0 && rlt.getData() != null) {
                                total = rlt.getData().getTotal();
                                // A reported total of 0 is a valid empty result and goes through
                                // handleSuccess with an empty list, which shows the empty view; a
                                // non-zero total with a missing or empty list counts as a failure.
                                if (total == 0) {
                                    handleSuccess(new ArrayList<ClassRecordListModel.DataBean.CourseListBean>());
                                } else if (rlt.getData().getCourseList() != null && rlt.getData().getCourseList().size() != 0) {
                                    handleSuccess(rlt.getData().getCourseList());
                                } else {
                                    handleFail();
                                }
                            } else {
                                handleFail();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or access error is logged and handled like a failed request.
                        LogUtil.debug("查询课堂实录列表", ""
                                + e.getMessage());
                        handleFail();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
                handleFail();
            }

            private void handleFail() {
                FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
                if (type == LOAD_REFREASH) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
                // A failed refresh resets pageNum to 1 but leaves datas as it was; a failed
                // load-more keeps pageNum, so the next attempt asks for the same page.
                pageNum = type == LOAD_REFREASH ? 1 : pageNum;
            }

            private void handleSuccess(List<ClassRecordListModel.DataBean.CourseListBean> list) {
                // total was set from this response just before the call, so it decides between the
                // empty view and the list.
                if (total == 0) {
                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                }
                pageNum = type == LOAD_REFREASH ? 1 : pageNum + 1;
                if (type == LOAD_REFREASH) {
                    // Refresh replaces the rows, while load-more appends the new page after them.
                    datas.clear();
                }
                datas.addAll(list);
                adapter.setList(datas);
            }
        });
    }

    private void showEmptyView(boolean b) {
        if (b) {
            emptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

}
