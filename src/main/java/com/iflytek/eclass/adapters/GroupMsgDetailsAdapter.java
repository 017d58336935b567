/*
 * Fills the message-detail list of a group post: row 0 shows the post itself (author, role badge,
 * text, send time, optional deadline and pictures), and every later row shows one comment from the
 * post's comment list. getItemViewType splits rows into these two kinds. getView inflates a layout
 * per kind, keeps its child views in a holder stored as the row's tag, and then binds data and
 * click listeners on every call. The hosting context is used to start activities and, for comment
 * taps, is cast to FeedMessageDetailView, so the adapter must be built with that activity. Avatar
 * or name taps open FeedPublishedView for a user id, and picture taps open ImagePagerView through
 * imageBrower.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.views.FeedMessageDetailView;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * @Package com.iflytek.eclass.adapters
 * @ClassName: GroupMsgDetailsAdapter
 * @Description: 群组详情消息详情列表界面
 */
public class GroupMsgDetailsAdapter extends BaseAdapter {

    /**
     * Row kinds: the header is only position 0 and comments fill the rest. A count of 2 lets the
     * list keep a separate recycle pool per kind, so a reused view carries the holder for its own
     * kind.
     */
    final int VIEW_TYPE_COUNT = 2;
    final int VIEW_HEADER = 0;
    final int VIEW_COMMENT = 1;

    /**
     * Comments in display order; the comment at list row p is element p-1, since row 0 is taken by
     * the post.
     */
    private ArrayList<CommentModel> commentInfos = new ArrayList<CommentModel>();

    private Context context;
    private LayoutInflater inflater;

    /**
     * The post shown in the header row; the constructor replaces this default instance with the
     * one passed in.
     */
    private FeedModel feedDetails = new FeedModel();

    /**
     * Rebuilt on each header bind from the post's attachments, and set on the grid only when the
     * grid is shown.
     */
    private PictureShowAdapter pictureShowAdapter;

    private EClassApplication app;

