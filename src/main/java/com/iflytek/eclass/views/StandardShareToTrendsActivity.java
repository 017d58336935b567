/*
 * Lets the user write a post that shares either a file attachment or a link to class feeds, then
 * sends it to the server. getIntentData runs first and reads the source type and its matching
 * extras. initViews then shows the attachment preview and sets the default recipients to every
 * class of the user. The send button posts through shareToTweet. For "ctb_add" it first calls
 * shareBefore, which fetches the share URL and then calls shareToTweet itself. RecipentActivity's
 * result can replace the recipient lists, and onDestroy clears the shared static RecipentListModel
 * list.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.RecipentListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.model.CollectionArrayModel;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.tools.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 文件分享到动态
 */
public class StandardShareToTrendsActivity extends InsideActivity {
    /**
     * Key of the Intent extra that holds the source type. The values "ktsl", "ctb" and "ctb_add"
     * select link sharing, and any other value selects file sharing.
     */
    public static final String FROM_TYPE = "from_type";
    public String from = ""; // 传过来的类型
    private String filename; // 文件的名字
    private String defaultContent;
    private EClassApplication app;
    private String fileSize;
    private Context context;

    // 集合中要跳转的url地址
    private String shareUrl = "http//www.baidu.com";
    // 类型 4.课堂实录; 7.错题本
    private int from_type;

    @Bind(R.id.receiver_choose) RelativeLayout receiversChooseLayout;

    @Bind(R.id.post_selected) TextView selectedTextView;
    /**
     * User ids start empty. Class ids are filled with every class of the user in initViews, until
     * RecipentActivity returns a new selection.
     */
    private List<String> selectedUserList = new ArrayList<String>();
    private List<String> selectedClassList = new ArrayList<String>();

    @Bind(R.id.post_description) EmojiEditTextView mContentEdit;

    @Bind(R.id.post_scroll) LinearLayout post_scroll;

    @Bind(R.id.sure) TextView sureBtn;
    @Bind(R.id.back) TextView back;
    @Bind(R.id.ll_attach) LinearLayout ll_attach;

    @Bind(R.id.attach_name) TextView attach_name;
    @Bind(R.id.attach_size) TextView attach_size;
    @Bind(R.id.attach_type) ImageView imgAttachType;

