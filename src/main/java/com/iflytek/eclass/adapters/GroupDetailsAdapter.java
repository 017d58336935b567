/*
 * Renders a post's detail screen as one list: row 0 is a header showing the post itself (text,
 * attachments, answer card or oral section, deadline, SMS notice status, rating), and the rows
 * after it come from one of four lists (comments, likes, viewed, unviewed) picked by list_type.
 * getCount, getItem, getItemViewType and the binding step of getView all branch on list_type and
 * on the header's fixed position, so every list index is the row position minus one. The header's
 * tab buttons switch list_type through the host FeedDetailView and setListType, which reloads the
 * rows. Comment rows open profiles, ask the host to start a reply, or delete through a
 * confirmation dialog and an HTTP request whose success removes the comment and posts EventBus
 * events. The header can send SMS notices, post a homework rating as an EventBus event, or open
 * the answer card screens, and several handlers require the context to be a FeedDetailView.
 */
package com.iflytek.eclass.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DetailInfoModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.ScanPersonModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.ChineseCharacterStrokeView;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.HomeworkLibraryActivity;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.eclass.views.commenviews.OralAttachView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.eclass.views.dialogs.MenuSelectDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.RecordPlayerView;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.iflytek.utilities.superEdit.SpanTextViewNonTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView adapter with three row types; subclasses can override hideHider to hide the header's
 * detail section.
 */
public class GroupDetailsAdapter extends BaseAdapter {

    /**
     * getViewTypeCount returns this count, and ListView expects every getItemViewType result to
     * lie between 0 and count minus one. The three codes below are exactly 0, 1 and 2, so adding a
     * row type means raising this count as well.
     */
    final int VIEW_TYPE_COUNT = 3;
    final int VIEW_HEADER = 0;
    final int VIEW_COMMENT = 1;
    final int VIEW_USER = 2;

    private LayoutInflater inflater;
    /**
     * Backing lists for the rows below the header. The constructor and setDetailModel replace
     * these empty defaults with the lists returned by the models' getters, and a successful delete
     * removes from commentInfos in place.
     */
    private ArrayList<CommentModel> commentInfos = new ArrayList<>();
    private ArrayList<ScanPersonModel> unViewedList = new ArrayList<>();
    private ArrayList<ScanPersonModel> viewedList = new ArrayList<>();
    private ArrayList<UserModel> upedList = new ArrayList<>();

    /**
     * Keys for the four row lists. list_type holds one of them, and the equals chains and the
     * header's string switch compare against these exact values, so any other string falls into
     * the viewed branch of getCount, getItem and the user row.
     */
    public static final String LIST_TYPE_COMMENT = "list_comment";
    public static final String LIST_TYPE_UP = "list_up";
    public static final String LIST_TYPE_VIEWED = "list_viewed";
    public static final String LIST_TYPE_UN_VIEWED = "list_un_viewed";

    public static String IS_DETAILS_FIRST_SHOW = "is_details_first_show";

    /**
     * Chooses which list fills the rows. It is the receiver of every equals call, so a null given
     * to the constructor or setListType makes getCount throw NullPointerException, and the
     * header's switch on a null string throws as well.
     */
    private String list_type = LIST_TYPE_COMMENT;

    private Context context;

    /**
     * Key of the audio item currently playing, in the form setIsPlayingFeedId builds; it stays
     * "-1" until that setter runs.
     */
    private String isPlayingFeedId = "-1";
    /**
     * Last value given to notifyPercent and returned by getPercent; -1 until the first call.
     */
    private int percent = -1;
    private RecordPlayerView playingView = null;
    private MyHeadViewHolder finalHeadViewHolder;
    private ChooseDialog mChooseDialog;
    /**
     * Hold the open delete-confirmation dialog and the open rating dialog. The show helpers cancel
     * the held dialog before creating a new one, so each field refers to at most the latest
     * dialog, and the result handlers close dialogs through these fields.
     */
    private MenuDialog mMenuDialog;
    private MenuSelectDialog mMenuSelectDialog;
    private DetailInfoModel detailInfoModel;
    /**
     * Replaced by the constructor's argument; the header binds from this object and the rating and
     * SMS handlers write their flags to it.
     */
    private FeedModel feedDetails = new FeedModel();
    private int scanLineCount = 1;
    private int praiseLineCount = 1;

    /**
     * Homework assign type codes read by goHomeworkCardIntent: 2 opens HomeworkCardActivity and 3
     * opens HomeworkLibraryActivity. The header compares against the literals 2 and 3 to show the
     * answer card block, so those checks and these constants have to change together.
     */
    private static final int LIBHOMEWORK = 3;
    private static final int CARDHOMEWORK = 2;

    /**
     * Joined with the feed id as APPKEY&SECRET&feedId and hashed by GroupUtil.getMd5Value to form
     * the signature parameter of the notice-send request.
     */
    private static final String APPKEY = "YOUR_APP_KEY";                   //应用ID
    private static final String SECRET = "YOUR_APP_SECRET";   //应用签名

    /**
     * Read each time the header row is bound to show or hide the comment-loading bar.
     * setProgressShow does not refresh the list, so the change appears only after the next
     * notifyDataSetChanged or header rebind.
     */
    private boolean mProgressShow = false;
    private ScanPeopleAdapter readAdapter;
    private ScanPeopleAdapter unReadAdapter;

    /**
     * Swaps in a new detail model and points the comment, viewed and unviewed lists at its
     * getters' results. The like list and feedDetails stay as given to the constructor, and no
     * refresh is triggered here, so the caller has to call notifyDataSetChanged. getViewListNew
     * must return non-null, or this throws NullPointerException.
     */
    public void setDetailModel(DetailInfoModel detailInfoModel) {
        this.detailInfoModel = detailInfoModel;
        this.commentInfos = this.detailInfoModel.getCommentList();
        this.viewedList = this.detailInfoModel.getViewListNew().getViewedList();
        this.unViewedList = this.detailInfoModel.getViewListNew().getUnViewedList();
    }

    public void setProgressShow(boolean mProgressShow) {
        this.mProgressShow = mProgressShow;
    }

    public void setPraiseLineCount(int praiseLineCount) {
        this.praiseLineCount = praiseLineCount;
    }

    public void setScanLineCount(int scanLineCount) {
        this.scanLineCount = scanLineCount;
    }

    /**
     * Application object used for request tokens, the HTTP client, the current user, the SMS
     * authorisation flag and avatar display options.
     */
    private EClassApplication app;

    /**
     * Takes the row lists from the two models at construction: comments, viewed and unviewed from
     * detailInfoModel, likes from feedDetails. The application context is cast to
     * EClassApplication, which throws ClassCastException for any other application class; click
     * handlers later cast the context itself to FeedDetailView and Activity.
     */
    public GroupDetailsAdapter(Context context, FeedModel feedDetails,
                               DetailInfoModel detailInfoModel, String list_type) {
        this.context = context;
        this.list_type = list_type;
        this.commentInfos = detailInfoModel.getCommentList();
        this.viewedList = detailInfoModel.getViewListNew().getViewedList();
        this.unViewedList = detailInfoModel.getViewListNew().getUnViewedList();
        this.upedList = feedDetails.getListUped();
        this.inflater = LayoutInflater.from(context);
        this.detailInfoModel = detailInfoModel;
        this.feedDetails = feedDetails;
        this.app = (EClassApplication) context.getApplicationContext();
    }

