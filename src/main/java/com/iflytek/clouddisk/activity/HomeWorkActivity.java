/*
 * Lists homework in a paged pull-to-refresh list, filterable by class through a dropdown opened
 * from the header title. onCreate shows a loading dialog and asks HWDataHelper for the user's
 * classes. setClassData then requests the first page and builds the filter entries, and setData
 * takes each page of results. Refresh and load-more share the loading flag, so only one request is
 * outstanding at a time. page and loadMore record what was asked, so setData can stop the matching
 * list indicator and step the page back when a result is null. A class change made during a
 * request is kept in pendingRefresh and acted on when that request's result arrives.
 */
package com.iflytek.clouddisk.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.MathUtils;

import com.iflytek.clouddisk.adapter.HomeWorkAdapter;
import com.iflytek.clouddisk.bean.netbean.HomeWorkListResponse;
import com.iflytek.clouddisk.util.HWDataHelper;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.xListView.XListView;
import com.iflytek.wrongquestion.model.FilterBean;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends InsideActivity {

    /**
     * Items from every page loaded so far; a refresh result replaces them, a load-more result is
     * appended.
     */
    private List<HomeWorkListResponse.HomeworkBean> data = new ArrayList<>();
    /**
     * Filled by setClassData: first an entry named "全部班级" with a null code, then one entry per
     * class. Empty until then.
     */
    private List<FilterBean> classListForFilter = new ArrayList<>();
    /**
     * Starts at 0, the position of the first filter entry, so picking that entry before any other
     * choice does nothing.
     */
    private int classPosition = 0;
    /**
     * Tells setData whether the result answers a load more (append, stopLoadMore) or a refresh
     * (replace, stopRefresh).
     */
    private boolean loadMore = false;  //是否加载更多
    private boolean loading = false; //是否正在加载
    /**
     * Set when the class changes while loading is true; setData then drops the arriving result and
     * starts a fresh refresh.
     */
    private boolean pendingRefresh = false;
    /**
     * One-based page number sent with each request; reset to 1 on refresh.
     */
    private int page = 1;
    /**
     * Class code sent with each request; null at start, matching the code of the first filter
     * entry.
     */
    private String classId = null;

    private EClassApplication app;
    private HomeWorkAdapter adapter;
    private Context context;
    private HomeworkFilterPopupListWindow headerFilterWindow;
    private HWDataHelper dataHelper;
    private HeaderView headerView;
    private TextView headerTitle;
    private View emptyView;

    private LoadingDialog mLoadingDialog;
    private XListView list_view;
    private List<UserClazzModel> myClasses;

    public void showLoadingDialog() {
        DialogUtil.cancelDialog(mLoadingDialog);
        mLoadingDialog = DialogUtil.createLoadingDialog(this, "加载中");
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (mLoadingDialog != null)
            DialogUtil.cancelDialog(mLoadingDialog);
    }

    /**
     * The helper is created before initView because the list listeners call it, and initData runs
     * last so its results find the list and adapter in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = (EClassApplication) getApplication();
        setContentView(R.layout.activity_cloud_disk_home_work);

        dataHelper = new HWDataHelper(this);
        initView(savedInstanceState);

        initData();
    }

    private void initView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getTvBack().setVisibility(View.GONE);

        //全部班级
        headerTitle = headerView.getTitleTv();
        headerTitle.setVisibility(View.VISIBLE);
        CommonUtil.restrictedTextViewWidth(this,headerTitle);
        headerTitle.setText("全部班级");
        Drawable drawable = getResources().getDrawable(R.drawable.action_expand);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
        // size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        headerTitle.setCompoundDrawables(null, null, drawable, null);
        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderFilterWindow(classListForFilter);
            }
        });

        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A gesture during an outstanding request is ignored; a refresh always asks for
                // page 1 again.
                if (loading) return;
                loading = true;
                page = 1;
                loadMore = false;
                dataHelper.getData(page, classId);
            }

            @Override
            public void onLoadMore() {
                if (loading) return;
                loading = true;
                // The page is advanced before the request; if the result is null, setData steps it
                // back, so page 3 failing leaves page 2 and the next load more asks for 3 again.
                page++;
                loadMore = true;
                dataHelper.getData(page, classId);
            }
        });
        adapter = new HomeWorkAdapter(this, R.layout.item_cloud_disk_home_work);
        list_view.setAdapter(adapter);

        // Hidden until updateUI decides between the list and this view.
        emptyView = findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The popup and its adapter are built on the first call only, over the list passed then; later
     * calls just show it again.
     */
    private void showHeaderFilterWindow(final List<FilterBean> stuList) {
        if (headerFilterWindow == null) {
            headerFilterWindow = new HomeworkFilterPopupListWindow(this);

            //筛选内容适配器
            QuickAdapter adapter = new QuickAdapter<FilterBean>(context, R.layout.item_list_popup, stuList) {
                @Override
                protected void convert(BaseAdapterHelper helper, FilterBean item) {
                    helper.setText(android.support.design.R.id.text, item.getName());

                    if (item.isSelected()) {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
                        helper.setVisible(R.id.img, true);
                    } else {
                        helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
                        helper.setVisible(R.id.img, false);
                    }
                }
            };
            headerFilterWindow.setAdapter(adapter);
            // Height is the screen height minus the navigation bar and 45dp, and width is the full
            // screen.
            int filterWindowHeight = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight() - MathUtils.dip2px(this, 45.0f);
            headerFilterWindow.setHeight(filterWindowHeight);
            headerFilterWindow.setWidth(UIhelper.getScreenWidth());
            headerFilterWindow.setSelector(R.color.transparent);
            headerFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismissal the title loses its selected state and the window alpha goes
                    // back to fully opaque.
                    headerTitle.setSelected(false);
                    headerFilterWindow.setWindowAlpha(1.0f);
                }
            });

            headerFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    headerFilterWindow.dismiss();

                    // Re-picking the current class only closes the popup.
                    if (classPosition == position) return;

                    classPosition = position;
                    FilterBean stuModel = stuList.get(position);

                    // Exactly one entry stays marked, so the adapter shows a single green, ticked
                    // row.
                    for (FilterBean stu : stuList) {
                        stu.setSelected(false);
                    }
                    stuModel.setSelected(true);

                    headerTitle.setText(stuModel.getName());

                    // While a request is outstanding the refresh waits until its result arrives,
                    // so it is not dropped by the guard in onRefresh.
                    classId = stuModel.getCode();
                    if (loading) {
                        pendingRefresh = true;
                    } else {
                        list_view.startRefresh();
                    }

                }
            });
        }
        // The title stays selected while the popup is open; the dismiss listener clears it.
        headerTitle.setSelected(true);
        headerFilterWindow.showAsDropDown(findViewById(R.id.header));
    }

    /**
     * Clearing loading first lets the refresh started below get through the guard in onRefresh.
     */
    public void setData(List<HomeWorkListResponse.HomeworkBean> pageModels) {
        loading = false;
        if (loadMore) {
            list_view.stopLoadMore();
        } else {
            list_view.stopRefresh();
        }

        // A class change arrived while this request ran, so its result belongs to the old class
        // and is discarded before any data or page is touched.
        if (pendingRefresh) {
            pendingRefresh = false;
            list_view.startRefresh();
            return;
        }

        // A null result leaves the shown list unchanged.
        if (pageModels == null) {
            if (loadMore) page--;
        } else {
            if (!loadMore) {
                data.clear();
            } else if (pageModels.size() == 0) {
                ToastUtil.showNoticeToast(this, "没有更多作业了");
            }
            data.addAll(pageModels);
            // Class details are attached to the new page's items using the classes loaded by
            // setClassData.
            dataHelper.addClassInfo(pageModels, myClasses);
            adapter.setData(data);
            updateUI(data);
        }
    }

    private void updateUI(List<HomeWorkListResponse.HomeworkBean> data) {
        // null and an empty list both show the empty view in place of the list.
        if (data == null || data.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            list_view.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list_view.setVisibility(View.VISIBLE);
        }
    }


    private void initData() {
        showLoadingDialog();
        dataHelper.loadClasses();
    }


    /**
     * With at least one class, the first page is requested with the current page and classId, and
     * loading is set so pull gestures wait for it. The filter entries are then built. With no
     * classes, the empty view is shown and nothing is requested.
     */
    public void setClassData(List<UserClazzModel> classData) {
        myClasses = classData;
        if (myClasses != null && myClasses.size() > 0) {
            loading = true;
            dataHelper.getData(page, classId);

            //班级
            FilterBean header = new FilterBean();
            header.setSelected(false);
            header.setName("全部班级");
            header.setCode(null);
            classListForFilter.add(header);

            for (UserClazzModel classModel : myClasses) {
                FilterBean filterBean = new FilterBean();
                filterBean.setSelected(false);
                filterBean.setName(classModel.getClassName());
                filterBean.setCode(classModel.getClassId());
                classListForFilter.add(filterBean);
            }
        } else {
            updateUI(null);
        }
    }

}
