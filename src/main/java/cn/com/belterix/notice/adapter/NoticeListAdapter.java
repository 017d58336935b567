/*
 * Turns notice items into list rows. getView reuses each inflated row through a ContentHolder kept
 * in the view tag, then fills in the item at that position: sender name, school or class icon,
 * title, read icon, content preview, read counts and publish date. Two helpers open a notice
 * screen by Intent with the ids as extras. A background receipt task posts a receipt for a notice
 * id and parses the JSON reply; its listener marks curTweetItem and redraws the list.
 */
package cn.com.belterix.notice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.notice.NoticeClassList;
import cn.com.belterix.notice.TweetNoticeView;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.tools.ImageSpanUtils;

/**
 * Each row is bound from mList, which comes from ArrayListAdapter, and the Activity is kept
 * separately for resources and colors.
 */
public class NoticeListAdapter extends ArrayListAdapter<TweetItem> {

    private Activity context;
    private ImageSpanUtils imageSpanUtils;
    private TweetItem curTweetItem;
    /**
     * 已阅读
     */
    private static final int HAS_READ = 2;

    public NoticeListAdapter(Activity context) {
        super(context);
        this.context = context;
        // One span helper is shared by every row that renders content text.
        this.imageSpanUtils = new ImageSpanUtils();
        init();
    }

    private NoticeApi tweetService;

