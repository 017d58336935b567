/*
 * Renders announcement comments, each with an avatar, name, formatted time, text run through
 * ImageSpanUtils, a praise icon with count, a reply icon and a nested non-scrolling list of child
 * comments. The avatar URL is built from the httpUtils bean's host when isFleaf is true, and from
 * Constants.leXueHost otherwise. Praise and reply taps go to an Operation set by the owner; a
 * praise tap on a comment whose isSupportCheck is false only shows a warning. Child comments are
 * shown by the inner ChildAdapter, which displays only name and content.
 */
package cn.com.belterix.announ.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.announ.bean.AnnouncementCommentMessage;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.util.DateUtils;

import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementCommentAdapter extends ArrayListAdapter<AnnouncementCommentMessage> {

    private ImageSpanUtils imageSpanUtils = new ImageSpanUtils();
    private BitmapManager bitmapManager = new BitmapManager();
    private HttpUtils httpUtils;
    /**
     * Optional owner callback; while it is null, praise and reply taps are ignored.
     */
    private Operation operation;

    public AnnouncementCommentAdapter(Activity context) {
        super(context);
        // Fetched by name from BeanFactoryProxy; the cast fails if that bean is of another type.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With no recycled row, the layout is inflated and all eight child views are cached in a
        // holder on the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_announcement_comment, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_number);
            holder.ivReply = (ImageView) convertView.findViewById(R.id.iv_reply);
            holder.lvChildComment = (NoScrollListView) convertView.findViewById(R.id.lv_child_commemt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AnnouncementCommentMessage item = mList.get(position);
        if(item.isFleaf()){
            bitmapManager.displayAvatarImage(
                    Constants.buildAvatarUrl(httpUtils.getHost(),item.getUserId()),
                    holder.ivIcon);
        }else {
            bitmapManager.displayAvatarImage(
                    Constants.buildAvatarUrl4LeXue(Constants.leXueHost,
                            item.getUserId()), holder.ivIcon);
        }
        holder.tvName.setText(item.getUsername());
        holder.tvTime.setText(getDateString(item.getScrq()));
        imageSpanUtils.setImgTextView(holder.tvContent, item.getContent());

        // A null or empty child list hides the nested list. Otherwise a new ChildAdapter is built
        // on every bind, so a recycled row never shows another comment's children.
        if(item.getChildlist() == null || item.getChildlist().size() == 0){
            holder.lvChildComment.setVisibility(View.GONE);
        } else {
            ChildAdapter adapter = new ChildAdapter(mContext);
            adapter.setList(item.getChildlist());
            holder.lvChildComment.setAdapter(adapter);
            holder.lvChildComment.setVisibility(View.VISIBLE);
        }

        // True selects ic_praise_n and lets a tap reach onPraise below; false selects ic_praise_p,
        // and a tap only warns.
        if(item.isSupportCheck()){
            holder.ivPraise.setImageResource(R.drawable.ic_praise_n);
        } else {
            holder.ivPraise.setImageResource(R.drawable.ic_praise_p);
        }
        int priaseNum = item.getSupportNum();
        // A count of zero or less uses INVISIBLE rather than GONE, so the number's space in the
        // row layout is kept.
        if(priaseNum > 0){
            holder.tvPraiseNum.setVisibility(View.VISIBLE);
            holder.tvPraiseNum.setText(priaseNum + "");
        } else {
            holder.tvPraiseNum.setVisibility(View.INVISIBLE);
        }

        // The callback gets both the comment id and this row's position.
        holder.ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operation != null){
                    // The flag is read from the item when the tap happens, not when the row was
                    // bound.
                    if(item.isSupportCheck()){
                        operation.onPraise(item.getId(), position);
                    } else {
                        // 1000 is passed to FoxToast as the display duration.
                        FoxToast.showWarning(mContext, R.string.dup_support, 1000);
                    }
                }
            }
        });

        holder.ivReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operation != null){
                    operation.onReply(item.getId());
                }
            }
        });

        return convertView;
    }

    /**
     * Reformats a server timestamp through DateUtils.getDateToStr. Text that does not match the
     * pattern throws, is logged, and comes back unchanged; null input also lands in the catch and
     * is returned as null.
     */
    private String getDateString(String dateString){
        try {
            // The pattern ends in a literal ".0", so only timestamps that carry that fraction
            // parse.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0");
            Date date = sdf.parse(dateString);
            return DateUtils.getDateToStr(date.getTime());
        } catch (Exception e){
            e.printStackTrace();
        }
        return dateString;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        ImageView ivPraise;
        TextView tvPraiseNum;
        ImageView ivReply;
        NoScrollListView lvChildComment;
    }

    /**
     * Inner class, so it shares the outer adapter's imageSpanUtils; it binds only name and
     * content, with no avatar or actions.
     */
    class ChildAdapter extends ArrayListAdapter<AnnouncementCommentMessage> {

        public ChildAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_announcement_comment_child, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AnnouncementCommentMessage item = mList.get(position);
            // A colon is appended to the name, so the name reads as a label for the content beside
            // it.
            holder.tvName.setText(item.getUsername() + ":");
            imageSpanUtils.setImgTextView(holder.tvContent, item.getContent());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            TextView tvContent;
        }
    }

    /**
     * Implemented by the owner; both methods receive the comment's getId value.
     */
    public interface Operation {
        void onPraise(String replyId, int position);
        void onReply(String replyId);
    }
}
