/*
 * Shows a paged list of app notification messages from the course API, filtered by a category
 * picked in a drop-down popup under the header title, and opens a message's app, built-in screen
 * or web page on tap. Refresh and load-more both go through loadMsgList, which runs a LoadMsgTask
 * for the current page and filterType. When a page is appended, filter() drops leading repeats,
 * and after a refresh afterExec() stores the newest message locally and notifies the target
 * fragment. Categories are fetched once by GetAppCategory and cached; MenuListWindow shows them,
 * toggles their checked flags and changes filterType before starting a refresh.
 */
package cn.com.belterix.clover.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.CircleBitmapDisplayer;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用消息
 */
public class AppListFragment extends ListFragment<ArrayList<AppMsg>, AppMsg>
        implements View.OnClickListener {
    /**
     * Created lazily by getAdapter over the shared datas list; onListItemClick also redraws it
     * after marking a message read.
     */
    private QuickAdapter<AppMsg> mAdapter;
    /**
     * Kind of the latest load: LOAD_REFREASH from onRefresh, LOAD_MORE from onLoadMore. filter() and afterExec()
     * read it to tell the two apart.
     */
    private int type;
    /**
     * Last started message-load task; loadMsgList cancels it if it is still running before
     * starting a new one.
     */
    private BaseTask<Void, ArrayList<AppMsg>> mTask;
    private String curDate;
    private BitmapManager bmManager;
    private XmppMsgController mc = XmppMsgController.Factory.create(0);
    /**
     * One API instance shared by the message and category tasks; SyncMsgReadStatusTask creates its
     * own.
     */
    private CourseApi service = new CourseApiImpl();
    /**
     * Category id sent with each message request; stays -1 until a category is picked in the menu
     * or loadCategory with isStart set selects the first one.
     */
    private int filterType = -1;

    /**
     * Filled in by the ViewBinder, so these header views are set only between bind and unbind.
     */
    @Bind(R.id.header_back)
    View backV;
    @Bind(R.id.header_title)
    public TextView titleTv;
    @Bind(R.id.tv_back)
    TextView backTv;


    /**
     * Category popup, built on first use and then reused; its list is filled through init right
     * after creation.
     */
    private MenuListWindow mMenu;
    /**
     * Cached categories; null until GetAppCategory succeeds with a non-null list, and
     * showFilterWindow fetches them while it is null.
     */
    private List<Category> category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Today's date as formatted by DateUtils.formatDay, taken once when the fragment is
        // created.
        curDate = DateUtils.formatDay(new Date());
    }


    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View contentView) {
        bmManager = app.getBitmapManager();
        titleTv.setText(R.string.app_notice);
        titleTv.setOnClickListener(this);
        backV.setOnClickListener(this);
        backTv.setOnClickListener(this);
        backTv.setVisibility(View.VISIBLE);
        backTv.setTag("tag2");
        mc.attachView(backTv);

        // A null divider together with zero height leaves no gap between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

    }

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 and hides the empty state before asking for the first page
        // again.
        page = 1;
        updateEmptyStatus(false);
        loadMsgList(LOAD_REFREASH);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loading, so the task asks for the next 12 messages, e.g.
        // page 2 after the first load.
        page++;
        loadMsgList(LOAD_MORE);
    }

    /**
     * 加载应用消息
     *
     * @param type
     */
    private void loadMsgList(int type) {
        // Only a task that is still running is cancelled; a finished or pending one is simply
        // replaced.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        // Recorded before the task starts so filter() and afterExec() can tell a refresh from a
        // load-more when the result arrives.
        this.type = type;
        mTask = new LoadMsgTask(page,filterType,service);
        mTask.setTaskListener(new TaskListenerAdapter(type));
        mTask.execute();
    }

    @Override
    protected ArrayList<AppMsg> filter(ArrayList<AppMsg> result) {
        // Only a load-more onto a non-empty list is deduplicated; any other result, null included,
        // goes to the parent filter.
        if (result != null && this.type == LOAD_MORE && datas.size() > 0) {
            // drop leading items that repeat the last already loaded message
            AppMsg lastMsg = datas.get(datas.size() - 1);
            List<AppMsg> remove = new ArrayList<AppMsg>();
            // Scans from the front and stops at the first different id, so only a leading run
            // matching the last loaded id is collected; e.g. last id 7 and result ids 7, 7, 8
            // collect the two 7s.
            for (AppMsg msg : result) {
                if (lastMsg.getId().equals(msg.getId())) {
                    remove.add(msg);
                } else {
                    break;
                }

            }
            if (remove.size() > 0) {
                result.removeAll(remove);
            }

            // The deduplicated list is returned directly, without passing through super.filter.
            return result;
        } else {
            return super.filter(result);
        }
    }

    @Override
    protected void afterExec(int what, Object data) {
        // Parent handling runs first; the work below follows only a successful refresh that
        // returned data.
        super.afterExec(what, data);
        if (what == CODE_SUCCESS && data != null && type == LOAD_REFREASH) {
            ArrayList<AppMsg> msgs  = (ArrayList<AppMsg>) data;
            if (!CollectionUtils.isEmpty(msgs)) {
                try {
                    // The first message of page 1 is converted and written to the local XMPP
                    // message store; a DbException skips the target notification.
                    XmppDbTool.getInstance(app).updateXmppMsg(msgs.get(0).convert());
                    Fragment fragment = getTargetFragment();
                    if (fragment != null) {
                        // Tells the fragment that set this one as its target, with its request
                        // code, RESULT_OK and no intent, that a refresh finished.
                        fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    }
                } catch (DbException e) {

                }

            }
        }
    }


    /**
     * App消息已读 同步Server端
     *
     * @param id primary id
     */
    private void syncMsgReadStatus(String id) {
        // The task's result is not read here; it runs in the background and the click handling
        // goes on.
        new SyncMsgReadStatusTask().asyncExecute(id);
    }

    /**
     * Sends one message id to the server in the background; an exception becomes an
     * HttpConnectException passed to publishProgress, and the result stays null.
     */
    private static class SyncMsgReadStatusTask extends BaseTask<String, String> {

        @Override
        protected String doInBackground(String... params) {
            String r = null;
            try {
                r = new CourseApiImpl().syncMsgReadStatus(params[0]);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
            }

            return r;
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The item is resolved through the ListView's adapter at the clicked position rather than
        // through datas.
        AppMsg msg = (AppMsg) l.getAdapter().getItem(position);
        // An unread message is marked read locally, redrawn, then reported to the server; an
        // already-read message sends nothing.
        if (msg.getIsRead() != 1) {
            msg.setIsRead(1);
            mAdapter.notifyDataSetChanged();
            syncMsgReadStatus(msg.getId());
        }
        // App ids longer than 32 characters are cut to their first 32 on the message object
        // itself, e.g. a 40-character id keeps characters 0 to 31, so the comparisons below match
        // on that prefix.
        if (msg.getAppId().length() > 32) {
            msg.setAppId(msg.getAppId().substring(0, 32));
        }

        // Two fixed app ids, and one fixed app name, go to the built-in tweet and homework screens
        // instead of an app or web page.
        if ("a571a77dd37f4b7eb1f4537286482aae".equals(msg.getAppId())) {
            jumpToTweet();
        } else if ("b926485553ee4a66a5a2384f7a6d3c72".equals(msg.getAppId())
                || "\u7545\u8a00\u4f5c\u4e1a".equals(msg.getAppName())) {
            jumpToHomework();
        } else {
            // An app status of -1 shows the no-auth warning and stops before anything is opened.
            if (msg.getAppStatus() == -1) {
                FoxToast.showWarning(app, R.string.no_auth, Toast.LENGTH_SHORT);
                return;
            }
            // A local app is tried first; the web page opens only when no local app was opened and
            // the message has a URL, and with neither a warning is shown.
            boolean isLocalApp = UIhelper.openLocalApp(getActivity(), msg);
            if (isLocalApp || TextUtils.isEmpty(msg.getUrl())) {
                if (!isLocalApp) {
                    FoxToast.showWarning(app, R.string.to_web_for_info, Toast.LENGTH_SHORT);
                }
            } else {
                // Under Constants.isXFNormal the web view also receives a fixed extra string and
                // the app icon.
                if (Constants.isXFNormal()) {
                    UIhelper.goToWebView(getActivity(), msg.getUrl(), msg.getAppName()
                            , "android;test_agent", msg.getIcon());
                } else {
                    UIhelper.goToWebView(getActivity(), msg.getUrl(), msg.getAppName(), false);
                }
            }
        }
    }

    private void jumpToTweet() {
        // Does nothing unless Constants.isXFNormal returns true.
        if (Constants.isXFNormal()) {
            com.iflytek.utilities.UIUtils.showTweet(getActivity());
        }
    }

    private void jumpToHomework() {
        // Also needs Constants.isXFNormal; when the settings report no class, the class-list error
        // is shown instead of the homework screen.
        if (Constants.isXFNormal()) {
            if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                UIhelper.showClassListException(getActivity());
            } else {
                com.iflytek.utilities.UIUtils.showHomework(getActivity());
            }
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Built once over datas, so later changes to that list show after notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<AppMsg>(
                    getActivity(), R.layout.app_msg_list,
                    datas) {
                @Override
                protected void convert(BaseAdapterHelper helper, AppMsg item) {
                    // A null app name falls back to the unknown-name string.
                    helper.setText(R.id.appNameTv, item.getAppName() == null ? app.getString(R.string.unkown) : item.getAppName());
                    helper.setText(R.id.noticeTitleTv, item.getMessage());
                    String type = item.getAppProperty();
                    // An empty app property hides the type badge; a property matching none of the
                    // six known values leaves it visible without setting a new image.
                    if (StringUtils.isEmpty(type)) {
                        helper.getView(R.id.app_type).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.app_type).setVisibility(View.VISIBLE);
                        if (type.equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_province);
                        } else if (type.equals(ClassApp.APP_PROPERTY_TOWN)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_town);
                        } else if (type.equals(ClassApp.APP_PROPERTY_CLOUD)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_cloud);
                        } else if (type.equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_school);
                        } else if (type.equals(ClassApp.APP_PROPERTY_WEB)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_web);
                        } else if (type.equals(ClassApp.APP_PROPERTY_GROUP)) {
                            helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_group);
                        }
                    }
                    // The date is cleared first so a reused row shows no old date when sendTime is
                    // null or cannot be parsed.
                    helper.setText(R.id.dateTv, "");
                    if (item.getSendTime() != null) {
                        try {
                            Date d = DateUtils.generateDateFrom(item.getSendTime());

                            helper.setText(R.id.dateTv, DateUtils.getMessageDateToStr(d.getTime()));
                        } catch (Exception e) {
                        }

                    }
                    ImageView iconView = helper.getView(R.id.icon);
                    // Only isRead 0 counts as unread here, shown with the title colour and the
                    // unread dot; any other value uses the description colour and hides the dot.
                    if (item.getIsRead() == 0) {
                        helper.setTextColor(R.id.noticeTitleTv, app.getResources().getColor(R.color.notice_title_color));
                        helper.setVisible(R.id.iv_not_read, true);
                    } else {
                        helper.setTextColor(R.id.noticeTitleTv, app.getResources().getColor(R.color.notice_des_color));
                        helper.setVisible(R.id.iv_not_read, false);
                    }
                    // Rows without an icon URL hide the icon; otherwise it loads through a
                    // CircleBitmapDisplayer with a default placeholder, and the view is reset
                    // before loading.
                    if (TextUtils.isEmpty(item.getIcon())) {
                        iconView.setVisibility(View.GONE);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                        ImageLoaderBuilder builder = new ImageLoaderBuilder();
                        builder.build1(R.drawable.app_default)
                                .displayer(new CircleBitmapDisplayer(0))
                                .resetViewBeforeLoading(true);
                        bmManager.displayImage(item.getIcon(), iconView, builder);
                    }
                }
            };
        }

        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
            case R.id.tv_back:
                // Both back controls pop the activity's support fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_title:
                // Flips the title's selected state and opens the filter popup; the popup's dismiss
                // listener flips it back.
                isSelected = !isSelected;
                v.setSelected(isSelected);
                showFilterWindow();
                break;
        }
    }

    /**
     * Selected state of the title, toggled on each title click and on each popup dismissal.
     */
    private boolean isSelected;


    private void showFilterWindow() {
        // Without cached categories they are fetched first, and the popup is shown from the task's
        // success callback.
        if (category == null) {
            loadCategory(false);
        } else {
            if (mMenu == null) {
                mMenu = new MenuListWindow(getActivity());
                mMenu.init(category);
            }
            // Anchored at the top and offset down by the system bar height plus the header height,
            // so the popup opens just below the header.
            mMenu.showAtLocation(titleTv, Gravity.TOP, 0,
                    UIhelper.getNativeBarHeight() + getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
        }
    }


    /**
     * With isStart false the popup is shown once categories arrive; with true the first category
     * becomes the filter and the title, and the messages are refreshed.
     */
    private void loadCategory(final boolean isStart) {
        BaseTask<Void, CategoryList> task = new GetAppCategory(service);
        task.setTaskListener(new BaseTask.TaskListener<CategoryList>() {
            @Override
            public void onSuccess(CategoryList data) {
                // The result is ignored once the fragment has no activity.
                if (getActivity() == null) {
                    return;
                }
                if (data.isSuccess()) {
                    if (data.list == null) {
                        return;
                    }
                    // The list is cached on every successful response, so the next title click
                    // skips the fetch.
                    category = data.list;
                    if (!isStart) {
                        if (mMenu == null) {
                            mMenu = new MenuListWindow(getActivity());
                            mMenu.init(data.list);
                        }
                        mMenu.showAtLocation(titleTv, Gravity.TOP, 0,
                                UIhelper.getNativeBarHeight() + getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
                    } else {
                        // An empty list selects nothing, and filterType keeps its value.
                        if (data.list.size() > 0) {
                            filterType = data.list.get(0).id;
                            titleTv.setText(data.list.get(0).text);
                            updateEmptyStatus(false);
                            loadMsgList(LOAD_REFREASH);
                            // Marks the first category so the menu highlights it.
                            category.get(0).checked = true;
                        }
                    }
                } else {
                    // An unsuccessful response shows the server's message as a toast.
                    FoxToast.showToast(getActivity(), data.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        task.execute();
    }

    /**
     * Fetches the category JSON in the background and parses it with Gson into CategoryList; a
     * null body or any exception gives null.
     */
    private static class GetAppCategory extends BaseTask<Void, CategoryList> {
        private CourseApi service;

        private GetAppCategory(CourseApi service) {
            this.service = service;
        }

        @Override
        protected CategoryList doInBackground(Void... params) {
            try {
                String content = service.getAppCategory();
                if (content != null) {
                    Gson gson = new Gson();
                    return gson.fromJson(content, CategoryList.class);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            return null;
        }
    }

    class CategoryList extends MsgResult {
        List<Category> list;
    }

    /**
     * One filter entry: id is sent as filterType, text becomes the title, count is shown in the
     * menu, and checked marks the current choice.
     */
    static class Category {
        boolean checked;
        String text;
        int id;
        int count;
    }

    /**
     * Requests one page of 12 messages for the given category and parses it with Gson. A null
     * body, a null parse or an exception returns null; an unsuccessful response reports its
     * message through publishProgress and also returns null; a success without a list gives an
     * empty list.
     */
    private static class LoadMsgTask extends BaseTask<Void, ArrayList<AppMsg>> {
        private int page;
        private int filterType;
        private CourseApi service;

        /**
         * page and filterType are copied at creation, so later changes in the fragment do not
         * reach a request already built.
         */
        private LoadMsgTask(int page, int filterType, CourseApi service) {
            this.page = page;
            this.filterType = filterType;
            this.service = service;
        }

        @Override
        protected ArrayList<AppMsg> doInBackground(Void... params) {
            try {
                String content = service.getAppMsgs(page, 12, null, null, filterType);
                if (content == null) {
                    return null;
                }
                Gson gson = new Gson();
                AppMsgList list = gson.fromJson(content, AppMsgList.class);
                if (list == null) {
                    return null;
                }
                if (!list.isSuccess()) {
                    publishProgress(new HttpConnectException(list.getMsg()));
                } else {
                    return list.list != null ? list.list : new ArrayList<AppMsg>(0);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            return null;
        }
    }

    /**
     * 应用推送消息
     */
    public class AppMsgList extends MsgResult {
        int count;
        public ArrayList<AppMsg> list;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.single_ixlistview;
    }

    @Override
    protected boolean needRecycle() {
        return true;
    }


    /**
     * Full-width popup under the header listing the categories; picking one sets filterType and
     * the title and starts a list refresh.
     */
    class MenuListWindow extends PopupWindow implements AdapterView.OnItemClickListener {

        List<Category> leftData = new ArrayList<Category>();

        private ListView leftLv;
        private QuickAdapter<Category> leftAdapter;

        MenuListWindow(Context context) {
            super(context);
            // Inflated without a parent; a tap on root_view dismisses the popup.
            View contentView = LayoutInflater.from(context).inflate(R.layout.double_list, null);
            leftLv = (ListView) contentView.findViewById(R.id.leftLv);
            View rootView = contentView.findViewById(R.id.root_view);
            leftLv.setOnItemClickListener(this);
            leftAdapter = new QuickAdapter<Category>(context, R.layout.rss_list_item, leftData) {
                @Override
                protected void convert(BaseAdapterHelper helper, Category item) {
                    helper.setText(R.id.rss_tv, item.text);
                    // The count label shows only for a positive count; its text and the checked
                    // colours are set only under Constants.isXFNormal.
                    if (item.count > 0) {
                        helper.setVisible(R.id.rss_tv_count, true);
                    } else {
                        helper.setVisible(R.id.rss_tv_count, false);
                    }
                    if (Constants.isXFNormal()) {
                        helper.setText(R.id.rss_tv_count, item.count + "");
                        if (item.checked) {
                            helper.setTextColorRes(R.id.rss_tv, R.color.theme_color);
                            helper.setTextColorRes(R.id.rss_tv_count, R.color.theme_color);
                        } else {
                            helper.setTextColorRes(R.id.rss_tv, R.color.main_text);
                            helper.setTextColorRes(R.id.rss_tv_count, R.color.main_text);
                        }
                    }
                }
            };
            leftLv.setAdapter(leftAdapter);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setFocusable(true);
            // A background drawable is set so the focusable popup can be dismissed by outside
            // touches and the back key.
            setBackgroundDrawable(new ColorDrawable());
            int height = UIhelper.getScreenHeight();

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Height fills the screen below the system bar and header, e.g. 1920 - 75 - 144 = 1701
            // pixels.
            setHeight(height - UIhelper.getNativeBarHeight() - getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));

            setContentView(contentView);

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Flips the title's selected state back on any dismissal, whether from an item
                    // pick, an outside touch or a tap on the root view.
                    isSelected = !isSelected;
                    titleTv.setSelected(isSelected);
                }
            });
        }

        /**
         * Appends to the items already held; both callers run it only right after creating the
         * window.
         */
        public void init(List<Category> data) {
            leftData.addAll(data);
            leftAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category category = (Category) parent.getAdapter().getItem(position);
            // Dismissal goes through the fragment's mMenu, which both creation sites set to this
            // window.
            mMenu.dismiss();
            if (Constants.isXFNormal()) {
                filterType = category.id;
                titleTv.setText(category.text);
                // Starts a list refresh with the new filterType already set.
                mListView.startRefresh();
                // Clears every checked flag, then sets only the picked one, so exactly one entry
                // is highlighted.
                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    ((Category) parent.getAdapter().getItem(i)).checked = false;
                }
                category.checked = true;
                leftAdapter.notifyDataSetChanged();
            }
        }

    }
}