    /**
     * Builds the playing key from a numeric id: type 0 gives the bare number and any other type
     * appends "c". commentId 42 therefore yields "42" for type 0 and "42c" for type 1, so a feed
     * and a comment that share a number get different keys.
     */
    public void setIsPlayingFeedId(int commentId, int type) {
        if (type == 0) {
            isPlayingFeedId = "" + commentId;
        } else {
            isPlayingFeedId = commentId + "c";
        }
    }

    /**
     * Returns the last percent recorded by notifyPercent, or -1 if it was never called.
     */
    public int getPercent() {
        return percent;
    }

    /**
     * Called by the header tab buttons after they tell the host to change tab.
     * notifyDataSetChanged makes the ListView ask getCount and getView again, so the rows and the
     * header's selected tab both follow the new type.
     */
    public void setListType(String type) {
        list_type = type;
        notifyDataSetChanged();
    }

    /**
     * Adds one row for the header, even when the chosen list is empty: 3 comments give 4 rows, no
     * likes give 1 row, and the header then shows its empty hint. Any type other than comment, up
     * or un_viewed counts the viewed list.
     */
    @Override
    public int getCount() {
        if (list_type.equals(LIST_TYPE_COMMENT)) {
            return commentInfos.size() + 1;
        } else if (list_type.equals(LIST_TYPE_UP)) {
            return upedList.size() + 1;
        } else if (list_type.equals(LIST_TYPE_UN_VIEWED)) {
            return unViewedList.size() + 1;
        } else {
            return viewedList.size() + 1;
        }
    }

