/*
 * Adapter for a grouped RecyclerView that shows an assistant chat stream and search results in one
 * list. A group whose extra is an AiUiMsgType is a chat group: its header view holds the whole
 * message, such as a bubble, tag row, confirm card, picture, class-table grid or notice-list
 * header. Any other group is a search section with a title header, one row per result child and a
 * "more" footer. For each position, getHeaderViewType, getChildViewType and getFooterViewType pick
 * a view type from the group's extra or the child's type and key; the matching get*Layout method
 * maps that type to a layout, and the onBind* methods fill the view. Click handlers change flags
 * stored on the group entities (operated, id, isExpand, page) and then call protected methods that
 * do nothing in this class, so a subclass supplies the actual sending, paging, playback and
 * calling.
 */
package cn.com.belterix.aiui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.aiui.bean.NoticeList;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.adapter.TagAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.Html;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.service.xmpp.status.MsgType;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.TagFlowLayout;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.groupview.BaseViewHolder;
import cn.com.belterix.widget.groupview.GroupEntity;
import cn.com.belterix.widget.groupview.GroupedRecyclerViewAdapter;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class AiUiListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Backing groups, kept as the caller's own list reference. Each entry's extra decides whether
     * it renders as a chat group or as a search section.
     */
    private List<GroupEntity<? extends SearchResult>> mGroups;
    /**
     * Shared image loader taken from the application context; it loads avatars, forum avatars and
     * app icons into row views.
     */
    private BitmapManager bitmapManager;
    /**
     * Theme colour, resolved once in the constructor and used as the foreground span that
     * highlights the matched range in search titles and subtitles.
     */
    private int color;
    /**
     * Used for two things: turning a long-pressed TextView's content into copyable text, and
     * rendering notice words that may contain image spans.
     */
    private ImageSpanUtils imageSpanUtils;
    private MsgType type;
    /**
     * One listener shared by every chat bubble text view. On a long press it builds a dialog with
     * a single Copy entry and copies the pressed view's text to the clipboard.
     */
    private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The list has exactly one entry. Its title is compared with the same Copy string on
            // click, so that row is the only action that does anything.
            List<TagItem> operationsList = new ArrayList<>();
            operationsList.add(new TagItem(mContext.getString(R.string.copy)));

            final ListDialogAdapter adapter = new ListDialogAdapter(operationsList, false, mContext, false);
            final FoxListViewDialog dialogOperater = new FoxListViewDialog(mContext, R.string.view_conversation_operation, adapter);
            // The pressed view is captured in a final local so the nested item-click listener can
            // read its id and text after the dialog opens.
            final View anchor = v;
            dialogOperater.setOnDialogDisplayListener(new FoxListViewDialog.OnDialogDisplayListener() {
                @Override
                public void onDialogShow() {
                    dialogOperater.flush();
                }

                @Override
                public void onDialogHide() {

                }
            })
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The title is looked up by the clicked position in operationsList.
                            // The list holds one item, so position 0 is the only valid value.
                            String item = operationsList.get(position).getTitle();
                            if (mContext.getString(R.string.copy).equals(item)) {

                                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Views with the transmit-username id pass true to getImageSpan
                                // and all others pass false. The text placed on the clipboard
                                // depends on that flag inside ImageSpanUtils.
                                if (anchor.getId() == R.id.item_tweet_transmit_username) {
                                    clipboardManager.setText(imageSpanUtils.getImageSpan((TextView) anchor, true));
                                } else {
                                    clipboardManager.setText(imageSpanUtils.getImageSpan((TextView) anchor, false));
                                }
                            }

                            // The dialog is hidden after any item click, whether or not a copy
                            // took place.
                            dialogOperater.hide();

                        }
                    });

            dialogOperater.show();
            // Returning true marks the long press as consumed, so Android does not also deliver a
            // normal click to the view.
            return true;
        }
    };

    /**
     * Stores the groups without copying them, and prepares the image loader, highlight colour and
     * span helper used by the bind methods.
     */
    public AiUiListAdapter(Context context, List<GroupEntity<? extends SearchResult>> groups) {
        super(context);
        this.mGroups = groups;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        Resources res = context.getResources();
        color = res.getColor(R.color.theme_color);
        imageSpanUtils = new ImageSpanUtils();
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children are null counts as having zero children, so it produces no child
        // rows and no NullPointerException here.
        List children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Call-key groups never get a header, and chat groups always get one. Any other group gets
        // one only when it has at least one child. Example: a search section with 0 children gets
        // no header and, below three children, no footer either, so it takes no rows.
        return !isCallType(groupPosition) && (isChatType(groupPosition) || getChildrenCount(groupPosition) > 0);
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Because && binds tighter than ||, this reads as "notice-list group, or non-call group
        // with at least three children". Example: a search section with 2 children has no footer,
        // with 3 it has one, and a NOTICE_LIST group always has one.
        return isNoticeListType(groupPosition) || !isCallType(groupPosition) && getChildrenCount(groupPosition) >= 3;
    }

    /**
     * Chat groups use R.integer resource ids as view-type values, one per message kind. CALL and
     * any kind not listed fall through to type_chat_msg, which getHeaderLayout maps to
     * item_chat_msg. Non-chat groups keep the base adapter's header type.
     */
    @Override
    public int getHeaderViewType(int groupPosition) {
        if (isChatType(groupPosition)) {
            AiUiMsgType extra = (AiUiMsgType) mGroups.get(groupPosition).getExtra();
            if (extra == AiUiMsgType.SEND) {
                return R.integer.type_chat_right;
            } else if (extra == AiUiMsgType.RECEIVER) {
                return R.integer.type_chat_left;
            } else if (extra == AiUiMsgType.SYSTEM) {
                return R.integer.type_chat_sys;
            } else if (extra == AiUiMsgType.REPLY) {
                return R.integer.type_chat_reply;
            } else if (extra == AiUiMsgType.CLASS_TABLE) {
                return R.integer.type_chat_class_table;
            } else if (extra == AiUiMsgType.PIC) {
                return R.integer.type_chat_pic;
            } else if (extra == AiUiMsgType.NOTICE) {
                return R.integer.type_chat_notice;
            } else if (extra == AiUiMsgType.NOTICE_LIST) {
                return R.integer.type_chat_notice_list_header;
            } else if (extra == AiUiMsgType.PER_CLASS_TABLE) {
                return R.integer.type_chat_per_class_table;
            } else if (extra == AiUiMsgType.TEA_CLASS_TABLE) {
                return R.integer.type_chat_tea_class_table;
            }
            return R.integer.type_chat_msg;

        }
        return super.getHeaderViewType(groupPosition);
    }

    @Override
    public int getFooterViewType(int groupPosition) {
        // Every chat group that has a footer gets the notice-list footer type. Search sections
        // keep the base footer type, which getFooterLayout maps to the search "more" footer.
        if (isChatType(groupPosition)) {
            return R.integer.type_chat_notice_list_footer;
        }
        return super.getFooterViewType(groupPosition);
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Any footer type other than the notice-list one, including the base type, uses the search
        // group footer layout.
        if (viewType == R.integer.type_chat_notice_list_footer) {
            return R.layout.item_chat_notice_list_footer;
        }
        return R.layout.search_group_footer;
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        // The bounds check means a position beyond the children list, or a null list, falls back
        // to the base child type instead of throwing.
        List children = mGroups.get(groupPosition).getChildren();
        if (children != null && childPosition < children.size()) {
            SearchResult result = (SearchResult) children.get(childPosition);
            // Results of type NOTICE use the enum's ordinal as their view type. getChildLayout
            // tests for the same value, so both methods must change together.
            if (result.getType() == ResultType.NOTICE) {
                return ResultType.NOTICE.ordinal();
            } else if (result.getKey() != null) {
                switch (result.getKey()) {
                    case "BELTERIX.call":
                        return R.integer.type_chat_contact;
                    case "notice_item":
                        return R.integer.type_chat_notice_list;
                }
            }
        }
        return super.getChildViewType(groupPosition, childPosition);
    }
    
    @Override
    public int getHeaderLayout(int viewType) {
        // PER and TEA class tables share the no-scroll grid layout. Every other value, including
        // the base header type used by search sections, gets the app group header layout.
        switch (viewType) {
            case R.integer.type_chat_right:
                return R.layout.item_chat_right;
            case R.integer.type_chat_left:
                return R.layout.item_chat_left;
            case R.integer.type_chat_reply:
                return R.layout.item_chat_reply;
            case R.integer.type_chat_sys:
                return R.layout.aiui_sys_layout;
            case R.integer.type_chat_class_table:
                return R.layout.item_chat_classtable;
            case R.integer.type_chat_pic:
                return R.layout.item_chat_pic;
            case R.integer.type_chat_notice:
                return R.layout.item_chat_notice;
            case R.integer.type_chat_notice_list_header:
                return R.layout.item_chat_notice_list_header;
            case R.integer.type_chat_per_class_table:
            case R.integer.type_chat_tea_class_table:
                return R.layout.no_scroll_gridview;
            case R.integer.type_chat_msg:
                return R.layout.item_chat_msg;
        }
        return R.layout.app_group_item_header;
    }

    @Override
    public int getChildLayout(int viewType) {
        // Mirrors getChildViewType: the NOTICE ordinal, the contact type and the notice-list type
        // each get their own row layout, and anything else is a plain search row.
        if (ResultType.NOTICE.ordinal() == viewType) {
            return R.layout.item_search_noitce;
        }
        if (viewType == R.integer.type_chat_contact) {
            return R.layout.item_type_contact;
        }
        if (viewType == R.integer.type_chat_notice_list) {
            return R.layout.item_chat_notice_list;
        }
        return R.layout.search_list_item;
    }

    /**
     * Makes a row span the screen. With margin params, the width is the screen width minus the
     * left and right margins; otherwise it is the full screen width. Example: a 1080 px screen
     * with 16 px margins on each side gives a width of 1048.
     */
    private void setParams(BaseViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int screenWidth = UIhelper.getScreenWidth();
            ViewGroup.MarginLayoutParams paramsTemp = (ViewGroup.MarginLayoutParams) params;
            params.width = screenWidth - paramsTemp.leftMargin - paramsTemp.rightMargin;
        } else {
            params.width = UIhelper.getScreenWidth();
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // Chat groups branch on their AiUiMsgType. Every other group is bound as a search section
        // title.
        final GroupEntity ge = mGroups.get(groupPosition);
        if (ge.getExtra() instanceof AiUiMsgType) {
            AiUiMsgType type = (AiUiMsgType) ge.getExtra();
            // The personal class table skips screen-width sizing of the row, because its grid
            // width is set below from the column count. The teacher table still gets sized.
            if (type != AiUiMsgType.PER_CLASS_TABLE) {
                setParams(holder);
            }
            switch (type) {
                case RECEIVER:
                case SEND:
                    // Sent and received bubbles share a layout id for the words. The copy listener
                    // is attached again on every bind because the holder may be recycled from
                    // another row.
                    TextView view = holder.get(R.id.item_chat_words);
                    view.setText(ge.getHeader());
                    view.setOnLongClickListener(copyLongClickListener);
                    // Received bubbles hide the name view. Sent bubbles load the current host's
                    // avatar from a URL built from the host id.
                    if (type == AiUiMsgType.RECEIVER) {
                        holder.setVisible(R.id.item_chat_message_name, false);

                    } else {
                        ImageView imageView = holder.get(R.id.item_chat_photo);
                        String url = Constants.buildChatAvatarUrl(AppContext.getInstance().getHost().getId());
                        bitmapManager.displayAvatarImage(url, imageView);
                    }
                    break;
                case SYSTEM:
                    TagFlowLayout tagFlowLayout = holder.get(R.id.tagFlow);
                    // A SYSTEM header is a comma-separated list of tags, each rendered as HTML in
                    // its own tag view. Example: "a,<b>b</b>" yields two tags, the second in bold.
                    // TextUtils.split returns an empty array for an empty string, which gives no
                    // tags.
                    final String[] tags = TextUtils.split(ge.getHeader().toString(), ",");
                    tagFlowLayout.setAdapter(new TagAdapter<String>(tags) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView ret = (TextView) LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.tag_item, tagFlowLayout, false);
                            ret.setText(Html.fromHtml(s));
                            return ret;
                        }
                    });
                    break;
                case REPLY:
                    // A reply is shown as a bubble with the launcher icon and no name. The header
                    // is substituted into the reply_msg format string.
                    holder.setImageResource(R.id.item_chat_photo, R.drawable.ic_launcher);
                    holder.setVisible(R.id.item_chat_message_name, false);
                    holder.setText(R.id.item_chat_words, mContext.getString(R.string.reply_msg, ge.getHeader()));
                    break;
                case CALL:
                    // In a CALL card the header is the callee's name, the footer is the editable
                    // message text, subTitle is the origin line, and the role code is mapped to a
                    // label by getRole.
                    holder.setText(R.id.user_name, ge.getHeader());
                    holder.setText(R.id.msg, ge.getFooter());
                    holder.setText(R.id.from, ge.subTitle);
                    holder.setText(R.id.tv_role, getRole(ge.getRole()));
                    final EditText editText = holder.get(R.id.msg);
                    // operated lives on the group entity, so it survives view recycling. Once
                    // either button has been pressed, later binds clear both listeners and grey
                    // the buttons, which makes the card answerable only once.
                    if (!ge.operated) {
                        holder.get(R.id.dialog_button_negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ge.operated = true;
                                // Declining marks the card as handled and calls insertMessage with
                                // no group and both flags false.
                                insertMessage(null, false, false);
                            }
                        });
                        holder.get(R.id.dialog_button_positive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty input shows a warning toast asking for message content and
                                // returns before operated is set, so the user can type and press
                                // again.
                                if (StringUtils.isEmpty(editText.getText())) {
                                    FoxToast.showWarning("请输入消息内容", Toast.LENGTH_SHORT);
                                    return;
                                }
                                ge.operated = true;
                                // The typed text replaces the footer before the group is passed
                                // on, so insertMessage receives the edited message with isInsert
                                // true.
                                ge.setFooter(editText.getText());
                                insertMessage(ge, true, false);
                            }
                        });
                        holder.setTextColor(R.id.dialog_button_negative,
                                mContext.getResources().getColor(R.color.blue_normal));
                        holder.setTextColor(R.id.dialog_button_positive,
                                mContext.getResources().getColor(R.color.blue_normal));
                    } else {
                        holder.get(R.id.dialog_button_negative).setOnClickListener(null);
                        holder.get(R.id.dialog_button_positive).setOnClickListener(null);
                        holder.setTextColor(R.id.dialog_button_negative,
                                mContext.getResources().getColor(R.color.brief));
                        holder.setTextColor(R.id.dialog_button_positive,
                                mContext.getResources().getColor(R.color.brief));
                    }
                    // The tag must be a List here. With more than one entry, a "more" link appears
                    // that calls insertMessage with showItem true. With one entry, the link is
                    // hidden so recycled rows don't keep it.
                    if (((List) ge.getTag()).size() > 1) {
                        holder.setVisible(R.id.moreText, true);
                        holder.setOnClickListener(R.id.moreText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                insertMessage(ge, false, true);
                            }
                        });
                    } else {
                        holder.setVisible(R.id.moreText, false);
                    }
                    break;
                case CLASS_TABLE:
                    // The id doubles as state. "send" means the card has been answered; otherwise
                    // it is "-1" (no highlight) or a 1-based number of the slot to highlight.
                    if (!"send".equals(ge.getId())) {
                        holder.get(R.id.dialog_button_negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons set the id to "send" before calling the hook, so
                                // the next bind shows the card as finished with inactive buttons.
                                ge.setId("send");
                                insertClassTableMessage(null, "已取消发送", false);

                            }
                        });
                        holder.get(R.id.dialog_button_positive).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ge.setId("send");
                                        // On confirm, the header serves both as the receiver and
                                        // as the name in the "message sent to" text.
                                        insertClassTableMessage(ge.getHeader().toString(), "消息已发送给" + ge.getHeader(), true);
                                    }
                                });
                        String name = AppContext.getInstance().getHost().getName();
                        // The suffix meaning teacher is appended only when the host's name doesn't
                        // already contain it, so it is never doubled.
                        if (name.contains("老师")) {
                            holder.setText(R.id.send_from, name);
                        } else {
                            holder.setText(R.id.send_from, name + "老师");

                        }
                        holder.setText(R.id.to_text, ge.getHeader());
                        if (!"-1".equals(ge.getId())) {
                            ViewGroup container = holder.get(android.support.design.R.id.container);
                            // Any id other than "send" and "-1" must parse as an integer, or
                            // parseInt throws NumberFormatException. The child at index (id - 1) *
                            // 2 is highlighted. Example: id "3" gives index 4, so the fifth child
                            // is tinted and every other TextView child is made transparent.
                            int index = (Integer.parseInt(ge.getId()) - 1) * 2;
                            for (int j = 0; j < container.getChildCount(); j++) {
                                View view1 = container.getChildAt(j);
                                if (view1 instanceof TextView) {
                                    if (j == index) {
                                        view1.setBackgroundColor(mContext.getResources().getColor(R.color.tweet_item_pressed));
                                    } else {
                                        view1.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }
                            }
                        }
                        // Active cards colour both buttons with the accent colour; the else branch
                        // below greys them and removes their listeners once the card is answered.
                        holder.setTextColor(R.id.dialog_button_negative,
                                mContext.getResources().getColor(R.color.colorAccent));
                        holder.setTextColor(R.id.dialog_button_positive,
                                mContext.getResources().getColor(R.color.colorAccent));

                    } else {
                        holder.get(R.id.dialog_button_negative).setOnClickListener(null);
                        holder.get(R.id.dialog_button_positive).setOnClickListener(null);
                        holder.setTextColor(R.id.dialog_button_negative,
                                mContext.getResources().getColor(R.color.brief));
                        holder.setTextColor(R.id.dialog_button_positive,
                                mContext.getResources().getColor(R.color.brief));
                    }
                    break;
                case PIC:
                    // The picture comes from a drawable resource id stored on the group, not from
                    // a URL.
                    ImageView imageView = holder.get(android.support.design.R.id.image);
                    imageView.setImageResource(ge.getResId());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<GalleryParam> galleryParams = new ArrayList<>(1);
                            GalleryParam param = new GalleryParam();
                            param.setThumbUrl(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(ge.getResId())));
                            galleryParams.add(param);
                            Intent gvIntent = new Intent(mContext, GalleryViewActivity.class);
                            gvIntent.putExtra("galleryParams", galleryParams);
                            // The gallery is opened with the tweet-images type; mContext must be
                            // able to start an activity.
                            gvIntent.putExtra("type", GalleryType.tweetImages.getType());
                            mContext.startActivity(gvIntent);
                        }
                    });
                    break;
                case NOTICE:
                    holder.setText(android.support.design.R.id.title, ge.getHeader());
                    TextView tvOption = holder.get(R.id.option);
                    // The option toggle's selected state mirrors isExpand, and its text depends on
                    // it: collapse details when expanded, expand details otherwise. The tag must
                    // be a NoticeList; with no data, the toggle is hidden.
                    tvOption.setSelected(ge.isExpand);
                    if (CollectionUtils.isEmpty(((NoticeList) ge.getTag()).data)) {
                        tvOption.setVisibility(View.GONE);
                    } else {
                        tvOption.setVisibility(View.VISIBLE);
                        tvOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The flag is flipped before hideOrShowNoticeList is called, so
                                // the method sees the new state. The label here only changes when
                                // the row is bound again.
                                ge.isExpand = !ge.isExpand;
                                hideOrShowNoticeList(ge);
                            }
                        });
                        if (tvOption.isSelected()) {
                            tvOption.setText("收起详情");
                        } else {
                            tvOption.setText("展开详情");
                        }
                    }
                    break;
                case NOTICE_LIST:
                    TextView play = holder.get(R.id.play);
                    // The play label and selected state follow isPlaying. The click itself does
                    // not change the flag; playOrStopNoticeList has to update it and rebind for
                    // the label to change.
                    if (ge.isPlaying) {
                        play.setSelected(true);
                        play.setText("停止播报");
                    } else {
                        play.setSelected(false);
                        play.setText("语音播报");
                    }
                    holder.setOnClickListener(R.id.play, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playOrStopNoticeList(ge);
                        }
                    });
                    break;
                case PER_CLASS_TABLE:
                    GridView gvPerClass = holder.get(R.id.gv_class_table);
                    // The grid is given (Activity) mContext, so this adapter must be built with an
                    // Activity context or the cast fails. A fresh grid adapter is created on every
                    // bind.
                    holder.setText(R.id.class_text, "我的课表");
                    QueryStudentClassTableAdapter adapter = new QueryStudentClassTableAdapter((Activity) mContext);
                    gvPerClass.setAdapter(adapter);
                    ViewGroup.LayoutParams params = gvPerClass.getLayoutParams();
                    // The id holds the column count. Each column is one fifth of the screen, and
                    // the grid is as wide as all the columns together. Example: on a 1080 px
                    // screen a column is 216 px, and id "7" gives a 1512 px grid, wider than the
                    // screen.
                    int itemWidth = (int) (UIhelper.getScreenWidth() * (1.0 / 5.0));
                    int size = Integer.parseInt(ge.getId());
                    params.width = itemWidth * size;
                    gvPerClass.setLayoutParams(params);
                    adapter.setColumnCount(size);
                    gvPerClass.setNumColumns(size);
                    gvPerClass.setColumnWidth(itemWidth);
                    adapter.setList((List) ge.getTag());
                    break;
                case TEA_CLASS_TABLE:
                    GridView gvTeaClass = holder.get(R.id.gv_class_table);
                    // Same sizing rules as the personal table, but no title text is set, and the
                    // row was already sized to the screen width above.
                    QueryTeacherClassTableAdapter adapterTea = new QueryTeacherClassTableAdapter((Activity) mContext);
                    gvTeaClass.setAdapter(adapterTea);
                    ViewGroup.LayoutParams params2 = gvTeaClass.getLayoutParams();
                    int itemWidth2 = (int) (UIhelper.getScreenWidth() * (1.0 / 5.0));
                    int size2 = Integer.parseInt(ge.getId());
                    params2.width = itemWidth2 * size2;
                    gvTeaClass.setLayoutParams(params2);
                    adapterTea.setColumnCount(size2);
                    gvTeaClass.setNumColumns(size2);
                    gvTeaClass.setColumnWidth(itemWidth2);
                    adapterTea.setList((List) ge.getTag());
                    break;
            }

        } else {
            // Search section header: the spacer is shown above every section except the first,
            // separating consecutive sections.
            setParams(holder);
            holder.setVisible(R.id.space, groupPosition > 0 ? View.VISIBLE : View.GONE);
            holder.setText(R.id.header, mGroups.get(groupPosition).getHeader());
        }
    }

    /**
     * Does nothing in this class; play buttons in the notice-list header and footer call it, and a
     * subclass supplies the playback.
     */
    protected void playOrStopNoticeList(GroupEntity ge) {

    }

    /**
     * Does nothing in this class; the notice card's expand toggle calls it after flipping
     * isExpand.
     */
    protected void hideOrShowNoticeList(GroupEntity ge) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // Footers are sized to the screen like other rows before either kind of footer is bound.
        setParams(holder);
        final GroupEntity entity = mGroups.get(groupPosition);
        if (isNoticeListType(groupPosition)) {
            // The whole-footer click listener is cleared so only the next, play and previous
            // buttons respond.
            holder.itemView.setOnClickListener(null);
            TextView next = holder.get(R.id.next);
            // Next is shown only when the group holds exactly five children. Example: with 3
            // children, next is hidden and its listener removed.
            if (entity.getChildren().size() == 5) {
                next.setVisibility(View.VISIBLE);
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the previous button, page is not changed here; the method gets
                        // isNextPager true and must advance the page itself.
                        getNoticeList(entity, true);
                    }
                });
            } else {
                next.setVisibility(View.GONE);
                next.setOnClickListener(null);
            }
            // The footer's play button repeats the header's rules: its label follows isPlaying,
            // and clicks go to the same playback method.
            TextView play = holder.get(R.id.stop_record);
            if (entity.isPlaying) {
                play.setSelected(true);
                play.setText("停止播报");
            } else {
                play.setSelected(false);
                play.setText("语音播报");
            }
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrStopNoticeList(entity);
                }
            });

            TextView preview = holder.get(R.id.preview);
            // Previous appears only beyond page 1. It decrements page before requesting, so the
            // method sees the target page. Example: on page 3, a click requests page 2 with
            // isNextPager false.
            if (entity.page > 1) {
                preview.setVisibility(View.VISIBLE);
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.page--;
                        getNoticeList(entity, false);
                    }
                });
            } else {
                preview.setVisibility(View.GONE);
                preview.setOnClickListener(null);
            }
        } else {
            // Search sections show the more_pre string formatted with their own title.
            holder.setText(android.support.design.R.id.text, mContext.getString(R.string.more_pre, entity.getHeader()));
        }
    }

    /**
     * Does nothing in this class; the next and previous buttons of a notice-list footer call it
     * with the group and the paging direction.
     */
    protected void getNoticeList(GroupEntity ge, boolean isNextPager) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {

        setParams(holder);
        // Children are not null-checked here. The adapter only asks for positions below
        // getChildrenCount, which is 0 for null children.
        SearchResult result = mGroups.get(groupPosition).getChildren().get(childPosition);
        // Same routing order as getChildViewType: the NOTICE type first, then the call key, then
        // the notice-item key, and anything else is a plain search row.
        if (result.getType() == ResultType.NOTICE) {
            onBindNoticeHolder(holder, result);
        } else if ("BELTERIX.call".equals(result.getKey())) {
            onBindContactHolder(holder, result);
        } else if ("notice_item".equals(result.getKey())) {
            onBindNoticeListHolder(holder, result);
        } else {
            TextView view = holder.get(android.support.design.R.id.title);
            // Compound drawables are cleared first so a recycled row doesn't keep an app logo that
            // setAppLogo may set again below.
            view.setCompoundDrawables(null, null, null, null);
            Location location = result.getLocation();
            if (!TextUtils.isEmpty(result.getSubTitle())) {
                holder.setVisible(R.id.sub_title, true);
                holder.setText(R.id.sub_title, result.getSubTitle());
                // A level 1 location highlights part of the subtitle; level 0 highlights the title
                // further down. The range is checked against the text length first. Example:
                // subtitle length 5 with start 2 and end 4 colours characters 2 and 3, while start
                // 5 leaves the text plain.
                if (location != null && location.level == 1) {
                    SpannableString s = new SpannableString(result.getSubTitle());
                    if (location.start < s.length() && location.end <= s.length()) {
                        s.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.setText(R.id.sub_title, s);
                }
            } else if (result.getType() == ResultType.GROUP_CHAT) {
                // A group-chat result with no subtitle shows a fixed "from: group" label instead
                // of hiding the line.
                holder.setVisible(R.id.sub_title, true);
                holder.setText(R.id.sub_title, "来自:群组");
            } else {
                holder.setVisible(R.id.sub_title, false);
            }
            // The icon loader is chosen by result type. With an empty icon, nothing is loaded and
            // the icon view keeps its current content.
            if (!TextUtils.isEmpty(result.getIcon())) {
                switch (result.getType()) {
                    case NOTICE:
                    case CHAT:
                    case CONTACT:
                        bitmapManager.displayAvatarImage(result.getIcon(), (ImageView) holder.get(R.id.icon));
                        break;
                    case GROUP_CHAT:
                        bitmapManager.displayForumAvatarImage(result.getIcon(), (ImageView) holder.get(R.id.icon));
                        break;
                    case APP:
                        // APP icons whose string contains "drawable" are treated as local
                        // resources; all others are loaded as remote app icons. The result must be
                        // a WebResultHolder wrapping a ClassApp.
                        if (result.getIcon().contains("drawable")) {
                            bitmapManager.displayAppLocalIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                        } else {
                            bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                        }
                        WebResultHolder h = (WebResultHolder) result;
                        ClassApp content = (ClassApp) h.getContent();
                        ImageView typeView = holder.get(R.id.type);
                        // An empty app type hides the small badge. Each known property constant
                        // selects its own badge background.
                        if (StringUtils.isEmpty(content.getType())) {
                            typeView.setVisibility(View.GONE);
                        } else {
                            typeView.setVisibility(View.VISIBLE);
                            if (content.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
                            } else if (content.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));
                            } else if (content.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
                            } else if (content.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_school));
                            } else if (content.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
                            } else if (content.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
                                typeView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
                            }
                        }
                        // The app property sets the logo on the title view, which is why the
                        // title's compound drawables were cleared earlier.
                        SearchHelper.setAppLogo(view, content.getAppProperty());
                        break;
                    case APP_MSG:
                        // APP_MSG results must be WebResultHolders wrapping an AppMsg; its
                        // property sets the title logo the same way as for apps.
                        bitmapManager.displayAppIcon((ImageView) holder.get(R.id.icon), result.getIcon());
                        h = (WebResultHolder) result;
                        AppMsg msg = (AppMsg) h.getContent();
                        SearchHelper.setAppLogo(view, msg.getAppProperty());
                        break;
                }
            }
            // Level 0 highlights inside the title, with the same bounds check as the subtitle.
            // Otherwise the plain title is shown.
            if (location != null && location.level == 0) {
                SpannableString s = new SpannableString(result.getTitle());
                if (location.start < s.length() && location.end <= s.length()) {
                    s.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setText(android.support.design.R.id.title, s);
            } else {
                holder.setText(android.support.design.R.id.title, result.getTitle());
            }
        }
    }

    private void onBindNoticeListHolder(BaseViewHolder holder, SearchResult result) {
        WebResultHolder h = (WebResultHolder) result;
        NoticeList.NoticeBean content = (NoticeList.NoticeBean) h.getContent();
        holder.setText(android.support.design.R.id.title, content.title);
        // createdTime is in seconds and is converted to milliseconds. The long literal keeps the
        // multiplication in 64 bits, so 2,000,000,000 seconds becomes 2,000,000,000,000 ms instead
        // of overflowing an int.
        holder.setText(R.id.date, DateUtils.getDateToStr(content.createdTime * 1000L));
        holder.setText(R.id.tv_sender, content.author);
        // The item being read aloud gets the selected background with white text. Both branches
        // set every colour, so a recycled row never keeps the highlight.
        if (content.isPlaying) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.selectedColor));
            holder.setTextColor(android.support.design.R.id.title, Color.WHITE);
            holder.setTextColor(R.id.date, Color.WHITE);
            holder.setTextColor(R.id.tv_sender, Color.WHITE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_btn);
            holder.setTextColor(android.support.design.R.id.title, mContext.getResources().getColor(R.color.notice_title_color));
            int color = mContext.getResources().getColor(R.color.notice_des_color);
            holder.setTextColor(R.id.date, color);
            holder.setTextColor(R.id.tv_sender, color);
        }
    }

    /**
     * Contact rows show name, origin, avatar and role label; tapping anywhere on the row passes
     * the result to doCall.
     */
    private void onBindContactHolder(BaseViewHolder holder, final SearchResult item) {
        holder.setText(us.zoom.videomeetings.R.id.name, item.getTitle());
        holder.setText(R.id.from, item.getSubTitle());
        ImageView iv = holder.get(R.id.icon);
        bitmapManager.displayAvatarImage(item.getIcon(), iv);
        holder.setText(R.id.tv_role, getRole(item.getRole()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall(item);
            }
        });

    }

    /**
     * Maps role codes to display labels: student and parent get their own labels, and any other
     * value, including null, is labelled teacher.
     */
    private String getRole(String role) {
        if ("student".equals(role)) {
            return "学生";
        }
        if ("parent".equals(role)) {
            return "家长";
        }
        return "教师";
    }

    private void onBindNoticeHolder(BaseViewHolder holder, SearchResult result) {
        WebResultHolder h = (WebResultHolder) result;
        TweetItem content = (TweetItem) h.getContent();
        holder.setVisible(R.id.bottom_banner, false);
        // A trailing " 说" marker is removed from the owner's name wherever it occurs before the
        // name is shown.
        holder.setText(R.id.item_tweet_username, content.getOwenerName().replaceAll(" 说", ""));
        Location location = result.getLocation();
        // Level 0 highlights the notice title and level 1 the notice words, each only when the
        // range fits inside that text.
        if (location != null && location.level == 0) {
            SpannableString s = new SpannableString(content.getTitle());
            if (location.start < s.length() && location.end <= s.length()) {
                s.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.item_tweet_function, s);
        } else {
            holder.setText(R.id.item_tweet_function, content.getTitle());
        }

        TextView messageTv = holder.get(R.id.item_tweet_words);
        if (location != null && location.level == 1) {
            SpannableString s = new SpannableString(content.getWords());
            if (location.start < s.length() && location.end <= s.length()) {
                s.setSpan(new ForegroundColorSpan(color), location.start, location.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageTv.setText(s);
        } else {
            // Without a words highlight, non-empty words are cut to 120 characters and rendered
            // with image spans; empty words hide the view.
            if (!StringUtils.isEmpty(content.getWords())) {
                imageSpanUtils.setImgTextView(messageTv, StringUtils.cutString(content.getWords(), 120));
                messageTv.setVisibility(View.VISIBLE);
            } else {
                messageTv.setVisibility(View.GONE);
            }
        }
        // Only the "school" type gets the school icon; every other type, including null, gets the
        // class icon.
        if ("school".equals(content.getType())) {
            holder.setImageResource(R.id.notice_type, R.drawable.notice_school);
        } else {
            holder.setImageResource(R.id.notice_type, R.drawable.notice_class);
        }
        // createDate must be non-null; its epoch milliseconds are formatted by DateUtils.
        holder.setText(R.id.item_tweet_publish_date, DateUtils.getDateToStr(content.getCreateDate().getTime()));
    }

    /**
     * Does nothing in this class; class-table buttons call it with a null receiver and a cancel
     * text on decline, or with the header as receiver and isSend true on confirm.
     */
    protected void insertClassTableMessage(String receiver, String message, boolean isSend) {

    }

    private boolean isChatType(int groupPosition) {
        // A group counts as chat only when its extra is an AiUiMsgType, so a null extra makes it a
        // search section.
        return mGroups.get(groupPosition).getExtra() instanceof AiUiMsgType;
    }

    private boolean isNoticeListType(int groupPosition) {
        GroupEntity entity = mGroups.get(groupPosition);
        if (entity.getExtra() instanceof AiUiMsgType) {
            // Only chat groups whose kind is NOTICE_LIST qualify; this decides both the
            // always-present footer and the paging footer binding.
            return (AiUiMsgType) entity.getExtra() == AiUiMsgType.NOTICE_LIST;
        }
        return false;
    }

    private boolean isCallType(int groupPosition) {
        // Call groups are recognised by their id matching the call key, not by their extra; this
        // suppresses their header and footer.
        return "BELTERIX.call".equals(mGroups.get(groupPosition).getId());
    }

    /**
     * Does nothing in this class. CALL cards call it with (null, false, false) on decline, (group,
     * true, false) on send and (group, false, true) from the "more" link.
     */
    protected void insertMessage(GroupEntity ge, boolean isInsert, boolean showItem) {

    }

    /**
     * Does nothing in this class; tapping a contact row passes its search result here.
     */
    protected void doCall(SearchResult item) {

    }
}
