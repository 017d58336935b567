/*
 * Shows a paged list of letters. onRefresh and onLoadMore set the page and start a LoadLetterTask,
 * which fetches JSON off the main thread, parses it with Gson and hands the list to a
 * TaskListenerAdapter built with the load code. getAdapter builds one QuickAdapter over datas;
 * each row gets a clickable sender name and, for group letters, a clickable group name, both
 * encoded as MUrlSpan URLs that open a user page or a group chat. Message text can be long-pressed
 * to copy it, and attachments appear in a gallery that opens a full picture viewer.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.LetterGalleryAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.LettersApi;
import cn.com.belterix.clover.album.api.LettersApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.tweet.utils.PictureViewPool;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.media.FoxBitmap;
import com.tools.ImageSpanUtils;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.List;

public class LetterListFragment extends ListFragment<ArrayList<LetterList.LetterBean>, LetterList.LetterBean>
        implements OnTweetActionListener<LetterList.LetterBean> {

    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_title)
    TextView title;
    @Bind(R.id.tv_back)
    TextView tvBack;

    /**
     * The prefix tells MUrlSpan which target a URL holds: onClick checks only for NAME_PREFIX and
     * treats every other URL as a group.
     */
    private static final String NAME_PREFIX = "personal:";
    private static final String GROUP_NAME_PREFIX = "group:";

    private QuickAdapter<LetterList.LetterBean> mAdapter;

    /**
     * Shared by every row's LetterGalleryAdapter; it is created in onCreateView, so rows can only
     * be bound after that.
     */
    private PictureViewPool pool;

    ImageSpanUtils spanUtils;

    /**
     * Read only in onCreate, so it must be set before the fragment is created for the read status
     * to be updated.
     */
    private boolean needUpdateStatus; // 是否更新状态

    public void setNeedUpdateStatus(boolean needUpdateStatus) {
        this.needUpdateStatus = needUpdateStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A DbException is swallowed, so the list still opens when the read status cannot be
        // saved, and the refresh call is then skipped.
        if (needUpdateStatus)
            try {
                XmppDbTool.getInstance(getActivity()).updateReadStatus(SysType.LETTER.getSysTypeValue());
                XmppMsgController.Factory.create(0).refresh();
            } catch (DbException e1) {
            }
    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // init uses the header fields, so it runs only after super.onCreateView has produced the
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        pool = new PictureViewPool(getContext());
        return view;
    }

    private void init(View view) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        title.setText(R.string.letter);
        Drawable drawable = getResources().getDrawable(R.drawable.action_expand);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        title.setCompoundDrawablePadding(0);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setTag("tag2");
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to back, so both controls pop the back stack the same way.
                back.callOnClick();
            }
        });
        XmppMsgController.Factory.create(0).attachView(tvBack);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.single_ixlistview;
    }


    @Override
    public void onRefresh() {
        // A refresh restarts at page 1. The code passed to the task listener (LOAD_REFREASH here,
        // LOAD_MORE in onLoadMore) is how the listener tells a refresh from a load-more.
        updateEmptyStatus(false);
        page = 1;
        loadLetters(LOAD_REFREASH);
    }


    /**
     * Each load builds a new task that copies page and pageLimit at construction; the code passed
     * in travels only to the listener.
     */
    private void loadLetters(int refresh) {
        BaseTask<Integer, ArrayList<LetterList.LetterBean>> loadLetterTask = new LoadLetterTask(page, pageLimit);
        loadLetterTask.setTaskListener(new TaskListenerAdapter(refresh));
        loadLetterTask.execute();
    }

    @Override
    public void onLoadMore() {
        // The page moves on before loading, e.g. after a refresh at page 1 the first load-more
        // asks for page 2.
        page = page + 1;
        loadLetters(LOAD_MORE);
    }

    @Override
    public void onGalleryItemClicked(int position,
                                     LetterList.LetterBean data) {
        // A detached fragment has no activity to open the gallery from, so the click is dropped.
        if (getActivity() == null) {
            return;
        }
        List<FoxBitmap> list = new ArrayList<>();
        // Attachments are converted in order, so position still points at the same picture in the
        // list.
        for (LetterList.Attachments attachments : data.getAttachments()) {
            list.add(attachments.convert());
        }
        UIhelper.showPicInGallery(getActivity(), GalleryType.tweetImages.getType(), position, list);
    }

    /**
     * Static, so a running task holds no reference to the fragment; it sees only the page and
     * limit it was given.
     */
    private static class LoadLetterTask extends BaseTask<Integer, ArrayList<LetterList.LetterBean>> {
        private int page;
        private int pageLimit;

        private LoadLetterTask(int page, int pageLimit) {
            this.page = page;
            this.pageLimit = pageLimit;
        }

        @Override
        protected ArrayList<LetterList.LetterBean> doInBackground(Integer... params) {
            LettersApi loadLettersApi = new LettersApiImpl();
            try {
                String loadLetters = loadLettersApi.loadLetters(page, pageLimit, -1);
                Gson g = new Gson();
                LetterList letterList = g.fromJson(loadLetters, LetterList.class);
                // Results: a parsed list is returned as it is, a response with no list gives an
                // empty list, and a null parse result gives null.
                if (letterList != null) {
                    if (letterList.getList() == null) {
                        return new ArrayList<LetterList.LetterBean>();
                    } else {
                        return (ArrayList<LetterList.LetterBean>) letterList.getList();
                    }
                }
            } catch (Exception e) {
                // A failure is reported through publishProgress as an HttpConnectException, and
                // null is returned as the result.
                publishProgress(new HttpConnectException(e.getMessage()));
                return null;
            }
            return null;
        }
    }

    /**
     * One listener serves every row; the popup copies the long-pressed TextView's text through
     * ImageSpanUtils.
     */
    private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View tv) {
            final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(getActivity(), tv);
            copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The second argument is true only for the view with id
                    // item_tweet_transmit_username, and false for every other view.
                    if (tv.getId() == R.id.item_tweet_transmit_username)
                        clipboardManager.setText(getSpanUtils().getImageSpan(((TextView) tv), true));
                    else
                        clipboardManager.setText(getSpanUtils().getImageSpan(((TextView) tv), false));
                    copyPopuWindow.dismiss();
                }
            });

            copyPopuWindow.show();
            return true;
        }
    };


    @Override
    protected BaseAdapter getAdapter() {
        // Built once and reused; it reads the same datas list the loads fill.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<LetterList.LetterBean>(
                    getActivity(), R.layout.letter_list_item, datas) {
                @Override
                protected void convert(BaseAdapterHelper helper,
                                       LetterList.LetterBean item) {
                    TextView title = (TextView) helper.getView(R.id.title);
                    if (!TextUtils.isEmpty(item.getForumName())) {
                        // The spans assume the formatted text is the name, one character, then the
                        // forum name, e.g. "Wang(Art)": the name span covers 0 to 4, the group
                        // span 5 to 8, and the 14sp size runs from the "(" at index 4 to the end.
                        // The URLs are "personal:uid:name" and "group:forumId:fieldId:forumName".
                        String text = app.getString(R.string.format_group_letter, item.getName(), item.getForumName());
                        SpannableString content = new SpannableString(text);
                        // 设置个人点击事件
                        content.setSpan(new MUrlSpan(NAME_PREFIX + item.getUid() + ":" + item.getName()), 0,
                                item.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置群组点击事件
                        content.setSpan(new MUrlSpan(GROUP_NAME_PREFIX + item.getForumId() + ":" + item.getFieldId() + ":" + item.getForumName()), item.getName().length() + 1,
                                item.getName().length() + 1 + item.getForumName().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 设置群组字体大小
                        content.setSpan(new AbsoluteSizeSpan(UIhelper.sp2px(LetterListFragment.this.getContext(), 14.0F)), text.indexOf("(" + item.getForumName()), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        title.setText(content);
                    } else {
                        String text = item.getName();
                        SpannableString content = new SpannableString(text);
                        content.setSpan(new MUrlSpan(NAME_PREFIX + item.getUid() + ":" + item.getName()), 0,
                                item.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        title.setText(content);
                    }
                    // The movement method makes the spans' onClick fire; the date below treats
                    // getSendTime as seconds, so 1,000 becomes 1,000,000 ms, and the 1000L literal
                    // makes the product a long.
                    title.setMovementMethod(LinkMovementMethod.getInstance());
                    // 日期显示
                    helper.setText(R.id.date, DateUtils.getDateToStr(item.getSendTime() * 1000L));
                    // 主要内容处理
                    ImageSpanUtils spanUtils = getSpanUtils();
                    FleafTextView textView = helper.getView(R.id.content);
                    spanUtils.setImgTextView(textView, item.getMsg());
                    textView.setOnLongClickListener(copyLongClickListener);
                    // 图片显示处理
                    if (!CollectionUtils.isEmpty(item.getAttachments())) {
                        // Each bind makes a new gallery adapter but shares the fragment's pool;
                        // clicks reach onGalleryItemClicked.
                        LetterGalleryAdapter adapter = new LetterGalleryAdapter(pool);
                        adapter.setData(item);
                        GoogleGallery pictureGallery = helper.getView(R.id.item_letter_pictures);
                        pictureGallery.setOnItemClickListener(LetterListFragment.this);
                        pictureGallery.setAdapter(adapter);
                        helper.setVisible(R.id.item_letter_pictures, true);
                    } else {
                        // Hidden explicitly so a reused row view does not keep the previous
                        // letter's pictures.
                        helper.setVisible(R.id.item_letter_pictures, false);
                    }
                }
            };

        }
        return mAdapter;
    }

    /**
     * Created lazily once, then shared by row binding and the copy listener.
     */
    private ImageSpanUtils getSpanUtils() {
        if (null == spanUtils) {
            spanUtils = new ImageSpanUtils();
        }
        return spanUtils;
    }

    // 名字的MUrlSpan
    private static class MUrlSpan extends URLSpan {
        /**
         * Resources come from AppContext because the static span holds no fragment or context of
         * its own.
         */
        Resources r;

        private MUrlSpan(String url) {
            super(url);
            r = AppContext.getInstance().getResources();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is never called, so group spans get neither link colour nor
            // underline, while personal names are green and not underlined.
            String url = getURL();
            if (url.startsWith(NAME_PREFIX)) {
                ds.setColor(r.getColor(R.color.green));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            if (url.startsWith(NAME_PREFIX)) {
                url = url.substring(NAME_PREFIX.length());
                // "personal:42:Wang" gives ["42", "Wang"]. A name that contains ':' is kept whole
                // after the first colon.
                String[] uids = url.split(":", 2);
                Context context = widget.getContext();
                Intent intent = new Intent(context, SignatureActivity.class);
                intent.putExtra("key_user_center_id", uids[0]);
                intent.putExtra(SignatureActivity.NAME, uids[1]);
                context.startActivity(intent);
            } else {
                // "group:7:3:Art" gives ["7", "3", "Art"]; the first two must parse as longs or
                // parseLong throws NumberFormatException.
                url = url.substring(GROUP_NAME_PREFIX.length());
                String[] ids = url.split(":");
                ForumDTO dto = new ForumDTO();
                dto.setId(Long.parseLong(ids[0]));
                dto.setFieldId(Long.parseLong(ids[1]));
                ChatUtils chatUtils = new ChatUtils();
                // The group id from ChatUtils is stored in the DTO and also used to look up the
                // member type.
                String groupId = chatUtils.getGroupId(dto);
                dto.setGroupId(groupId);
                dto.setName(ids[2]);
                dto.setMemberType(getGroupMemberType(groupId));
                Context context = widget.getContext();
                Intent intent = new Intent(context, FleafChatView.class);
                intent.putExtra("key_forum_dto", dto);
                context.startActivity(intent);
            }
        }

        /**
         * Returns null for an empty id, an empty or missing group list, or no match; ids are
         * compared as decimal strings.
         */
        private String getGroupMemberType(String gid) {
            if (StringUtils.isEmpty(gid)) {
                return null;
            }
            List<ForumDTO> groupInfos = GroupInfoModel.sInstance.get().getGroupInfos();
            if (groupInfos != null && groupInfos.size() > 0) {
                for (ForumDTO forumDTO : groupInfos) {
                    if (gid.equals("" + forumDTO.getId())) {
                        return forumDTO.getMemberType();
                    }
                }
            }
            return null;
        }

        /**
         * Rebuilds the span from the single string read back from the parcel, which becomes its
         * URL, so a parceled span keeps its target and its MUrlSpan behaviour.
         */
        public static final Parcelable.Creator<MUrlSpan> CREATOR = new Parcelable.Creator<MUrlSpan>() {
            @Override
            public MUrlSpan createFromParcel(final Parcel source) {
                return new MUrlSpan(source.readString());
            }

            @Override
            public MUrlSpan[] newArray(final int size) {
                return new MUrlSpan[size];
            }
        };
    }
}
