/*
 * Shared base for mail list screens: it loads pages of MailInfo in background tasks, shows them
 * through a MailListAdapter, and runs an edit mode in which mails are selected for deletion or for
 * star and read marks. Subclasses supply the mail type, the server fetch, the cache and the
 * adapter; requestMailList picks the server or the filter helper as the source, and afterExec
 * restores the selection, caches page one and redraws the list. Each action keeps one task field
 * and cancels a still-running task of the same kind, and on success it edits datas in place before
 * caching again. The fragment also observes MsgObservable for star changes and read marks made on
 * other screens.
 */
package cn.com.belterix.mail.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.MailDetailActivity;
import cn.com.belterix.mail.view.MailFolderAct;
import cn.com.belterix.mail.view.MailSearcher;

import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class MailListFragment extends ListFragment<List<MailInfo>, MailInfo>
        implements Observer {
    /**
     * Message code handled in update; its value is Integer.MAX_VALUE.
     */
    public static final int REFRESH_LIST = Integer.MAX_VALUE;
    /**
     * Request code for the detail screen; onActivityResult refreshes only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_TO_DETAIL = 1;

    /**
     * Passed on as the "isDistrict" extra to the folder, detail and search screens.
     */
    protected boolean    isDistrict;
    protected MailApi api = new MailApiImpl();
    /**
     * Mails chosen in edit mode; the delete and mark actions send exactly this list, and
     * setSelectAll rebuilds it.
     */
    protected ArrayList<MailInfo> selectList = new ArrayList<>();
    protected MailListAdapter mAdapter;
    /**
     * Remembered so that selectItemIfNeed can select every row again after the list reloads.
     */
    protected boolean    isSelectAll = false;
    protected boolean    isEditing    ;
    protected BaseActivity baseActivity;
    protected PopupListWindow markPopupWindow;
    /**
     * At most one task of each kind is kept; starting a new one cancels a running one of the same
     * kind.
     */
    protected BaseTask<String, List<MailInfo>> requestMailListTask;
    protected BaseTask<String, String> markMailReadTask;
    protected BaseTask<String, String> markMailStarTask;
    protected BaseTask<String, String> deleteMailTask;

    @Bind(R.id.et_search_keyword)
    EditText editText;
    @Bind(R.id.layout_mail_list_operate)
    View     layoutOperate ;
    @Bind(R.id.tv_mail_list_delete)
    TextView tvDelete      ;
    @Bind(R.id.tv_mail_list_selectall)
    TextView tvSelectAll   ;
    @Bind(R.id.tv_mail_list_mark)
    TextView tvMark   ;
    /**
     * Set from outside through setTitleTv; nothing in this class reads it.
     */
    TextView titleTv;
    /**
     * When set and its filterRequest returns true, it replaces the server fetch for non-folder
     * mail types, and it is passed to folder screens.
     */
    private MailFilterHelper helper;

    public void setDistrict(boolean district) {
        isDistrict = district;
    }

    public void setHelper(MailFilterHelper helper) {
        this.helper = helper;
    }

    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    @Override protected boolean needRecycle() {
        return true;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();

        MsgObservable.getInstance().addObserver(this);
    }

    /**
     * Listeners are attached first, then cached mail is shown, and selection starts cleared; the
     * search field cannot take focus, so a tap only fires the click handler that opens the search
     * screen.
     */
    @Override protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View view) {
        super.onCreateView(inflater, view);
        setListeners();
        showCachedMailList();
        setSelectAll(false);
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    protected void setListeners() {
        getAdapter().setItemSelectListener(new MailListAdapter.ItemSelectListener() {
            // The adapter reports checkbox changes here, which keeps selectList in step with the
            // rows' checked state.
            @Override public void onSelect(boolean isSelect, MailInfo mailInfo) {
                if (isSelect) {
                    selectList.add(mailInfo);
                } else {
                    selectList.remove(mailInfo);
                }
            }
        });

        getAdapter().setItemMarkStarListener(new MailListAdapter.ItemMarkStarListener() {
            // A star tap on one row is sent as a one-item list through the same path as the bulk
            // mark action.
            @Override public void markStar(boolean isStar, MailInfo mailInfo) {
                List<MailInfo> list = new ArrayList<>();
                list.add(mailInfo);
                markMailStar(isStar, list);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Three cases: in edit mode the tap toggles the check and the selection; a row
                // with a folder name opens that folder; any other row is marked read locally
                // before its detail screen opens.
                MailInfo item = (MailInfo) parent.getAdapter().getItem(position);
                if (isEditing) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        selectList.remove(item);
                    } else {
                        item.setChecked(true);
                        selectList.add(item);
                    }
                    getAdapter().notifyDataSetChanged();
                } else if (!StringUtils.isEmpty(item.getFolderName())) {
                    Intent intent = new Intent(getActivity(), MailFolderAct.class);
                    intent.putExtra("isDistrict", isDistrict);
                    intent.putExtra("mailInfo", item);
                    intent.putExtra("helper",helper);
                    startActivity(intent);
                } else {
                    item.setReaded(1);
                    getAdapter().notifyDataSetChanged();
                    showMailDetail(item);
                }
            }
        });
        /* 删除按钮监听器 */
        tvDelete.setOnClickListener(new View.OnClickListener() {
            // Deleting needs at least one selected mail; an empty selection only shows a hint.
            @Override public void onClick(View v) {
                if (selectList.size() > 0) {
                    showDeleteDialog(selectList);
                } else {
                    FoxToast.showToast(baseActivity, R.string.mail_list_no_selected_tips, 1000);
                }
            }
        });
        /* 全选按钮监听器 */
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button's label stands for the state: while it reads "select all", a tap
                // selects every row, otherwise it clears the selection, and setSelectAll then
                // swaps the label.
                setSelectAll(baseActivity.getString(R.string.mail_list_pop_title_selectall)
                        .equals(tvSelectAll.getText()));
            }
        });
        /* 标记按钮监听器 */
        tvMark.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (selectList.size() > 0) {
                    showMarkPopupWindow();
                } else {
                    FoxToast.showToast(baseActivity, R.string.mail_list_no_selected_tips, 1000);
                }
            }
        });
    }

    /**
     * isAdded guards against starting an activity once the fragment has left its activity, for
     * example when a delayed click arrives.
     */
    private void showMailDetail(MailInfo item) {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), MailDetailActivity.class);
            intent.putExtra("mailInfo", item);
            intent.putExtra("mailTypeFlag", getMailType(item));
            intent.putExtra("isDistrict", isDistrict);
            // Started for a result, so onActivityResult can refresh the list once the detail
            // screen reports RESULT_OK.
            startActivityForResult(intent, REQUEST_TO_DETAIL);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_DETAIL:
                    startRefresh();
                    break;
            }
        }
    }

    /**
     * Returns false and leaves the mode unchanged when the list is empty; otherwise it switches
     * the label and operation bar, and leaving edit mode also clears every check.
     */
    public boolean setEditing(
            TextView view, boolean isEditing) {
        if (datas.size() == 0) {
            return false;
        }
        this.isEditing = isEditing;
        if (!isEditing) {
            view.setText(R.string.edit_hint);
            layoutOperate.setVisibility(View.GONE);
            setSelectAll(false);
        } else {
            view.setText(R.string.finish);
            layoutOperate.setVisibility(View.VISIBLE);
        }
        getAdapter().setEdit(isEditing);
        getAdapter().notifyDataSetChanged();
        return true;
    }

    /**
     * Built once and reused; the row order decides the action: 0 star, 1 remove star, 2 read, 3
     * unread, 4 cancel, and every choice closes the popup.
     */
    protected PopupListWindow getMarkPopupWindow() {
        if (null == markPopupWindow) {
            markPopupWindow = new PopupListWindow(baseActivity);
            List<String> marks = new ArrayList<String>();
            marks.add(baseActivity.getString(R.string.mail_mark_star));
            marks.add(baseActivity.getString(R.string.mail_mark_star_cancel));
            marks.add(baseActivity.getString(R.string.mail_mark_read));
            marks.add(baseActivity.getString(R.string.mail_mark_unread));
            marks.add(baseActivity.getString(R.string.cancel));
            markPopupWindow.setAdapter(
                    new QuickAdapter<String>(baseActivity, R.layout.item_popup_mail_list_mark,
                            marks) {
                        @Override protected void convert(BaseAdapterHelper helper, String item) {
                            helper.setText(R.id.text, item);
                        }
                    });
            markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    switch (position) {
                        case 0:
                            // markMailStar's flag means "cancel", so false here adds the star.
                            markMailStar(false, selectList);
                            break;
                        case 1:
                            markMailStar(true, selectList);
                            break;
                        case 2:
                            markMailRead(true, selectList);
                            break;
                        case 3:
                            markMailRead(false, selectList);
                            break;
                        case 4:
                            break;
                    }
                    markPopupWindow.dismiss();
                }
            });
        }
        return markPopupWindow;
    }

    protected void showMarkPopupWindow() {
        // A second tap while the popup is open does nothing; otherwise the window is dimmed to 0.6
        // and the dismiss listener restores full opacity.
        if (getMarkPopupWindow().isShowing()) {
            return;
        }
        getMarkPopupWindow().setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        getMarkPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                getMarkPopupWindow().setWindowAlpha(1f);
            }
        });
        getMarkPopupWindow().setWindowAlpha(0.6f);
        getMarkPopupWindow().showAtLocation(baseActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                0);
    }

    /**
     * Every loaded row gets the same checked state, and selectList is emptied before an optional
     * refill, so no mail appears in it twice.
     */
    protected void setSelectAll(boolean isSelectAll) {
        if (datas != null && selectList != null) {
            this.isSelectAll = isSelectAll;
            for (MailInfo mailInfo : datas) {
                mailInfo.setChecked(isSelectAll);
            }
            selectList.clear();
            if (isSelectAll) {
                selectList.addAll(datas);
                tvSelectAll.setText(R.string.mail_list_pop_title_unselectall);
            } else {
                tvSelectAll.setText(R.string.mail_list_pop_title_selectall);
            }
        }
        // Runs even when datas or selectList is null, so the adapter is always handed the current
        // list.
        getAdapter().setList(datas);
    }

    /**
     * Runs after each load: with select all active, every new row is selected; otherwise rows that
     * match the saved selection through List.indexOf, which uses MailInfo.equals, are checked
     * again.
     */
    protected void selectItemIfNeed() {
        if (!isEditing) {
            return;
        }
        if (datas == null || selectList == null) {
            return;
        }
        if (isSelectAll) {
            setSelectAll(true);
        } else {
            for (MailInfo info : selectList) {
                int index = datas.indexOf(info);
                if (-1 != index) {
                    datas.get(index).setChecked(true);
                }
            }
            getAdapter().setList(datas);
        }
    }

    /**
     * Joins the folder ids with commas; for two mails with folder ids 7 and 9 the loop builds
     * "7,9," and the trailing comma is cut to give "7,9". A null or empty list gives "".
     */
    protected String getSelectIds(List<MailInfo> list) {
        String ids = "";
        if (list == null || list.size() == 0) {
            return ids;
        }
        for (MailInfo mailInfo : list) {
            ids += mailInfo.getMailFolderId() + ",";
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Both delete buttons and the delete path from here pass canRecovery true, so mails go to the
     * garbage folder rather than being removed for good.
     */
    protected void showDeleteDialog(final List<MailInfo> list) {
        FoxConfirmDialog dialog =
                new FoxConfirmDialog(baseActivity, R.string.notice_msg, R.string.mail_delete_tips);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                deleteMailList(list, true);
            }
        });
        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * canRecovery chooses between moving to garbage and deleting outright; the loading window is
     * shown before the task starts and is dismissed in both listener callbacks.
     */
    protected void deleteMailList(final List<MailInfo> list, final boolean canRecovery) {
        if (list == null || list.size() == 0) {
            return;
        }
        final LoadingWindow loading =
                new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();
        if (deleteMailTask != null && deleteMailTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteMailTask.cancel(true);
        }
        deleteMailTask = new BaseTask<String, String>() {
            @Override protected String doInBackground(String... params) {
                try {
                    if (canRecovery) {
                        return api.removeMail2Garbage(getSelectIds(list));
                    } else {
                        return api.deleteMail(getSelectIds(list));
                    }
                } catch (HttpException e) {
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
            }
        };
        deleteMailTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override public void onSuccess(String resultFlag) {
                loading.dismiss();
                // Only a reply that reads "true" once trimmed counts as done; any other reply just
                // closes the loading window.
                if (!TextUtils.isEmpty(resultFlag) && resultFlag.trim().equals("true")) {
                    onDeleteSuccess(list);
                }
            }

            @Override public void onFailed(HttpConnectException e) {
                loading.dismiss();
                FoxToast.showException(baseActivity, e.getMessage(), 1000);
            }
        });
        deleteMailTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes the mails from datas through equals, clears every check, and caches page one again
     * if page one is showing.
     */
    protected void onDeleteSuccess(List<MailInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MailInfo mailInfo : list) {
            datas.remove(mailInfo);
        }
        setSelectAll(false);
        getAdapter().setList(datas);
        cacheFirstPageMailListIfNeed(datas);
    }

    /**
     * isCancel true removes the star and false adds it; this parameter hides the selectList field,
     * so the list passed in is what gets marked.
     */
    protected void markMailStar(final boolean isCancel, final List<MailInfo> selectList) {
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        final LoadingWindow loading =
                new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();
        if (markMailStarTask != null && markMailStarTask.getStatus() == AsyncTask.Status.RUNNING) {
            markMailStarTask.cancel(true);
        }
        markMailStarTask = new BaseTask<String, String>() {
            @Override protected String doInBackground(String... params) {
                try {
                    return api.markMailStar(getSelectIds(selectList), isCancel);
                } catch (HttpException e) {
                    e.printStackTrace();
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
            }
        };
        markMailStarTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override public void onSuccess(String result) {
                loading.dismiss();
                // Any non-empty reply is taken as success.
                if (!result.equals("")) {
                    onMailMarkStarSuccess(isCancel, selectList);
                }
            }

            @Override public void onFailed(HttpConnectException e) {
                loading.dismiss();
                FoxToast.showException(baseActivity, e.getMessage(), 1000);
            }
        });
        markMailStarTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Also called from update when another screen changes stars; only mails found in datas are
     * changed, and their star becomes 0 when cancelling and 1 otherwise.
     */
    protected void onMailMarkStarSuccess(final boolean isCancel, final List<MailInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MailInfo info : list) {
            int index = datas.indexOf(info);
            if (-1 != index) {
                if (isCancel) {
                    datas.get(index).setStar(0);
                } else {
                    datas.get(index).setStar(1);
                }
            }
            getAdapter().setList(datas);
        }
        cacheFirstPageMailListIfNeed(datas);
    }

    /**
     * isRead true marks the mails read; unlike the star and delete paths there is no empty-list
     * check before the request.
     */
    protected void markMailRead(final boolean isRead, final List<MailInfo> selectList) {
        final LoadingWindow loading =
                new LoadingWindow(baseActivity, baseActivity.getWindow().getDecorView());
        loading.show();
        if (markMailReadTask != null && markMailReadTask.getStatus() == AsyncTask.Status.RUNNING) {
            markMailReadTask.cancel(true);
        }
        markMailReadTask = new BaseTask<String, String>() {
            @Override protected String doInBackground(String... params) {
                try {
                    return api.markRead(getSelectIds(selectList), isRead);
                } catch (HttpException e) {
                    e.printStackTrace();
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
            }
        };
        markMailReadTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override public void onSuccess(String s) {
                loading.dismiss();
                // Any non-null reply counts as success, since a failed request returns null.
                if (s != null) {
                    onMailMarkReadSuccess(isRead, selectList);
                }
            }

            @Override public void onFailed(HttpConnectException e) {
                loading.dismiss();
                FoxToast.showException(baseActivity, e.getMessage(), 1000);
            }
        });
        markMailReadTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets readed to 1 or 0 on the mails found in datas, then redraws without replacing the
     * adapter's list.
     */
    protected void onMailMarkReadSuccess(final boolean isRead, final List<MailInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (MailInfo mailInfo : list) {
            int index = datas.indexOf(mailInfo);
            if (-1 != index) {
                if (isRead) {
                    datas.get(index).setReaded(1);
                } else {
                    datas.get(index).setReaded(0);
                }
            }
        }
        getAdapter().notifyDataSetChanged();
        cacheFirstPageMailListIfNeed(datas);
    }

    /**
     * Only page one is cached; after load-more moves page to 3, for example, later edits to datas
     * are not written to the cache.
     */
    protected void cacheFirstPageMailListIfNeed(final List<MailInfo> list) {
        if (list == null) {
            return;
        }
        if (page == 1) {
            cacheMailList(list);
        }
    }

    protected abstract void cacheMailList(List<MailInfo> list);

    /**
     * Selection is restored first so the cached and displayed list carry the right checked state.
     */
    @Override protected void afterExec(int what, Object result) {
        selectItemIfNeed();
        cacheFirstPageMailListIfNeed(datas);
        getAdapter().setList(datas);
    }

    @Override public void onLoadMore() {
        // page is raised before the request, so the background task asks for the next page.
        page++;
        requestMailList(LOAD_MORE);
    }

    @Override public void onRefresh() {
        // Resetting page to 1 also makes afterExec cache the fresh result.
        page = 1;
        updateEmptyStatus(false);
        requestMailList(LOAD_REFREASH);
    }

    /* 请求邮箱邮件列表 */
    protected void requestMailList(final int what) {
        // A running list request is cancelled so an older response cannot land after a newer one.
        if (requestMailListTask != null &&
                requestMailListTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestMailListTask.cancel(true);
        }
        requestMailListTask = new BaseTask<String, List<MailInfo>>() {
            @Override protected List<MailInfo> doInBackground(String... params) {
                try {
                    // Folder mail types always come from the server; other types use the filter
                    // helper only when it is set and asks to filter, and the current page is
                    // passed to it.
                    if (getMailType(null).equals("myfolder")
                            || getMailType(null).equals("myfolderlist")) {
                        return getServerDataInBackground();
                    } else if (helper!=null && helper.filterRequest()){
                        return helper.request(getMailType(null),page);
                    }else {
                        return getServerDataInBackground();
                    }
                } catch (HttpException e) {
                    publishProgress(new HttpConnectException(e));
                    return null;
                }
            }
        };
        // The what code, LOAD_MORE or LOAD_REFREASH, is handed to the listener so the result is
        // handled as a new page or as a replacement.
        requestMailListTask.setTaskListener(new TaskListenerAdapter(what));
        requestMailListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    public abstract String getMailType(MailInfo mailInfo);

    protected abstract ArrayList<MailInfo> getServerDataInBackground() throws HttpException;

    protected abstract void showCachedMailList();

    /**
     * The message code picks the handler: star and unstar reuse onMailMarkStarSuccess with the
     * list in msg.obj, and REFRESH_LIST marks the first row whose id matches msg.obj as read.
     */
    @Override public void update(Observable observable, Object data) {
        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case MsgObservable.TYPE_MAIL_STAR:  // 标记星标
                    onMailMarkStarSuccess(false, (List<MailInfo>) msg.obj);
                    break;
                case MsgObservable.TYPE_MAIL_NOT_STAR:  // 取消星标
                    onMailMarkStarSuccess(true, (List<MailInfo>) msg.obj);
                    break;
                case REFRESH_LIST: {
                    String id = msg.obj.toString();
                    // The message is recycled once its id has been read, so msg is not used after
                    // this line.
                    msg.recycle();
                    for (MailInfo info : datas) {
                        if (info.getId().equals(id)) {
                            info.setReaded(1);
                            break;
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                }
                break;
            }

        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.fragment_mail_list;
    }

    /**
     * Removing this observer from the shared MsgObservable instance stops it from keeping the
     * destroyed fragment alive or calling into it.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        MsgObservable.getInstance().deleteObserver(this);
        if (requestMailListTask != null &&
                requestMailListTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestMailListTask.cancel(true);
        }
    }

    @Override protected abstract MailListAdapter getAdapter();

    protected abstract void toMailDetail(MailInfo mailInfo);

    /**
     * Also wired by the view binder, which calls this method on a debounced click of the search
     * field.
     */
    @OnClick(R.id.et_search_keyword)
    public void showSearchView() {
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), MailSearcher.class);
            intent.putExtra("isDistrict", isDistrict);
            startActivity(intent);
        }
    }

    /**
     * Jumps to the top before starting the pull-to-refresh, so the refresh indicator is visible.
     */
    public void startRefresh() {
        mListView.setSelection(0);
        mListView.startRefresh();
    }
}