    /**
     * Position 0 returns the feed itself; other positions are shifted down by one into the active
     * list, so position 1 is index 0 and the last position equals the list size. A position past
     * getCount minus one throws IndexOutOfBoundsException from ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return feedDetails;
        } else {
            position = position - 1;
            if (list_type.equals(LIST_TYPE_COMMENT)) {
                return commentInfos.get(position);
            } else if (list_type.equals(LIST_TYPE_UP)) {
                return upedList.get(position);
            } else if (list_type.equals(LIST_TYPE_UN_VIEWED)) {
                return unViewedList.get(position);
            } else {
                return viewedList.get(position);
            }
        }
    }

    /**
     * The row position doubles as the id; no model id is involved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Only position 0 is the header. In the comment tab every other row is a comment row, and in
     * the three people tabs every other row is a user row. ListView hands back a recycled view
     * only for the same type, which lets getView cast a reused view's tag to the matching holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        } else if (list_type.equals(LIST_TYPE_COMMENT)) {
            return VIEW_COMMENT;
        } else {
            return VIEW_USER;
        }
    }

    /**
     * Works in two steps: first it inflates a layout and fills a holder for the row's type, or
     * takes the holder from a reused view's tag; then it binds data for that type. List data is
     * read at position - 1 because row 0 is the header. Listeners are set again on every bind, and
     * the comment listeners read commentInfos at click time, not at bind time.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHeadViewHolder holder = null;
        UserViewHolder userHolder = null;
        MyCommentViewHolder commentHolder = null;
        // No view to reuse: inflate the layout for this row type and cache its child views in a
        // holder stored as the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case VIEW_HEADER: {
                    holder = new MyHeadViewHolder();
                    convertView = inflater.inflate(R.layout.group_feed_detail_header, null);
                    // hideHider is a hook for subclasses and is checked only when the header is
                    // inflated, so a reused header keeps the visibility it got at that moment.
                    if (hideHider()) convertView.findViewById(R.id.detailHeader).setVisibility(View.GONE);
                    holder.send_time = (TextView) convertView.findViewById(R.id.send_time);
                    holder.dead_line_img = (ImageView) convertView.findViewById(R.id.deadline);
                    holder.dead_line_tv = (TextView) convertView.findViewById(R.id.deadline_tv);
                    holder.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                    holder.user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
                    holder.talk_info_tv = (SpanTextViewNonTouch) convertView.findViewById(R.id.talk_info_tv);
                    holder.role_img = (ImageView) convertView.findViewById(R.id.role_img);
                    holder.commet_progressbar = (LinearLayout) convertView
                            .findViewById(R.id.progress_get_comment);
                    holder.remark_btn = (LinearLayout) convertView.findViewById(R.id.task_remark);
                    holder.remark_level = (ImageView) convertView.findViewById(R.id.task_level);
                    holder.app_from = (TextView) convertView.findViewById(R.id.send_from);
                    holder.attachView = (CommonAttachView) convertView
                            .findViewById(R.id.attach_layout);
                    holder.answer_card_lay = (RelativeLayout) convertView
                            .findViewById(R.id.answer_card_lay);
                    holder.answer_right_rate = (TextView) convertView
                            .findViewById(R.id.answer_card_accuracy);
                    holder.answer_public_time = (TextView) convertView
                            .findViewById(R.id.answer_public_time);
                    holder.ever_send_time_layout = (LinearLayout) convertView
                            .findViewById(R.id.ever_send_time_layout);
                    holder.ever_send_time_txt = (TextView) convertView
                            .findViewById(R.id.ever_send_time_txt);
                    holder.ever_scan_notice_layout = (LinearLayout) convertView
                            .findViewById(R.id.ever_scan_notice_layout);
                    holder.through_message_num = (TextView) convertView
                            .findViewById(R.id.through_message_num);
                    holder.ever_non_scan_notice_layout = (LinearLayout) convertView
                            .findViewById(R.id.ever_non_scan_notice_layout);
                    holder.non_scan_notice = (TextView) convertView
                            .findViewById(R.id.non_scan_notice);
                    holder.send_message = (Button) convertView.findViewById(R.id.send_message);
                    holder.homework_oral_lay = (OralAttachView) convertView
                            .findViewById(R.id.homework_oral_lay);
                    holder.btn_up_list = (TextView) convertView.findViewById(R.id.btn_up_list);
                    holder.btn_comment_list = (TextView) convertView
                            .findViewById(R.id.btn_comment_list);
                    holder.btn_viewed_list = (TextView) convertView
                            .findViewById(R.id.btn_viewed_list);
                    holder.btn_unviewed_list = (TextView) convertView
                            .findViewById(R.id.btn_unviewed_list);

                    holder.empty_text = (TextView) convertView
                            .findViewById(R.id.empty_text);
                    convertView.setTag(holder);
                    break;
                }
                case VIEW_COMMENT: {
                    commentHolder = new MyCommentViewHolder();
                    convertView = inflater.inflate(R.layout.group_comment_normol_item, null);
                    commentHolder.commentCotent = (SpanTextView) convertView
                            .findViewById(R.id.comment_content);
                    commentHolder.commentName = (TextView) convertView
                            .findViewById(R.id.comment_name);
                    commentHolder.commentLayout = (LinearLayout) convertView
                            .findViewById(R.id.comment_layout);
                    commentHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
                    commentHolder.userAvater = (ImageView) convertView
                            .findViewById(R.id.user_avatar);
                    commentHolder.bottomDivider = (ImageView) convertView
                            .findViewById(R.id.bottom_divider);
                    commentHolder.addPicImg = (ImageView) convertView.findViewById(R.id.attach_pic);
                    commentHolder.recordView = (AudioPlayView) convertView
                            .findViewById(R.id.record_view);
                    commentHolder.roleImg = (ImageView) convertView.findViewById(R.id.role_img);
                    convertView.setTag(commentHolder);
                    break;
                }
                case VIEW_USER: {
                    convertView = inflater.inflate(R.layout.group_viewed_user_item, null);
                    userHolder = new UserViewHolder();
                    userHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                    userHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    convertView.setTag(userHolder);
                    break;
                }
                default:
                    break;
            }
        } else {
            // Reused view: its tag holds the holder for this same type, because recycling never
            // crosses view types.
            switch (getItemViewType(position)) {
                case VIEW_HEADER:
                    holder = (MyHeadViewHolder) convertView.getTag();
                    // The loading bar is set again in the binding step below, so new and reused
                    // headers both follow mProgressShow.
                    if (mProgressShow) {
                        holder.commet_progressbar.setVisibility(View.VISIBLE);
                    } else {
                        holder.commet_progressbar.setVisibility(View.GONE);
                    }
                    break;
                case VIEW_COMMENT:
                    commentHolder = (MyCommentViewHolder) convertView.getTag();
                    break;
                case VIEW_USER:
                    userHolder = (UserViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // Binding step: fills the holder chosen above with data for this row.
        switch (getItemViewType(position)) {
            case VIEW_HEADER:
                if (mProgressShow) {
                    holder.commet_progressbar.setVisibility(View.VISIBLE);
                } else {
                    holder.commet_progressbar.setVisibility(View.GONE);
                }
                // The attachment view is initialised on every bind, even when the homework
                // branches below hide it.
                holder.attachView.initdata(context, feedDetails);
                // Type extensions 1 and 2 show a task title built by TaskUtil.addTaskTitle and
                // keep the text view visible; other feeds show the raw content and hide the view
                // when that content is null or empty. GroupUtil.startLink is applied in both
                // cases.
                if (feedDetails.getTypeExt() == 2 || feedDetails.getTypeExt() == 1) {
                    // LinkMovementMethod lets clickable spans inside the task title receive taps.
                    holder.talk_info_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.talk_info_tv.setVisibility(View.VISIBLE);
                    holder.talk_info_tv.setText(TaskUtil.addTaskTitle(context, feedDetails, true),
                            TextView.BufferType.SPANNABLE);
                    GroupUtil.startLink(context, holder.talk_info_tv);
                } else {
                    if (feedDetails.getContent() != null
                            && feedDetails.getContent().length() >= 1) {
                        holder.talk_info_tv.setVisibility(View.VISIBLE);
                    } else {
                        holder.talk_info_tv.setVisibility(View.GONE);
                    }
                    holder.talk_info_tv.setText(feedDetails.getContent(), TextView.BufferType.SPANNABLE);
                    GroupUtil.startLink(context, holder.talk_info_tv);
                }

                holder.send_time.setText(DateUtil.timeShow(Long.valueOf(feedDetails.getCreateTime())));

                // A deadline counts only when it is non-null and non-empty. DateUtil.deadLineShow
                // can throw ParseException; then the stack trace is printed, the label text is
                // left unchanged, and both deadline views stay visible.
                if (feedDetails.getDeadline() != null && !feedDetails.getDeadline().equals("")) {
                    holder.dead_line_img.setVisibility(View.VISIBLE);
                    holder.dead_line_tv.setVisibility(View.VISIBLE);
                    try {
                        holder.dead_line_tv.setText(context.getResources().getString(R.string.group_fragment_deadline) + DateUtil.deadLineShow(feedDetails.getDeadline()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    holder.send_time.setText(DateUtil.timeShow(Long.valueOf(feedDetails.getCreateTime())));
                } else {
                    holder.dead_line_img.setVisibility(View.GONE);
                    holder.dead_line_tv.setVisibility(View.GONE);
                }
                // Source app label is always made visible; JXTUIhelper.setAppFromName fills it
                // from the feed's app name and key.
                holder.app_from.setVisibility(View.VISIBLE);
                JXTUIhelper.setAppFromName(context, holder.app_from,
                        feedDetails.getFromApp(), feedDetails.getFromAppkey());
                // 答题卡
                if (feedDetails.getHomeworkAssign().getType() == 2
                        || feedDetails.getHomeworkAssign().getType() == 3) {
                    // Exactly one of three blocks is shown per homework type: 2 and 3 show the
                    // answer card, 5 and 6 the oral section, and any other type the ordinary
                    // attachment view.
                    holder.answer_card_lay.setVisibility(View.VISIBLE);
                    holder.attachView.setVisibility(View.GONE);
                    holder.homework_oral_lay.setVisibility(View.GONE);
                    // A non-negative error rate is shown as objective-question accuracy, 100 minus
                    // the rate cast to int, so a rate of 20 gives 80 and the label reads the card
                    // title followed by 80%. A negative rate means no accuracy, and only the card
                    // title is shown.
                    if (feedDetails.getHomeworkAssign().getErrorRate() >= 0) {
                        holder.answer_right_rate.setText("答题卡" + "(客观题正确率"
                                + (int) (100 - feedDetails.getHomeworkAssign().getErrorRate()) + "%"
                                + ")");
                    } else {
                        holder.answer_right_rate.setText("答题卡");
                    }

                    // The answer publish time is parsed as yyyy-MM-dd HH:mm:ss. Before that moment
                    // the label shows it re-formatted as MM-dd HH:mm through Timestamp.valueOf,
                    // which needs the same layout; once the moment has passed, or when no time is
                    // set, the label is hidden. A ParseException only prints its trace.
                    if (!StringUtils.isEmpty(feedDetails.getAnswerPubTime())) {
                        String answerPUblicTime = context.getResources().getString(
                                R.string.homework_answer_public_time);
                        long currentTime = System.currentTimeMillis();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        long pubTime;
                        try {
                            pubTime = formatter.parse(feedDetails.getAnswerPubTime()).getTime();
                            if (currentTime < pubTime) {
                                holder.answer_public_time.setText(answerPUblicTime
                                        + new SimpleDateFormat("MM-dd HH:mm").format(Timestamp
                                        .valueOf(feedDetails.getAnswerPubTime())));
                            } else {
                                holder.answer_public_time.setVisibility(View.GONE);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.answer_public_time.setVisibility(View.GONE);
                    }
                } else if (feedDetails.getHomeworkAssign().getType() == 5
                        || feedDetails.getHomeworkAssign().getType() == 6) {
                    // Oral homework hides the attachment and card blocks; type 6 initialises the
                    // oral view with true and type 5 with false.
                    holder.attachView.setVisibility(View.GONE);
                    holder.answer_card_lay.setVisibility(View.GONE);
                    holder.homework_oral_lay.setVisibility(View.VISIBLE);
                    if (feedDetails.getHomeworkAssign().getType() == 6) {
                        holder.homework_oral_lay.initdata(context, feedDetails, true);
                    } else if (feedDetails.getHomeworkAssign().getType() == 5) {
                        holder.homework_oral_lay.initdata(context, feedDetails, false);
                    }
                } else {
                    // Any other homework type falls back to the plain attachment view.
                    holder.attachView.setVisibility(View.VISIBLE);
                    holder.answer_card_lay.setVisibility(View.GONE);
                    holder.homework_oral_lay.setVisibility(View.GONE);
                }

                // Owner name, role icon and avatar. When the owner has no avatar object, null is
                // passed as the image URL.
                holder.user_name_tv.setText(feedDetails.getOwner().getUserName());
                final String roleName = feedDetails.getOwner().getRoleName();
                UIhelper.setRoleImage(holder.role_img, roleName);
                ImageLoader.getInstance()
                        .displayImage(feedDetails.getOwner().getAvatar() != null ? feedDetails.getOwner().getAvatar().getMiddle() : null,
                                holder.user_avatar, app.getOptionsForRoundRectAvatar());
                // The empty hint is hidden first on each bind and shown again only when the active
                // list is empty, with a message chosen per tab.
                holder.empty_text.setVisibility(View.GONE);
                // Marks the tab button for the active list as selected and the other three as not;
                // a list_type outside the four keys reaches default and leaves every button's
                // selection as it was.
                switch (list_type){
                    case LIST_TYPE_COMMENT:
                        holder.btn_comment_list.setSelected(true);
                        holder.btn_up_list.setSelected(false);
                        holder.btn_viewed_list.setSelected(false);
                        holder.btn_unviewed_list.setSelected(false);
                        if (CollectionUtils.isEmpty(commentInfos)){
                            holder.empty_text.setVisibility(View.VISIBLE);
                            holder.empty_text.setText("还没有人评论哦！");
                        }
                        break;
                    case LIST_TYPE_UN_VIEWED:
                        holder.btn_comment_list.setSelected(false);
                        holder.btn_up_list.setSelected(false);
                        holder.btn_viewed_list.setSelected(false);
                        holder.btn_unviewed_list.setSelected(true);
                        if (CollectionUtils.isEmpty(unViewedList)){
                            holder.empty_text.setVisibility(View.VISIBLE);
                            holder.empty_text.setText("还没有人没看过哦！");
                        }
                        break;
                    case LIST_TYPE_VIEWED:
                        holder.btn_comment_list.setSelected(false);
                        holder.btn_up_list.setSelected(false);
                        holder.btn_viewed_list.setSelected(true);
                        holder.btn_unviewed_list.setSelected(false);
                        if (CollectionUtils.isEmpty(viewedList)){
                            holder.empty_text.setVisibility(View.VISIBLE);
                            holder.empty_text.setText("还没有人看过哦！");
                        }
                        break;
                    case LIST_TYPE_UP:
                        holder.btn_comment_list.setSelected(false);
                        holder.btn_up_list.setSelected(true);
                        holder.btn_viewed_list.setSelected(false);
                        holder.btn_unviewed_list.setSelected(false);
                        if (CollectionUtils.isEmpty(upedList)){
                            holder.empty_text.setVisibility(View.VISIBLE);
                            holder.empty_text.setText("还没有人赞哦！");
                        }
                        break;
                    default:
                        break;
                }
                // Each tab label is its text followed by a space and the size of its list, so 5
                // likes give the like label followed by " 5".
                holder.btn_up_list.setText("赞 " + upedList.size());
                // Each tab click tells the host FeedDetailView to change tab first and then
                // reloads this adapter through setListType; the cast throws ClassCastException if
                // the context is of any other type.
                holder.btn_up_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ((FeedDetailView) context).changeTab(LIST_TYPE_UP);
                        setListType(LIST_TYPE_UP);
                    }
                });
                holder.btn_comment_list.setText("评论 " + commentInfos.size());
                holder.btn_comment_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ((FeedDetailView) context).changeTab(LIST_TYPE_COMMENT);
                        setListType(LIST_TYPE_COMMENT);
                    }
                });
                holder.btn_viewed_list.setText("已阅 " + viewedList.size());
                holder.btn_viewed_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ((FeedDetailView) context).changeTab(LIST_TYPE_VIEWED);
                        setListType(LIST_TYPE_VIEWED);
                    }
                });
                holder.btn_unviewed_list.setText("未阅 " + unViewedList.size());
                holder.btn_unviewed_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ((FeedDetailView) context).changeTab(LIST_TYPE_UN_VIEWED);
                        setListType(LIST_TYPE_UN_VIEWED);
                    }
                });

                /**
                 * 显示已发送或者未发送短信；
                 */
                if (GroupUtil.isNotice(feedDetails, app.isAuthInfoSms())) {
                    // SMS notice status is shown only when GroupUtil.isNotice accepts the feed
                    // with the app's SMS authorisation flag and the owner's role is "teacher".
                    // Then one of four states applies: sending now; a send time set or a message
                    // already sent; nothing set and the current user is the owner, which shows the
                    // send button; or nothing set for anyone else, which hides everything.
                    if (!feedDetails.getOwner().getRoleName().equals("teacher")) {
                        holder.ever_non_scan_notice_layout.setVisibility(View.GONE);
                        holder.ever_scan_notice_layout.setVisibility(View.GONE);
                        holder.ever_send_time_layout.setVisibility(View.GONE);
                    } else {
                        /**
                         * 短信正在发送；
                         */
                        if (feedDetails.isSendingNoticeMessage()) {
                            // isSendingNoticeMessage is set locally by the send button below, so
                            // this state appears as soon as the send request is issued.
                            holder.ever_non_scan_notice_layout.setVisibility(View.GONE);
                            holder.ever_scan_notice_layout.setVisibility(View.GONE);
                            holder.ever_send_time_layout.setVisibility(View.VISIBLE);
                            holder.ever_send_time_txt.setText("通知短信已发送！");
                            /**
                             * 已设置发送时间或已发送过；
                             */
                        } else if ((detailInfoModel.getViewListNew().getSmsSetTime() != null && !detailInfoModel
                                .getViewListNew().getSmsSetTime().equals(""))
                                || (detailInfoModel.getViewListNew().getSmsSentTime() != null && !detailInfoModel
                                .getViewListNew().getSmsSentTime().equals(""))) {
                            /**
                             * 已设置发送时间，尚未发送；
                             */
                            if (detailInfoModel.getViewListNew().getHasSentSms() == 0) {
                                // hasSentSms of 0 means a send time is set but nothing has gone
                                // out yet: only the will-send line with the set time is shown, and
                                // the send button stays hidden.
                                holder.non_scan_notice
                                        .setText(context.getString(R.string.will_send_notice,
                                                DateUtil.showSendTime(detailInfoModel
                                                        .getViewListNew().getSmsSetTime())));
                                holder.ever_non_scan_notice_layout.setVisibility(View.VISIBLE);
                                holder.send_message.setVisibility(View.GONE);
                                holder.ever_scan_notice_layout.setVisibility(View.GONE);
                                holder.ever_send_time_layout.setVisibility(View.GONE);
                                /**
                                 * 已发送；
                                 */
                            } else {
                                // Already sent: the sent-time line, the not-accepted line and a
                                // count of viewers reached by the message are all shown.
                                holder.ever_send_time_txt
                                        .setText(context.getString(R.string.have_sent_notice,
                                                DateUtil.showSendTime(detailInfoModel
                                                        .getViewListNew().getSmsSentTime())));
                                // Counts viewed entries whose viewType is 1; viewed entries with
                                // viewTypes 1, 0 and 1 give a count of 2. It reads the list from
                                // the detail model, the same list the constructor and
                                // setDetailModel assign to viewedList.
                                int scanNumb = 0;
                                for (int i = 0; i < detailInfoModel.getViewListNew()
                                        .getViewedList().size(); i++) {
                                    /**
                                     * 统计 viewType 为 1 的已阅人员
                                     */
                                    if (detailInfoModel.getViewListNew().getViewedList().get(i)
                                            .getViewType() == 1) {
                                        scanNumb++;
                                    }
                                }
                                holder.non_scan_notice.setText(context
                                        .getString(R.string.have_sent_non_accept));
                                holder.through_message_num.setText(context.getString(
                                        R.string.message_scan_num, scanNumb));
                                holder.ever_non_scan_notice_layout.setVisibility(View.VISIBLE);
                                holder.send_message.setVisibility(View.GONE);
                                holder.ever_scan_notice_layout.setVisibility(View.VISIBLE);
                                holder.ever_send_time_layout.setVisibility(View.VISIBLE);
                            }
                            /**
                             * 短信未发送，且未设置发送时间；
                             */
                        } else {
                            // Only the feed's owner gets the send button; the owner's user id
                            // string is compared with equals, so it must not be null.
                            if (feedDetails.getOwner().getUserId()
                                    .equals(app.getCurrentUser().getUserId())) {
                                holder.non_scan_notice.setText(context.getResources().getString(
                                        R.string.non_set_notice));
                                holder.ever_non_scan_notice_layout.setVisibility(View.VISIBLE);
                                holder.send_message.setVisibility(View.VISIBLE);
                                holder.ever_scan_notice_layout.setVisibility(View.GONE);
                                holder.ever_send_time_layout.setVisibility(View.GONE);
                                // Tapping send first checks for a token for the send URL and shows
                                // a token error without sending when there is none. Otherwise it
                                // issues a GET with feedId and signature and a 30000 ms timeout,
                                // then marks the feed as sending and refreshes so the header
                                // switches to the sending state.
                                holder.send_message.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String url = UrlConfig.NoticeSend;
                                        if (app.getToken(url) == null) {
                                            ToastUtil.showErrorToast(context, context
                                                    .getResources().getString(
                                                            R.string.info_token_fail));
                                            return;
                                        }
                                        RequestParams params = new RequestParams();
                                        params.add("feedId", "" + feedDetails.getId());
                                        // The signature is the MD5 of APPKEY, SECRET and the feed
                                        // id joined with "&".
                                        params.add("signature", GroupUtil
                                                .getMd5Value(APPKEY + "&" + SECRET + "&"
                                                        + feedDetails.getId()));
                                        LogUtil.debug("NoticeSendMessage", url + "&" + params);
                                        app.getClient()
                                                .setTimeOut(30000)
                                                .get(context, url, params, new TextHttpResponseHandler() {

                                                    @Override
                                                    public void onFailure(int statusCode, Throwable error) {
                                                        // Failure clears the sending flag and refreshes,
                                                        // which brings the send button back, then shows a
                                                        // failure toast.
                                                        feedDetails.setSendingNoticeMessage(false);
                                                        notifyDataSetChanged();
                                                        ToastUtil
                                                                .showNoticeToast(
                                                                        context,
                                                                        context.getResources()
                                                                                .getString(
                                                                                        R.string.group_fragment_send_message_fail));
                                                    }

                                                    // Success changes nothing, so the header keeps the
                                                    // sending state set after the request call.
                                                    @Override
                                                    public void onSuccess(int statusCode, String responseString) {

                                                    }
                                                });
                                        // Set right after the request call, outside the callbacks,
                                        // so the header switches to the sending state without
                                        // waiting for the server; only onFailure reverts it.
                                        feedDetails.setSendingNoticeMessage(true);
                                        notifyDataSetChanged();
                                    }
                                });
                            } else {
                                holder.ever_non_scan_notice_layout.setVisibility(View.GONE);
                                holder.ever_scan_notice_layout.setVisibility(View.GONE);
                                holder.ever_send_time_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    holder.ever_non_scan_notice_layout.setVisibility(View.GONE);
                    holder.ever_scan_notice_layout.setVisibility(View.GONE);
                    holder.ever_send_time_layout.setVisibility(View.GONE);
                }
                // Rating levels 1 to 4 map to the d, c, b and a images, so a higher number is a
                // better grade; 0 hides the image, and any other value leaves it as it was.
                if (feedDetails.getTypeExt() == 2) {
                    switch (feedDetails.getHomeworkAppraise()) {
                        case 0:
                            holder.remark_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.remark_level.setVisibility(View.VISIBLE);
                            holder.remark_level.setImageDrawable(context.getResources().getDrawable(
                                    R.drawable.homework_details_img_d));
                            break;
                        case 2:
                            holder.remark_level.setVisibility(View.VISIBLE);
                            holder.remark_level.setImageDrawable(context.getResources().getDrawable(
                                    R.drawable.homework_details_img_c));
                            break;
                        case 3:
                            holder.remark_level.setVisibility(View.VISIBLE);
                            holder.remark_level.setImageDrawable(context.getResources().getDrawable(
                                    R.drawable.homework_details_img_b));
                            break;
                        case 4:
                            holder.remark_level.setVisibility(View.VISIBLE);
                            holder.remark_level.setImageDrawable(context.getResources().getDrawable(
                                    R.drawable.homework_details_img_a));
                            break;
                    }
                    // The rate button appears only to the homework assign's owner and only while
                    // the feed is still unrated, that is with appraisal 0.
                    if (app.getCurrentUser().getUserId()
                            .equals(feedDetails.getHomeworkAssign().getOwnerId())) {
                        if (feedDetails.getHomeworkAppraise() == 0) {
                            holder.remark_btn.setVisibility(View.VISIBLE);
                        } else {
                            holder.remark_btn.setVisibility(View.GONE);
                        }
                    } else {
                        holder.remark_btn.setVisibility(View.GONE);
                    }
                } else {
                    holder.remark_level.setVisibility(View.GONE);
                    holder.remark_btn.setVisibility(View.GONE);
                }
                // The listener is set on every bind even when the button is hidden. Answer card
                // and library homework (types 2 and 3) open their screen through
                // goHomeworkCardIntent instead of the rating dialog.
                holder.remark_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedDetails.getHomeworkAssign().getType() == 2
                                || feedDetails.getHomeworkAssign().getType() == 3) {
                            goHomeworkCardIntent();
                            return;
                        }
                        showMenuChoosingDialog(
                                context.getResources().getString(R.string.task_Y),
                                context.getResources().getString(R.string.task_L),
                                context.getResources().getString(R.string.task_ZH),
                                context.getResources().getString(R.string.task_CH),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int index) {
                                        int level;
                                        HashMap<String, Object> event_map;
                                        // Maps dialog index to level: 1 gives 4, 2 gives 3, 3
                                        // gives 2 and 4 gives 1, matching the image order above; 0
                                        // and -1 only close the dialog. Picking index 2 stores
                                        // appraisal 3 on the feed, posts Task_REMARK_GROUPMENT
                                        // with commitId and level "3", closes the dialog and
                                        // refreshes, so the level image appears and the rate
                                        // button hides.
                                        switch (index) {
                                            case 0:
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                            case 1:
                                                level = 4;
                                                // The rating is stored on the feed before the event
                                                // is posted, so the refresh shows the new level
                                                // without waiting on any event subscriber.
                                                feedDetails
                                                        .setHomeworkAppraise(level);
                                                event_map = new HashMap<>();
                                                event_map.put(
                                                        "commitId",
                                                        feedDetails.getHomeworkCommitId());
                                                event_map.put("level",
                                                        String.valueOf(level));
                                                EventBus.getDefault()
                                                        .post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, event_map));
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                            case 2:
                                                level = 3;
                                                feedDetails
                                                        .setHomeworkAppraise(level);
                                                event_map = new HashMap<>();
                                                event_map.put(
                                                        "commitId",
                                                        feedDetails.getHomeworkCommitId());
                                                event_map.put("level",
                                                        String.valueOf(level));
                                                EventBus.getDefault()
                                                        .post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, event_map));
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                            case 3:
                                                level = 2;
                                                feedDetails
                                                        .setHomeworkAppraise(level);
                                                event_map = new HashMap<>();
                                                event_map.put(
                                                        "commitId",
                                                        feedDetails.getHomeworkCommitId());
                                                event_map.put("level",
                                                        String.valueOf(level));
                                                EventBus.getDefault()
                                                        .post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, event_map));
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                            case 4:
                                                level = 1;
                                                feedDetails
                                                        .setHomeworkAppraise(level);
                                                event_map = new HashMap<>();
                                                event_map.put(
                                                        "commitId",
                                                        feedDetails.getHomeworkCommitId());
                                                event_map.put("level",
                                                        String.valueOf(level));
                                                EventBus.getDefault()
                                                        .post(new BaseEvents(EventsConfig.Task_REMARK_GROUPMENT, event_map));
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                            case -1:
                                                DialogUtil
                                                        .cancelDialog(mMenuSelectDialog);
                                                notifyDataSetChanged();
                                                break;
                                        }
                                    }
                                });
                    }
                });
                // Tapping the answer card block opens the card or library screen through the same
                // helper the rate button uses.
                holder.answer_card_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goHomeworkCardIntent();
                    }
                });
                // Profile links on the owner are ignored while the host reports its comment box
                // hidden; the name listener below does the same check.
                holder.user_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((FeedDetailView) context).getCommentBoxHidden()) return;
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, feedDetails.getOwner().getUserId(),
                                feedDetails.getOwner().getUserName(),
                                feedDetails.getOwner().getRoleName(), false, 0);
                    }
                });
                holder.user_name_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (((FeedDetailView) context).getCommentBoxHidden()) return;
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, feedDetails.getOwner().getUserId(),
                                feedDetails.getOwner().getUserName(),
                                feedDetails.getOwner().getRoleName(), false, 0);
                    }
                });
                // Copied to a final local so the anonymous long-click listener can capture it.
                final MyHeadViewHolder finalHolder = holder;
                holder.talk_info_tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed after
                        // GroupUtil.longClick has run.
                        GroupUtil.longClick(context, finalHolder.talk_info_tv);
                        return false;
                    }
                });
                // An empty click listener makes the text view clickable without adding any action
                // of its own.
                holder.talk_info_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            // Comment rows read commentInfos at position - 1, so row 1 shows the first comment.
            case VIEW_COMMENT:
                // Name and avatar are set only when the comment has an author; without one, both
                // views keep whatever they showed before.
                if (commentInfos.get(position - 1).getFromUser() != null) {
                    commentHolder.commentName.setText(commentInfos.get(position - 1).getFromUser()
                            .getUserName());
                    ImageLoader.getInstance().displayImage(
                            commentInfos.get(position - 1).getFromUser().getAvatar().getMiddle(),
                            commentHolder.userAvater, app.getOptionsForRoundRectAvatar());
                }
                // A reply starts with the reply prefix, then the target's name HTML-escaped inside
                // a coloured font tag, a full-width colon and then the content as given;
                // setHtmlText renders this markup.
                if (commentInfos.get(position - 1).getToUser() == null) {
                    commentHolder.commentCotent.setHtmlText(commentInfos.get(position - 1)
                            .getContent());
                } else {
                    commentHolder.commentCotent.setHtmlText(context.getResources().getString(R.string.group_fragment_answer)
                            + "<font color=#576b95>"
                            + TextUtils.htmlEncode(commentInfos.get(position - 1).getToUser().getUserName())
                            + "</font>"
                            + "："
                            + commentInfos.get(position - 1).getContent());
                }
                // The content view is hidden only when the content is empty and the comment is not
                // a reply; getContent must not be null, since equals is called on it.
                if (commentInfos.get(position - 1).getContent().equals("")
                        && commentInfos.get(position - 1).getToUser() == null) {
                    commentHolder.commentCotent.setVisibility(View.GONE);
                } else {
                    commentHolder.commentCotent.setVisibility(View.VISIBLE);
                }
                // The last comment hides its divider: with 3 comments the rows are 1 to 3, and row
                // 3 equals the list size.
                if (position == commentInfos.size()) {
                    commentHolder.bottomDivider.setVisibility(View.GONE);
                } else {
                    commentHolder.bottomDivider.setVisibility(View.VISIBLE);
                }
                // Only the first attachment is shown. Type 0 shows its thumbnail, type 1 an audio
                // player, and any other type, an empty list or a null list hides both views.
                if (commentInfos.get(position - 1).getAttachments() != null) {
                    if (commentInfos.get(position - 1).getAttachments().size() > 0) {
                        if (commentInfos.get(position - 1).getAttachments().get(0).getAttachType() == 0) {
                            ImageLoader.getInstance().displayImage(
                                    commentInfos.get(position - 1).getAttachments().get(0)
                                            .getThumbUrl(), commentHolder.addPicImg,
                                    EClassApplication.getApplication()
                                            .getOptionsForThumb());
                            commentHolder.addPicImg.setVisibility(View.VISIBLE);
                            commentHolder.recordView.setVisibility(View.GONE);
                        } else if (commentInfos.get(position - 1).getAttachments().get(0)
                                .getAttachType() == 1) {
                            commentHolder.recordView.setVisibility(View.VISIBLE);
                            commentHolder.addPicImg.setVisibility(View.GONE);
                            // The audio view is keyed on the download URL. A local attachment
                            // passes false as the last initData argument and a remote one passes
                            // true; the file name comes from GroupUtil.getFileName on the same
                            // URL.
                            commentHolder.recordView.setSynObj(commentInfos.get(position - 1)
                                    .getAttachments().get(0).getDownloadUrl());
                            if (commentInfos.get(position - 1).getAttachments().get(0).isLocal()) {
                                commentHolder.recordView.initData(commentInfos
                                        .get(position - 1).getAttachments().get(0).getDuration(),
                                        GroupUtil.getFileName(commentInfos.get(position - 1)
                                                .getAttachments().get(0).getDownloadUrl()),
                                        commentInfos.get(position - 1).getAttachments().get(0)
                                                .getDownloadUrl(), false);
                            } else {
                                commentHolder.recordView.initData(commentInfos
                                        .get(position - 1).getAttachments().get(0).getDuration(),
                                        GroupUtil.getFileName(commentInfos.get(position - 1)
                                                .getAttachments().get(0).getDownloadUrl()),
                                        commentInfos.get(position - 1).getAttachments().get(0)
                                                .getDownloadUrl(), true);
                            }
                            // The player width comes from the duration divided by 1000 in integer
                            // arithmetic, so a duration of 4500 gives 4.
                            GroupUtil.setRecordWidth(commentHolder.recordView,
                                    (int) commentInfos.get(position - 1).getAttachments().get(0)
                                            .getDuration() / 1000);
                        } else {
                            commentHolder.addPicImg.setVisibility(View.GONE);
                            commentHolder.recordView.setVisibility(View.GONE);
                        }
                    } else {
                        commentHolder.addPicImg.setVisibility(View.GONE);
                        commentHolder.recordView.setVisibility(View.GONE);
                    }
                } else {
                    commentHolder.addPicImg.setVisibility(View.GONE);
                    commentHolder.recordView.setVisibility(View.GONE);
                }
                commentHolder.sendTime
                        .setText(DateUtil.timeShow(Long.valueOf(commentInfos.get(position - 1)
                                .getCreateTime())));
                // The role icon is set only when the comment has an author.
                if (commentInfos.get(position - 1).getFromUser() != null)
                    UIhelper.setRoleImage(commentHolder.roleImg, commentInfos.get(position - 1).getFromUser().getRoleName());
                // Final reference so the click listener can measure the row's position when it is
                // tapped.
                final View refView = commentHolder.commentLayout;
                // Tapping one's own comment opens the delete dialog; tapping anyone else's asks
                // the host to reply to that author, passing the y coordinate of the row's bottom
                // edge in the window. A row whose top is at 300 with height 120 passes 420.
                commentHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentInfos.get(position - 1).getFromUser() != null
                                && commentInfos.get(position - 1).getFromUser().getUserId()
                                .equals(app.getCurrentUser().getUserId())) {
                            delete(position);
                        } else {
                            int[] location = new int[2];
                            refView.getLocationInWindow(location);
                            ((FeedDetailView) context).clickComment(commentInfos.get(position - 1).getFromUser(),location[1]+refView.getHeight());
                        }
                    }
                });
                // Long press deletes only when the comment's deleteAble check passes for this
                // feed, and then consumes the event; otherwise it returns false.
                commentHolder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (commentInfos.get(position - 1).deleteAble(feedDetails)) {
                            delete(position);
                            return true;
                        }
                        return false;
                    }
                });
                // Avatar and name both open the author's profile and do nothing for a comment
                // without an author.
                commentHolder.userAvater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentInfos.get(position - 1).getFromUser() == null) return;
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, commentInfos.get(position - 1).getFromUser().getUserId(),
                                commentInfos.get(position - 1).getFromUser().getUserName(),
                                commentInfos.get(position - 1).getFromUser().getRoleName(), false, 0);
                    }
                });

                commentHolder.commentName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentInfos.get(position - 1).getFromUser() == null) return;
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, commentInfos.get(position - 1).getFromUser().getUserId(),
                                commentInfos.get(position - 1).getFromUser().getUserName(),
                                commentInfos.get(position - 1).getFromUser().getRoleName(), false, 0);
                    }
                });

                // Opens the image pager on the preview URL of the first attachment, starting at
                // index 0; this view is visible only for an image attachment.
                commentHolder.addPicImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(commentInfos.get(position - 1).getAttachments().get(0).getPreviewUrl());
                        imageBrower(0, list.toArray(new String[list.size()]));
                    }
                });
                break;
            // Person rows read from the like list, the unviewed list, or by default the viewed
            // list, the same split getCount uses. Likes are UserModel entries whose avatar is an
            // object, while viewed and unviewed entries are ScanPersonModel with an avatar URL
            // string.
            case VIEW_USER:
                String middle = "", username = "", userId = "";
                int index = position - 1;
                if (list_type.equals(LIST_TYPE_UP)) {
                    UserModel upData = upedList.get(index);
                    username = upData.getUserName();
                    middle = upData.getAvatar().getMiddle();
                    userId = upData.getUserId();
                } else if (list_type.equals(LIST_TYPE_UN_VIEWED)) {
                    ScanPersonModel unViewedData = unViewedList.get(index);
                    username = unViewedData.getUserName();
                    middle = unViewedData.getUserAvatar();
                    userId = unViewedData.getUserId();
                } else {
                    ScanPersonModel viewedData = viewedList.get(index);
                    username = viewedData.getUserName();
                    middle = viewedData.getUserAvatar();
                    userId = viewedData.getUserId();
                }
                final String finalUserId = userId;
                // Tapping the avatar passes the captured user id to UIhelper.toSinature.
                userHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIhelper.toSinature(context, finalUserId, null, null, true);
                    }
                });
                ImageLoader.getInstance().displayImage(middle,
                        userHolder.iv_avatar, app.getOptionsForRoundRectAvatar());
                userHolder.tv_username.setText(username);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Starts ImagePagerView with the URL array under image_urls and the starting index under
     * image_index.
     */
    private void imageBrower(int position, String urls[]) {
        Intent intent = new Intent(context, ImagePagerView.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }


    private void showChineseCharacterStroke(String url) {
        Intent intent = new Intent(context, ChineseCharacterStrokeView.class);
        intent.putExtra("EXTRA_STROKE_URL", url);
        context.startActivity(intent);
    }

    /**
     * Stores the percent first, so getPercent returns it whatever happens next. The view update
     * and its tag comparison sit inside a catch-all that only writes an error log.
     */
    public void notifyPercent(int percent) {
        this.percent = percent;
        try {
            if (playingView.getTag().toString().equals(isPlayingFeedId))
                playingView.updatePercent(percent);
            else {
                playingView.updatePercent(-1);
            }
        } catch (Exception e) {
            LogUtil.error("更新进度找不到view2", "");
        }
    }

    private SpannableStringBuilder addClickableZan(String name, ArrayList<UserModel> userModels) {
        SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        mBuilder.append(name);
        String userNames[] = name.split(",");
        if (userModels.size() > 0) {
            for (int i = 0; i < userNames.length; i++) {
                String userName = userNames[i];
                int start = name.indexOf(userName);
                final UserModel modelTemp = userModels.get(i);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        CommonUtil.goPersonalProfilePage(context, intent, modelTemp.getUserId(),
                                modelTemp.getUserName(),
                                modelTemp.getRoleName(), false,0);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.blue_txt));
                        ds.setUnderlineText(false);
                    }
                };
                mBuilder.setSpan(clickableSpan, start, start + userName.length(), 0);
            }
        }
        return mBuilder.append(" ");
    }

    /**
     * position is the list row, so the comment sits at position - 1. The steps are: confirmation
     * dialog, a speech-ban check, a token check, then a POST with commentId and the author's
     * userId. The comment leaves the list only after the server reports success; the cancel button
     * just closes the dialog.
     */
    private void delete(final int position) {
        try {
            showMenuDialog(context.getResources().getString(R.string.delete), context.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isSpeechBanned takes an Activity, so the context is cast here.
                            DataProvider.isSpeechBanned((Activity) context, new DataProvider.DataCallback() {
                                @Override
                                public void onResult(boolean successed) {
                                    // A true result only shows the ban notice and sends nothing;
                                    // false goes on to the delete request.
                                    if (successed) {
                                        ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
                                    } else {
                                        RequestParams params = new RequestParams();
                                        params.add("commentId",
                                                "" + commentInfos.get(position - 1).getCommentId());
                                        params.add("userId", commentInfos.get(position - 1).getFromUser()
                                                .getUserId());
                                        LogUtil.debug("删除评论", UrlConfig.CommentDelete + "&" + params);
                                        String url = UrlConfig.CommentDelete;
                                        // Without a token for the delete URL no request is sent
                                        // and a token error toast appears.
                                        if (app.getToken(url) == null) {
                                            ToastUtil.showErrorToast(context, context.getResources().getString(R.string.info_token_fail));
                                            return;
                                        }
                                        app.getClient().post(context, url, params,
                                                new TextHttpResponseHandler() {

                                                    @Override
                                                    public void onFailure(int statusCode, Throwable error) {
                                                        ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.group_delete_fail));
                                                    }

                                                    @Override
                                                    public void onSuccess(int statusCode, String responseString) {
                                                        // On success the comment is removed, the feed's
                                                        // comment count drops by one, the dialog closes, and
                                                        // NOTIFICHANGED_DETAIL plus COMMENT_CHANGE with -1
                                                        // are posted; the adapter does not call
                                                        // notifyDataSetChanged here. Any exception inside
                                                        // this block is caught and ignored.
                                                        try {
                                                            // The index was captured when the dialog opened, so
                                                            // it points at the same comment only if the list has
                                                            // not changed in between.
                                                            commentInfos.remove(position - 1);
                                                            feedDetails.setCommentCount(feedDetails.getCommentCount() - 1);
                                                            DialogUtil.cancelDialog(mMenuDialog);
                                                            EventBus.getDefault().post(new BaseEvents(EventsConfig.NOTIFICHANGED_DETAIL));
                                                            EventBus.getDefault().post(new BaseEvents(EventsConfig.COMMENT_CHANGE, -1));
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtil.cancelDialog(mMenuDialog);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Cancels any held rating dialog before creating and showing a new one, so mMenuSelectDialog
     * keeps only the latest.
     */
    private void showMenuChoosingDialog(String title, String level1,
                                        String level2, String level3, DialogInterface.OnClickListener listener) {
        DialogUtil.cancelDialog(mMenuSelectDialog);
        mMenuSelectDialog = DialogUtil.createMenuSelectDialog(this.context, title, level1,
                level2, level3, listener);
        mMenuSelectDialog.show();
    }

    /**
     * Same pattern for the delete menu: the previous dialog is cancelled, and the new one is
     * created with the two labels, their listeners and a trailing null argument.
     */
    private void showMenuDialog(String delete, String cancel,
                                DialogInterface.OnClickListener lsn,
                                DialogInterface.OnClickListener lsn1) {
        DialogUtil.cancelDialog(mMenuDialog);
        mMenuDialog = DialogUtil.createMenuDialog(this.context, delete, cancel, lsn, lsn1,
                null);
        mMenuDialog.show();
    }

    /**
     * Picks a card mode flag, then opens the matching screen: flag 1 when the feed is unrated, 2
     * when rated. For anyone whose role is not "teacher", a set answer publish time overrides
     * that: 1 before it, 2 after it.
     */
    private void goHomeworkCardIntent() {
        int flag = 1;
        if (feedDetails.getHomeworkAppraise() == 0) {
            flag = 1;
        } else {
            flag = 2;
        }

        /**
         * 非教师用户根据答案发布时间确定卡片状态
         * */
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long pubTime;
        try {
            if (!StringUtils.isEmpty(feedDetails.getAnswerPubTime())) {
                pubTime = formatter.parse(feedDetails.getAnswerPubTime()).getTime();
                // Teachers keep the rating-based flag. A student looking before the publish time
                // gets 1 even when the feed is already rated, and 2 afterwards even when it is
                // unrated.
                if (!app.getCurrentUser().getRoleName().equals("teacher")) {
                    if (currentTime < pubTime) {
                        flag = 1;
                    } else {
                        flag = 2;
                    }
                }
            }
        } catch (ParseException e) {
            // An unparsable publish time prints its trace and leaves the rating-based flag in
            // place.
            e.printStackTrace();
        }

        // Type 2 opens HomeworkCardActivity and type 3 HomeworkLibraryActivity, each with commit
        // id, title, flag, student id and homework id; the flag goes under card_flag or
        // library_flag. Any other type opens nothing.
        if (feedDetails.getHomeworkAssign().getType() == CARDHOMEWORK) {
            Intent intent = new Intent();
            intent.setClass(context, HomeworkCardActivity.class);
            intent.putExtra("homework_commit_id", String.valueOf(feedDetails
                    .getHomeworkCommitId()));
            intent.putExtra("title", feedDetails.getHomeworkAssign().getTitle());
            intent.putExtra("card_flag", flag);
            intent.putExtra("student_id", feedDetails.getOwner().getUserId());
            intent.putExtra("homework_id", String.valueOf(feedDetails.getHomeworkAssign()
                    .getHomeworkAssignId()));
            // Flag 1 starts the screen for a result with request code 16 through the host
            // FeedDetailView; flag 2 starts it without a result.
            if (flag == 1)
                ((FeedDetailView) context).startActivityForResult(intent,
                 16);
            else
                context.startActivity(intent);
        } else if (feedDetails.getHomeworkAssign().getType() == LIBHOMEWORK) {
            Intent intent = new Intent();
            intent.setClass(context, HomeworkLibraryActivity.class);
            intent.putExtra("homework_commit_id", String.valueOf(feedDetails
                    .getHomeworkCommitId()));
            intent.putExtra("title", feedDetails.getHomeworkAssign().getTitle());
            intent.putExtra("library_flag", flag);
            intent.putExtra("student_id", feedDetails.getOwner().getUserId());
            intent.putExtra("homework_id", String.valueOf(feedDetails.getHomeworkAssign()
                    .getHomeworkAssignId()));
            if (flag == 1)
                ((FeedDetailView) context).startActivityForResult(intent,
                       16);
            else
                context.startActivity(intent);
        }
    }

    /**
     * Returns false here; an override returning true hides the header's detailHeader view when a
     * header row is inflated.
     */
    protected boolean hideHider() {
        return false;
    }

    /**
     * Child views of the header row, cached once at inflation and read back from the view's tag on
     * reuse.
     */
    private static class MyHeadViewHolder {
        public LinearLayout commet_progressbar;
        public ImageView user_avatar;
        public TextView to_name_tv;
        public TextView user_name_tv;
        public SpanTextViewNonTouch talk_info_tv;
        public ImageView role_img;
        public TextView dead_line_tv;
        public TextView all_text;
        public TextView send_time;
        public ImageView dead_line_img;
        public LinearLayout remark_btn;
        public ImageView remark_level;
        public TextView app_from;
        public CommonAttachView attachView;
        public Button send_message;
        public RelativeLayout answer_card_lay;
        public TextView answer_right_rate;
        public TextView answer_public_time;
        public LinearLayout ever_send_time_layout, ever_scan_notice_layout,
                ever_non_scan_notice_layout;
        public TextView ever_send_time_txt, through_message_num, non_scan_notice;
        public OralAttachView homework_oral_lay;
        private TextView btn_up_list, btn_comment_list, btn_viewed_list,btn_unviewed_list;
        private TextView empty_text;
    }

    /**
     * Child views of a comment row, including the image thumbnail and audio player of which at
     * most one is visible.
     */
    private static class MyCommentViewHolder {
        public TextView commentName, sendTime;
        public SpanTextView commentCotent;
        public LinearLayout commentLayout;
        public ImageView userAvater, roleImg;
        private ImageView bottomDivider;
        public ImageView addPicImg;
        public AudioPlayView recordView;
    }

    /**
     * Child views of a person row in the like, viewed and unviewed tabs.
     */
    private static class UserViewHolder {
        public TextView tv_username;
        public ImageView iv_avatar;
    }
}
