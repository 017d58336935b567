/*
 * A screen for choosing, adding and deleting feed labels. It reads a JSON label list from the
 * launching intent's "labels" extra and shows it in a pull-to-refresh list, where tapping a row
 * flips that label's check flag. When the add button or the back key is pressed, it hands the
 * current list back as JSON with result code 200. The labels list is shared state: the adapter is
 * built on it, and every network callback changes it and then calls notifyDataSetChanged. A row
 * with labelId -1 opens an edit dialog for creating a label, and a long press on a deletable label
 * opens a delete confirmation.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.EditDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.TagListView;
import com.iflytek.utilities.Util;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TagListView.TagListener, but both callbacks below are empty, so tag events cause no
 * action here.
 */
public class FeedEditLabel extends InsideActivity implements TagListView.TagListener {
    private final String TAG = FeedEditLabel.class.getSimpleName();
    private InputMethodManager imm;
    private TagListView tagListView;
    private TextView add_btn;
    private List<FeedLabelModel> labels;
    /**
     * Passed to the edit dialog as its maximum character count, so a new label name can have at
     * most 4 characters.
     */
    private int MAX_LABEL_LENGTH = 4;
    private EditDialog mEditDialog;
    private MenuDialog mMenuDialog;
    private EClassApplication app;
    private IXListView mListView;
    private QuickAdapter<FeedLabelModel> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_label_edit);
        tagListView = (TagListView) this.findViewById(R.id.tag_list_view);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        LinearLayout cancel_btn = (LinearLayout) findViewById(R.id.cancel_btn);
        add_btn = (TextView) findViewById(R.id.label_add);
        Intent intent = getIntent();
        // The extra must hold a JSON array of FeedLabelModel, because initListView calls
        // labels.size() and builds the adapter on this list.
        labels = new Gson().fromJson(intent.getStringExtra("labels"), new TypeToken<List<FeedLabelModel>>() {
        }.getType());
        // Has to run after labels is set, since the adapter is created from that list.
        initListView();
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加标签
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The whole current list goes back, including check flags and Tag values and,
                // after a refresh, the labelId -1 add row.
                intent.putExtra("labels", new Gson().toJson(labels));
                setResult(200, intent);
                finish();
            }
        });

    }

    private void initListView() {
        mListView = (IXListView) findViewById(R.id.list_view);
        // Only pull-to-refresh is active; there is no paging, and a refresh replaces the whole
        // list.
        mListView.disablePullLoad();
        mListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                ListFeedLabelAsyncTask();
            }

        });

        // The adapter is built on labels; the code mutates that list and then calls
        // notifyDataSetChanged to redraw.
        mAdapter = new QuickAdapter<FeedLabelModel>(this, R.layout.feed_lable_item, labels) {
            @Override
            protected void convert(BaseAdapterHelper helper,
                                   FeedLabelModel item) {
                CheckBox cb_user_selected = (CheckBox) helper.getView(R.id.cb_user_selected);
                TextView view_item_contact_child_tv = helper.getView(R.id.view_item_contact_child_tv);
                // The labelId -1 add row has no checkbox and uses the theme colour, so it looks
                // like an action rather than a label.
                if (item.getLabelId() == -1) {
                    cb_user_selected.setVisibility(View.GONE);
                    view_item_contact_child_tv.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    cb_user_selected.setVisibility(View.VISIBLE);
                    cb_user_selected.setChecked(item.isCheck());
                    view_item_contact_child_tv.setTextColor(getResources().getColor(R.color.notice_title_color));
                }
                // The checkbox cannot be clicked, so taps reach the row's item click listener,
                // which changes the model and redraws.
                cb_user_selected.setClickable(false);
                view_item_contact_child_tv.setText(item.getLabelName());
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is taken from the BaseAdapterHelper stored in the row's tag, not
                // looked up by position.
                FeedLabelModel item = (FeedLabelModel) ((BaseAdapterHelper) view.getTag()).getAssociatedObject();
                if (item.getLabelId() == -1) {
                    willAddLable();
                } else {
                    item.setCheck(!item.isCheck());
                    // Tag is set to 1 on every toggle, the same value addLabelAsyncTask gives to
                    // newly created labels.
                    item.setTag(1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FeedLabelModel item = (FeedLabelModel) ((BaseAdapterHelper) view.getTag()).getAssociatedObject();
                // Returning false leaves the long press unconsumed for labelType -1 and 0. Only
                // other types, such as type 1 given to labels created here, offer deletion.
                if (item.getLabelType() == -1 || item.getLabelType() == 0) {
                    return false;
                } else {
                    willdeleteLabel(item);
                    return true;
                }
            }
        });

        // An empty incoming list starts a server fetch at once; a non-empty one is shown as given
        // until the user pulls to refresh.
        if (labels.size() == 0) {
            mListView.startRefresh();
        }
    }

    private void willdeleteLabel(final FeedLabelModel item) {
        // The left button deletes and the right one cancels; both dismiss the menu dialog before
        // doing anything else.
        showMenuDialog(getResources().getString(R.string.delete), getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.cancelDialog(mMenuDialog);
                deleteLabel(item);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtil.cancelDialog(mMenuDialog);
            }
        });
    }

    private void willAddLable() {
        // The names are captured when the dialog opens and are used for the duplicate check, so
        // the add row's own text is also treated as taken.
        final String[] labelNames = new String[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            labelNames[i] = labels.get(i).getLabelName();
        }
        showEditDialog(getResources().getString(R.string.send_custom_label), getResources().getString(R.string.cancel),
                getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.cancelDialog(mEditDialog);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button is disabled while input is checked and the request
                        // runs. Every early return and every callback sets it clickable again.
                        mEditDialog.getEditRightButton().setClickable(false);
                        String labelName = mEditDialog.getEditContent().trim();
                        if (labelName.equals("")) {
                            ToastUtil.showNoticeToast(FeedEditLabel.this, getResources().getString(R.string.label_length_too_short));
                            mEditDialog.getEditRightButton().setClickable(true);
                            return;
                        }
                        // Comparison uses the trimmed input, so " X " is rejected when a label
                        // named "X" already exists.
                        if (Arrays.asList(labelNames).contains(labelName)) {
                            ToastUtil.showNoticeToast(FeedEditLabel.this, getResources().getString(R.string.label_exists));
                            mEditDialog.getEditRightButton().setClickable(true);
                            return;
                        }
                        try {
                            // The emoji check runs on the URL-encoded UTF-8 form of the trimmed
                            // text. Java platforms always support UTF-8, so the catch below only
                            // restores the button.
                            if (Util.hasEmoji(URLEncoder.encode(mEditDialog.getEditContent().trim(), "utf-8"))) {
                                ToastUtil.showNoticeToast(FeedEditLabel.this, getResources().getString(R.string.evaluate_item_has_emoji));
                                mEditDialog.getEditRightButton().setClickable(true);
                                return;
                            }
                            labelName = mEditDialog.getEditContent().trim();
                            // The button stays disabled here until addLabelAsyncTask fails a check
                            // or its request calls back.
                            addLabelAsyncTask(labelName, app.getCurrentUser().getUserId());

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            mEditDialog.getEditRightButton().setClickable(true);
                        }

                    }
                });
    }

    /**
     * Sends userId and labelId as GET parameters. Only a success reply with result true removes
     * the label locally.
     */
    private void deleteLabel(final FeedLabelModel label) {
        //删除标签
        String url = UrlConfig.deleteFeedLabel;
        RequestParams params = new RequestParams();
        params.put("userId", app.getCurrentUser().getUserId());
        params.put("labelId", label.getLabelId());
        app.getClient().get(FeedEditLabel.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable arg2) {
                DialogUtil.cancelDialog(mMenuDialog);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }

            @Override
            public void onSuccess(int arg0, String content) {
                // The body is parsed as {"result": boolean}. A reply without that field leaves the
                // Gson default false and shows the failure toast.
                Result result = new Gson().fromJson(content, Result.class);
                if (!result.result) {
                    ToastUtil.showErrorToast(FeedEditLabel.this, getString(R.string.label_delete_failed));
                } else {
                    // List.remove(Object) matches with equals, and the argument is the model taken
                    // from the long-pressed row.
                    labels.remove(label);
                    mAdapter.notifyDataSetChanged();
                }
                DialogUtil.cancelDialog(mMenuDialog);
            }
        });
    }

    private void addLabelAsyncTask(final String labelName, final String userId) {
        RequestParams params = new RequestParams();
        params.put("labelName", labelName);
        params.put("ownerId", userId);
        String url = UrlConfig.AddFeedLabel;
        // Without a token for this URL no request is sent, and the confirm button is enabled again
        // so the user can retry.
        if (this.app.getToken(url) == null) {
            ToastUtil.showErrorToast(FeedEditLabel.this, getResources().getString(R.string.info_token_fail));
            mEditDialog.getEditRightButton().setClickable(true);
            return;
        }
        app.getClient().get(FeedEditLabel.this, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Throwable arg2) {
                ToastUtil.showErrorToast(FeedEditLabel.this, getResources().getString(R.string.label_add_failed));
                mEditDialog.getEditRightButton().setClickable(true);
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                // An empty body is shown with the label_add_in_archive notice and adds nothing,
                // leaving the dialog open.
                if (arg1.equals("")) {
                    ToastUtil.showNoticeToast(FeedEditLabel.this, getResources().getString(R.string.label_add_in_archive));
                    mEditDialog.getEditRightButton().setClickable(true);
                    return;
                }
                try {
                    // The body is parsed as {"labelId": int}. The new model gets labelType 1, so
                    // it can be long-pressed for deletion, and Tag 1.
                    AddLabelResult result = new Gson().fromJson(arg1, AddLabelResult.class);
                    FeedLabelModel label = new FeedLabelModel();
                    label.setLabelId(result.labelId);
                    label.setLabelName(labelName);
                    label.setLabelType(1);
                    label.setTag(1);
                    // Inserted at index 0 so the new label appears first and the add row, appended
                    // last by the refresh, stays at the bottom.
                    labels.add(0, label);
                    mAdapter.notifyDataSetChanged();
                    // The edit dialog closes only here; on failure it stays open with the entered
                    // text so the user can retry.
                    DialogUtil.cancelDialog(mEditDialog);
                    mEditDialog.getEditRightButton().setClickable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    mEditDialog.getEditRightButton().setClickable(true);
                }

            }
        });
    }

    /**
     * Gson target for the add-label reply; only labelId is read.
     */
    class AddLabelResult {
        public int labelId;
    }

    /**
     * Gson target for the delete reply; only the boolean result is read.
     */
    class Result {
        public boolean result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back returns the same result as the add button, so leaving this way also hands
        // back the edited list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//手机自带的返回键被点击调用
            Intent intent = new Intent();
            intent.putExtra("labels", new Gson().toJson(labels));
            setResult(200, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAddedTag(TextView tag) {
    }

    @Override
    public void onRemovedTag(TextView tag) {
    }

    private void showMenuDialog(String leftBtnName, String rightBtnName, DialogInterface.OnClickListener leftOnClickListener, DialogInterface.OnClickListener rightOnClickListener) {
        // Any open menu dialog is cancelled first, so mMenuDialog always refers to the single
        // dialog being shown.
        DialogUtil.cancelDialog(mMenuDialog);
        mMenuDialog = DialogUtil.createMenuDialog(FeedEditLabel.this, leftBtnName, rightBtnName, leftOnClickListener, rightOnClickListener, null);
        mMenuDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are cancelled so they do not outlive the activity that owns them.
        DialogUtil.cancelDialog(mMenuDialog);
        DialogUtil.cancelDialog(mEditDialog);
    }

    private void showEditDialog(String labelName, String leftBtnName, String rightBtnName, DialogInterface.OnClickListener leftOnClickListener,
                                DialogInterface.OnClickListener rightOnClickListener) {
        DialogUtil.cancelDialog(mEditDialog);
        mEditDialog = DialogUtil.createEditDialog(FeedEditLabel.this, labelName, leftBtnName, rightBtnName, leftOnClickListener, rightOnClickListener);
        // Limits typed input to MAX_LABEL_LENGTH, currently 4 characters.
        mEditDialog.setEditContentMaxCharacterNum(MAX_LABEL_LENGTH);
        mEditDialog.setHint(getString(R.string.send_input_label));
        mEditDialog.show();
    }

    /**
     * 查询标签
     */
    private void ListFeedLabelAsyncTask() {
        // With no network, a toast is shown, the refresh indicator is stopped and the request is skipped.
        if (!Util.isNetOn()) {
            // Every early exit calls stopRefresh, or the pull-to-refresh indicator would keep
            // spinning.
            NetAlertEnum.NO_NET.showToast();
            mListView.stopRefresh();
            return;
        }
        String url;
        Map<String, Object> paramsObjectT = new HashMap<String, Object>();
        // The list request is addressed by method name and userId through UrlConfig.getUrl rather
        // than a fixed endpoint.
        paramsObjectT.put("method", "jx.label.list");
        paramsObjectT.put("userId", app.getCurrentUser().getUserId());
        url = UrlConfig.getUrl(paramsObjectT);
        if (app.getToken(url) == null) {
            ToastUtil.showErrorToast(FeedEditLabel.this, getResources().getString(R.string.info_token_fail));
            mListView.stopRefresh();
            return;
        }
        // A missing token ends the refresh with an error toast, the same way a failed connection
        // does.
        app.getClient().get(this, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable t) {
                NetAlertEnum.showHttpFailureToast(statusCode);
                mListView.stopRefresh();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    List<FeedLabelModel> labels1 = new Gson().fromJson(content, new TypeToken<List<FeedLabelModel>>() {
                    }.getType());
                    // The shared list is cleared and refilled in place because the adapter is
                    // built on it. Only server labels with labelId greater than 3 are kept, so ids
                    // 1, 2, 3 and 7 leave just 7.
                    labels.clear();
                    for (FeedLabelModel labelModel : labels1) {
                        if (labelModel.getLabelId() > 3) {
                            labels.add(labelModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails the indicator is stopped and the adapter is not notified.
                    mListView.stopRefresh();
                    return;
                }
                // Only users whose role name is "teacher" get the labelId -1 add row, appended
                // after all fetched labels.
                if (app.getCurrentUser().getRoleName().equals("teacher")) {
                    FeedLabelModel label = new FeedLabelModel();
                    label.setLabelId(-1);
                    label.setLabelName("添加标签，最多4个字");
                    labels.add(label);
                }
                // The redraw happens once, after the list is fully rebuilt, then the refresh
                // indicator is stopped.
                mAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
            }
        });
    }
}