    private String showName;
    private String suffix;
    private String imgThumbPath;
    private String downloadUrl;
    private String previewUrl;
    /**
     * fileSizeL is the raw size sent to the server, while fileSize is only display text.
     */
    private long fileSizeL;
    /**
     * A code derived from the file suffix in getIntentData and sent as attachType.
     */
    private int attach_type;
    private long duration;
    private boolean isTeacher = false;
    private String collectionId; // 集合 ID
    private Gson gson;
    LoadingDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_share_to_trends);
        // context and app must be set before getIntentData, because it reads the current user from
        // app.
        context = this;
        app = (EClassApplication) getApplication();
        gson = new Gson();
        isTeacher = AppContext.getInstance().getHost().isTeacher();
        dialogLoading = new LoadingDialog(this);
        getIntentData();
        initViews();
    }

    private void initViews() {

        mContentEdit.setText(defaultContent);

        // Link sources hide the size and use a fixed icon: "ktsl" gets the recording icon, and
        // both "ctb" types get the mistake icon.
        if (from.equals("ktsl") || from.equals("ctb") || from.equals("ctb_add")) {

            attach_size.setVisibility(View.GONE);
            if (from.equals("ktsl")) {
                imgAttachType.setImageResource(R.drawable.group_app_ktsl_icon);
            } else {
                imgAttachType.setImageResource(R.drawable.group_app_mistake_icon);
            }
        } else {
            attach_size.setText(fileSize);
            if (FileUtils.isAudio(suffix)) {
                imgAttachType.setImageResource(R.drawable.feed_attachmentlist_radio);
            } else {
                imgAttachType.setImageBitmap(UIhelper.getFileBm(context, suffix));
            }
        }
        attach_name.setText(showName);

        // With no classes there is nothing to post to. The screen shows a notice and finishes,
        // returning before any listener is set.
        if (CollectionUtils.isEmpty(app.getClassList())) {
            UIhelper.showClassListException(this);
            finish();
            return;
        }
        // Every class id is preselected. The label names a class only when there is exactly one;
        // with two or more it keeps its layout text.
        for (ClazzModel model : app.getClassList()) {
            selectedClassList.add(model.getClassId());
        }
        if (app.getClassList().size() == 1) {
            selectedTextView.setText(app.getClassList().get(0).getClassName());
        }

        receiversChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, RecipentActivity.class);
                // Request code 1 is the one onActivityResult accepts.
                startActivityForResult(intent, 1);
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Content is trimmed first, so whitespace-only text is rejected the same as empty
                // text.
                if (StringUtils.isEmpty(mContentEdit.getText().toString().trim())) {
                    ToastUtil.showNoticeToast(context, R.string.archive_add_content);
                } else if (from.equals("ctb_add")) { // 错题本列表的"分享"
                    shareBefore(collectionId);
                } else {
                    shareToTweet();
                }

            }
        });

        ll_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // from must be present, because the branches here and in initViews call equals on it.
        from = intent.getStringExtra(FROM_TYPE);
        filename = intent.getStringExtra("filename");

        // The literal "{username}" gives a label for the user's wrong questions. Any other
        // filename is shown with the user name in front.
        if ("{username}".equals(filename)) {
            showName = "来自" + app.getCurrentUser().getUserName().toString() + "的错题";
        } else {
            showName = app.getCurrentUser().getUserName().toString() + filename;
        }

        defaultContent = intent.getStringExtra("defaultContent");

        // "ktsl" and "ctb" get their link from the Intent. "ctb_add" keeps only the collection id,
        // and shareBefore fetches the link later.
        if (from.equals("ktsl")) {
            from_type = 4;
            shareUrl = intent.getStringExtra("shareUrl");
        } else if (from.equals("ctb")) {
            from_type = 7;
            shareUrl = intent.getStringExtra("shareUrl");
        } else if (from.equals("ctb_add")) {
            from_type = 7;
            // 集合 ID
            collectionId = intent.getStringExtra("collectionId");
        } else {
            suffix = intent.getStringExtra("suffix");
            imgThumbPath = intent.getStringExtra("imgThumbPath");
            downloadUrl = intent.getStringExtra("downloadUrl");
            previewUrl = intent.getStringExtra("previewUrl");

            fileSize = intent.getStringExtra("fileSize");
            fileSizeL = intent.getLongExtra("fileSizeL", 0L);
            duration = intent.getLongExtra("duration", 0L);

            // The FileUtils checks run first; the rest is matched on exact lowercase suffixes. For
            // example, "docx" gives 5 unless a FileUtils check accepts it earlier, and an unknown
            // suffix gives 6. suffix must be non-null to reach the equals calls.
            if (FileUtils.isImage(suffix)) {
                attach_type = 0;
            } else if (FileUtils.isAudio(suffix)) {
                attach_type = 1;
            } else if (FileUtils.isVideo(suffix)) {
                attach_type = 2;
            } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
                attach_type = 4;
            } else if (suffix.equals("doc") || suffix.equals("docx")) {
                attach_type = 5;
            } else if (suffix.equals("swf")) {
                attach_type = 7;
            } else {
                attach_type = 6;
            }
        }

    }

    /**
     * 分享到动态
     */
    private void shareToTweet() {
        // The loading dialog is shown here and hidden in both response callbacks.
        showLoadingDialog();

        RequestParams requestParams = new RequestParams();
        requestParams.put("ownerId", app.getCurrentUser().getUserId());

        String content = "";
        try {
            // After escaping, each remaining newline becomes "<br>" before URL encoding, which
            // sends it as "%3Cbr%3E". If encoding throws, content stays as the empty string.
            content = Util.escapeJavaString(mContentEdit.getText().toString());
            content = URLEncoder.encode(content.replace("\n", "<br>"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestParams.put("content", content);
        // Ids are joined with commas, so ids a and b give "a,b".
        requestParams.put("classIds", StringUtil.join(selectedClassList, ","));
        requestParams.put("userIds", StringUtil.join(selectedUserList, ","));

        if (from.equals("ktsl") || from.equals("ctb") || from.equals("ctb_add")) {

            String infoExt = "";
            try {
                JSONObject object = new JSONObject();
                object.put("title", filename);
                if (shareUrl != null && shareUrl.startsWith("https")) {
                    shareUrl = shareUrl.replaceFirst("https", "http");
                }
                object.put("url", shareUrl);
                infoExt = object.toString();
            }
            catch (Exception e) {
            }
            // If building the JSON throws, infoExt is sent as the empty string.
            requestParams.put("infoExt", infoExt);

            // 类型 
            requestParams.put("typeExt", "" + from_type);
        } else {

            // The attachment goes as a one-element JSON array. previewUrl is included only when it
            // is non-empty.
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("attachName", filename);
                object.put("attachSize", String.valueOf(fileSizeL));
                object.put("attachType", attach_type);
                object.put("downloadUrl", downloadUrl);
                if (!StringUtils.isEmpty(previewUrl)) {
                    object.put("previewUrl", previewUrl);
                }
                object.put("thumbUrl", imgThumbPath);
                // Duration is sent only for audio (1) and video (2), as a string. A non-positive
                // value is sent as "0".
                if (attach_type == 2 || attach_type == 1) {
                    if (duration > 0) {
                        object.put("duration", duration + "");
                    } else {
                        object.put("duration", "0");
                    }
                }

                array.put(object);
            }
            catch (Exception e) {
            }
            requestParams.put("attachInfo", array.toString());
        }

        String url = UrlConfig.SHARE_TO_TWEET_EX;
        app.getClient().post(app, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Throwable arg1) {
                hideLoadingDialog();
                ToastUtil.showErrorToast(context, R.string.wrong_question_share_fail);
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                hideLoadingDialog();
                ToastUtil.showHookToast(context, R.string.wrong_question_share_success);
                StandardShareToTrendsActivity.this.finish();
            }
        });
    }

    /**
     * 指定接受者
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 200 for request 1 is handled, and data is then expected to be non-null.
        // Both id lists are replaced wholesale by the returned ones.
        if (200 == resultCode && 1 == requestCode) {
            Bundle bud = data.getExtras();
            String selected = bud.getString("recipent");
            selectedClassList = bud.getStringArrayList("selectClassesId");
            selectedUserList = bud.getStringArrayList("selectUsesId");
            selectedTextView.setText(selected);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示对话框
     */
    private void showLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    /**
     * 隐藏对话框
     */
    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.hide();
        }
    }

    /**
     * 退回
     */
    private void goBack() {
        // Leaving always asks for confirmation. Only the positive button finishes the activity;
        // the negative button has no action of its own.
        FoxConfirmDialog dialog = new FoxConfirmDialog(context, R.string.sys_exit_title, R.string.cloud_beike_share_back);
        dialog.setPositiveButtonText(R.string.confirm).setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StandardShareToTrendsActivity.this.finish();
            }
        });
        dialog.setNegativeButtonText(R.string.cancel).setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the activity does not close without the confirmation
            // dialog.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // RecipentListModel holds its list statically. Clearing it here keeps one screen's
        // recipient selection from carrying into the next one opened.
        if (RecipentListModel.getList() != null && RecipentListModel.getList().size() > 0) {
            RecipentListModel.getList().clear();
        }
    }

    /**
     * 分享前准备数据
     */
    private void shareBefore(String collectionId) {

        JSONObject object = new JSONObject();
        try {
            // queryInfo is sent as a JSON string such as {"collectionIds":"abc"}, where abc is the
            // collection id.
            object.put("collectionIds", collectionId);
        } catch (Exception e) {}
        RequestParams requestParams = new RequestParams();
        // role is 1 for a non-teacher and 0 for a teacher. The same isTeacher flag is passed on to
        // buildShareUrl.
        requestParams.put("role", !isTeacher ? 1 : 0);
        requestParams.put("queryInfo", object.toString());
        String url = UrlConfig.CTB_SHARE_BEFORE;
        app.getClient().get(app, url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                try {
                    if (StringUtils.isJson(arg1)) {
                        CollectionArrayModel model = gson.fromJson(arg1, new TypeToken<CollectionArrayModel>() {
                        }.getType());
                        // Only code 0 with non-null data builds the share URL and returns before
                        // the error toast. Non-JSON bodies, other codes and parse exceptions all
                        // fall through to the failure toast.
                        if (model.getCode() == 0 && model.getData() != null) {
                            String collectionArrayId = model.getData().getCollectionArrayId();
                            shareUrl = WrongQuestionHelper.buildShareUrl(isTeacher, collectionArrayId, AppContext.getInstance()
                                    .getAuthToken().getOpenId());

                            LogUtils.d("share ...prepare..." + System.currentTimeMillis());
                            // shareToTweet reads the shareUrl field set just above, so it must run
                            // after that assignment.
                            shareToTweet();
                            return;
                        }
                    }
                }
                catch (Exception e) {
                }
                hideLoadingDialog();
                ToastUtil.showErrorToast(context, R.string.wrong_question_share_fail);
            }

            @Override
            public void onFailure(int arg0, Throwable arg1) {
                hideLoadingDialog();
                ToastUtil.showErrorToast(context, R.string.wrong_question_share_fail);
            }
        });
    }
}
