/*
 * Lets the user browse their own cloud-disk folders page by page and pick files, either to copy
 * them into a school share folder or to hand them back to the calling screen. Intent extras choose
 * the mode. With chooseFromEduDisk, the user's identity is loaded first and the picks are returned
 * through setResult. With page_type 1, a count bar appears whose button copies the picks to
 * share_folder_id. openDatas is the stack of opened folders, and its top sets directory. Refresh
 * and load-more both call one of two fetch methods that fill datas for the adapter. Items are
 * re-marked by id against selects, which keeps picks across folders.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.adapter.EduFilesAdapter;
import cn.com.belterix.educlouddisk.api.EduDiskConstants;
import cn.com.belterix.educlouddisk.bean.EduDiskFileModel;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.EduDiskWhoResult;
import cn.com.belterix.educlouddisk.bean.PersonDiskResourceResult;
import cn.com.belterix.educlouddisk.task.EduDiskUserWhoHelper;
import cn.com.belterix.educlouddisk.task.GetEduPersonResourceTask;
import cn.com.belterix.educlouddisk.task.GetEduPersonResourceUploadTask;
import cn.com.belterix.educlouddisk.task.YunpanCopyToSchoolShareTask;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EduPersonDiskActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView        headerTitle;
    @Bind(R.id.header_plus)
    RotateImageView headerOperate;
    @Bind(R.id.header_operate)
    TextView        headerTvOperate;
    @Bind(R.id.listview)
    IXListView      listView;
    @Bind(R.id.view_empty)
    View            viewEmpty;
    @Bind(R.id.tv_sure)
    TextView tvSure;
    @Bind(R.id.tv_count)
    TextView        tvCount;
    @Bind(R.id.ll_sure)
    View            llSure;
    @Bind(R.id.search)
    View searchView;

    private EduFilesAdapter    adapter;
    private Activity           activity;
    private AppContext         appContext;
    /**
     * 1-based page number sent with each fetch. Refresh resets it to 1, load-more increments it,
     * and a failed load-more steps it back.
     */
    private int                page;
    /**
     * Page size. A page with fewer items than this is taken as the last one and switches load-more
     * off.
     */
    private int                per_page = 10;
    /**
     * Items of the folder being shown, handed to the adapter. A refresh replaces them and a
     * load-more appends to them.
     */
    private List<EduDiskFileModel> datas;
    /**
     * Picks from every folder visited. Entries are compared by id against freshly loaded items,
     * never by object identity.
     */
    private List<EduDiskFileModel> selects;
    /**
     * Id of the folder being listed, sent with every fetch. It starts at "document" for the root
     * entry.
     */
    private String             directory;
    private String directoryName;
    private GetEduPersonResourceUploadTask getEduPersonResourceTask;
    private GetEduPersonResourceTask       getIMEduPersonResourceTask;

    private              YunpanCopyToSchoolShareTask yunpanCopyToSchoolShareTask;
    /**
     * A value of 1 switches on choose mode with the select-all button and the count bar. It is 0
     * when the extra is absent.
     */
    private              int                         pageType;
    /**
     * Destination folder id for the copy started by upload. Bundle.getString leaves it null when
     * the extra is missing.
     */
    private String targetShareFolderId;
    /**
     * Passed to the fetch callbacks to choose between replacing datas (refresh) and appending to
     * it, with a step back of page on failure (load-more).
     */
    private static final int    TYPE_REFRESH = 1;
    private static final int    TYPE_LOADMORE   = 2;
    /**
     * Breadcrumb stack of opened folders, seeded with the root entry in onCreate. The last entry
     * is the folder on screen, and back navigation pops entries until only the root remains.
     */
    private              List<EduDiskFileModel> openDatas;

    private LoadingWindow mLoading;
    private boolean       chooseFromEduDisk;

    /**
     * Stays -1 when no max_count extra is given. It is passed unchanged to the adapter as its
     * selection limit.
     */
    private int maxChooseCount=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_person_disk);
        // Extras are read first because pageType and chooseFromEduDisk decide the header layout
        // and which fetch runs below. With no extras, every flag keeps its default and the screen
        // only browses.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageType = extras.getInt("page_type",0);
            targetShareFolderId = extras.getString("share_folder_id");
            chooseFromEduDisk=extras.getBoolean("chooseFromEduDisk",false);
            maxChooseCount=extras.getInt("max_count",-1);
        }

        appContext = AppContext.getInstance();
        activity = this;
        selects = new ArrayList<>();
        openDatas = new ArrayList<>();
        this.directory = "document";
        this.directoryName="我的云盘";
        // Pushing the root first means openDatas always holds at least one entry. The back
        // handlers only pop while more than one remains, so the root is never removed.
        openDatas.add(new EduDiskFileModel(directory, "folder", directoryName));

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only the root open, back closes the screen. Otherwise it pops the top
                // folder, makes the new top the current directory and reloads the list. onKeyDown
                // repeats these steps for the hardware back key.
                if (openDatas != null && openDatas.size() <= 1) {
                    finish();
                } else if (openDatas != null && openDatas.size() > 1) {
                    openDatas.remove(openDatas.size() - 1);
                    directory = openDatas.get(openDatas.size() - 1).getId();
                    directoryName=openDatas.get(openDatas.size() - 1).getName();
                    // The reload runs through the list view's refresh rather than a direct fetch
                    // call, so the new directory is requested through the refresh listener set up
                    // below.
                    listView.startRefresh();
                    headerTitle.setText(directoryName);
                }
            }
        });
        searchView.setVisibility(View.GONE);
        headerTitle.setText("我的云盘");
        headerOperate.setVisibility(View.VISIBLE);
        headerTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In return mode this button sends the picks back. Otherwise it toggles between
                // selecting and clearing the current folder, using its own label text as the
                // toggle state.
                if(chooseFromEduDisk){
                    setChooseResult();
                }else{
                    // The "全选" label means the folder is not bulk-selected yet. This branch
                    // selects everything and flips the label to "撤销" so the next tap clears.
                    if(headerTvOperate.getText().equals("全选")){
                        adapter.chooseAll(true);
                        headerTvOperate.setText("撤销");
                        // Only items not already in selects are added, so a file picked by hand
                        // before select-all is not counted twice. For example, if 3 of 10 shown
                        // items were already picked, selects grows by 7.
                        for (EduDiskFileModel item : adapter.getSelectedItem()) {
                            boolean exists = false;
                            for (EduDiskFileModel selected : selects) {
                                if (selected.getId().equals(item.getId())) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                selects.add(item);
                            }
                        }
                    }else{
                        adapter.chooseAll(false);
                        headerTvOperate.setText("全选");
                        // drop every item of the current folder from the selection
                        for (int i = 0; i < datas.size(); i++) {
                            // Removal is by id against the current folder's items only. Picks made
                            // in other folders stay in selects, so the count shown below can stay
                            // above zero after clearing.
                            Iterator<EduDiskFileModel> iterator = selects.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getId().equals(datas.get(i).getId())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // The count is the total across all folders, not just the picks in this
                    // folder.
                    tvCount.setText("已选" + selects.size() + "个");
                }
            }
        });

        // Return mode hides the count bar and turns the text button into a send button, while
        // page_type 1 shows the count bar together with select-all. Any other page_type keeps the
        // plus icon set visible above.
        if(chooseFromEduDisk){
            llSure.setVisibility(View.GONE);
            headerOperate.setVisibility(View.GONE);
            headerTvOperate.setVisibility(View.VISIBLE);
            headerTvOperate.setText("发送");
        }else{
            if (pageType == 1) {
                llSure.setVisibility(View.VISIBLE);
                headerOperate.setVisibility(View.GONE);
                headerTvOperate.setVisibility(View.VISIBLE);
                headerTvOperate.setText("全选");
            }
        }

        adapter = new EduFilesAdapter(activity);
        adapter.setChooseModelNoFolder(true);
        adapter.setMaxCount(maxChooseCount);
        // Choose mode follows pageType alone, and chooseFromEduDisk does not change it here.
        adapter.setChooseModel(pageType==1?true:false);
        adapter.setListener(new EduFilesAdapter.ClickListener() {
            @Override
            public void onFileClick(EduDiskFileModel data, int position, View view) {
                // Only entries whose getFolder() is 1 react to a tap. Such an entry is pushed on
                // openDatas and becomes directory, so back navigation can return to its parent
                // folder.
                if (data.getFolder() == 1) {
                    directory = data.getId();
                    directoryName=data.getName();
                    EduPersonDiskActivity.this.openDatas.add(data);
                    listView.startRefresh();
                    headerTitle.setText(directoryName);
                }
            }

            @Override
            public void onFunctionClick(EduDiskFileModel data, int position, View view) {

            }

            @Override
            public void onItemChooseClick(EduDiskFileModel entity) {
                // On deselect, every stored entry with the same id is removed, because the entity
                // may be a different object from the one stored when it was picked during an
                // earlier load.
                if (entity.isSelected()) {
                    selects.add(entity);
                } else {
                    Iterator<EduDiskFileModel> iterator = selects.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId().equals(entity.getId())) {
                            iterator.remove();
                        }
                    }
                }
                // In return mode the send button also shows the running total, for example "发送(3)"
                // after three picks.
                if(chooseFromEduDisk){
                    headerTvOperate.setText("发送("+selects.size()+")");
                }
                tvCount.setText("已选" + selects.size() + "个");
            }

            @Override
            public void onChooseMax() {
                FoxToast.showWarning(activity,"最多选择9个文件",Toast.LENGTH_SHORT);
            }
        });
        datas = new ArrayList<>();
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(new RefreshListener());
        listView.setPullLoadEnable(new LoadMoreListener());
        // Return mode loads the user's identity before listing any files. The results go into
        // EduDiskConstants, and setChooseResult later returns its cyStorage value. If the lookup
        // fails, the screen closes without calling setResult.
        if(chooseFromEduDisk){
            showLoadingDialog();
            EduDiskUserWhoHelper.getInstance().getUserWho(new EduDiskUserWhoHelper.Listener() {
                @Override
                public void getWhoSuccess(EduDiskWhoResult personResult) {
                    LogUtils.d("加载个人信息成功");
                    hideLoadingDialog();
                    EduDiskConstants.personShare = personResult.getPerson_share();
                    EduDiskConstants.roleType = personResult.getType();
                    EduDiskConstants.currentId = personResult.getId();
                    EduDiskConstants.cyStorage = personResult.getCyStorage();
                    listView.startRefresh();
                }

                @Override
                public void getWhoError() {
                    hideLoadingDialog();
                    FoxToast.showToast(activity, "获取个人信息失败", Toast.LENGTH_SHORT);
                    finish();
                }
            });

        }else{
            listView.startRefresh();
        }
    }

    /**
     * Returns the picks under the "seclect_list" key together with cyStorage from the identity
     * lookup, then closes the screen. The cast works because selects is an ArrayList. The model
     * items must also be serializable for the bundle to be written.
     */
    private void setChooseResult() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("seclect_list", (Serializable) selects);
        bundle.putInt("cyStorage",EduDiskConstants.cyStorage);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        finish();

    }


    /**
     * Loads one page of directory for copy-to-share and browse modes. An earlier fetch that is
     * still running is cancelled first, since it was started for whatever directory and page were
     * current at that time.
     */
    private void getPersonResource(final int type) {
        if (getEduPersonResourceTask != null && getEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduPersonResourceTask.cancel(true);
        }
        getEduPersonResourceTask = new GetEduPersonResourceUploadTask(directory, page, per_page);

        getEduPersonResourceTask.setTaskListener(new BaseTask.TaskListener<PersonDiskResourceResult>() {
            @Override
            public void onSuccess(PersonDiskResourceResult result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // On refresh, the empty view reflects this page alone. A page shorter than
                // per_page ends paging: with per_page at 10, 7 items disable load-more and 10
                // items re-enable it.
                if (type == TYPE_REFRESH) {
                    if (result.getData().size() == 0) {
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }

                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (result.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }

                    datas.clear();
                    datas.addAll(result.getData());
                    // Items already in selects are marked selected again so checks survive folder
                    // changes and reloads. The nested loop compares every shown item with every
                    // pick.
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < selects.size(); j++) {
                            if (datas.get(i).getId().equals(selects.get(j).getId())) {
                                datas.get(i).setSelected(true);
                            }
                        }
                    }
                    adapter.setList(datas);
                } else {
                    if (result.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    // Load-more appends the page, then re-marks the whole list rather than just
                    // the new page. The adapter is notified instead of being given the list again.
                    datas.addAll(result.getData());
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < selects.size(); j++) {
                            if (datas.get(i).getId().equals(selects.get(j).getId())) {
                                datas.get(i).setSelected(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // A failed load-more steps page back so the next pull asks for the same page. For
                // example, if page 3 fails, page returns to 2 and the next load-more requests 3
                // again.
                if (type == TYPE_LOADMORE) {
                    page--;
                }
                // The empty view depends on what is already shown, so a failed refresh keeps an
                // earlier list visible.
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getEduPersonResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    /**
     * Same paging, empty-view and re-marking rules as getPersonResource, but for return mode. It
     * uses GetEduPersonResourceTask and passes its two extra string arguments as empty strings.
     */
    private void getIMPersonResource(final int type) {
        if (getIMEduPersonResourceTask != null && getIMEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
            getIMEduPersonResourceTask.cancel(true);
        }
        getIMEduPersonResourceTask = new GetEduPersonResourceTask(directory, "", "", page, per_page);

        getIMEduPersonResourceTask.setTaskListener(new BaseTask.TaskListener<PersonDiskResourceResult>() {
            @Override
            public void onSuccess(PersonDiskResourceResult result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (type == TYPE_REFRESH) {
                    if (result.getData().size() == 0) {
                        updateEmptyStatus(true);
                    } else {
                        updateEmptyStatus(false);
                    }

                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (result.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }

                    datas.clear();
                    datas.addAll(result.getData());
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < selects.size(); j++) {
                            if (datas.get(i).getId().equals(selects.get(j).getId())) {
                                datas.get(i).setSelected(true);
                            }
                        }
                    }
                    adapter.setList(datas);
                } else {
                    if (result.getData().size() < per_page) {
                        listView.disablePullLoad();
                    } else {
                        listView.setPullLoadEnable(new LoadMoreListener());
                    }
                    datas.addAll(result.getData());
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < selects.size(); j++) {
                            if (datas.get(i).getId().equals(selects.get(j).getId())) {
                                datas.get(i).setSelected(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (type == TYPE_LOADMORE) {
                    page--;
                }
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getIMEduPersonResourceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_sure)
    public void upload() {
        // Sends the cross-folder selects list.
        if (selects.size() > 0) {
            // Ids are joined with commas and no trailing comma, so picks a, b and c become
            // "a,b,c". All of them go to targetShareFolderId with target type "school_root" in a
            // single copy request.
            StringBuilder fileIds = new StringBuilder();

            for (int i = 0; i < selects.size(); i++) {
                fileIds.append(selects.get(i).getId());
                if (i < selects.size()-1){
                    fileIds.append(",");
                }

            }
            saveFileToShare(fileIds.toString(), targetShareFolderId, "school_root");
        } else {
            FoxToast.showWarning(activity, "请先选择文件", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs the copy task and cancels any copy still running before it starts. A success result
     * shows the server's message and closes the screen. A failed result or a network error only
     * shows a warning and keeps the picks for another try.
     */
    private void saveFileToShare(String sourceFileId, String targetId, String targetType) {
        if (yunpanCopyToSchoolShareTask != null && yunpanCopyToSchoolShareTask.getStatus() == AsyncTask.Status.RUNNING) {
            yunpanCopyToSchoolShareTask.cancel(true);
        }
        yunpanCopyToSchoolShareTask = new YunpanCopyToSchoolShareTask(sourceFileId, targetId, targetType);

        yunpanCopyToSchoolShareTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult result) {
                if (result.isSuccess()) {
                    FoxToast.showToast(activity, result.getMessage(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    FoxToast.showWarning(activity, result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        yunpanCopyToSchoolShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels whichever of the three tasks is still running. It is called from onDestroy so no
     * fetch or copy is left running for a screen that is gone.
     */
    private void clearTask() {
        if (getEduPersonResourceTask != null && getEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
            getEduPersonResourceTask.cancel(true);
        }
        if (getIMEduPersonResourceTask != null && getIMEduPersonResourceTask.getStatus() == AsyncTask.Status.RUNNING) {
            getIMEduPersonResourceTask.cancel(true);
        }
        if (yunpanCopyToSchoolShareTask != null && yunpanCopyToSchoolShareTask.getStatus() == AsyncTask.Status.RUNNING) {
            yunpanCopyToSchoolShareTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the header back button: it pops one folder level, or closes the screen at the
        // root. Returning true consumes the key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (openDatas != null && openDatas.size() <= 1) {
                finish();
                return true;
            } else if (openDatas != null && openDatas.size() > 1) {
                openDatas.remove(openDatas.size()-1);
                directory = openDatas.get(openDatas.size()-1).getId();
                directoryName=openDatas.get(openDatas.size()-1).getName();
                listView.startRefresh();
                headerTitle.setText(directoryName);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the loading window on first use, anchored to the window's decor view, and reuses it
     * on later calls.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * Does nothing if the loading window was never created.
     */
    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Every refresh restarts at page 1 and picks the fetch by mode, so a newly opened directory is
     * always listed from its first page.
     */
    private class RefreshListener implements IXListViewRefreshListener {
        @Override
        public void onRefresh() {
            page = 1;
            if(chooseFromEduDisk){
                getIMPersonResource(TYPE_REFRESH);
            }else{
                getPersonResource(TYPE_REFRESH);
            }

        }
    }


    /**
     * Advances page before fetching. The fetch's failure path steps it back, so a failed page is
     * requested again next time.
     */
    private class LoadMoreListener implements IXListViewLoadMore {

        @Override
        public void onLoadMore() {
            page++;
            if(chooseFromEduDisk){
                getIMPersonResource(TYPE_LOADMORE);
            }else{
                getPersonResource(TYPE_LOADMORE);
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTask();
    }
}