    public GroupMsgDetailsAdapter(Context context, FeedModel feedDetails) {
        this.context = context;
        this.feedDetails = feedDetails;
        // Takes whatever list getComments returns, so later changes to that list show here after
        // notifyDataSetChanged; it must not be null because getCount calls size on it.
        this.commentInfos = feedDetails.getComments();
        this.inflater = LayoutInflater.from(context);
        // Kept to supply the image loader's display options for avatars and thumbnails.
        app =  (EClassApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // One header row plus one row per comment: with 3 comments the list has 4 rows, and the
        // comment rows are 1 to 3.
        return commentInfos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return feedDetails;
        } else {
            return commentInfos.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int item_type;
        if (position == 0) {
            item_type = VIEW_HEADER;
        } else {
            item_type = VIEW_COMMENT;
        }
        return item_type;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyCommentViewHolder commentHolder = null;
        MyHeadViewHolder headHolder = null;

        // A null convertView means a fresh row: inflate the layout for its kind, look up its child
        // views once, and store them in a holder kept as the tag.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case VIEW_COMMENT:
                    commentHolder = new MyCommentViewHolder();
                    convertView = inflater.inflate(R.layout.group_comment_normol_item, null);
                    commentHolder.commentCotent = (SpanTextView) convertView.findViewById(R.id.comment_content);
                    commentHolder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
                    commentHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    commentHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
                    commentHolder.userAvater = (ImageView) convertView.findViewById(R.id.user_avatar);
                    commentHolder.bottomDivider = (ImageView) convertView.findViewById(R.id.bottom_divider);
                    commentHolder.imgRole = (ImageView) convertView.findViewById(R.id.role_img);
                    convertView.setTag(commentHolder);
                    break;

                case VIEW_HEADER:
                    headHolder = new MyHeadViewHolder();
                    convertView = inflater.inflate(R.layout.group_message_detail_header, null);
                    headHolder.send_time = (TextView) convertView.findViewById(R.id.send_time);

                    headHolder.dead_line_img = (ImageView) convertView.findViewById(R.id.deadline);
                    headHolder.dead_line_tv = (TextView) convertView.findViewById(R.id.deadline_tv);

                    headHolder.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                    headHolder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
                    headHolder.talk_info_tv = (SpanTextView) convertView.findViewById(R.id.talk_info_tv);
                    headHolder.talk_pictures = (MyGridView)convertView.findViewById(R.id.talk_pitcure);
                    headHolder.talk_single_picture = (ImageView)convertView.findViewById(R.id.talk_single_picture);
                    headHolder.imgRole = (ImageView)convertView.findViewById(R.id.role_img);
                    convertView.setTag(headHolder);
                    break;
            }


        } else {
            // Recycled rows reuse the holder saved in the tag; the cast matches because rows are
            // only recycled within the same view type.
            switch (getItemViewType(position)) {

                case VIEW_COMMENT:
                    commentHolder = (MyCommentViewHolder) convertView.getTag();
                    break;

                case VIEW_HEADER:
                    headHolder = (MyHeadViewHolder) convertView.getTag();
                    break;
            }


        }
        // Binding runs on every call for new and recycled rows alike, so visibility, text and
        // listeners are set again here from the current position's data.
        switch (getItemViewType(position)) {

            case VIEW_COMMENT:

                // Name, role badge and avatar are only updated when the comment has a sender; the
                // badge shows only for the role name "teacher".
                if(commentInfos.get(position - 1).getFromUser()!=null) {
                    if(commentInfos.get(position - 1).getFromUser().getRoleName().equals("teacher")) {
                        commentHolder.imgRole.setVisibility(View.VISIBLE);
                    }else{
                        commentHolder.imgRole.setVisibility(View.GONE);
                    }
                    commentHolder.commentName.setText(commentInfos.get(position - 1).getFromUser().getUserName());
                    ImageLoader.getInstance().displayImage(commentInfos.get(position - 1).getFromUser().getAvatar().getMiddle(), commentHolder.userAvater, app.getOptionsForRoundRectAvatar());
                }
                // A comment with no target user shows its content alone. A reply puts the reply
                // prefix string, the target's name in a blue font tag and a full-width colon
                // before the content, rendered as HTML; e.g. target Amy and content ok give prefix
                // + <font color=#576b95>Amy</font>：ok.
                if (commentInfos.get(position - 1).getToUser() == null) {
                    commentHolder.commentCotent.setHtmlText(commentInfos.get(position - 1).getContent());
                } else {
                    commentHolder.commentCotent.setHtmlText(context.getResources().getString(R.string.group_fragment_answer)+"<font color=#576b95>"+ commentInfos.get(position - 1).getToUser().getUserName() + "</font>：" + commentInfos.get(position - 1).getContent());
                }
                // The last comment row has a position equal to the comment count (3 comments → row
                // 3), so only that row hides its bottom divider.
                if (position == commentInfos.size()) {
                    commentHolder.bottomDivider.setVisibility(View.GONE);
                } else {
                    commentHolder.bottomDivider.setVisibility(View.VISIBLE);
                }
				
                commentHolder.sendTime.setText(DateUtil.timeShow(Long.valueOf(commentInfos.get(position - 1).getCreateTime())));

                // Listeners are reattached on each bind so a recycled row acts on its current
                // position. A tap on the comment body passes its sender to the hosting
                // FeedMessageDetailView, which requires the context to be that activity.
                commentHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((FeedMessageDetailView) context).clickComment(commentInfos.get(position - 1).getFromUser());
                    }
                });
                // An avatar tap opens the sender's published feeds through a user_id extra, and
                // does nothing when the comment has no sender.
                commentHolder.userAvater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, FeedPublishedView.class);
                        if (commentInfos.get(position - 1).getFromUser() == null) {
                            return;
                        }
                        intent.putExtra("user_id",commentInfos.get(position - 1).getFromUser().getUserId());
                        context.startActivity(intent);
                    }
                });

                break;
            case VIEW_HEADER:
                //根据类型判断用哪个适配器
                pictureShowAdapter = new PictureShowAdapter(context,feedDetails.getAttachments());
                // Without an owner, the role image helper is given null instead of a role name.
                if(feedDetails.getOwner()!=null) {
                    UIhelper.setRoleImage(headHolder.imgRole, feedDetails.getOwner().getRoleName());
                }else{
                    UIhelper.setRoleImage(headHolder.imgRole, null);
                }

                //是否有文字消息
                if(feedDetails.getContent().length()<1){
                    headHolder.talk_info_tv.setVisibility(View.GONE);
                }else{
                    headHolder.talk_info_tv.setVisibility(View.VISIBLE);
                }
                // The content is parsed as HTML on every bind, and the text view above is hidden
                // when that content is empty; getContent must therefore not return null, since its
                // length is read first.
                headHolder.talk_info_tv.setText(Html.fromHtml(feedDetails.getContent()));

                headHolder.send_time.setText(DateUtil.timeShow(Long.valueOf(feedDetails.getCreateTime())));

                // The deadline row appears only for a non-empty deadline string. Its text is the
                // deadline label followed by DateUtil.deadLineShow's output; if that throws
                // ParseException, the trace is printed and the text view keeps its previous text.
                if(feedDetails.getDeadline()!=null && !feedDetails.getDeadline().equals("")) {
                    headHolder.dead_line_img.setVisibility(View.VISIBLE);
                    headHolder.dead_line_tv.setVisibility(View.VISIBLE);
                    try {
                        headHolder.dead_line_tv.setText(context.getResources().getString(R.string.group_fragment_deadline)+DateUtil.deadLineShow(feedDetails.getDeadline()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    headHolder.dead_line_img.setVisibility(View.GONE);
                    headHolder.dead_line_tv.setVisibility(View.GONE);
                }

                // The picture views are only switched when there is at least one attachment.
                // Exactly one attachment of type 0 goes to the single image view as a thumbnail,
                // while anything else, such as two attachments or one of another type, fills the
                // grid through pictureShowAdapter.
                if(feedDetails.getAttachments().size()>0){
                    if(feedDetails.getAttachments().get(0).getAttachType() == 0 && feedDetails.getAttachments().size() == 1){
                        ImageLoader.getInstance().displayImage(feedDetails.getAttachments().get(0).getThumbUrl(), headHolder.talk_single_picture, app.getOptionsForThumb());
                        headHolder.talk_single_picture.setVisibility(View.VISIBLE);
                        headHolder.talk_pictures.setVisibility(View.GONE);
                    }else{
                        headHolder.talk_pictures.setAdapter(pictureShowAdapter);
                        headHolder.talk_single_picture.setVisibility(View.GONE);
                        headHolder.talk_pictures.setVisibility(View.VISIBLE);
                    }
                }
                // When the owner has no avatar, a null URL is passed to the image loader instead
                // of reading a missing avatar.
                if(feedDetails.getOwner()!=null) {
                    headHolder.user_name_tv.setText(feedDetails.getOwner().getUserName());
                    ImageLoader.getInstance().displayImage(feedDetails.getOwner().getAvatar() != null ? feedDetails.getOwner().getAvatar().getMiddle() : null, headHolder.user_avatar, app.getOptionsForRoundRectAvatar());
                }

                // Avatar and name taps both open the owner's published feeds, and do nothing
                // without an owner.
                headHolder.user_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, FeedPublishedView.class);
                        if (feedDetails.getOwner() == null) return;
                        intent.putExtra("user_id",feedDetails.getOwner().getUserId());
                        context.startActivity(intent);
                    }
                });

                headHolder.user_name_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, FeedPublishedView.class);
                        if (feedDetails.getOwner() == null) return;
                        intent.putExtra("user_id",feedDetails.getOwner().getUserId());
                        context.startActivity(intent);
                    }
                });

                // Here position is the tapped grid cell, shadowing the row position. It becomes
                // the start index into a list of every attachment's preview URL, kept in
                // attachment order.
                headHolder.talk_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        ArrayList<String> imgs = new ArrayList<String>();
                        for (int i = 0; i < feedDetails.getAttachments().size(); i++) {
                            imgs.add(feedDetails.getAttachments().get(i).getPreviewUrl());
                        }
                        imageBrower(position, imgs.toArray(new String[imgs.size()]));
                    }
                });

                // The single-picture view is only shown for one attachment, so the viewer opens
                // with that one preview URL at index 0.
                headHolder.talk_single_picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> imgs = new ArrayList<String>();
                        imgs.add(feedDetails.getAttachments().get(0).getPreviewUrl());
                        imageBrower(0, imgs.toArray(new String[imgs.size()]));
                    }
                });

                break;
        }
        return convertView;
    }

    /**
     * Starts the pager activity with the URL array and the index to show first.
     */
    private void imageBrower(int position, String[] imgurls) {
        Intent intent = new Intent(context, ImagePagerView.class);
        intent.putExtra("image_urls", imgurls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Child views of one comment row, found once at inflation and reused for recycled rows.
     */
    private class MyCommentViewHolder {

        public SpanTextView commentCotent;
        public TextView commentName;
        public TextView sendTime;
        public LinearLayout commentLayout;
        public ImageView userAvater;
        private ImageView bottomDivider;
        public ImageView imgRole;
    }

    /**
     * Child views of the header row; talk_pictures and talk_single_picture are alternatives, and
     * one of them is shown at a time when attachments exist.
     */
    private class MyHeadViewHolder {

        public TextView send_time;
        public ImageView dead_line_img;
        public TextView dead_line_tv;
        public ImageView user_avatar;
        public TextView user_name_tv;
        public SpanTextView talk_info_tv;

        public MyGridView talk_pictures;
        public ImageView talk_single_picture;

        public ImageView imgRole;
    }
}
