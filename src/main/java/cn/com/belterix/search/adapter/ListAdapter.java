/*
 * Binds grouped search results into a GroupedRecyclerViewAdapter. Each GroupEntity yields a
 * header, its SearchResult children, and a "more" footer when it has exactly three children.
 * Notice results use their own view type, layout and binder. All other results share one layout,
 * where the subtitle, icon and title logo are chosen by result type. A result's Location marks a
 * matched range, colored with the theme color: level 0 highlights the title, and level 1
 * highlights the subtitle or notice body. Counts and bindings read the caller's group list on
 * every call.
 */
package cn.com.belterix.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.List;

public class ListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * The caller's list, held as given and read on every count and bind.
     */
    private List<GroupEntity<SearchResult>> mGroups;
    private BitmapManager bitmapManager;
    private ImageSpanUtils imageSpanUtils;
    /**
     * Theme color used for highlighted match ranges.
     */
    private int color;

    public ListAdapter(Context context, List<GroupEntity<SearchResult>> groups) {
        super(context);
        mGroups = groups;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        color = context.getResources().getColor(R.color.theme_color);
        imageSpanUtils = new ImageSpanUtils();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SearchResult> list = mGroups.get(groupPosition).getChildren();
        // A null child list counts as an empty group, which also hides that group's header and
        // footer.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return getChildrenCount(groupPosition) > 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // The footer appears only with exactly three children, so groups of 2 or 4 get none.
        return getChildrenCount(groupPosition) == 3;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // Notice children use their enum ordinal as the view type, and getChildLayout maps that
        // value back to the notice layout. Any other value gets the standard layout.
        if(mGroups.get(groupPosition).getChildren().get(childPosition).getType() == ResultType.NOTICE) {
            return ResultType.NOTICE.ordinal();
        }
        return super.getChildViewType(groupPosition, childPosition);
    }

    @Override
    public int getChildLayout(int viewType) {
        if(ResultType.NOTICE.ordinal() == viewType) {
            return R.layout.item_search_noitce;
        }
        return R.layout.search_list_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        // A spacer is shown above every header except the first group's.
        holder.setVisible(R.id.space, position>0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.header, mGroups.get(position).getHeader());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        GroupEntity<SearchResult> groupEntity = mGroups.get(position);
        // The app-message group's footer uses a fixed label. Other groups insert their header text
        // into the more_pre format.
        if(groupEntity.getHeader().equals(ResultType.APP_MSG.getName())) {
            holder.setText(android.support.design.R.id.text, mContext.getString(R.string.more_pre,"应用消息"));
        } else {
            holder.setText(android.support.design.R.id.text, mContext.getString(R.string.more_pre, groupEntity.getHeader()));
        }
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Notice rows are bound separately and return early, since their layout lacks the standard
        // views.
        SearchResult result = mGroups.get(groupPosition).getChildren().get(childPosition);
        if(result.getType() == ResultType.NOTICE) {
            onBindNoticeHolder(holder, result);
            return;
        }
        TextView title = (TextView) holder.get(android.support.design.R.id.title);
        // Recycled views may keep drawables from an earlier row, so they are cleared before APP
        // and APP_MSG rows hand the title to SearchHelper.setAppLogo.
        title.setCompoundDrawables(null,null,null,null);
        Location location = result.getLocation();
        if(!TextUtils.isEmpty(result.getSubTitle())){
            holder.setVisible(R.id.sub_title, true);
            holder.setText(R.id.sub_title, result.getSubTitle());
            if(location != null && location.level == 1) {
                SpannableString spannableString = new SpannableString(result.getSubTitle());
                // A highlight is applied only when start is below the length and end is at most
                // the length. For example, with a subtitle of length 5, the range 2..5 is colored,
                // while 2..6 leaves the text plain but still shown.
                if(location.start < spannableString.length()
                        && location.end <= spannableString.length())
                {
                    spannableString.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(R.id.sub_title, spannableString);
            }
        } else if(result.getType() == ResultType.GROUP_CHAT) {
            holder.setVisible(R.id.sub_title, true);
            holder.setText(R.id.sub_title, "来自:群组");
        } else {
            holder.setVisible(R.id.sub_title, false);
        }
        // The image loader depends on the type. Icon strings containing "drawable" go through the
        // local-icon loader.
        if(!TextUtils.isEmpty(result.getIcon())) {
            switch (result.getType()) {
                case NOTICE:
                case CONTACT:
                case CHAT:
                    bitmapManager.displayAvatarImage(result.getIcon(), (ImageView) holder.get(R.id.icon));
                    break;
                case GROUP_CHAT:
                    bitmapManager.displayForumAvatarImage(result.getIcon(), (ImageView) holder.get(R.id.icon));
                    break;
                case APP:
                    if(result.getIcon().contains("drawable")) {
                        bitmapManager.displayAppLocalIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                    }else {
                        bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                    }
                    // APP and APP_MSG results must be WebResultHolder instances holding ClassApp
                    // or AppMsg content, or these casts throw ClassCastException.
                    SearchHelper.setAppLogo(title, ((ClassApp)((WebResultHolder) result).getContent()).getType());
                    break;
                case APP_MSG:
                    bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                    SearchHelper.setAppLogo(title, ((AppMsg)((WebResultHolder) result).getContent()).getAppProperty());
                    break;
            }
        } else {
            // Without an icon, a fixed local drawable is shown.
            bitmapManager.displayAppLocalIcon((ImageView) holder.get(R.id.icon), "drawable://2131230850");
        }
        // A level 0 match highlights the title, with the same range check as the subtitle.
        if(location!=null && location.level == 0) {
            SpannableString spannableString = new SpannableString(result.getTitle());
            if(location.start < spannableString.length()
                    && location.end <= spannableString.length())
            {
                spannableString.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(android.support.design.R.id.title, spannableString);
        } else {
            holder.setText(android.support.design.R.id.title, result.getTitle());
        }
    }

    private void onBindNoticeHolder(BaseViewHolder holder, SearchResult result) {
        // Notice results must be WebResultHolder instances holding a TweetItem.
        TweetItem tweetItem = (TweetItem) ((WebResultHolder) result).getContent();
        holder.setVisible(R.id.bottom_banner,false);
        // Removes every occurrence of " 说" from the owner name before showing it.
        holder.setText(R.id.item_tweet_username,tweetItem.getOwenerName().replaceAll(" 说",""));
        Location location = result.getLocation();
        if(location != null && location.level == 0) {
            SpannableString spannableString = new SpannableString(tweetItem.getTitle());
            if(location.start < spannableString.length()
                    && location.end <= spannableString.length())
            {
                spannableString.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.item_tweet_function, spannableString);
        } else {
            holder.setText(R.id.item_tweet_function,tweetItem.getTitle());
        }
        TextView tv = (TextView) holder.get(R.id.item_tweet_words);
        // With a level 1 match, the whole body is shown highlighted and uncut. Otherwise a
        // non-empty body is cut to 120 by cutString and passed through imageSpanUtils. An empty
        // body hides the view.
        if(location != null && location.level == 1) {
            SpannableString spannableString = new SpannableString(tweetItem.getWords());
            if(location.start < spannableString.length()
                    && location.end <= spannableString.length())
            {
                spannableString.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(spannableString);
            tv.setVisibility(View.VISIBLE);
        } else if(!StringUtils.isEmpty(tweetItem.getWords())){
            imageSpanUtils.setImgTextView(tv, StringUtils.cutString(tweetItem.getWords(), 120));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        // Only the exact type "school" gets the school icon. Any other value, including null, gets
        // the class icon.
        if ("school".equals(tweetItem.getType())) {
            holder.setImageResource(R.id.notice_type,R.drawable.notice_school);
        } else {
            holder.setImageResource(R.id.notice_type,R.drawable.notice_class);
        }
        // The creation date is formatted from its millisecond time.
        holder.setText(R.id.item_tweet_publish_date, DateUtils.getDateToStr(tweetItem.getCreateDate().getTime()));
    }

    @Override
    public int getFooterLayout(int groupPosition) {
        // Every group uses the same footer layout, and the header layout ignores its view type.
        return R.layout.search_group_footer;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_group_item_header;
    }
}
