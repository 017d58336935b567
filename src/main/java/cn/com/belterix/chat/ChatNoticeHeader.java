/*
 * A dismissible header that shows the newest group notice unless the user has already closed that
 * same notice. initContent starts an InitTask that fetches one notice for a group and field in the
 * background and, on success, fills in and shows the header. closePage hides it and stores the
 * notice id under a key built from the host id, which later tasks compare against. The task holds
 * the header weakly and is cancelled when the view leaves the window.
 */
package cn.com.belterix.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticeListModel;
import cn.com.belterix.groupcenter.bean.GroupNoticeModel;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class ChatNoticeHeader extends RelativeLayout {

    private TextView noticeTitle;

    /**
     * The latest task started by initContent; closePage reads its notice id, and onSuccess ignores
     * any task that is no longer this one.
     */
    private InitTask task;

    public ChatNoticeHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ChatNoticeHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatNoticeHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // Only this constructor sets a white background; the other two keep the layout's own.
        setBackgroundColor(Color.WHITE);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.chat_notice_header, this);
        View backV = findViewById(R.id.text2);
        noticeTitle = (TextView) findViewById(R.id.text1);
        backV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private static final String LAST_GROUP_NOTICE_ID = "last_group_notice_id";

    /**
     * Saves only when a notice with a positive id was received. E.g. notice 42 for host 7 is
     * stored as 42 under "7last_group_notice_id", so a later load of notice 42 stays hidden.
     */
    public void closePage() {
        // remember the notice so it is not shown again
        if(task != null && task.getId() > 0) {
            AppContext.getSharedPreferenceUtils().put(
                    AppContext.getInstance().getHost().getId() + LAST_GROUP_NOTICE_ID, task.getId());
        }
        setVisibility(View.GONE);
    }

    public void initContent(long groupId, long fieldId) {

        // Replaces any earlier task without cancelling it; that task's result is then dropped
        // because header.task no longer points to it.
        task = new InitTask(groupId, fieldId, this);
        task.run();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * Static and holding the header through a WeakReference, so a pending request does not keep
     * the view alive.
     */
    private static class InitTask extends BaseTask<Void, GroupNoticeModel> {

        long groupId;
        long fieldId;
        /**
         * Id of the notice last received, 0 until onSuccess runs; read by closePage.
         */
        long id;
        public long getId() {
            return id;
        }
        WeakReference<ChatNoticeHeader> ref;

        InitTask(long groupId, long fieldId, ChatNoticeHeader header) {
            this.groupId = groupId;
            this.fieldId = fieldId;
            this.ref = new WeakReference<>(header);
        }

        @Override
        protected GroupNoticeModel doInBackground(Void... params) {

            GroupApiImpl groupApi = new GroupApiImpl();
            Gson gson = new Gson();
            GroupNoticeModel data = null;
            try {
                // Parses the returned JSON into GroupNoticeModel; any exception is wrapped in
                // HttpConnectException, passed to publishProgress, and null is returned.
                String json = groupApi.getGroupNotice(null, groupId, fieldId, 0, 1);
                data = gson.fromJson(json, GroupNoticeModel.class);
            } catch (Exception e) {
                publishProgress(new HttpConnectException(e.getMessage()));
                e.printStackTrace();
            }
            return data;
        }

        private void run() {
            // The listener is set before asyncExecute so it is in place when the result arrives.
            setTaskListener(new TaskListener<GroupNoticeModel>() {
                @Override
                public void onSuccess(GroupNoticeModel o) {
                    ChatNoticeHeader header = ref.get();
                    // Drops the result when the view has been collected, a newer task has replaced
                    // this one, or the list is empty.
                    if(header == null || header.task != InitTask.this || CollectionUtils.isEmpty(o.getList())) {
                        return;
                    }
                    GroupNoticeListModel model = o.getList().get(0);
                    if(TextUtils.isEmpty(model.getContent())) {
                        return;
                    }
                    long lastNoticeId = AppContext.getSharedPreferenceUtils().getLong(
                            AppContext.getInstance().getHost().getId() + LAST_GROUP_NOTICE_ID
                    );
                    // The id is stored even when the notice is not shown, so closing the header
                    // records the same id again.
                    id = model.getId();
                    if(model.getId() != lastNoticeId) {
                        // Turns "</br>" into "<br/>" so Html.fromHtml sees line breaks, then
                        // inserts the text into the chat_group_notice format string.
                        String content = model.getContent().replaceAll("</br>", "<br/>");
                        content = String.format(header.getContext().getString(R.string.chat_group_notice), content);
                        header.noticeTitle.setText(Html.fromHtml(content));
                        header.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(HttpConnectException e) {
                }

            });
            asyncExecute();
        }
    }

}
