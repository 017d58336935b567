/*
 * Lets the user pick a folder on the school share disk, either to move a file into it or to return
 * the chosen folder to the caller. Navigation keeps a stack, openDatas, whose first entry is the
 * root: opening a folder pushes it and shows the children it already carries, while going back
 * pops it and either shows the parent's children or, at the root, reloads the list. The fields
 * directory and directoryName always mirror the top of that stack, and the move button uses them.
 * Each network request runs as an AsyncTask held in a field, so a running one can be cancelled
 * before a new one starts and when the activity is destroyed.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.educlouddisk.adapter.EduFoldersAdapter;
import cn.com.belterix.educlouddisk.bean.EduDiskOperateResult;
import cn.com.belterix.educlouddisk.bean.ResourceNewFolderResult;
import cn.com.belterix.educlouddisk.bean.SchoolShareResourceFolderResult;
import cn.com.belterix.educlouddisk.task.GetEduSchoolShareFoldersTask;
import cn.com.belterix.educlouddisk.task.SchoolShareNewFolderTask;
import cn.com.belterix.educlouddisk.task.SchoolShareResourceMoveTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校共享盘选择文件夹并移动
 */
public class EduSchoolShareMoveActivity extends BaseActivity {

    /**
     * These annotated fields are assigned by the matching view binder from the listed ids;
     * onCreate dereferences them right after setContentView.
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.header_new_folder)
    View newFolder;
    @Bind(R.id.listview)
    IXListView listView;
    @Bind(R.id.view_empty)
    View viewEmpty;
    @Bind(R.id.ll_move)
    View llMove;

    private Activity activity;
    private AppContext appContext;
    private EduFoldersAdapter adapter;
    /**
     * The list the adapter currently shows; navigation and loads replace the reference rather than
     * editing the list.
     */
    private List<SchoolShareResourceFolderResult> datas = new ArrayList<>();
    /**
     * Navigation stack from the root entry to the open folder; backToLast never pops the last
     * entry, so after onCreate it always holds at least one.
     */
    private List<SchoolShareResourceFolderResult> openDatas = new ArrayList<>();

    /**
     * Both come from the intent extras and stay null without them; folderId is the move's source
     * folder and also the id every list reload requests.
     */
    private String fileId;
    private String folderId;

    /**
     * Name the folder on top of openDatas; they are the move target, the parent for new folders
     * and the result returned in upload_choose mode.
     */
    private String directory;
    private String directoryName;
    private String pageType;

    private SchoolShareNewFolderTask schoolShareNewFolderTask;
    private GetEduSchoolShareFoldersTask getEduSchoolShareFoldersTask;
    private SchoolShareResourceMoveTask schoolShareResourceMoveTask;

