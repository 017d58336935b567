/*
 * Renders one feed entry of a group trends list as a LinearLayout and wires up its actions. Each
 * constructor inflates group_feed_list_item into the view and caches its child views in a
 * MyViewHolder. notify then binds the FeedModel at a given index to those views and installs the
 * click handlers. Like and collect taps change the model in place, send an operation request
 * through urlRequest and ask the TrendsAdapter to redraw. Comment, tag, rating and hide-input
 * actions are posted as EventBus events for the hosting screen, and the holder keeps the open
 * rating menu so a menu choice can dismiss it.
 */
package com.iflytek.eclass.views.trendviews;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.StringUtils;

import com.iflytek.JXTMain;
import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.CommentSimpleAdapter;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.events.LabelEvents;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.MenuChoosingDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CollapsibleTextView;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.GroupTagListView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendView extends LinearLayout {
    /**
     * Built once in initView and reused for every bind, so all child view lookups happen only at
     * construction time, never per item.
     */
    public MyViewHolder viewHolder;
    private Context context;

    /**
     * All three constructors store the context and run initView, so a TrendView built from XML or
     * from code has its holder filled before getHolder or notify is used.
     */
    public TrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public TrendView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Inflating with this as the root attaches group_feed_list_item under the TrendView and
     * returns the TrendView itself, so each findViewById below searches the inflated children.
     * Some holder fields are bound to ids with other names, for example zan_list_layout to
     * up_list_layout and commemt_infos_lv to comments_list. Keep these casts in step with the
     * layout's view types when the layout changes.
     */
    private void initView(Context context) {
        viewHolder = new MyViewHolder();
        final View trendView = inflate(context, R.layout.group_feed_list_item, this);
        final MyViewHolder holder = viewHolder;
        holder.send_time = (TextView) trendView.findViewById(R.id.send_time);
        holder.dead_line = (ImageView) trendView
                .findViewById(R.id.deadline);
        holder.user_avatar = (ImageView) trendView.findViewById(R.id.user_avatar);
        holder.user_name_tv = (TextView) trendView.findViewById(R.id.user_name_tv);
        holder.talk_info_tv = (CollapsibleTextView) trendView.findViewById(R.id.talk_info_tv);
        holder.talk_collection_tv = (TextView) trendView.findViewById(R.id.talk_collection_tv);
        holder.talk_collection_img = (ImageView) trendView.findViewById(R.id.talk_collection_img);
        holder.talk_collection_layout = (LinearLayout) trendView.findViewById(R.id.talk_collection_layout);
        holder.talk_praise_img = (ImageView) trendView.findViewById(R.id.talk_praise_img);
        holder.talk_praise_tv = (TextView) trendView.findViewById(R.id.talk_praise_tv);
        holder.talk_praise_layout = (LinearLayout) trendView.findViewById(R.id.talk_praise_layout);
        holder.talk_comment_img = (ImageView) trendView.findViewById(R.id.talk_comment_img);
        holder.talk_comment_tv = (TextView) trendView.findViewById(R.id.talk_comment_tv);
        holder.talk_comment_layout = (LinearLayout) trendView.findViewById(R.id.talk_comment_layout);
        holder.praise_people_tv = (TextView) trendView.findViewById(R.id.praise_people_tv);
        holder.zan_list_layout = (LinearLayout) trendView.findViewById(R.id.up_list_layout);
        holder.commemt_infos_lv = (MyListView) trendView.findViewById(R.id.comments_list);
        holder.feed_layout = (LinearLayout) trendView.findViewById(R.id.feed_layout);
        holder.comment_Layout = (LinearLayout) trendView.findViewById(R.id.comment_layout);
        holder.other_infos = (LinearLayout) trendView.findViewById(R.id.other_info);
        holder.show_all_comment = (TextView) trendView.findViewById(R.id.all_comments_show);
        holder.role_img = (ImageView) trendView.findViewById(R.id.role_img);
        holder.tagListContainer = (LinearLayout) trendView.findViewById(R.id.tag_list_container);
        holder.tagListView = (GroupTagListView) trendView.findViewById(R.id.tag_list_view);
        holder.receiverText = (TextView) trendView.findViewById(R.id.receiver_text);
        holder.remark_btn = (Button) trendView.findViewById(R.id.task_remark);
        holder.remark_level = (ImageView) trendView.findViewById(R.id.task_level);
        holder.remark_level_layout = (LinearLayout) trendView.findViewById(R.id.task_level_layout);
        holder.remark_level_tv = (TextView) trendView.findViewById(R.id.task_level_tv);
        holder.app_from = (TextView) trendView.findViewById(R.id.send_from);
        holder.attachView = (CommonAttachView) trendView.findViewById(R.id.attach_layout);
        // topSpace is the gap view above the item; notify hides it only for the row at index 0.
        holder.topSpace = trendView.findViewById(R.id.top_block);
    }

    /**
     * Returns the holder created in initView as its interface type. The same object comes back on
     * every call, so data bound through it always lands on this view's children.
     */
    public IViewHolder getHolder() {
        return viewHolder;
    }

    /**
     * Holds references to the item's child views plus the dialogs opened from them. One instance
     * lives per TrendView and is rebound to another FeedModel on each notify call. Each
     * setOnClickListener in notify therefore replaces the handler from the previous bind, and the
     * new handler captures that bind's itemData.
     */
    public static class MyViewHolder implements IViewHolder {
        public TextView send_time;
        public TextView  app_from;
        public ImageView dead_line;
        public ImageView        user_avatar;
        public TextView         user_name_tv;
        public CollapsibleTextView talk_info_tv;
        public TextView                 talk_collection_tv;
        public ImageView                talk_collection_img;
        public LinearLayout talk_collection_layout;
        public TextView     talk_praise_tv;
        public ImageView                talk_praise_img;
        public LinearLayout             talk_praise_layout;
        public TextView                 talk_comment_tv;
        public ImageView  talk_comment_img;
        public LinearLayout talk_comment_layout;
        public TextView              praise_people_tv;
        public LinearLayout zan_list_layout;
        public MyListView commemt_infos_lv;
        public LinearLayout      feed_layout;
        public LinearLayout comment_Layout;
        public LinearLayout other_infos;
        public TextView show_all_comment;
        public ImageView role_img;
        public LinearLayout tagListContainer;
        public GroupTagListView tagListView;
        public TextView receiverText;
        public Button remark_btn;
        public ImageView remark_level;
        public LinearLayout remark_level_layout;
        public TextView remark_level_tv;
        public CommonAttachView attachView;
        View topSpace;

        /**
         * The rating menu currently open from this holder; kept so a menu item's handler can
         * dismiss it and so opening a new menu cancels the old one first.
         */
        private MenuChoosingDialog mMenuChoosingDialog;
        private ChooseDialog       mChooseDialog;

        /**
         * Binds springFeedInfos[index] to the cached views and then sets the click handlers.
         * isCommentShow tells whether a comment input is open; while it is, taps on tags, avatar
         * and name only post a hide event instead of navigating. Most branches set visibility both
         * ways because the views are reused for other items, and dropping an else would leave
         * state from the previous feed on screen.
         */
        @Override
        public void notify(final Context context, ArrayList<FeedModel> springFeedInfos, int index,
                           final boolean isCommentShow, final TrendsAdapter adapter) {
            // Index 1 and later keep the gap as a separator between rows; only the first row drops
            // it.
            if (index == 0) topSpace.setVisibility(View.GONE);
            else topSpace.setVisibility(View.VISIBLE);
            final FeedModel itemData = springFeedInfos.get((index));
            // Tags are cleared here and re-added from the labels further down, since the reused
            // view may still show the previous item's tags.
            tagListView.clearTag();
            // A TagListener is added on every bind; each tag added later in this call gets its
            // click handler from onAddedTag, capturing this bind's itemData and isCommentShow.
            tagListView.addTagListener(new GroupTagListView.TagListener() {
                @Override
                public void onAddedTag(final TextView tag) {
                    // 给tag增加onClickListerner
                    tag.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the comment input open, the tap only closes it; the event
                            // chosen depends on whether the host is TrendsFilteredByTagActivity,
                            // which is sent the _TAG variant.
                            if (isCommentShow) {
                                // 由当前活动决定。
                                if (context instanceof TrendsFilteredByTagActivity) {
                                    EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
                                } else {
                                    EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
                                }
                            } else {
                                // 处理标签被点击事件
                                handleTagClicked(context, tag.getText().toString(), v, itemData);
                            }
                        }
                    });
                }

                @Override
                public void onRemovedTag(TextView tag) {

                }
            });
            // typeExt 0, 3 and 4 or above show the plain content, hidden when it is null or empty.
            // Any other value (1, 2 or negative) takes the homework path, which reads
            // getHomeworkAssign and so needs it to be non-null. That path shows the title text
            // built by TaskUtil.addTaskTitle unless commitType is 1, which hides the text; for
            // example typeExt 2 with commitType 0 shows the task title line.
            if (itemData.getTypeExt() == 0 || itemData.getTypeExt() == 3 || itemData.getTypeExt() >= 4) {
                if (itemData.getContent() != null && itemData.getContent().length() >= 1) {
                    talk_info_tv.setDesc(itemData.getContent(), TextView.BufferType.SPANNABLE);
                    talk_info_tv.setVisibility(VISIBLE);
                } else {
                    talk_info_tv.setVisibility(GONE);
                }
            } else {
                if (itemData.getHomeworkAssign().getCommitType() != 1) {
                    talk_info_tv.setVisibility(VISIBLE);
                    talk_info_tv.setDesc(TaskUtil.addTaskTitle(context, itemData, true), TextView.BufferType
                            .SPANNABLE);
                } else {
                    talk_info_tv.setVisibility(GONE);
                }
            }

            //判断数据时否上传完成或上传中
            if (itemData.getUploadingStatus() == 2) {
                // Upload status 2 shows the uploading text in gray and status 3 shows the stopped
                // text in red. Any other status shows the creation time, which goes through
                // Long.valueOf and so must be a numeric string.
                send_time.setTextColor(context.getResources().getColor(R.color.gray_text));
                send_time.setText(context.getResources().getString(R.string.upload_uploading_no_point));
            } else if(itemData.getUploadingStatus() == 3){
                send_time.setTextColor(context.getResources().getColor(R.color.status_text_color_red));
                send_time.setText(context.getResources().getString(R.string.upload_stop));
            } else {
                send_time.setTextColor(context.getResources().getColor(R.color.gray_text));
                send_time.setText(DateUtil.timeShow(Long.valueOf(itemData.getCreateTime())));
            }

            //判断是否可以操控点赞按钮及评论等功能按钮
            if(itemData.getUploadingStatus() == 2 || itemData.getUploadingStatus() == 3) {
                // Statuses 2 and 3 also disable the collect, like, comment and detail areas, so a
                // post that is still uploading or has stopped cannot be acted on. Other statuses
                // re-enable them because a previous item may have left them disabled.
                talk_collection_layout.setEnabled(false);
                talk_praise_layout.setEnabled(false);
                talk_comment_layout.setEnabled(false);
                feed_layout.setEnabled(false);
            }
            else {
                talk_collection_layout.setEnabled(true);
                talk_praise_layout.setEnabled(true);
                talk_comment_layout.setEnabled(true);
                feed_layout.setEnabled(true);
            }

            // 填截止日期图标
            if (itemData.getDeadline() != null && !itemData.getDeadline().equals("")) {
                // Only the presence of a deadline is shown here, as an icon; both null and the
                // empty string hide it.
                dead_line.setVisibility(View.VISIBLE);
            } else {
                dead_line.setVisibility(View.GONE);
            }
            user_name_tv.setText(itemData.getOwner().getUserName());
            String classNamesTemp = new String();
            // 填班级名称，多个班级以逗号隔开
            for (int i = 0; i < itemData.getClazzs().size(); i++) {
                classNamesTemp = classNamesTemp + itemData.getClazzs().get(i).getClassName();
                if (i != itemData.getClazzs().size() - 1) {
                    classNamesTemp = classNamesTemp + ",";
                }
            }
            // 填角色图标
            UIhelper.setRoleImage(role_img, itemData.getOwner().getRoleName());
            // 填点赞人的名字
            if (itemData.getListUped() == null || itemData.getListUped().size() == 0) {
                // With no likers the text is also cleared, so an earlier item's clickable names do
                // not stay in the reused view.
                zan_list_layout.setVisibility(GONE);
                praise_people_tv.setText("");
            } else {
                zan_list_layout.setVisibility(VISIBLE);
                // This join must stay in step with addClickableZan, which places its spans by
                // advancing name length plus two; changing the separator here shifts every span
                // after the first.
                String temp = "";
                for (int i = 0; i < itemData.getListUped().size(); i++) {
                    temp += itemData.getListUped().get(i).getUserName();
                    if (i != itemData.getListUped().size() - 1) {
                        temp += ", ";
                    }
                }
                // LinkMovementMethod is required for the ClickableSpans in the likers text to
                // receive taps.
                praise_people_tv.setMovementMethod(LinkMovementMethod.getInstance());
                praise_people_tv.setText(addClickableZan(context, temp, itemData.getListUped()), TextView.BufferType
                        .SPANNABLE);
            }
            // 填用户头像
            if (itemData.getOwner() != null) {
                // A null avatar still goes through displayImage, with a null URI and the same
                // round-rect options, so the reused ImageView is handed to the loader rather than
                // left untouched.
                if (itemData.getOwner().getAvatar() != null) {
                    ImageLoader.getInstance().displayImage(itemData.getOwner().getAvatar().getMiddle(), user_avatar,
                                                           EClassApplication.getApplication()
                                                                            .getOptionsForRoundRectAvatar());
                } else {
                    ImageLoader.getInstance().displayImage(null, user_avatar,
                                                           EClassApplication.getApplication()
                                                                            .getOptionsForRoundRectAvatar());
                }
            }

            // 填点赞图标和点赞数,赞的数量大于0显示。
            if (itemData.isLiked()) {
                // The liked state wins over the count. When liked, the count is shown in
                // banner_color with the pressed icon, even at 0. When not liked, a positive count
                // is shown and 0 shows the fixed label instead, both in comment_non_send with the
                // plain icon.
                talk_praise_tv.setVisibility(VISIBLE);
                talk_praise_tv.setText("" + itemData.getLikeCount());
                talk_praise_tv.setTextColor(context.getResources().getColor(R.color.banner_color));
                Drawable drawable = context.getResources().getDrawable(R.drawable.group_ico_zan_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                talk_praise_img.setImageDrawable(drawable);
            } else {
                if (itemData.getLikeCount() > 0) {
                    talk_praise_tv.setVisibility(VISIBLE);
                    talk_praise_tv.setText("" + itemData.getLikeCount());
                    talk_praise_tv.setTextColor(context.getResources().getColor(R.color.comment_non_send));
                } else {
                    talk_praise_tv.setVisibility(VISIBLE);
                    talk_praise_tv.setText("赞");
                    talk_praise_tv.setTextColor(context.getResources().getColor(R.color.comment_non_send));
                }
                Drawable drawable = context.getResources().getDrawable(R.drawable.feed_zan);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                talk_praise_img.setImageDrawable(drawable);
            }
            //填收藏图标和收藏数
            if (itemData.isCollected()) {
                // Collect follows the same rules as like: when collected, the count is shown in
                // banner_color with the pressed icon. Otherwise a positive count, or at 0 the
                // fixed label, is shown in comment_non_send with the plain icon.
                talk_collection_tv.setVisibility(VISIBLE);
                talk_collection_tv.setText("" + itemData.getCollectCount());
                talk_collection_tv.setTextColor(context.getResources().getColor(R.color.banner_color));
                Drawable drawableCollect = context.getResources().getDrawable(R.drawable.group_ico_collect_pre);
                drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect
                        .getMinimumHeight());
                talk_collection_img.setImageDrawable(drawableCollect);

            } else {
                if (itemData.getCollectCount() > 0) {
                    talk_collection_tv.setVisibility(VISIBLE);
                    talk_collection_tv.setText("" + itemData.getCollectCount());
                    talk_collection_tv.setTextColor(context.getResources().getColor(R.color.comment_non_send));
                } else {
                    talk_collection_tv.setVisibility(VISIBLE);
                    talk_collection_tv.setText("收藏");
                    talk_collection_tv.setTextColor(context.getResources().getColor(R.color.comment_non_send));
                }
                Drawable drawableCollect = context.getResources().getDrawable(R.drawable.feed_collection);
                drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect
                        .getMinimumHeight());
                talk_collection_img.setImageDrawable(drawableCollect);
            }
            // 填评论数，评论数大于0显示
            if (itemData.getCommentCount() > 0) {
                talk_comment_tv.setText("" + itemData.getCommentCount());
                talk_comment_tv.setVisibility(VISIBLE);
            } else {
                // A zero count falls back to the group_fragment_comment string instead of showing
                // 0.
                talk_comment_tv.setText(context.getResources().getString(R.string.group_fragment_comment));
                talk_comment_tv.setVisibility(VISIBLE);
            }

            // 填应用来源
            app_from.setVisibility(VISIBLE);
            // The view is reset to VISIBLE before the helper fills the source app from fromApp and
            // fromAppkey, since the view is reused.
            JXTUIhelper.setAppFromName(context, app_from, itemData.getFromApp(), itemData.getFromAppkey());
            // The attachment area is shown when the feed has attachments, when typeExt is 4 or 7,
            // or when typeExt is 0 and infoExt is JSON with type 8. The later checks only ever
            // turn it on, so a feed matching two of them runs initdata twice. getAttachments must
            // be non-null here.
            if (itemData.getAttachments().size() == 0) {
                attachView.setVisibility(GONE);
            } else {
                attachView.setVisibility(VISIBLE);
                attachView.initdata(context, itemData);
            }
            if (itemData.getTypeExt() == 4 || itemData.getTypeExt() == 7) {
                attachView.setVisibility(VISIBLE);
                attachView.initdata(context, itemData);
            }
            // infoExt中type为8时也显示附件区域
            if (itemData.getTypeExt() == 0 && StringUtils.isNotEmpty(itemData.getInfoExt())) {
                // The contains test skips getInt when the raw text has no "type" anywhere. A
                // malformed string or a non-integer type throws JSONException, which is caught and
                // leaves the area as decided above. For {"type":8} the area is shown.
                try {
                    JSONObject js = new JSONObject(itemData.getInfoExt());
                    if (itemData.getInfoExt().contains("type")) {
                        if (js.getInt("type") == 8) {
                            attachView.setVisibility(VISIBLE);
                            attachView.initdata(context, itemData);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // 填短评，短评数大于0显示
            CommentSimpleAdapter commemtAdapter = (CommentSimpleAdapter) commemt_infos_lv.getAdapter();

            // The comment list adapter is created on the first bind that has comments and reused
            // after that: later binds load the new comments and feed into it and refresh it. When
            // a feed has no comments the adapter keeps its old data, but comment_Layout is hidden
            // below, so that data is not seen.
            if (itemData.getComments().size() > 0) {
                if (commemt_infos_lv.getAdapter() == null) {
                    commemt_infos_lv.setAdapter(new CommentSimpleAdapter(context, itemData.getComments(), itemData));
                } else if (commemt_infos_lv.getAdapter() != null && commemt_infos_lv.getAdapter() instanceof
                        CommentSimpleAdapter) {
                    commemtAdapter.initAdapter(itemData.getComments(), itemData);

                    commemtAdapter.notifyDataSetChanged();
                }
            }

            // 填标签数据
            if (itemData.getLabels().size() > 0) {
                // Each label is added by name together with its tag value; handleTagClicked later
                // ignores tag views whose tag is -1. The container is hidden when there are no
                // labels.
                tagListView.setTagBackgroundResource(R.drawable.group_click_with_whiteback);
                for (FeedLabelModel label : itemData.getLabels()) {
                    tagListView.addTag(label.getLabelName(), label.getTag(), true);
                }
                tagListContainer.setVisibility(View.VISIBLE);
            } else {
                tagListContainer.setVisibility(View.GONE);
            }
            // The visibility text comes from GroupUtil; a null or empty result hides the receiver
            // line.
            String visibility = GroupUtil.getTrendVisibilityText(itemData);
            // 填接收者信息
            if (!TextUtils.isEmpty(visibility)) {
                receiverText.setText(String.format(AppUtils.getString(R.string.format_visible), visibility));
                receiverText.setVisibility(View.VISIBLE);
                // 没有标签时增大顶部填充
                if (tagListContainer.getVisibility() == View.GONE) {
                    // This choice reads the tag container's visibility, which is set just above,
                    // so the label block must be bound before the receiver line.
                    receiverText.setPadding(0, (int) AppUtils.getDimension(R.dimen.receiver_text_padding_t), 0, 0);
                } else {
                    receiverText.setPadding(0, 0, 0, 0);
                }
            } else {
                receiverText.setVisibility(View.GONE);
            }
            // The comment area follows the comments carried in the feed rather than commentCount.
            if (itemData.getComments() == null || itemData.getComments().size() == 0) {
                comment_Layout.setVisibility(GONE);
            } else {
                comment_Layout.setVisibility(VISIBLE);
            }
            // 如果既没有短评也没有点赞人，就隐藏这部分区域
            if (itemData.getComments().size() == 0 && (itemData.getListUped() == null || itemData.getListUped().size
                    () == 0)) {
                other_infos.setVisibility(GONE);
            } else {
                other_infos.setVisibility(VISIBLE);
            }

            // 全部评论
            if (itemData.getCommentCount() > itemData.getComments().size()) {
                // The all-comments link appears only when the server count exceeds the comments
                // carried in the feed; commentCount 5 with 3 loaded shows the group_all_comments
                // text formatted with 5.
                show_all_comment.setVisibility(VISIBLE);
                String comments_count = String.format(context.getResources().getString(R.string.group_all_comments),
                                                      itemData.getCommentCount());
                show_all_comment.setText(comments_count);
            } else {
                show_all_comment.setVisibility(GONE);
            }
            // The rating UI applies only to typeExt 2. Appraise 0 hides the level, and 1 to 4 map
            // to the CH, ZH, L and Y texts with matching icons. Values outside 0 to 4 change
            // nothing in the level views here.
            if (itemData.getTypeExt() == 2) {
                // 显示评级信息
                switch (itemData.getHomeworkAppraise()) {
                    case 0:
                        remark_level_layout.setVisibility(GONE);
                        break;
                    case 1:
                        remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.task_ico_cha));
                        remark_level_layout.setVisibility(VISIBLE);
                        remark_level_tv.setText(context.getResources().getText(R.string.task_CH));
                        break;
                    case 2:
                        remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.task_ico_zhongdeng));
                        remark_level_layout.setVisibility(VISIBLE);
                        remark_level_tv.setText(context.getResources().getText(R.string.task_ZH));
                        break;
                    case 3:
                        remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.task_ico_lianghao));
                        remark_level_layout.setVisibility(VISIBLE);
                        remark_level_tv.setText(context.getResources().getText(R.string.task_L));
                        break;
                    case 4:
                        remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.task_ico_youxiu));
                        remark_level_layout.setVisibility(VISIBLE);
                        remark_level_tv.setText(context.getResources().getText(R.string.task_Y));
                        break;
                }
                // The rating button is offered only to the user who owns the homework assignment,
                // and only while the entry is unrated (appraise 0). Once a level is picked the
                // redraw hides it.
                if (EClassApplication.getApplication().getCurrentUser().getUserId().equals(itemData
                                                                                                   .getHomeworkAssign
                                                                                                           ().getOwnerId()) && itemData.getHomeworkAppraise() == 0) {
                    remark_btn.setVisibility(VISIBLE);
                } else {
                    remark_btn.setVisibility(View.GONE);
                }

            } else {
                remark_level_layout.setVisibility(GONE);
                remark_btn.setVisibility(View.GONE);
            }
            // 给各个按钮设定点击事件
            // 点赞
            talk_praise_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like tap first asks DataProvider whether the user is banned from
                    // speaking, and the context must be an Activity for this cast. The model is
                    // changed before the request is sent, and adapter.notifyDataSetChanged redraws
                    // the list from it, so the new state shows without waiting for the server.
                    DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
                        @Override
                        public void onResult(boolean isBanned) {
                            if (isBanned) {
                                ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
                            } else {
                                if (Util.isNetOn()) {
                                    RequestParams params = new RequestParams();
                                    params.add("feedId", "" + itemData.getId());
                                    params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
                                    params.add("operation", "like");
                                    // 当前为点赞状态
                                    if (itemData.isLiked()) {

                                        // Unliking lowers the count by one and removes the first
                                        // likers entry whose userId is the current user's; if none
                                        // matches, the list is left as it is.
                                        itemData.setLiked(false);
                                        itemData.setLikeCount(itemData.getLikeCount() - 1);
                                        params.add("isDelete", "true");
                                        for (int i = 0; i < itemData.getListUped().size(); i++) {
                                            if (itemData.getListUped().get(i).getUserId().equals(EClassApplication
                                                                                                         .getApplication()
                                                                                                         .getCurrentUser
                                                                                                                 ().getUserId
                                                                                                                 ())) {
                                                itemData.getListUped().remove(i);
                                                break;
                                            }
                                        }
                                        //点赞变化时赞数减一
                                        EventBus.getDefault().post(new BaseEvents(EventsConfig.ZANED_CHANGE, -1));
                                        // ZAN_CHANGE is posted too, with the same -1 delta, only
                                        // when the current user owns the feed.
                                        if (itemData.getOwner().getUserId().equals(EClassApplication.getApplication()
                                                                                                    .getCurrentUser()
                                                                                                    .getUserId())) {
                                            EventBus.getDefault().post(new BaseEvents(EventsConfig.ZAN_CHANGE,
                                                                                      -1));
                                        }
                                    } else {
                                        itemData.setLiked(true);
                                        itemData.setLikeCount(itemData.getLikeCount() + 1);

                                        params.add("isDelete", "false");
                                        // The current user goes to the front of the likers list,
                                        // so after the redraw that name is the first one in the
                                        // likers line.
                                        itemData.getListUped().add(0, EClassApplication.getApplication()
                                                                                       .getCurrentUser());
                                        //点赞变化时赞数加一
                                        EventBus.getDefault().post(new BaseEvents(EventsConfig.ZANED_CHANGE, 1));
                                        if (itemData.getOwner().getUserId().equals(EClassApplication.getApplication()
                                                                                                    .getCurrentUser()
                                                                                                    .getUserId())) {
                                            EventBus.getDefault().post(new BaseEvents(EventsConfig.ZAN_CHANGE,
                                                                                      1));
                                        }
                                    }
                                    // Both branches send the same operation request and differ
                                    // only in isDelete. The response handler never rolls back the
                                    // local change.
                                    urlRequest(context, UrlConfig.Operaters, params);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    NetAlertEnum.NO_NET.showToast();
                                }
                            }
                        }
                    });
                }
            });

            // 收藏
            talk_collection_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collect has no speech-ban check and goes straight to the network test. Like
                    // the like path, it flips the flag and count first, sends operation collect
                    // with isDelete true when removing, and redraws through the adapter.
                    if (Util.isNetOn()) {
                        RequestParams params = new RequestParams();
                        params.add("feedId", "" + itemData.getId());
                        params.add("userId", EClassApplication.getApplication().getCurrentUser().getUserId());
                        params.add("operation", "collect");
                        if (itemData.isCollected()) {
                            itemData.setCollected(false);
                            itemData.setCollectCount(itemData.getCollectCount() - 1);
                            params.add("isDelete", "true");
                        } else {
                            itemData.setCollected(true);
                            itemData.setCollectCount(itemData.getCollectCount() + 1);
                            params.add("isDelete", "false");
                        }
                        urlRequest(context, UrlConfig.Operaters, params);
                        adapter.notifyDataSetChanged();
                    } else {
                        NetAlertEnum.NO_NET.showToast();
                    }
                }
            });
            // 评论
            talk_comment_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bundle carries the current user's id, the feed id and empty toUserId and
                    // toUserName for the comment input.
                    Bundle params = new Bundle();
                    params.putString("Id", EClassApplication.getApplication().getCurrentUser().getUserId());
                    params.putString("toUserId", "");
                    params.putString("toUserName", "");
                    params.putString("feedId", "" + itemData.getId());
                    final int[] location = new int[2];
                    feed_layout.getLocationInWindow(location);
                    // ref_height is the bottom edge of feed_layout in window coordinates: the top
                    // y from getLocationInWindow plus the measured height, so y 300 and height 200
                    // give 500. Hosts other than JXTMain, FeedPublishedView and
                    // TrendsFilteredByTagActivity get no event.
                    params.putInt("ref_height", location[1] + feed_layout.getMeasuredHeight());
                    if (context instanceof JXTMain || context instanceof FeedPublishedView) {
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW, params));
                    } else if (context instanceof TrendsFilteredByTagActivity) {
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW_TAG, params));
                    }
                }
            });
            // 用户头像
            user_avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCommentShow) {
                        // 由当前活动决定。
                        if (context instanceof TrendsFilteredByTagActivity) {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
                        } else {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
                        }
                    } else {
                        // Outside comment mode, an avatar tap opens the owner's profile page with
                        // the owner's id, name and role.
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent,
                                                         itemData.getOwner().getUserId(),
                                                         itemData.getOwner().getUserName(),
                                                         itemData.getOwner().getRoleName(), false, 0);
                    }

                }
            });
            // 用户的姓名
            user_name_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCommentShow) {
                        // 由当前活动决定。
                        if (context instanceof TrendsFilteredByTagActivity) {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
                        } else {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
                        }
                    } else {
                        // The same behaviour as the avatar tap; keep the two handlers in step.
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent,
                                                         itemData.getOwner().getUserId(),
                                                         itemData.getOwner().getUserName(),
                                                         itemData.getOwner().getRoleName(), false, 0);
                    }
                }
            });
            show_all_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The all-comments link and the feed body both hand off to GroupUtil.goIntent,
                    // passing isCommentShow along.
                    GroupUtil.goIntent(context, itemData, isCommentShow);
                }
            });

            // 跳转到短评的fragment
            feed_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupUtil.goIntent(context, itemData, isCommentShow);

                }
            });

            // 评价作业
            remark_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Items are listed in the order Y, L, ZH, CH, and their handlers store levels
                    // 4, 3, 2 and 1, matching the icon switch above. Each handler sets the
                    // appraise locally, posts Task_REMARK_GROUPMENT with commitId and the level as
                    // a string, closes the menu and redraws. The cancel handler only closes the
                    // menu and redraws.
                    showMenuChoosingDialog(context,
                                           context.getResources().getString(R.string.task_Y),
                                           context.getResources().getString(R.string.task_L),
                                           context.getResources().getString(R.string.task_ZH),
                                           context.getResources().getString(R.string.task_CH),
                                           new DialogInterface.OnClickListener() {

                                               @Override
                                               public void onClick(DialogInterface arg0, int arg1) {
                                                   itemData.setHomeworkAppraise(4);
                                                   HashMap<String, Object> remark = new HashMap<String, Object>();
                                                   remark.put("commitId", itemData.getHomeworkCommitId());
                                                   remark.put("level", "4");
                                                   EventBus.getDefault().post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, remark));
                                                   DialogUtil.cancelDialog(mMenuChoosingDialog);
                                                   adapter.notifyDataSetChanged();

                                               }
                                           }, new DialogInterface.OnClickListener() {

                                               @Override
                                               public void onClick(DialogInterface arg0, int arg1) {
                                                   itemData.setHomeworkAppraise(3);
                                                   HashMap<String, Object> remark = new HashMap<String, Object>();
                                                   remark.put("commitId", itemData.getHomeworkCommitId());
                                                   remark.put("level", "3");
                                                   EventBus.getDefault().post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, remark));
                                                   DialogUtil.cancelDialog(mMenuChoosingDialog);
                                                   adapter.notifyDataSetChanged();
                                               }
                                           }, new DialogInterface.OnClickListener() {

                                               @Override
                                               public void onClick(DialogInterface arg0, int arg1) {
                                                   itemData.setHomeworkAppraise(2);
                                                   HashMap<String, Object> remark = new HashMap<String, Object>();
                                                   remark.put("commitId", itemData.getHomeworkCommitId());
                                                   remark.put("level", "2");
                                                   EventBus.getDefault().post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, remark));
                                                   DialogUtil.cancelDialog(mMenuChoosingDialog);
                                                   adapter.notifyDataSetChanged();

                                               }
                                           }, new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface arg0, int arg1) {
                                                   itemData.setHomeworkAppraise(1);
                                                   HashMap<String, Object> remark = new HashMap<String, Object>();
                                                   remark.put("commitId", itemData.getHomeworkCommitId());
                                                   remark.put("level", "1");
                                                   EventBus.getDefault().post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, remark));
                                                   DialogUtil.cancelDialog(mMenuChoosingDialog);
                                                   adapter.notifyDataSetChanged();

                                               }
                                           }, new DialogInterface.OnClickListener() {

                                               @Override
                                               public void onClick(DialogInterface arg0, int arg1) {
                                                   DialogUtil.cancelDialog(mMenuChoosingDialog);
                                                   adapter.notifyDataSetChanged();

                                               }
                                           });
                }
            });

        }

        /**
         * Builds the likers line so that each name opens its owner's profile page. The names are
         * drawn in blue without underline. text must be the names of body joined with ", " in
         * order.
         */
        private SpannableStringBuilder addClickableZan(final Context context, String text, ArrayList<UserModel>
                body) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            // The names text is joined with ", " in the same order as body, so name i belongs to
            // user i. Spans are placed by walking the names in order and skipping each ", ". For
            // "Ann, Bo" this gives spans 0..3 and 5..7, each opening that user's profile.
            int start = 0;
            if (body.size() > 0) {
                for (int i = 0; i < body.size(); i++) {
                    final UserModel modelTemp = body.get(i);
                    // Concatenating with an empty string turns a null name into the four
                    // characters "null", the same text the join in notify produces, so the span
                    // offsets stay aligned.
                    final String temp = "" + modelTemp.getUserName();
                    ssb.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {

                            Intent intent = new Intent();
                            CommonUtil.goPersonalProfilePage(context, intent,
                                                             modelTemp.getUserId(),
                                                             modelTemp.getUserName(),
                                                             modelTemp.getRoleName(), false, 0);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.blue_txt));
                            ds.setUnderlineText(false);
                        }
                    }, start, temp.length() + start, 0);
                    start += temp.length() + 2;

                }
            }
            return ssb.append(" ");
        }

        /**
         * 发送点赞或收藏的操作请求
         */
        public void urlRequest(Context context, String url, RequestParams params) {
            LogUtil.debug("点赞或者评论", url + "&" + params.toString());

            // A null token for the URL stops here, before any request, and shows the
            // info_token_fail toast.
            if (EClassApplication.getApplication().getToken(url) == null) {
                ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
                return;
            }
            EClassApplication.getApplication().getClient().get(context, url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // statusCode here is a field of the JSON body, not the HTTP status. A body
                    // that cannot be parsed or has no such field falls back to 0, which triggers
                    // nothing. Only -3004 shows the group_trend_ever_delete notice; every other
                    // code is just logged.
                    int code;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        code = jsonObject.getInt("statusCode");
                    } catch (JSONException e) {
                        code = 0;
                        e.printStackTrace();
                    }
                    if(code == -3004) {
                        ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.group_trend_ever_delete));
                    }
                    LogUtil.debug("成功", statusCode + " " + response);
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    // A failed request is only logged, so the local like or collect change made
                    // before the call stays in the model.
                    LogUtil.debug("tAg", "点赞或者评论失败（TrendAdapter）");
                }
            });
        }

        /**
         * Finds the first label whose name equals the tapped tag's text and posts it as
         * GROUP_LABEL_CLICKED: JXTMain is sent a BaseEvents and TrendsFilteredByTagActivity a
         * LabelEvents, and any other host gets nothing. The tag view must carry a non-null
         * Integer, and -1 ends the handling at once.
         */
        private void handleTagClicked(Context context, String tagName, View tag, FeedModel itemData) {
            if (((Integer) tag.getTag()) == -1) {
                return;
            }
            for (FeedLabelModel label : itemData.getLabels()) {
                if (!label.getLabelName().equals(tagName)) {
                    continue;
                }
                if (context instanceof JXTMain) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.GROUP_LABEL_CLICKED, label));
                } else if (context instanceof TrendsFilteredByTagActivity) {
                    EventBus.getDefault().post(new LabelEvents(EventsConfig.GROUP_LABEL_CLICKED, label));
                }
                break;
            }
        }

        private void showChooseDialog(Context context, String title, String sureLabel, String cancelLabel,
                                      DialogInterface.OnClickListener sureClickListener,
                                      DialogInterface.OnClickListener cancelClickListener) {
            DialogUtil.cancelDialog(mChooseDialog);
            mChooseDialog = DialogUtil.createChooseDialog(context,
                                                          title, sureLabel, cancelLabel, sureClickListener,
                                                          cancelClickListener);
            mChooseDialog.show();
        }

        /**
         * Cancels any menu this holder already has open, then creates and shows the new one and
         * keeps it in mMenuChoosingDialog so the handlers passed in can close it. item1 to item4
         * pair with item1ClickListener to item4ClickListener in order.
         */
        private void showMenuChoosingDialog(Context context, String item1, String item2,
                                            String item3, String item4,
                                            DialogInterface.OnClickListener item1ClickListener,
                                            DialogInterface.OnClickListener item2ClickListener,
                                            DialogInterface.OnClickListener item3ClickListener,
                                            DialogInterface.OnClickListener item4ClickListener,
                                            DialogInterface.OnClickListener cancelListener) {
            DialogUtil.cancelDialog(mMenuChoosingDialog);
            mMenuChoosingDialog = DialogUtil.createMenuChoosingDialog(context,
                                                                      item1, item2, item3, item4, item1ClickListener, item2ClickListener,
                                                                      item3ClickListener, item4ClickListener, cancelListener);
            mMenuChoosingDialog.show();
        }
    }
}
