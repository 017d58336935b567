/*
 * Lets the user search contacts by name, lists the matching people, and grants or revokes each
 * person's authority through server calls. A list of users passed in the launching intent supplies
 * the current authority flags. Each search copies those flags onto matching results, and each
 * successful add or delete updates both the shown list and that intent list. Searches run as
 * SearchContactTask instances registered with the shared TaskManager, while add and delete run as
 * one-off BaseTask instances. One loading window is shown before each request and hidden in every
 * success and failure callback.
 */
package cn.com.belterix.notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.adapter.AuthorityListAdapter;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.task.SearchContactTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthoritySettingActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.et_search_keyword)
    EditText et_search;
    @Bind(R.id.ib_clear_text)
    ImageButton ib_clear;
    @Bind(R.id.btn_cancel_search)
    TextView btn_cancel;
    @Bind(R.id.listview)
    IXListView mListView;

    private AuthorityListAdapter adapter;
    /**
     * Backing list for the adapter. It is cleared and refilled in place on each search and changed
     * by index on add or delete, so positions reported by the adapter index into it.
     */
    private List<User> mList = new ArrayList<>();
    private Activity activity;
    /**
     * Latest search task, kept so that a still-running one can be cancelled when a new query is
     * submitted.
     */
    private SearchContactTask getUserTask;
    private TaskManager taskManager = TaskManager.getInstance();
    private LoadingWindow mLoading;
    /**
     * Users with their authority flags, taken from the launching intent. Search results are
     * matched to them by uid, and entries are added or updated after each successful add or
     * delete.
     */
    List<User> intentList = new ArrayList<User>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_setting);
        activity = this;
        // Replaces the empty default with the Serializable List<User> stored under EXTRA_STREAM.
        // getExtras() must not be null here. A missing extra leaves intentList null, which the
        // search callback checks for.
        intentList = (List<User>) getIntent().getExtras().getSerializable(Intent.EXTRA_STREAM);
        initHeader();
        initSearch();
        init();
        // The list starts hidden and is shown only once a search returns results.
        updateEmptyStatus(true);
    }

    private void initHeader() {
        headerTitle.setText("添加人员");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSearch() {
        btn_cancel.setTextColor(getResources().getColor(R.color.theme_color));
        btn_cancel.setVisibility(View.VISIBLE);
        ib_clear.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        et_search.setHint("请输入教师姓名搜索");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a query. Returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    // Blank input shows a hint toast instead of a request, so the loading window
                    // opens only when a request is actually made.
                    if (StringUtils.isNotEmpty(et_search.getText().toString())) {
                        showLoadingDialog();
                        onQuerySubmit(et_search.getText().toString());
                    } else {
                        FoxToast.showToast(AuthoritySettingActivity.this, "请输入教师姓名搜索", Toast.LENGTH_SHORT);
                    }
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text turns the cancel button into a search button and shows the clear
                // icon. onClick relies on this label to choose between searching and clearing.
                if (s.length() > 0) {
                    ib_clear.setVisibility(View.VISIBLE);
                    btn_cancel.setText(R.string.search);
                } else {
                    ib_clear.setVisibility(View.GONE);
                    btn_cancel.setText(R.string.cancel);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        et_search.requestFocus();
    }

    private void init() {
        adapter = new AuthorityListAdapter(this);
        adapter.setItemClickListener(new onItemClick());
        mListView.setAdapter(adapter);
        // Pull-to-refresh and load-more are turned off, so the list changes only through searches
        // and authority updates.
        mListView.NotRefreshAtBegin();
        mListView.disablePullRefreash();
        mListView.disablePullLoad();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_clear_text:
                et_search.setText("");
                break;
            case R.id.btn_cancel_search:
                hideSoftInput();
                // The branch is chosen by comparing the label with a literal that must equal the
                // R.string.search text set by the watcher. That label appears only while the field
                // is non-empty, so no empty check is made on this path.
                if (btn_cancel.getText().toString().equals("搜索")) {
                    showLoadingDialog();
                    onQuerySubmit(et_search.getText().toString());
                } else {
                    // Otherwise the button acts as cancel: the results are cleared and the list is
                    // hidden. The search text is already empty, since the label only reads cancel
                    // then.
                    mList.clear();
                    adapter.setList(mList);
                    updateEmptyStatus(true);
                }
                break;
            default:
                break;
        }
    }

    public void onQuerySubmit(String key) {
        // An earlier search that is still running is cancelled and removed from the task manager
        // first, so only the newest search task stays registered.
        if (getUserTask != null && getUserTask.getStatus() == AsyncTask.Status.RUNNING) {
            getUserTask.cancelTask();
            taskManager.deleteObserver(getUserTask);
        }
        getUserTask = new SearchContactTask(ResultType.CONTACT);
        taskManager.addObserver(getUserTask);
        getUserTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
            @Override
            public void onSuccess(ResponseValue result) {
                hideLoadingDialog();
                // An empty short list means no match. A warning toast is shown and the list is
                // hidden, while mList keeps its previous contents.
                if (result.getShortList().size() > 0) {
                    List<User> list = new ArrayList<>();
                    updateEmptyStatus(false);
                    for (SearchResult team : result.getShortList()) {
                        // When this version check is true, only entries whose role is "teacher"
                        // become users; otherwise every entry is converted.
                        if (Constants.isXunFeiVersion()) {
                            if ("teacher".equals(team.getRole())) {
                                User user = new User();
                                user.setName(team.getTitle());
                                // The id string must be numeric, because Long.parseLong throws
                                // NumberFormatException otherwise. The upper-cased full pinyin is
                                // stored as the sort letters before sortList runs.
                                user.setUserId(Long.parseLong(team.getId()));
                                user.setGname(team.getSubTitle());
                                user.setSortLetters(user.getFullPinYin().toUpperCase());
                                list.add(user);
                            }
                        } else {
                            User user = new User();
                            user.setName(team.getTitle());
                            user.setUserId(Long.parseLong(team.getId()));
                            user.setGname(team.getSubTitle());
                            user.setSortLetters(user.getFullPinYin().toUpperCase());
                            list.add(user);
                        }
                    }
                    // Sorting happens before the authority flags are merged, so the adapter
                    // receives the list already ordered by PinyinComparator.
                    sortList(list);
                    if (intentList != null && intentList.size() > 0) {
                        if (list.size() > 0) {
                            for (User user : list) {
                                for (User user1 : intentList) {
                                    // A result's numeric id is matched to the string uid. For
                                    // example, userId 1024 becomes "1024" and takes that intent
                                    // user's authority flag. When several intent entries share a
                                    // uid, the last one wins.
                                    if (String.valueOf(user.getUserId()).equals(user1.getUid())) {
                                        user.setAuthority(user1.isAuthority());
                                    }
                                }
                            }
                        } else {
                            if (intentList.size() > 0) {
                                for (User user1 : intentList) {
                                    for (User user : list) {
                                        if (user1.getUid().equals(String.valueOf(user1.getUserId()))) {
                                            user.setAuthority(user1.isAuthority());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Cleared and refilled in place, so mList keeps its identity and the positions
                    // the adapter passes back refer to this sorted order.
                    mList.clear();
                    mList.addAll(list);
                    adapter.setList(mList);
                } else {
                    FoxToast.showWarning(activity, "查无此人，请确定您的输入正确", Toast.LENGTH_SHORT);
                    updateEmptyStatus(true);
                }
            }

            @Override
            public void onFailed(HttpConnectException ex) {
                hideLoadingDialog();
                // Any request failure closes the loading window and shows a generic error toast.
                // The current list is left as it was.
                FoxToast.showException(getApplicationContext(), R.string.ex_request_error, Toast.LENGTH_SHORT);
            }
        });
        // The keyword is passed as the single task parameter.
        getUserTask.asyncExecute(new String[]{key});
    }

    private void sortList(List<User> data) {
        // Sorting is skipped when CollectionUtils reports the list empty.
        if (!CollectionUtils.isEmpty(data)) {
            Collections.sort(data, new PinyinComparator());
        }
    }

    private void hideSoftInput() {
        // The input service is taken from the application context. The search field's window token
        // tells it which window's keyboard to hide.
        InputMethodManager imm =
                (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }


    /**
     * true hides the result list and false shows it; no separate empty view is toggled here.
     */
    private void updateEmptyStatus(boolean empty) {
        if (empty) {
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grants authority to uid on a background thread. position indexes mList as it stands when the
     * reply arrives. On success, that row is marked and an entry is appended to intentList, so
     * later searches keep the flag.
     */
    private void addAuthority(final String uid, final int position) {
        BaseTask<Void, Result> task = new BaseTask<Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                NoticeApiImpl mNoticeApi = new NoticeApiImpl();
                Result result = null;
                try {
                    // Yields the server Result, or null when postAddAuthority throws HttpException
                    // or returns null.
                    result = mNoticeApi.postAddAuthority(uid);
                    if (result != null) {
                        return result;
                    }
                } catch (HttpException e) {

                }
                return null;
            }

        };
        task.setTaskListener(new TaskListener<Result>() {

            @Override
            public void onFailed(HttpConnectException ex) {
                hideLoadingDialog();
                FoxToast.showToast(AuthoritySettingActivity.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Result result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    FoxToast.showToast(AuthoritySettingActivity.this, "设置成功", Toast.LENGTH_SHORT);
                    mList.get(position).setAuthority(true);
                    User user = new User();
                    user.setAuthority(true);
                    user.setUid(String.valueOf(mList.get(position).getUserId()));
                    user.setName(mList.get(position).getName());
                    // A new entry is appended even if the uid is already in intentList. Because
                    // the merge loop in onQuerySubmit lets the last match win, this appended true
                    // flag takes effect.
                    intentList.add(user);
                    adapter.setList(mList);
                } else {
                    // A refusal from the server shows the Result's message and changes neither
                    // list.
                    FoxToast.showToast(AuthoritySettingActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
        task.execute();
    }


    /**
     * Revokes authority for uid in the same way as addAuthority, with the same null result on
     * HttpException and the same reliance on position indexing mList.
     */
    private void deleteAuthority(final String uid, final int position) {
        BaseTask<Void, Result> task = new BaseTask<Void, Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                NoticeApiImpl mNoticeApi = new NoticeApiImpl();
                Result result = null;
                try {
                    result = mNoticeApi.postDeleteAuthority(uid);
                    if (result != null) {
                        return result;
                    }
                } catch (HttpException e) {

                }
                return null;
            }

        };
        task.setTaskListener(new TaskListener<Result>() {

            @Override
            public void onFailed(HttpConnectException ex) {
                hideLoadingDialog();
                FoxToast.showToast(AuthoritySettingActivity.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Result result) {
                hideLoadingDialog();
                if (result.isSuccess()) {
                    FoxToast.showToast(AuthoritySettingActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    mList.get(position).setAuthority(false);
                    // Every intentList entry with this uid is set to false rather than removed, so
                    // a later search shows the person without authority.
                    for (User user : intentList) {
                        if (user.getUid().equals(String.valueOf(mList.get(position).getUserId()))) {
                            user.setAuthority(false);
                        }
                    }
                    adapter.setList(mList);
                } else {
                    FoxToast.showToast(AuthoritySettingActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
        task.execute();
    }


    /**
     * Created once on first use, anchored to this activity's decor view, and reused for every
     * later request.
     */
    public void showLoadingDialog() {
        if (mLoading == null) {
            mLoading = new LoadingWindow(activity, activity.getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelAll is called on the shared TaskManager, where onQuerySubmit registers each search
        // task. The add and delete tasks are not registered there.
        taskManager.cancelAll();
    }

    /**
     * Handles the adapter's authority button. hasAuthority true asks for confirmation before
     * deleting, while false grants authority right away with no dialog.
     */
    class onItemClick implements AuthorityListAdapter.ItemClickListener {

        @Override
        public void authorityBtnClick(final String uid, final int position, boolean hasAuthority) {
            if (hasAuthority) {
                settingAuthorityDialog = new FoxConfirmDialog(AuthoritySettingActivity.this, "提示", "确定删除此人发送学校通知的权限么?");
                settingAuthorityDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        deleteAuthority(uid, position);
                        // hide() is used rather than cancel(), so the cancel listener below does
                        // not run on this path and the field keeps this instance.
                        settingAuthorityDialog.hide();
                    }
                }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingAuthorityDialog.hide();
                    }
                }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
                settingAuthorityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog, for example with the back key, drops the stored
                        // reference.
                        if (settingAuthorityDialog != null) {
                            settingAuthorityDialog = null;
                        }
                    }
                });
                settingAuthorityDialog.show();
            } else {
                showLoadingDialog();
                addAuthority(uid, position);
            }
        }
    }

    /**
     * Current confirm dialog. A new one is created on each button click for a row that already has
     * authority.
     */
    private FoxConfirmDialog settingAuthorityDialog;

}