    /**
     * Extras keys the caller reads from the RESULT_OK intent in upload_choose mode.
     */
    public static final String KEY_RESULT_PATH = "key_result_path";
    public static final String KEY_RESULT_PATH_NAME = "key_result_path_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_school_share_move);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            fileId = bundle.getString("file_id");
            folderId =  bundle.getString("folder_id");
            pageType =  bundle.getString("page_type");
        }
        appContext = AppContext.getInstance();
        activity = this;
        // The root entry has the literal id school_root and is pushed first, so the stack starts
        // non-empty.
        directory = "school_root";
        directoryName = "校共享盘";
        openDatas.add(new SchoolShareResourceFolderResult(directory, directoryName));
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLast();

            }
        });
        headerTitle.setText("校共享盘");
        newFolder.setVisibility(View.GONE);
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog();
            }
        });
        adapter = new EduFoldersAdapter(activity);
        listView.setAdapter(adapter);
        // The refresh listener calls getSchoolShareFolders; load-more is disabled, so refreshing
        // is the only way this list fetches data, and backToLast also reloads through
        // startRefresh.
        listView.setPullRefreshEnable(new RefreshListener());
        listView.disablePullLoad();
        listView.startRefresh();
        // Opening a folder makes no request: it pushes the folder and shows its stored children,
        // e.g. at the root, tapping folder A gives the stack [root, A], title A and A's children.
        adapter.setListener(new EduFoldersAdapter.ClickListener() {
            @Override
            public void onFolderClick(SchoolShareResourceFolderResult result, int position, View view) {
                openDatas.add(result);
                directory = result.getId();
                directoryName = result.getName();
                headerTitle.setText(directoryName);
                datas = result.getChildren();
                adapter.setList(datas);
                if (CollectionUtils.isEmpty(datas)) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
            }

            @Override
            public void onFunctionClick(SchoolShareResourceFolderResult result, int position, View view) {
            }
        });

        /**
         * 移动
         */
        llMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // upload_choose returns the current folder to the caller without moving anything;
                // any other or missing page_type moves fileId from folderId into the current
                // directory.
                if("upload_choose".equals(pageType)){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_RESULT_PATH, directory);
                    bundle.putString(KEY_RESULT_PATH_NAME, directoryName);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    //移动文件
                    schoolShareResourceMove(fileId, folderId, directory);
                }
            }
        });
    }

    /**
     * 获取校共享盘列表
     *
     * @param folderId
     */
    private void getSchoolShareFolders(String folderId) {
        // A still-running list task is cancelled before a new one starts, so only one list task is
        // tracked at a time.
        if (getEduSchoolShareFoldersTask != null && getEduSchoolShareFoldersTask.getStatus() == AsyncTask.Status.RUNNING)
            getEduSchoolShareFoldersTask.cancel(true);
        getEduSchoolShareFoldersTask = new GetEduSchoolShareFoldersTask(folderId, 0);
        getEduSchoolShareFoldersTask.setTaskListener(new BaseTask.TaskListener<List<SchoolShareResourceFolderResult>>() {
            @Override
            public void onSuccess(List<SchoolShareResourceFolderResult> result) {
                // Both stop calls end the list's progress indicators on success and, below, on
                // failure.
                listView.stopRefresh();
                listView.stopLoadMore();
                datas = result;
                adapter.setList(datas);
                if (datas.size() == 0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
            }
            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the previous list stays in place, so the empty view reflects what was
                // shown before the error.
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
        // THREAD_POOL_EXECUTOR runs this task in parallel with the other tasks instead of queueing
        // it behind them on AsyncTask's serial default executor.
        getEduSchoolShareFoldersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 新建校共享文件夹
     */
    private void showNewFolderDialog(){
        final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "新建校共享夹", "请输入文件夹名称");
        final EditText et = dialogConfirm.setEditTextVisbile();
        et.setHint("文件夹名称");
        // Limits input to 20 characters while typing, so longer names never reach validation.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        et.setFilters(filters);
        dialogConfirm.setTextViewContentMinLines(2);
        //阻断弹框取消
        dialogConfirm.setDismissDisable();
        // Blank input after trim, e.g. "  ", or any character the pattern matches leaves the
        // dialog open with a warning; only a name that passes both checks starts the request.
        dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (StringUtils.isEmpty(et.getText().toString().trim())) {
                    FoxToast.showWarning(activity, "输入内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    String folderName = et.getText().toString().trim();
                    Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                    Matcher emojiMatcher = emoji.matcher(folderName.replaceAll(" ", ""));
                    if (emojiMatcher.find()) {
                        FoxToast.showWarning(activity, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
                    } else {
                        //创建文件夹
                        schoolShareNewFolder(folderName, directory, 0);
                        // Since automatic dismissal is disabled, the dialog closes only through
                        // these explicit hide calls.
                        dialogConfirm.hide();
                    }
                }
            }
        });
        dialogConfirm.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogConfirm.hide();
            }
        }).setNegativeButtonText(R.string.sys_delete_cancel);
        dialogConfirm.show();
    }

    /**
     * 校共享盘创建文件夹
     */
    private void schoolShareNewFolder(String folderName, String panId, int same) {
        // Same cancel-then-replace pattern as the list request, so at most one new-folder task is
        // tracked.
        if (schoolShareNewFolderTask != null && schoolShareNewFolderTask.getStatus() == AsyncTask.Status.RUNNING)
            schoolShareNewFolderTask.cancel(true);
        // The four "{}" arguments are passed to the task unchanged along with the name, parent id
        // and same flag.
        schoolShareNewFolderTask = new SchoolShareNewFolderTask(folderName, panId, same, "{}", "{}", "{}", "{}");
        schoolShareNewFolderTask.setTaskListener(new BaseTask.TaskListener<ResourceNewFolderResult>() {
            @Override
            public void onSuccess(ResourceNewFolderResult result) {
                // Only a failed result is reported; the shown list is not reloaded here after a
                // successful create.
                if (!result.isSuccess()) {
                    FoxToast.showWarning(activity, "新建校共享夹失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        schoolShareNewFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 校共享盘移动文件
     */
    private void schoolShareResourceMove(String fileId, String fromFolderId, String toFolderId) {
        // Same cancel-then-replace pattern, keeping at most one tracked move task.
        if (schoolShareResourceMoveTask != null && schoolShareResourceMoveTask.getStatus() == AsyncTask.Status.RUNNING)
            schoolShareResourceMoveTask.cancel(true);
        schoolShareResourceMoveTask = new SchoolShareResourceMoveTask(fileId, fromFolderId, toFolderId);
        schoolShareResourceMoveTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult result) {
                // On success the activity finishes without setResult, so a caller waiting for a
                // result receives RESULT_CANCELED; otherwise the server's message is shown and the
                // picker stays open.
                if (result.isSuccess()) {
                    FoxToast.showToast(activity, "移动成功", Toast.LENGTH_SHORT);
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
        schoolShareResourceMoveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 空白页
     *
     * @param isEmpty
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 清除异步线程
     */
    private void clearTask() {
        // Called from onDestroy; it skips tasks that are null or no longer running and cancels the
        // rest with interruption allowed.
        if (getEduSchoolShareFoldersTask != null && getEduSchoolShareFoldersTask.getStatus() == AsyncTask.Status.RUNNING)
            getEduSchoolShareFoldersTask.cancel(true);
        if (schoolShareNewFolderTask != null && schoolShareNewFolderTask.getStatus() == AsyncTask.Status.RUNNING)
            schoolShareNewFolderTask.cancel(true);
        if (schoolShareResourceMoveTask != null && schoolShareResourceMoveTask.getStatus() == AsyncTask.Status.RUNNING)
            schoolShareResourceMoveTask.cancel(true);
    }

    /**
     * 返回上一目录
     */
    private void backToLast() {
        // Trace: with the stack [root, A, B], back pops B and shows A's stored children under
        // title A; with [root, A], it pops A and reloads through startRefresh instead of showing
        // stored children; with [root] alone, it finishes.
        if (openDatas != null && openDatas.size() <= 1) {
            finish();
        } else if (openDatas != null && openDatas.size() > 1) {
            openDatas.remove(openDatas.size() - 1);
            directory = openDatas.get(openDatas.size() - 1).getId();
            directoryName = openDatas.get(openDatas.size() - 1).getName();
            if (openDatas.size() > 1) {
                datas = openDatas.get(openDatas.size() - 1).getChildren();
                adapter.setList(datas);
                updateEmptyStatus(CollectionUtils.isEmpty(datas));
            } else {
                listView.startRefresh();
            }
            headerTitle.setText(directoryName);
        }
    }

    private class RefreshListener implements IXListViewRefreshListener{

        @Override
        public void onRefresh() {
            // Each refresh requests the list for folderId from the intent, whichever folder is
            // currently open.
            getSchoolShareFolders(folderId);
        }
    }

    /**
     * 重写拦截返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same folder stack as the header back button and returns true to
        // consume the event, so the activity closes only from the root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any still-running tasks once the base class has finished its destroy handling.
        clearTask();
    }
}
