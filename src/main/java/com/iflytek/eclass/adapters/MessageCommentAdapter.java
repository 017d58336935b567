/*
 * Shows comment messages as rows. Each row gets the commenter's role image, avatar, name, time and
 * reply text from the message's comment info, plus a feed summary filled in by MessageInfoView.
 * Missing comment info or a missing commenter falls back to empty text, a null role and a null
 * image URL instead of failing. Tapping the avatar or the name opens FeedPublishedView with the
 * commenter's user id, and does nothing when the commenter is missing.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

import com.iflytek.eclass.models.MessageCommentModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.commenviews.MessageInfoView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageCommentAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference; getCount reads its size, so the list must not be null.
     */
    private List<MessageCommentModel> messageList;
    
    private EClassApplication app;

    public MessageCommentAdapter(Context context,
            List<MessageCommentModel> messageList) {
        this.context = context;
        this.messageList = messageList;
        this.inflater = LayoutInflater.from(this.context);
        // The application object must be an EClassApplication or this cast throws; it supplies the
        // rounded avatar display options used below.
        app = (EClassApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Read before the holder is set up so the click listeners below capture this row's
        // message.
        final MessageCommentModel message = messageList.get(position);
        // Only a new row is inflated; a recycled row reuses the tagged holder, so every view below
        // is reset on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.group_message_comment_item,
                    null);
            holder.userAvatarView = (ImageView) view
                    .findViewById(R.id.user_avatar);
            holder.userNameView = (TextView) view.findViewById(R.id.user_name);
            holder.replyTimeView = (TextView) view.findViewById(R.id.reply_time);
            holder.replyContentView = (SpanTextView) view
                    .findViewById(R.id.reply_content);
            holder.messageInfoView = (MessageInfoView) view
                    .findViewById(R.id.message_info_layout);
            holder.imgRole = (ImageView)view.findViewById(R.id.role_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Passing null when there is no commenter still resets the role image, so a recycled row
        // does not keep the previous commenter's role.
        if(message.getCommentInfo() != null && message.getCommentInfo().getFromUser() != null){
            UIhelper.setRoleImage(holder.imgRole,message.getCommentInfo().getFromUser().getRoleName());
        }else{
            UIhelper.setRoleImage(holder.imgRole,null);
        }
        // A missing fromUser leaves the avatar and name empty, a missing commentInfo also the time
        // and reply. The avatar loads only when a middle-size URL is present.
        if (message.getCommentInfo() != null && message.getCommentInfo().getFromUser() != null
                && message.getCommentInfo().getFromUser().getAvatar() != null && message.getCommentInfo().getFromUser().getAvatar().getMiddle() != null) {
            ImageLoader.getInstance().displayImage(message.getCommentInfo().getFromUser().getAvatar().getMiddle(), holder.userAvatarView, app.getOptionsForRoundRectAvatar());
        } else {
            // Calling the loader with a null URL instead of skipping the call still updates the
            // avatar view, so a recycled row does not keep the previous avatar.
            ImageLoader.getInstance().displayImage(null, holder.userAvatarView, app.getOptionsForRoundRectAvatar());
        }
        holder.userNameView.setText(message.getCommentInfo() != null && message.getCommentInfo().getFromUser() != null
                ? message.getCommentInfo().getFromUser().getUserName() : "");
        if (message.getCommentInfo() != null) {
            // The create time is converted to a Long and formatted by DateUtil.timeShow.
            holder.replyTimeView.setText(DateUtil.timeShow(Long.valueOf(message.getCommentInfo()
                    .getCreateTime())));
            // GroupUtil.fillNonText combines the content and the attachments into the reply text.
            holder.replyContentView.setText(GroupUtil.fillNonText(
                    message.getCommentInfo().getContent(), message
                            .getCommentInfo().getAttachments()));
        } else {
            // Blanking both fields clears text left by the previous message on a recycled row.
            holder.replyTimeView.setText("");
            holder.replyContentView.setText("");
        }
        // Called on every bind, whatever the feed info holds, so the summary always matches the
        // current message.
        holder.messageInfoView.initdata(context, message.getFeedInfo());
        // Listeners are replaced on every bind. Each one checks the commenter again at tap time
        // and passes the id under the key "user_id".
        holder.userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getCommentInfo() == null || message.getCommentInfo().getFromUser() == null) return;
                Intent intent = new Intent();
                intent.setClass(context, FeedPublishedView.class);
                intent.putExtra("user_id", message.getCommentInfo().getFromUser().getUserId());
                context.startActivity(intent);
            }
        });
        // Same as the avatar handler, so a tap on the name opens the same commenter's page.
        holder.userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getCommentInfo() == null || message.getCommentInfo().getFromUser() == null) return;
                Intent intent = new Intent();
                intent.setClass(context, FeedPublishedView.class);
                intent.putExtra("user_id", message.getCommentInfo().getFromUser().getUserId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    public class ViewHolder {
        public ImageView userAvatarView;
        public TextView userNameView;
        public TextView replyTimeView;
        public SpanTextView replyContentView;
        public MessageInfoView messageInfoView;
        public ImageView imgRole;
    }
}
