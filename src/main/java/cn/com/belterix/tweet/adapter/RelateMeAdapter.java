/*
 * Binds a list of RelateMeDTO entries, one row each. A row shows the sender's avatar, name and
 * time, the entry's own comment text, an optional thumbnail or voice label, a message line and a
 * label for the entry type. getView reads one DTO per position and fills a cached ViewHolder. Text
 * passes through getWords, which turns line breaks into HTML breaks before ImageSpanUtils renders
 * it. Image URLs are built from the host that the supplied HttpUtils reports.
 */
package cn.com.belterix.tweet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.RelateMeDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.List;

/*
 * 类名: RelateMeAdapter
 * 描述: 与我相关adapter
 *
 */
public class RelateMeAdapter extends BaseAdapter {
    private Context context;
    private List<RelateMeDTO> list;
    private BitmapManager bitmapManager;
    private ImageSpanUtils imageSpanUtils;
    private HttpUtils httpUtils;

    /**
     * The list is held by reference, so later changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public RelateMeAdapter(HttpUtils httpUtils, List<RelateMeDTO> list, Context context) {
        this.context = context;
        this.list = list;
        this.httpUtils = httpUtils;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        imageSpanUtils = new ImageSpanUtils();
    }

    @Override
    public int getCount() {
        // An empty list yields zero rows.
        if (CollectionUtils.isEmpty(list))
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelateMeDTO relateMeDTO = list.get(position);
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_relate, null);

            vh.photo = (ImageView) convertView.findViewById(R.id.item_photo);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_tweet_icon);
            vh.uerNameTv = (TextView) convertView.findViewById(R.id.item_tweet_username);
            vh.typeTv = (TextView) convertView.findViewById(R.id.item_type);
            vh.contentTv = (TextView) convertView.findViewById(R.id.item_words);
            vh.commentUserTv = (TextView) convertView.findViewById(R.id.item_comment_user);
            vh.nullTextVeiew = (TextView) convertView.findViewById(R.id.item_comment_content);
            vh.dateTv = (TextView) convertView.findViewById(R.id.item_date);
            vh.nullIcon = (ImageView) convertView.findViewById(R.id.null_icon);
            // Records the icon's left margin from the freshly inflated layout, so a later bind can
            // restore it after an earlier one shifted it.
            vh.iconLeftMargin = ((LinearLayout.LayoutParams) vh.icon.getLayoutParams()).leftMargin;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        bitmapManager.displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), relateMeDTO.getUid()), vh.photo);

        vh.uerNameTv.setText(relateMeDTO.getName());

        // The dateline is in seconds and is scaled to milliseconds; the L suffix makes the product
        // a long, so 90 becomes 90000L.
        vh.dateTv.setText(DateUtils.getDateToStr(relateMeDTO.getDateline() * 1000L));

        //文章内容
        String contentStr = "";
        if (!StringUtils.isEmpty(relateMeDTO.getComment())) {
            contentStr = relateMeDTO.getComment();
        }
        // A voice attachment on the comment replaces any comment text with the localized voice
        // label.
        if (!StringUtils.isEmpty(relateMeDTO.getCommentAudoResourceId())) {
            contentStr = context.getString(R.string.view_conversation_content_voice);
        }
        if (StringUtils.isEmpty(contentStr)) {
            vh.contentTv.setVisibility(View.GONE);
        } else {
            vh.contentTv.setVisibility(View.VISIBLE);
            imageSpanUtils.setImgTextView(vh.contentTv, getWords(contentStr));
        }


        String voiceStr = "";
        // A decoration picture takes precedence. Otherwise, a resource id shows a thumbnail when
        // isImage is "1". Any other resource is treated as voice, which hides the icon and appends
        // the voice label to the message line.
        if (!StringUtils.isEmpty(relateMeDTO.getDecorationPicPath())) {
            vh.icon.setVisibility(View.VISIBLE);
            bitmapManager.displayImage(httpUtils.getHost() + relateMeDTO.getDecorationPicPath(), vh.icon);
        } else {
            if (!StringUtils.isEmpty(relateMeDTO.getResourceId())) {
                if ("1".equals(relateMeDTO.getIsImage())) {
                    vh.icon.setVisibility(View.VISIBLE);
                    bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), relateMeDTO.getResourceId()), vh.icon);
                } else {
                    vh.icon.setVisibility(View.GONE);
                    voiceStr = context.getString(R.string.view_conversation_content_voice);
                }
            } else {
                vh.icon.setVisibility(View.GONE);
            }
        }

        //设置最后一条评论
        String str = "<font color=\"#333333\">" + relateMeDTO.getFname() + ": </font>" + relateMeDTO.getMessage() + voiceStr;
        // The sender name is wrapped in a #333333 font tag and followed by the message and any
        // voice label, then passed through getWords before rendering.
        imageSpanUtils.setImgTextView(vh.commentUserTv, getWords(str));
        // With no message, the icon moves right to sit after the "name: " text. Its left margin
        // becomes that text's measured width plus the view's left padding: for example, 60 px of
        // text and 8 px of padding give 68 px.
        if (StringUtils.isEmpty(relateMeDTO.getMessage() + voiceStr)) {
            vh.nullTextVeiew.setVisibility(View.GONE);
            int view_width = (int) vh.commentUserTv.getPaint().measureText(relateMeDTO.getFname() + ": ") + vh.commentUserTv.getPaddingLeft();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.icon.getLayoutParams();
            layoutParams.leftMargin = view_width;
            vh.icon.setLayoutParams(layoutParams);
        } else {
            vh.nullTextVeiew.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.icon.getLayoutParams();
            // Restores the margin recorded at inflation, undoing any shift left over from a
            // recycled row.
            layoutParams.leftMargin = vh.iconLeftMargin;
            vh.icon.setLayoutParams(layoutParams);
        }
        // nullIcon follows the icon's visibility.
        if (vh.icon.getVisibility() == View.VISIBLE) {
            vh.nullIcon.setVisibility(View.VISIBLE);
        } else {
            vh.nullIcon.setVisibility(View.GONE);
        }

        // Maps the type string to a label, and a comment that is a reply uses the reply label.
        // Like entries also hide the content text set above.
        if ("like".equals(relateMeDTO.getType())) {
            vh.typeTv.setText(R.string.view_settings_praise_me);
            vh.contentTv.setVisibility(View.GONE);
        } else if ("relative".equals(relateMeDTO.getType())) {

            vh.typeTv.setText(R.string.view_settings_mention_me);

        } else if ("comment".equals(relateMeDTO.getType())) {
            if (relateMeDTO.isReply()) {
                vh.typeTv.setText(R.string.reply_for_me);
            } else
                vh.typeTv.setText(R.string.view_settings_comment_me);
        } else if ("comment_like".equals(relateMeDTO.getType())) {
            vh.typeTv.setText(R.string.view_settings_involved);
        }

        return convertView;
    }

    /**
     * 处理换行符
     */
    public String getWords(String words) {
        // Null or empty input returns "". Both "</br>" and newlines become "<br/>", so "a\nb"
        // yields "a<br/>b".
        if (!TextUtils.isEmpty(words)) {
            return words.replaceAll("</br>", "<br/>")
                    .replaceAll("\n", "<br/>");
        }
        return "";
    }

    public static class ViewHolder {
        TextView nullTextVeiew;

        ImageView photo, icon, nullIcon;

        int iconLeftMargin;

        TextView uerNameTv;

        TextView commentUserTv;

        TextView contentTv, dateTv, typeTv;
    }
}