    private void init() {
         tweetService=new NoticeApiImpl();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // When convertView is null, the row is inflated once and its child views are cached in the
        // holder. Otherwise the cached holder is reused, so every branch below must set both
        // states (shown/hidden, read/unread) or a recycled row keeps old content.
        ContentHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_notice_list, null);
            holder = new ContentHolder();
            holder.tvOwenerName = (TextView)convertView.
                    findViewById(R.id.item_tweet_username);
            holder.tvFunction = (TextView) convertView
                    .findViewById(R.id.item_tweet_function);
            holder.tvPublishDate = (TextView) convertView
                    .findViewById(R.id.item_tweet_publish_date);
            holder.tvWords = (FleafTextView) convertView
                    .findViewById(R.id.item_tweet_words);
            holder.tvReadcount = (TextView) convertView
                    .findViewById(R.id.tv_readcount);
            holder.readTag = (ImageView) convertView.findViewById(R.id.imageview_read);
            holder.container = convertView.findViewById(R.id.backgroud);
            holder.imageViewType = (ImageView) convertView.findViewById(R.id.notice_type);
            holder.btnReceipt = (android.widget.Button) convertView.findViewById(R.id.recept_button);
            holder.divider = convertView.findViewById(us.zoom.videomeetings.R.id.divider);
            holder.delectAction = convertView.findViewById(R.id.deleteAction);
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }

        // The position must be within mList.
        TweetItem tweetItem = mList.get(position);
        // Every " 说" is removed from the owner name, so "Teacher 说" is shown as "Teacher". The
        // name must not be null.
        String name = tweetItem.getOwenerName().replaceAll(" 说","");
        holder.tvOwenerName.setText(name);
        // Only a type exactly equal to "school" gets the school icon. Any other value, null
        // included, gets the class icon.
        if("school".equals(tweetItem.getType()))
        holder.imageViewType.setImageResource(R.drawable.notice_school);
        else holder.imageViewType.setImageResource(R.drawable.notice_class);
        // 标题栏
        if (!StringUtils.isEmpty(tweetItem.getTitle())) {
            holder.tvFunction.setVisibility(View.VISIBLE);

            if (tweetItem.getReadStatus() == HAS_READ) {
                holder.tvFunction.setText(tweetItem.getTitle());

            } else {
                holder.tvFunction.setText(tweetItem.getTitle());
            }
        } else {
            holder.tvFunction.setVisibility(View.GONE);
        }
        // Only a readStatus equal to HAS_READ (2) shows the read icon. Every other status shows
        // the unread icon.
        if(tweetItem.getReadStatus() == HAS_READ){
            holder.readTag.setImageResource(R.drawable.notice_read);
        }else{
            holder.readTag.setImageResource(R.drawable.notice_unread);
        }

        // 时间
        if (!tweetItem.isHasSent()) {
            holder.tvPublishDate.setTextColor(Color.RED);
            holder.tvReadcount.setVisibility(View.GONE);
        } else {
            holder.tvReadcount.setVisibility(View.VISIBLE);
            holder.tvPublishDate
                    .setTextColor(context.getResources().getColor(R.color.notice_des_color));
        }
        // 说说内容
        if (StringUtils.isEmpty(tweetItem.getWords())) {
            holder.tvWords.setVisibility(View.GONE);
        } else {
            imageSpanUtils.setImgTextView(holder.tvWords,
                    StringUtils.cutString(tweetItem.getWords(), 120));
            holder.tvWords.setVisibility(View.VISIBLE);
        }
        holder.btnReceipt.setVisibility(View.GONE);
        holder.tvReadcount.setVisibility(View.VISIBLE);
        // The total sent is read plus unread. With readCount 12 and notReadCount 8, sendCount is
        // 20, and read_statics is formatted with (12, 20).
        int readCount = tweetItem.getReadCount();
        int sendCount = tweetItem.getNotReadCount() + readCount;
        holder.tvReadcount.setText(context.getResources().getString(R.string.read_statics,readCount,sendCount));
        //发布时间
        String dateToStr = DateUtils.getDateToStr(tweetItem.getCreateDate().getTime());
        holder.tvPublishDate.setText(dateToStr);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ContentHolder {
        TextView tvOwenerName;
        TextView tvFunction;
        TextView tvPublishDate;
        FleafTextView tvWords;
        TextView tvReadcount;
        ImageView readTag;
        ImageView imageViewType;
        View container;
        Button btnReceipt;
        View divider;
        View delectAction;
    }

    /**
     * Opens TweetNoticeView with the uppercase extras "NOTICEID" and "UID". The target screen must
     * read these exact keys.
     */
    private void goNoticeView(String id,String uid){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("NOTICEID", id);
        bundle.putString("UID", uid);
        intent.putExtras(bundle);
        intent.setClass(mContext, TweetNoticeView.class);
        mContext.startActivity(intent);
    }
    /**
     * Opens NoticeClassList with the lowercase extras "id" and "uid", which differ from the keys
     * that goNoticeView uses.
     */
    private void goNoticeClassView(String id,String uid){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("id", id);
        bundle.putString("uid", uid);
        intent.putExtras(bundle);
        intent.setClass(mContext, NoticeClassList.class);
        mContext.startActivity(intent);
    }

    private BaseTask<String,SuccessMessageModel> receipTask;
    /**
     * A result reporting success sets curTweetItem's receipt status to HAS_READ and redraws every
     * row. A result reporting failure shows the receipt_fail toast.
     */
    private BaseTask.TaskListener<SuccessMessageModel> receipTaskListener = new BaseTask.TaskListener<SuccessMessageModel>() {
        @Override
        public void onSuccess(SuccessMessageModel result) {
            if(result.isSuccess()){
                curTweetItem.setReceiptStatus(HAS_READ);
                notifyDataSetChanged();
            }else{
                FoxToast.showException(mContext, R.string.receipt_fail,Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailed(HttpConnectException e) {

        }
    };

    /**
     * A new task is built on each call and runs with the notice id as params[0].
     */
    private void receiptNotice(String id){
         receipTask = new BaseTask<String, SuccessMessageModel>(){

            @Override
            protected SuccessMessageModel doInBackground(String... params) {
                try {
                    // Sends the receipt for the signed-in host's id and the notice id, then parses
                    // the reply into a SuccessMessageModel.
                    String result = tweetService.receiptNotification(AppContext.getInstance()
                            .getHost().getId(),params[0],mContext);
                    return new Gson().fromJson(result, SuccessMessageModel.class);
                } catch (Exception e) {
                    // Any exception, in the request or in JSON parsing, is logged and the task
                    // returns null.
                    e.printStackTrace();
                }
                return null;
            }
        };
        receipTask.setTaskListener(receipTaskListener);
        receipTask.execute(id);
    }

}
