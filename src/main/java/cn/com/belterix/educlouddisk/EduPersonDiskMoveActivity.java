/*
 * Lets the user pick a destination folder in a personal cloud disk, then acts on it according to
 * the page type in the launching intent: saving a received file, returning the chosen path to the
 * caller, or moving a file. Navigation keeps a stack of opened folders, openDatas, whose top
 * always matches directory and directoryName. Entering a folder pushes it and shows its cached
 * children, while back pops it and restarts the list refresh. Folder listing, folder creation,
 * moving and saving each run as an AsyncTask held in its own field. Each new run cancels a
 * still-running task of the same kind, and onDestroy cancels any that are still running.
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
import cn.com.belterix.educlouddisk.task.GetYunpanFoldersTask;
import cn.com.belterix.educlouddisk.task.PlaceYunpanFileTask;
import cn.com.belterix.educlouddisk.task.SaveReceiveFileTask;
import cn.com.belterix.educlouddisk.task.YunpanNewFolderTask;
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
 * 共享空间-浏览页面-移动文件
 */
public class EduPersonDiskMoveActivity extends BaseActivity {
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.listview)
    IXListView listView;
    @Bind(R.id.view_empty)
    View viewEmpty;
    @Bind(R.id.ll_move)
    View llMove;
    //新建文件夹
    @Bind(R.id.header_new_folder)
    View newFolder;

    /**
     * Folders now shown in the list; replaced by a server listing or by the children of an opened
     * folder, and grown at the front when a folder is created.
     */
    private List<SchoolShareResourceFolderResult> datas = new ArrayList<>();
    //已经打开文件夹
    private List<SchoolShareResourceFolderResult> openDatas = new ArrayList<>();
    /**
     * Id of the folder now open, kept equal to the id at the top of openDatas; it is the target of
     * a move or save, the path returned to the caller, and the parent of new folders.
     */
    private String directory;
    private String directoryName;
    private AppContext appContext;
    private EduFoldersAdapter adapter;
    private Activity activity;
    //获取云盘文件夹列表
    private GetYunpanFoldersTask getYunpanFoldersTask;
    private YunpanNewFolderTask yunpanNewFolderTask;
    private PlaceYunpanFileTask placeYunpanFileTask;
    private SaveReceiveFileTask saveReceiveFileTask;
    /***接收参数****/
    private String pageType;
    private String fileId;//文件的id
    private String folderId;//来源的文件夹的ID
    private String sourceDirectory;//来源目录
    private String type;//操作类型
    //is_shift  页面类型为share_record时为1，其他为0
    private int is_shift;
    /**
     * Keys under which the chosen folder id and name are returned to the caller when the page type
     * is upload_choose.
     */
    public static final String KEY_RESULT_PATH = "key_result_path";//回调路径的key
    public static final String KEY_RESULT_PATH_NAME = "key_result_path_name";//回调路径名称的key
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_school_share_move);
        // With no extras every received field stays null, is_shift stays 0 and the new-folder
        // button keeps its layout visibility.
        Bundle b=getIntent().getExtras();
        if(b!=null){
            pageType=b.getString("page_type");
            fileId=b.getString("file_id");
            folderId=b.getString("folder_id");
            sourceDirectory=b.getString("sourse_directory");
            type=b.getString("type");
            //share_record页面可新建文件夹
            if("share_record".equals(pageType)){
                // is_shift is only ever set to 1 here, and it is sent with every folder listing
                // request.
                is_shift=1;
                newFolder.setVisibility(View.VISIBLE);
            }else{
                newFolder.setVisibility(View.GONE);
            }
        }
        appContext=AppContext.getInstance();
        activity=this;
        //初始接口调用的路径，及名称
        directory="document";
        directoryName="我的云盘";
        //初始化open目录数据
        openDatas.add(new SchoolShareResourceFolderResult(directory,directoryName));

        //返回
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLast();
            }
        });
        headerTitle.setText("我的云盘");
        //新建文件夹
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFolderDialog();
            }
        });
        adapter = new EduFoldersAdapter(activity);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(new RefreshListener());
        // Loading more at the bottom is turned off, so pull-down refresh is the only reload
        // gesture.
        listView.disablePullLoad();
        //第一次进入
        listView.startRefresh();
        //Item监听器 ClickListener()
        adapter.setListener(new EduFoldersAdapter.ClickListener() {
            @Override
            public void onFunctionClick(SchoolShareResourceFolderResult data, int position, View view) {
            }
            // Entering a folder uses the children already carried by the clicked item instead of a
            // new request, and pushes the item on openDatas so back can return. Example: from the
            // root, opening A makes the stack [root, A] and directory becomes A's id.
            @Override
            public void onFolderClick(SchoolShareResourceFolderResult data, int position, View view) {
                openDatas.add(data);
                directory=data.getId();
                directoryName=data.getName();
                headerTitle.setText(directoryName);
                datas=data.getChildren();
                adapter.setList(datas);
                if (CollectionUtils.isEmpty(datas)) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
            }
        });
        //移动事件
        llMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page type decides what the move bar does with the current directory:
                // share_record saves the received file there, upload_choose returns it to the
                // caller, and any other value, null included, moves the file.
                if("share_record".equals(pageType)){
                    saveReceiveFile(fileId, folderId, directory);//来源空间-接收的文件的保存
                }else if("upload_choose".equals(pageType)){
                    //文件选择
                    Intent resultIntent=new Intent();
                    // The chosen id and name go back with RESULT_OK, and the screen then closes.
                    Bundle b=new Bundle();
                    b.putString(KEY_RESULT_PATH,directory);
                    b.putString(KEY_RESULT_PATH_NAME,directoryName);
                    resultIntent.putExtras(b);
                    setResult(Activity.RESULT_OK,resultIntent);
                    finish();
                }else{
                    // Passes the folder id from the extras as the source directory and the current
                    // directory as the target.
                    schoolShareResourceMove(fileId, folderId, directory, type);//单文件移动
                }
            }
        });
    }
    /***
     * 获取云盘文件夹列表
     * @param paremtFolderId
     */
    private void getYunpanFolders(String paremtFolderId) {
        // A listing that is still running is cancelled before a new one starts. The other three
        // task methods open with the same guard, and a task that is not in the RUNNING state is
        // left alone.
        if (getYunpanFoldersTask != null && getYunpanFoldersTask.getStatus() == AsyncTask.Status.RUNNING) {
            getYunpanFoldersTask.cancel(true);
        }
        // The request carries the parent id argument, the is_shift flag and the current directory.
        getYunpanFoldersTask = new GetYunpanFoldersTask(paremtFolderId,is_shift,directory);
        getYunpanFoldersTask.setTaskListener(new BaseTask.TaskListener<List<SchoolShareResourceFolderResult>>() {
            @Override
            public void onSuccess(List<SchoolShareResourceFolderResult> data) {
                // On success, the server list replaces datas entirely and both list animations
                // stop before the empty view is updated.
                listView.stopRefresh();
                listView.stopLoadMore();
                datas = data;
                adapter.setList(datas);
                if (datas.size()==0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
            }
            @Override
            public void onFailed(HttpConnectException t) {
                // On failure the previous list stays, so the empty view follows whatever was shown
                // before, and the error text appears as a warning.
                if (datas.size()==0) {
                    updateEmptyStatus(true);
                } else {
                    updateEmptyStatus(false);
                }
                listView.stopRefresh();
                listView.stopLoadMore();
                FoxToast.showWarning(t.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        // Runs on the thread pool, so this request does not queue behind other tasks on the
        // default serial executor.
        getYunpanFoldersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 新建文件夹的弹窗
     */
    private void showNewFolderDialog() {
        // hide() is called only on cancel or after a name passes both checks below.
        final FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(activity, "新建文件夹", "请输入文件夹名称");
        final EditText et = dialogConfirm.setEditTextVisbile();
        et.setHint("文件夹名称");
        // Caps the name at 20 characters while typing.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        dialogConfirm.setTextViewContentMinLines(2);
        dialogConfirm.setDismissDisable();
        dialogConfirm.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A name made only of spaces counts as empty; the trimmed text is what gets sent.
                if (StringUtils.isEmpty(et.getText().toString().trim())) {
                    FoxToast.showWarning(activity, "输入内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    String content = et.getText().toString().trim();
                    //过滤表情等特殊字符
                    Pattern pt = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    // Spaces are removed before matching, and a single hit anywhere rejects the
                    // name with a warning.
                    Matcher m = pt.matcher(content.replaceAll(" ", ""));
                    if (m.find()) {
                        FoxToast.showWarning(activity, "名称中有非法字符，请重新命名！", Toast.LENGTH_SHORT);
                    } else {
                        // The folder is created with is_shift 0 under the current directory,
                        // whatever the page's own flag is; the last two arguments are sent empty.
                        yunpanNewFolder(0, content, directory,"","");//0 再当前目录创建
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
    /****
     * 新建文件夹
     * @param is_shift:
     *            0 在当前目录创建
     */
    private void yunpanNewFolder(final int is_shift, final String name, String parentId, String sceneId, String sign) {
        // The is_shift parameter hides the field of the same name, so the value passed in reaches
        // the request, not the page flag.
        if (yunpanNewFolderTask != null && yunpanNewFolderTask.getStatus() == AsyncTask.Status.RUNNING) {
            yunpanNewFolderTask.cancel(true);
        }
        yunpanNewFolderTask = new YunpanNewFolderTask(is_shift, name, parentId, sceneId, sign);
        yunpanNewFolderTask.setTaskListener(new BaseTask.TaskListener<ResourceNewFolderResult>() {
            @Override
            public void onSuccess(ResourceNewFolderResult data) {
                if (data.isSuccess()) {
                    // A created folder goes first in datas, using the returned id and the
                    // requested name, without reloading the listing. A refused request leaves the
                    // list as it was and shows the server message.
                    datas.add(0,new SchoolShareResourceFolderResult(data.getId(),name));//将新建成功的数据 加到最上面。
                    adapter.notifyDataSetChanged();
                    FoxToast.showToast(activity, data.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(activity, data.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailed(HttpConnectException t) {
                FoxToast.showWarning(t.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        yunpanNewFolderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /******
     * 单文件移动
     * @param fileId：文件ID
     * @param sourceDirectory：来源目录
     * @param directory：目标目录
     * @param type：操作类型
     */
    private void schoolShareResourceMove(String fileId, String sourceDirectory, String directory, String type) {
        if (placeYunpanFileTask != null && placeYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            placeYunpanFileTask.cancel(true);
        }
        placeYunpanFileTask = new PlaceYunpanFileTask(fileId, sourceDirectory, directory, type);
        placeYunpanFileTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult data) {
                // Only a successful move closes the screen. A refused move or a network failure
                // keeps the picker open on the same folder so the user can try again.
                if (data.isSuccess()) {
                    FoxToast.showToast(activity, data.getMessage(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    FoxToast.showWarning(activity, data.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailed(HttpConnectException t) {
                FoxToast.showWarning(t.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        placeYunpanFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**********
     *  接收文件保存
     * @param fileId：文件ID
     * @param folderId：文件夹ID
     * @param directory：目录
     */
    private void saveReceiveFile(String fileId, String folderId, String directory) {
        if (saveReceiveFileTask != null && saveReceiveFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveReceiveFileTask.cancel(true);
        }
        saveReceiveFileTask = new SaveReceiveFileTask(fileId,folderId,directory);
        saveReceiveFileTask.setTaskListener(new BaseTask.TaskListener<EduDiskOperateResult>() {
            @Override
            public void onSuccess(EduDiskOperateResult data) {
                // Same outcome rule as the move: success closes the screen, and anything else
                // leaves it open with a warning.
                if (data.isSuccess()) {
                    FoxToast.showToast(activity, data.getMessage(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    FoxToast.showWarning(activity, data.getMessage(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onFailed(HttpConnectException t) {
                FoxToast.showWarning(t.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        saveReceiveFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Each refresh asks with the folder id from the launch extras, which is never changed after
     * onCreate. The folder now open reaches the request through the directory field read inside
     * getYunpanFolders.
     */
    private class RefreshListener implements IXListViewRefreshListener {
        @Override
        public void onRefresh() {
            getYunpanFolders(folderId);
        }
    }
    /***
     * 切换空数据视图的显示
     */
    private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }
    /**
     * Called from onDestroy; like the guards in each task method, it cancels only tasks whose
     * status is RUNNING.
     */
    private void clearTask() {
        if (getYunpanFoldersTask != null && getYunpanFoldersTask.getStatus() == AsyncTask.Status.RUNNING) {
            getYunpanFoldersTask.cancel(true);
        }
        if (yunpanNewFolderTask != null && yunpanNewFolderTask.getStatus() == AsyncTask.Status.RUNNING) {
            yunpanNewFolderTask.cancel(true);
        }
        if (placeYunpanFileTask != null && placeYunpanFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            placeYunpanFileTask.cancel(true);
        }
        if (saveReceiveFileTask != null && saveReceiveFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveReceiveFileTask.cancel(true);
        }
    }
    //返回上一页
    private void backToLast() {
        // With only the root left the screen closes; otherwise the top folder is popped and the
        // new top becomes current. Example: stack [root, A, B] becomes [root, A], directory
        // becomes A's id, and the list is refreshed rather than rebuilt from cached children.
        if(openDatas!=null && openDatas.size()<=1){
            finish();
        }else if(openDatas!=null && openDatas.size()>1){
            //删除最后一项
            openDatas.remove(openDatas.size()-1);
            directory=openDatas.get(openDatas.size()-1).getId();
            directoryName=openDatas.get(openDatas.size()-1).getName();
            listView.startRefresh();
            headerTitle.setText(directoryName);
        }
    }

    /**
     * The back key walks up the folder stack through backToLast and is consumed, so it closes the
     * screen only from the root.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLast();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Any task still running is cancelled when the screen is destroyed; finished or pending tasks
     * are not touched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTask();
    }
}
