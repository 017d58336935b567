/*
 * Renders one homework task entry of a feed list. The view inflates the task item layout into
 * itself and gathers its child views into a MyViewHolder. The list adapter calls notify with the
 * feed list and a position. notify fills in the submit count, title text, send time, deadline,
 * visibility text, owner name, role icon, avatar and source app, then attaches click listeners.
 * While comments are showing, taps on the avatar or name only post an event to hide the comment
 * layout; otherwise they open the owner's profile. Taps on the task or feed area go to the task
 * screen.
 */
package com.iflytek.eclass.views.trendviews;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.JXTMain;
import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务 item view
 */
public class TaskTrendView extends LinearLayout {
    /**
     * Built in initView by every constructor, so it is never null once the view exists; notify
     * refills it for each bound item.
     */
    public MyViewHolder taskViewHolder;
    private Context context;

    public TaskTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public TaskTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public TaskTrendView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        taskViewHolder = new MyViewHolder();
        // inflate attaches the layout to this view, so the findViewById calls below search its new
        // children.
        inflate(context, R.layout.group_task_list_item, this);
        taskViewHolder.send_time = (TextView) findViewById(R.id.send_time);
        taskViewHolder.dead_line_txt = (TextView) findViewById(R.id.deadline_txt);

        taskViewHolder.user_avatar = (ImageView) findViewById(R.id.user_avatar);
        taskViewHolder.user_name_tv = (TextView) findViewById(R.id.user_name_tv);
        taskViewHolder.talk_info_tv = (SpanTextView) findViewById(R.id.talk_info_tv);
        taskViewHolder.role_img = (ImageView) findViewById(R.id.role_img);
        taskViewHolder.submit_num = (TextView) findViewById(R.id.submit_people_num);
        taskViewHolder.app_from = (TextView) findViewById(R.id.send_from);
        taskViewHolder.task_layout = (LinearLayout) findViewById(R.id.task_layout);
        taskViewHolder.feed_layout = (LinearLayout) findViewById(R.id.feed_layout);
        taskViewHolder.receiver_text = (TextView) findViewById(R.id.receiver_text);
        taskViewHolder.topSpace = findViewById(R.id.top_block);
    }

    public IViewHolder getHolder() {
        return taskViewHolder;
    }

    public static class MyViewHolder implements IViewHolder {

        public TextView talk_info_tv, send_time, user_name_tv, dead_line_txt, submit_num, app_from, receiver_text;
        public ImageView user_avatar, role_img;
        public LinearLayout task_layout, feed_layout;
        View topSpace;

        @Override
        public void notify(final Context context, ArrayList<FeedModel> feedList,
                           int position, final boolean isCommentShow, TrendsAdapter adapter) {
            // The top spacer is hidden only for the first row.
            if (position == 0) {
                topSpace.setVisibility(GONE);
            } else {
                topSpace.setVisibility(VISIBLE);
            }
            final FeedModel itemData = feedList.get(position);
            // classId stays empty unless a teacher is viewing. From JXTMain it is the current
            // group class; from TrendsFilteredByTagActivity it is the tag fragment's class.
            String classId = "";
            if ((context instanceof JXTMain) && AppUtils.isTeacher()) {
                classId = EClassApplication.getApplication().curGroupClassId;
            } else if ((context instanceof TrendsFilteredByTagActivity) && AppUtils.isTeacher()) {
                classId = GroupUtil.getTAGFragmentClassId((TrendsFilteredByTagActivity) context);
            }

            int submitNumInt = 0;
            // With no class id, the total commit count is shown; getHomeworkAssign must not be
            // null on any path here.
            if (TextUtils.isEmpty(classId)) {
                submitNumInt = itemData.getHomeworkAssign().getCommitCount();
            } else {
                // When key "0" of the commit state maps to 0, the total count is used. Otherwise
                // the count under classId is used, or 0 if that key is absent. Example: state
                // {"0":5,"c1":3} with classId c1 gives 3; state {"0":0} gives getCommitCount.
                Integer allNumInt = itemData.getHomeworkAssign().getCommitState() != null
                        ? itemData.getHomeworkAssign().getCommitState().get("0") : null;
                if (allNumInt != null && allNumInt == 0) {
                    submitNumInt = itemData.getHomeworkAssign().getCommitCount();
                } else {
                    HashMap<String, Integer> map = itemData.getHomeworkAssign().getCommitState();
                    if (map != null && map.containsKey(classId)) {
                        submitNumInt = map.get(classId);
                    }
                }
            }

            // The number comes first and the localized group_submit_num text is appended, e.g. 3
            // followed by that suffix.
            String submitNum = submitNumInt + AppUtils.getString(R.string.group_submit_num);
            submit_num.setText(submitNum);

            // If building the task title throws NullPointerException, the plain content is shown
            // instead, with the same link handling.
            try {
                talk_info_tv.setMovementMethod(LinkMovementMethod.getInstance());
                talk_info_tv.setText(TaskUtil.addTaskTitle(context, itemData, true), TextView.BufferType.SPANNABLE);
                GroupUtil.startLink(context, talk_info_tv);
            } catch (NullPointerException e) {
                talk_info_tv.setMovementMethod(LinkMovementMethod.getInstance());
                talk_info_tv.setText(itemData.getContent(), TextView.BufferType.SPANNABLE);
                GroupUtil.startLink(context, talk_info_tv);
            }
            send_time.setTextColor(context.getResources().getColor(R.color.gray_text));
            // getCreateTime must hold a numeric string, since Long.valueOf throws on anything
            // else.
            send_time.setText(DateUtil.timeShow(Long.valueOf(itemData.getCreateTime())));

            // A null or empty deadline hides the deadline line. If the deadline fails to parse,
            // the line stays visible and its text is left unchanged.
            if (itemData.getDeadline() == null || itemData.getDeadline().equals("")) {
                dead_line_txt.setVisibility(GONE);
            } else {
                dead_line_txt.setVisibility(VISIBLE);
                try {
                    dead_line_txt.setText(context.getResources().getString(R.string
                                    .group_task_deadline) +
                                    DateUtil
                                            .deadLineShow(itemData.getDeadline())
                    );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            // An empty visibility text hides the receiver line; otherwise the text is inserted
            // into the format_visible template.
            String receiverVisibilityText = GroupUtil.getTrendVisibilityText(itemData);
            if (!TextUtils.isEmpty(receiverVisibilityText)) {
                receiver_text.setText(String.format(AppUtils.getString(R.string.format_visible),
                        receiverVisibilityText));
                receiver_text.setVisibility(View.VISIBLE);
            } else {
                receiver_text.setVisibility(View.GONE);
            }

            // getOwner is read without a null check here and in the click listeners, so every task
            // item needs an owner.
            user_name_tv.setText(itemData.getOwner().getUserName());
            if (itemData.getOwner().getRoleName() != null) {
                UIhelper.setRoleImage(role_img,itemData.getOwner().getRoleName());
            } else {
                UIhelper.setRoleImage(role_img,null);
            }

            // An owner without an avatar object passes an empty string as the image URI.
            ImageLoader.getInstance().displayImage(itemData.getOwner().getAvatar() != null ?
                            itemData.getOwner().getAvatar().getMiddle() : "", user_avatar,
                    EClassApplication.getApplication().getOptionsForRoundRectAvatar());

            app_from.setVisibility(View.VISIBLE);
            JXTUIhelper.setAppFromName(context, app_from, itemData.getFromApp(), itemData.getFromAppkey());

            // Listeners are replaced on every notify and capture this call's itemData and
            // isCommentShow, so a reused view acts on the item it currently shows.
            user_avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While comments are showing, a tap only posts a hide event, and the tag
                    // activity gets its own event type; otherwise the tap opens the owner's
                    // profile page.
                    if (isCommentShow) {
                        if (context instanceof TrendsFilteredByTagActivity) {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
                        } else {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
                        }
                    } else {
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, itemData.getOwner()
                                .getUserId(), itemData.getOwner()
                                .getUserName(), itemData.getOwner().getRoleName(), false, 0);
                    }
                }
            });

            // Behaves the same as a tap on the avatar.
            user_name_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCommentShow) {
                        if (context instanceof TrendsFilteredByTagActivity) {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
                        } else {
                            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
                        }
                    } else {
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, itemData.getOwner()
                                .getUserId(), itemData.getOwner()
                                .getUserName(), itemData.getOwner().getRoleName(), false, 0);
                    }
                }
            });

            // The feed area and the task area both lead to the same task screen, with
            // isCommentShow passed along.
            feed_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupUtil.goTaskIntent(context, itemData, isCommentShow);
                }
            });
            task_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupUtil.goTaskIntent(context, itemData, isCommentShow);
                }
            });
        }

    }
}
