/*
 * Lets the user pick online-disk files from three tabs: my files with folder navigation, received
 * files and shared files. The picked beans go back to the caller as one serializable list under
 * KEY_EXTRA_DATA with RESULT_OK. The pull-to-refresh and load-more listeners are the only callers
 * of getListData, which runs one page request for the current tab on a background task.
 * GetDataTaskListener then puts folders before files into that tab's cached list, marks selected
 * entries again by id, and shows the list if the tab is still current. Selections are kept per tab
 * and counted across all three, while parentId, which picks the folder fetched on the my-files
 * tab, moves along the breadcrumb in ll_file_nav through taps and the back key.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.onlinedisk.api.OnlineDiskApi;
import cn.com.belterix.onlinedisk.api.OnlineDiskApiImpl;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileListResult;
import cn.com.belterix.onlinedisk.ui.adapter.OnlineDiskFileAdapter;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlinediskChatChooseFileActivity extends BaseActivity {
    /**
     * Result extra key; its value is the combined list built when the confirm button is tapped.
     */
    public static final String KEY_EXTRA_DATA = "seclect_list";
    /**
     * Request kinds passed to getListData: a refresh replaces the tab's cached list, a load-more
     * appends to it.
     */
    private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;

    /**
     * Tab codes held in pageType; each one picks the API call in getListData and the cached list
     * and selection list that its replies feed.
     */
    public static final int PAGE_TYPE_ALL = 0;
    public static final int PAGE_TYPE_RECEIVE = 1;
    public static final int PAGE_TYPE_SHARE = 2;
    /**
     * Passed only to the adapter, never stored in pageType.
     */
    public static final int PAGE_TYPE_CHAT_CHOOSEFILE = 10;

    @Bind(R.id.header_back)
    RotateImageView headerBack;//返回键
    @Bind(R.id.header_title)
    TextView headerTitle;//标题
    @Bind(R.id.header_operate)
    TextView headerOperate;//确定按钮
    @Bind(R.id.my_file)
    TextView myFile;//我的文件
    @Bind(R.id.tv_receive_list)
    TextView tvReceiveList;//收到文件
    @Bind(R.id.tv_share_list)
    TextView tvShareList;//共享文件

    @Bind(us.zoom.videomeetings.R.id.file_list)
    IXListView listview;//文件列表
    @Bind(R.id.empty_view)
    View emptyView;//空视图

    @Bind(R.id.hs_file_nav)
    HorizontalScrollView hs_file_nav;// 父节点列表
    @Bind(R.id.ll_file_nav)
    LinearLayout ll_file_nav;

    private AppContext appContext;
    /**
     * Only the latest request is kept; getListData cancels it if it is still running before
     * starting another.
     */
    private BaseTask<Void, OnlineDiskFileListResult> getDataTask;//加载数据任务

    private int pageType = PAGE_TYPE_ALL;//ALL RECEIVE SHARE 三个
    /**
     * 1-based page index. A refresh resets it to 1 and a load-more sets it to the page after the
     * rows the current tab already holds.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every request; a reply with fewer rows than this turns off load-more.
     */
    private int limit = 15;
    private OnlineDiskApi api;
    private OnlineDiskFileAdapter adapter;
    /**
     * Cached rows per tab. items holds only the folder shown last on the my-files tab, since a
     * refresh clears it; a non-empty cache lets a tab switch show rows without a request.
     */
    private List<OnlineDiskFileBean> items = new ArrayList<OnlineDiskFileBean>();//项目 列表
    private List<OnlineDiskFileBean> itemsReceive = new ArrayList<OnlineDiskFileBean>();
    private List<OnlineDiskFileBean> itemsShare = new ArrayList<OnlineDiskFileBean>();
    private List<OnlineDiskFileBean> itemSelected = new ArrayList<OnlineDiskFileBean>();//选中项目列表
    /**
     * Selections per tab, kept across folder changes, tab switches and reloads; after each reply
     * their ids mark the matching new rows as selected.
     */
    private List<OnlineDiskFileBean> itemSelectedMyfile = new ArrayList<OnlineDiskFileBean>();//选中我的文件
    private List<OnlineDiskFileBean> itemSelectedReceive = new ArrayList<OnlineDiskFileBean>();//选中收到的文件
    private List<OnlineDiskFileBean> itemSelectedShare = new ArrayList<OnlineDiskFileBean>();//选中共享的文件
    /**
     * Running total over the three selection lists, raised or lowered on every choose click and
     * shown in the confirm button.
     */
    private int count = 0;//选中项目总数
    private boolean isCloud;// 是否是私有云 还是 托管云
    private String defaultFolderId = "document"; // 默认 文件夹ID
    private String defaultFolderName = "";//默认文件夹 名称
    /**
     * Folder id sent with my-files requests; set to the root in onCreate, then moved by folder
     * taps, breadcrumb taps and the back key.
     */
    private String parentId = "";// 父文件夹ID
    private String parentName = "全部文件";// 父文件夹名称
    /**
     * Built in onCreate from the host id and the root id, then passed to the adapter.
     */
    private String savePath = "";//下载
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreLister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_chat_choose_file);
        ButterKnife.bind(this);
        appContext = AppContext.getInstance();
        api= new OnlineDiskApiImpl();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without the extra, isCloud stays false.
            isCloud = bundle.getBoolean("isCloud", false);
        }
        // One of two fixed root ids is chosen by isCloud; it is only used to build savePath.
        String roomId = isCloud ? "40c3ff9bbf8a4099a8d91c8fe5ba3787" : "00dd286646df4307977e728fb61cbe4f";//服务器配置的根目录
        savePath = Constants.buildOnlineDiskFilePath(AppContext.getInstance().getHost().getId(), roomId);//数据库文件存储名称
        hs_file_nav.setVisibility(View.VISIBLE);
        defaultFolderName = getResources().getString(R.string.online_disk_all_file);
        // The root breadcrumb is the first child of ll_file_nav; onKeyDown treats a single child
        // as being at the root.
        addNavView(defaultFolderName, defaultFolderId);//添加 文件夹导航栏
        parentId = defaultFolderId;

        initViews();

        adapter = new OnlineDiskFileAdapter(this,PAGE_TYPE_CHAT_CHOOSEFILE,savePath);
        adapter.setListener2(new OnlineDiskFileAdapter.ClickListener2(){

            @Override
            public void onItemShortClick(OnlineDiskFileBean item, int position, View view) {
                // Only folders open, and only on the my-files tab; on the other tabs a folder tap
                // does nothing. A new breadcrumb is added before the reload so the back key can
                // return here.
                if(OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())){
                    if(pageType == PAGE_TYPE_ALL){//我的文件
                        addNavView(item.getFolderName(), item.getId());
                        parentId = item.getId();
                        parentName = item.getFolderName();
                        // getListData is reached only through the refresh and load-more listeners,
                        // so every reload goes through startRefresh.
                        listview.startRefresh();//文件夹刷新节点
                    }
                }
            }

            @Override
            public void onItemLongTimeClick(OnlineDiskFileBean item, int position, View view) {
            }

            @Override
            public void onItemChooseClick(OnlineDiskFileBean item) {
                // The item's selected flag is read as its new state: set means add it to this
                // tab's selection and raise count, clear means remove it and lower count. For
                // example, two picks in my files and one in received files give count 3, and the
                // button reads 确定(3).
                if(pageType == PAGE_TYPE_ALL){//我的附件
                    if(item.isSelected()) {
                        itemSelectedMyfile.add(item);
                        count++;
                    }else {
                        count--;
                        itemSelectedMyfile.remove(item);
                    }
                }else if(pageType == PAGE_TYPE_RECEIVE){//收到的附件
                    if(item.isSelected()) {
                        itemSelectedReceive.add(item);
                        count++;
                    }else {
                        count--;
                        itemSelectedReceive.remove(item);
                    }
                }else if(pageType == PAGE_TYPE_SHARE){//共享附件
                    if(item.isSelected()) {
                        itemSelectedShare.add(item);
                        count++;
                    }else {
                        count--;
                        itemSelectedShare.remove(item);
                    }
                }
                headerOperate.setText("确定(" + count + ")");
            }

        });
        pageType = PAGE_TYPE_ALL;
        myFile.setSelected(true);//我的文件标记 选中
        listview.setAdapter(adapter);
        refreshListener = new RefreshListener();
        listview.setPullRefreshEnable(refreshListener);//刷新事件监听
        loadMoreLister = new LoadMoreListener();
        listview.setPullLoadEnable(loadMoreLister);//加载事件监听
        listview.startRefresh();//加载文件列表

    }

    private void initViews(){
        tvReceiveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageType = PAGE_TYPE_RECEIVE;
                hs_file_nav.setVisibility(View.GONE);
                // An empty cache, whether never loaded or loaded with no rows, shows the empty
                // view and requests the tab; pageType is set first so the request and its reply
                // target this tab.
                if(CollectionUtils.isEmpty(itemsReceive)){//还没加载过文件列表数据
                    updateEmptyStatus(true);
                    listview.startRefresh();//刷新
                }else{//加载过直接显示
                    adapter.setList(itemsReceive);
                    updateEmptyStatus(false);
                }
                // reset clears the highlight of all three tabs, so the tapped tab is highlighted
                // after it.
                reset();
                tvReceiveList.setSelected(true);
            }
        });

        tvShareList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageType = PAGE_TYPE_SHARE;
                hs_file_nav.setVisibility(View.GONE);
                if(CollectionUtils.isEmpty(itemsShare)){//还没加载过文件列表数据
                    updateEmptyStatus(true);
                    listview.startRefresh();//刷新
                }else{//加载过直接显示
                    adapter.setList(itemsShare);
                    updateEmptyStatus(false);
                }
                reset();
                tvShareList.setSelected(true);
            }
        });

        myFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageType = PAGE_TYPE_ALL;
                // Only this tab shows the breadcrumb, since folders are only opened here.
                hs_file_nav.setVisibility(View.VISIBLE);
                if(CollectionUtils.isEmpty(items)){
                    updateEmptyStatus(true);
                    listview.startRefresh();
                }else{
                    adapter.setList(items);
                    updateEmptyStatus(false);
                }
                reset();
                myFile.setSelected(true);
            }
        });

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlinediskChatChooseFileActivity.this.finish();
            }
        });

        headerTitle.setText("选择云盘文件");

        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setText("确定");
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the result holds each selection list once, in the order my
                // files, received, shared.
                itemSelected.clear();
                //返回 选中的 文件列表
                itemSelected.addAll(itemSelectedMyfile);
                itemSelected.addAll(itemSelectedReceive);
                itemSelected.addAll(itemSelectedShare);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // itemSelected is an ArrayList, which is Serializable, so the cast holds for the
                // list itself.
                bundle.putSerializable(KEY_EXTRA_DATA, (Serializable) itemSelected);
                intent.putExtras(bundle);
                OnlinediskChatChooseFileActivity.this.setResult(RESULT_OK, intent);
                OnlinediskChatChooseFileActivity.this.finish();
            }
        });

    }

    /**
     * 重置导航栏文字显示
     */
    private void reset() {
        myFile.setSelected(false);
        tvReceiveList.setSelected(false);
        tvShareList.setSelected(false);
    }

    /**
     * 添加父文件列表显示
     * @param string 文件夹名称
     * @param folderId 文件夹Id
     */
    private void addNavView(String string, String folderId) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the left gap is 10 px; the text size set below is in sp.
        params.setMargins(10, 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;//纵向居中显示
        TextView tv = new TextView(this);
        tv.setLayoutParams(params);//参数
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.main_text));
        // The tags carry the folder id and name; the tap handler here and onKeyDown read the id
        // back.
        tv.setTag(R.id.tag_first, folderId);
        tv.setTag(R.id.tag_second, string);
        tv.setText(string + " > ");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = (String) view.getTag(R.id.tag_first);
                String folderName = (String) view.getTag(R.id.tag_second);
                if (id.equals(parentId))
                    return; //点击当前文件夹时，无需刷新
                //进入该文件夹
                parentId = id;
                parentName = folderName;
                // Every breadcrumb after the tapped one is removed. With root, A, B shown and a
                // tap on A at index 1, removeViews(2, 3 - 1 - 1) drops only B.
                int position = ll_file_nav.indexOfChild(view);
                ll_file_nav.removeViews(position + 1, ll_file_nav.getChildCount() - position - 1);
                listview.startRefresh();
            }
        });
        ll_file_nav.addView(tv);
    }

    /**
     * 获取文件列表
     * @param type LOAD_REFREASH 或 LOAD_MORE
     */
    private void getListData(final int type) {
        // A running task is cancelled and the field then points at the new one, so at most one
        // request is tracked at a time.
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);//取消任务
        }
        getDataTask = new BaseTask<Void, OnlineDiskFileListResult>() {
            @Override
            protected OnlineDiskFileListResult doInBackground(Void... voids) {
                try {
                    // The call is chosen by pageType, and any other value gives null. A thrown
                    // error is published as an HttpConnectException and null is returned.
                    return pageType == PAGE_TYPE_ALL ? api.getAllFileList(parentId, pageNum, limit)
                            : pageType == PAGE_TYPE_RECEIVE ? api.getReceiveFileList(pageNum, limit)
                            : pageType==PAGE_TYPE_SHARE ? api.getShareFileList(pageNum, limit) : null;
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                    e.printStackTrace();
                }
                return null;
            }
        };
        getDataTask.setTaskListener(new GetDataTaskListener(type));
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /*获取文件列表回调*/
    private class GetDataTaskListener implements BaseTask.TaskListener<OnlineDiskFileListResult>{
        int type;
        /**
         * The field initializer runs when getListData builds the listener, so this is the tab that
         * was current when the request went out.
         */
        int reqPageType = pageType;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(OnlineDiskFileListResult result) {
            listview.stopRefresh();
            listview.stopLoadMore();

            // Folders come first, each marked as a folder so the short-click handler opens it,
            // then files; a null or empty part is skipped.
            List resultList = new ArrayList();
            List<OnlineDiskFileBean> list = result.getFolders();
            if (!CollectionUtils.isEmpty(list)) {
                for(OnlineDiskFileBean item : list){
                    item.setFileType(OnlineDiskFileBean.FILE_TYPE_FOLDER);
                }
                resultList.addAll(list);
            }
            List<OnlineDiskFileBean> list2 = result.getFiles();
            if (!CollectionUtils.isEmpty(list2)) resultList.addAll(list2);

            // An empty refresh shows the empty view; an empty load-more leaves it as it is, and
            // any rows hide it.
            if(CollectionUtils.isEmpty(resultList)&&type==LOAD_REFREASH){
                updateEmptyStatus(true);
            }else if(!CollectionUtils.isEmpty(resultList)){//有数据 不显示EmptyView
                updateEmptyStatus(false);
            }

            // With limit 15, a reply of 12 rows ends load-more for now, while 15 rows turns it
            // back on.
            if (resultList.size() < limit) listview.disablePullLoad();//设置禁止上拉加载
            else listview.setPullLoadEnable(loadMoreLister);

            // The list that gets updated depends on pageType when the request was made, and it is
            // only shown if that tab is still current.
            if (reqPageType == PAGE_TYPE_ALL) {//所有 列表 文件夹+文件
                if (type == LOAD_REFREASH) items.clear();
                items.addAll(resultList);

                // Rows in a reply are matched to the selections by id, not by reference, and each
                // match is marked selected again; other rows are left as they came.
                for (OnlineDiskFileBean file0 : itemSelectedMyfile) {
                    for (int i = 0; i < items.size(); i++) {
                        if (file0.getId().equals(items.get(i).getId())) {
                            items.get(i).setSelected(true);
                        }
                    }
                }

                // If the user switched tabs meanwhile, the rows stay cached and are shown when
                // this tab is opened again.
                if (pageType == reqPageType) adapter.setList(items);
            } else if (reqPageType == PAGE_TYPE_RECEIVE) {//我收到的文件 列表文件
                if (type == LOAD_REFREASH) itemsReceive.clear();
                itemsReceive.addAll(resultList);

                for (OnlineDiskFileBean file0 : itemSelectedReceive) {
                    for (int i = 0; i < itemsReceive.size(); i++) {
                        if (file0.getId().equals(itemsReceive.get(i).getId())) {
                            itemsReceive.get(i).setSelected(true);
                        }
                    }
                }

                if (pageType == reqPageType) adapter.setList(itemsReceive);
            } else if (reqPageType == PAGE_TYPE_SHARE) {//我共享的文件 文件
                if (type == LOAD_REFREASH) itemsShare.clear();
                itemsShare.addAll(resultList);

                for (OnlineDiskFileBean file0 : itemSelectedShare) {
                    for (int i = 0; i < itemsShare.size(); i++) {
                        if (file0.getId().equals(itemsShare.get(i).getId())) {
                            itemsShare.get(i).setSelected(true);
                        }
                    }
                }

                if (pageType == reqPageType) adapter.setList(itemsShare);
            }

        }

        @Override
        public void onFailed(HttpConnectException exception) {
            FoxToast.showException(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
            // Both pull indicators are stopped whichever request failed.
            listview.setLoadFailed();
            listview.stopRefresh();
            listview.stopLoadMore();
        }
    }

    /**
     * 更新空视图显示状态
     * @param state
     */
    private void updateEmptyStatus(boolean state) {
        if (state) {//无文件
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键被点击了
            if (pageType == PAGE_TYPE_ALL) {//我的文件时 会有文件夹导航栏
                // At the root breadcrumb the back key closes the screen. Deeper in, it moves
                // parentId to the second-to-last breadcrumb, drops the last one and reloads: with
                // root, A, B shown, parentId becomes A's id and B is removed.
                if (ll_file_nav != null && ll_file_nav.getChildCount() == 1) {//只有一个文件夹 直接finish
                    finish();
                } else if (ll_file_nav != null && ll_file_nav.getChildCount() > 0) {//得到上一级文件夹id
                    parentId = (String) ll_file_nav.getChildAt(ll_file_nav.getChildCount() - 2).getTag(R.id.tag_first);
                    ll_file_nav.removeViews(ll_file_nav.getChildCount() - 1, 1);
                    listview.startRefresh();
                }
            } else finish();
            return true;
        }
        // Only the back key is consumed; other keys go on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private class RefreshListener implements IXListViewRefreshListener{
        @Override
        public void onRefresh() {
            // A refresh always asks for page 1 of the current tab.
            pageNum = 1;
            getListData(LOAD_REFREASH);
        }
    }

    private class LoadMoreListener implements IXListViewLoadMore{
        @Override
        public void onLoadMore() {
            List<OnlineDiskFileBean> current = pageType == PAGE_TYPE_ALL ? items
                    : pageType == PAGE_TYPE_RECEIVE ? itemsReceive : itemsShare;
            // For example, 30 cached rows with limit 15 give page 3; the count mixes folder and
            // file rows, since both sit in the same cached list.
            pageNum = current.size() / limit + 1;
            getListData(LOAD_MORE);
        }
    }

}
