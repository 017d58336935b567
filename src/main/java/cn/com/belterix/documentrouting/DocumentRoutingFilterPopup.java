/*
 * Builds and runs a slide-in filter panel for a document list. It has rows of single-choice chip
 * TextViews (urgency, secrecy, attachment, sort, notify), a year-month range picked with one
 * shared TimePickerView, and reset/done buttons. getView() inflates the layout, seeds the fixed
 * option lists and wires every click. show() fetches the urgency and secrecy options in the
 * background while their lists are still empty, and rebuilds those chip rows on success. The
 * selection lives in each chip's selected state, with a chip's child index equal to its list
 * index, and done() reads that state into a DocumentRoutingListParam for the Listener before the
 * panel slides out. setFlag(), show() and the buttons all use views and lists that only getView()
 * creates, so getView() has to run first.
 */
package cn.com.belterix.documentrouting;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterUrgentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingFilterSecrecy;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingFilterUrgent;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.widget.pickerview.TimePickerView;
import cn.com.belterix.widget.pickerview.listener.CustomListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Uses mContext, parent and popupWindow inherited from PopupWindowHelper, and overrides its
 * getView(), show() and dismiss() hooks.
 */
public class DocumentRoutingFilterPopup extends PopupWindowHelper {
    /**
     * One picker serves both time fields; its selection callback tells them apart by the view that
     * was passed to show().
     */
    private TimePickerView pvTime;
    private RelativeLayout rl_filter_bg;
    private RelativeLayout rl_bottom;
    private LinearLayout llBg;
    private TextView tvTimeStart, tvTimeEnd;
    private TextView tvReset, tvDone;//重置, 完成
    private FlowLayout llFlowUrgent; // 紧急程度
    private FlowLayout llFlowSecrecy; // 密级
    private FlowLayout llFlowAttachment; // 附件
    private FlowLayout llFlowSort; // 排序
    private FlowLayout llFlowNotify; // 通知

    /**
     * Backing lists for the chip rows. In each FlowLayout, chip child index j is also the index
     * into the matching list, and done() relies on that.
     */
    private List<DocumentRoutingFilterBean> urgentList; // 紧急程度
    private List<DocumentRoutingFilterBean> secrecyList; // 密级
    private List<DocumentRoutingFilterBean> attachmentList; // 附件
    private List<DocumentRoutingFilterBean> sortList; // 排序
    private List<DocumentRoutingFilterBean> notifyList; // 通知
    /**
     * Both animations are created lazily on first use and then reused on every open and close.
     */
    private Animation animHide;
    private Animation animShow;
    /**
     * Also the delay dismissWindow() waits before calling dismiss(), so the window is removed just
     * as the slide-out ends; change the two together.
     */
    private static final int ANIMATION_OUT_TIME = 300;
    private static final int ANIMATION_IN_TIME = 300;
    /**
     * Chip width in dp, converted to pixels per chip with MathUtils.dip2px.
     */
    private static final int FLOW_WIDTH = 100;
    private View ll_notify_container;
    /**
     * Read only when setFlag(7) picks the label of the third notify option; stays false when the
     * two-argument constructor is used.
     */
    private boolean isManager;
    private int flag;

    private Listener listener;

    /**
     * The task references are kept so that a fetch still running can be cancelled when a new one
     * starts or when the popup is dismissed.
     */
    private GetDocumentRoutingFilterUrgent getDocumentRoutingFilterUrgent;
    private GetDocumentRoutingFilterSecrecy getDocumentRoutingFilterSecrecy;
    /**
     * Set to true when the attachment chip is selected, and back to false when it is deselected or
     * reset() runs.
     */
    private boolean isExistAttachment = false;
    /**
     * Each id holds the clicked option's id in its row, or "" after a deselect or reset().
     */
    private String urgentId;
    private String secrecyId;
    private String notifyId;
    /**
     * beginTime and endTime hold the picked month as "yyyy-MM". They stay null until a month is
     * picked or reset() runs, and done() passes them on unchanged.
     */
    private String beginTime;
    private String endTime;

    public DocumentRoutingFilterPopup(Context context, View parent) {
        super(context, parent);
    }

    public DocumentRoutingFilterPopup(Context context, View parent, boolean isManager) {
        super(context, parent);
        this.isManager = isManager;
    }

    /**
     * Adjusts the notify row for a list mode and rebuilds it. Modes 4 and 6 hide the row and drop
     * any third option. Mode 7 shows the row with a third option. Any other value shows the row
     * with only the two base options. The size checks stop repeated calls from adding or removing
     * twice. It needs getView() to have run, because notifyList and ll_notify_container are
     * created there.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        if (flag == 4
                || flag == 6) {
            ll_notify_container.setVisibility(View.GONE);
            // Removal happens only when exactly three options exist, so a list that already has
            // two is left alone.
            if (notifyList.size() == 3) {
                notifyList.remove(2);
            }
        } else if (flag == 7) {
            // The new bean gets only a name, and done() recognises the third chip by matching that
            // name.
            DocumentRoutingFilterBean bean = new DocumentRoutingFilterBean();
            if (isManager) {
                bean.setName("已登记的");
            } else {
                bean.setName("签阅公文");

            }
            // The third bean is added only when exactly two exist, so calling setFlag(7) twice
            // does not duplicate it.
            if (notifyList.size() == 2) {
                notifyList.add(bean);
            }
            ll_notify_container.setVisibility(View.VISIBLE);
        } else {
            if (notifyList.size() == 3) {
                notifyList.remove(2);
            }
            ll_notify_container.setVisibility(View.VISIBLE);
        }
        // Rebuilding the row also resets its selection to the first chip.
        buildNotify();
    }

    /**
     * Recreates the notify chips from notifyList with the same look as the chips in getView(),
     * with the first chip selected. Unlike the handler in getView(), tapping an already selected
     * chip here does nothing, so after setFlag() one notify chip always stays selected.
     */
    private void buildNotify() {
        llFlowNotify.removeAllViews();
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_h5);
        int padding = MathUtils.dip2px(mContext, 3);
        int single = MathUtils.dip2px(mContext, 5);
        TextView infoTv;
        for (int i = 0; i < notifyList.size(); i++) {
            // Fixed width of FLOW_WIDTH dp and full height. The vertical margin (5) and vertical
            // padding (25) are raw pixel values, while the horizontal ones go through dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            // A single line of at most 4 ems; longer option names are cut in the middle with an
            // ellipsis.
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(notifyList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            if (i == 0) {
                infoTv.setSelected(true);
            }
            // The tag carries the list index, so the click handler can look up the matching bean.
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (!textView.isSelected()) {
                        // Clears every chip in the row before selecting this one, which keeps the
                        // row single-choice.
                        for (int j = 0; j < llFlowNotify.getChildCount(); j++) {
                            ((TextView) llFlowNotify.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowNotify.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);// 自己选中
                        // Records the id of the bean at this chip's index in notifyList.
                        notifyId = notifyList.get(position).getId();
                    }

                }
            });
            llFlowNotify.addView(infoTv);
        }
    }

    /**
     * Creates the option lists and views again on every call, wires all listeners, and returns the
     * root view for the superclass to host. The attachment and sort rows get one fixed option
     * each. The notify row starts with two options, and the first is preselected.
     */
    @Override
    public View getView(){
        urgentList = new ArrayList<>();
        secrecyList = new ArrayList<>();
        attachmentList = new ArrayList<>();
        sortList = new ArrayList<>();
        notifyList = new ArrayList<>();
        DocumentRoutingFilterBean attachmentBean = new DocumentRoutingFilterBean();
        attachmentBean.setName("包含附件");
        attachmentList.add(attachmentBean);
        DocumentRoutingFilterBean sortBean = new DocumentRoutingFilterBean();
        sortBean.setName("倒序查看");
        sortList.add(sortBean);
        DocumentRoutingFilterBean notifyMine = new DocumentRoutingFilterBean();
        notifyMine.setName("流转到我的");
        DocumentRoutingFilterBean notifyKnow = new DocumentRoutingFilterBean();
        notifyKnow.setName("知会我的");
        notifyList.add(notifyMine);
        notifyList.add(notifyKnow);

        // The inflated tree is not attached to a parent here; the superclass's popup hosts the
        // returned view.
        View view = View.inflate(mContext, R.layout.popup_document_routing_filter, null);
        rl_filter_bg = (RelativeLayout) view.findViewById(R.id.rl_filter_bg);

        llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        llFlowUrgent = (FlowLayout) view.findViewById(R.id.ll_flow_urgent);
        llFlowSecrecy = (FlowLayout) view.findViewById(R.id.ll_flow_secrecy);
        llFlowAttachment = (FlowLayout) view.findViewById(R.id.ll_flow_attachment);
        llFlowSort = (FlowLayout) view.findViewById(R.id.ll_flow_sort);
        llFlowNotify = (FlowLayout) view.findViewById(R.id.ll_flow_notify);
        tvTimeStart = (TextView) view.findViewById(R.id.tv_time_start);
        tvTimeEnd = (TextView) view.findViewById(R.id.tv_time_end);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);

        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvDone = (TextView) view.findViewById(R.id.tv_done);

        ll_notify_container = view.findViewById(R.id.ll_notify_container);

        // Built before any click can arrive, so the time fields can call pvTime.show().
        initTimePicker();

        // The empty listeners make both panels clickable, so taps on them are consumed there
        // instead of reaching rl_filter_bg, whose click closes the popup.
        llBg.setEnabled(false);
        llBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rl_bottom.setEnabled(false);
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Tapping the area outside the panels closes the popup with the slide-out animation.
        rl_filter_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });

        // add Views
        float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_h5);
        int single = MathUtils.dip2px(mContext, 5);
        int padding = MathUtils.dip2px(mContext, 3);
        TextView infoTv;
        // urgentList and secrecyList were just created empty, so these two loops add no chips
        // here. Those rows are built in the onSuccess callbacks of the fetches that show() starts.
        for (int i = 0; i < urgentList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(urgentList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a selected chip clears it; tapping another chip clears the whole row
                    // and selects that one, so at most one chip stays selected.
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                    } else {
                        for (int j = 0; j < llFlowUrgent.getChildCount(); j++) {
                            ((TextView) llFlowUrgent.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowUrgent.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);
                    }
                }
            });

            llFlowUrgent.addView(infoTv);
        }

        for (int i = 0; i < secrecyList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(secrecyList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                    } else {
                        for (int j = 0; j < llFlowSecrecy.getChildCount(); j++) {
                            ((TextView) llFlowSecrecy.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowSecrecy.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);
                    }
                }
            });
            llFlowSecrecy.addView(infoTv);
        }

        // The attachment row has one chip, so its handler simply toggles it and mirrors the state
        // in isExistAttachment.
        for (int i = 0; i < attachmentList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(attachmentList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                        isExistAttachment = false;
                    } else {
                        for (int j = 0; j < llFlowAttachment.getChildCount(); j++) {
                            ((TextView) llFlowAttachment.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowAttachment.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);
                        isExistAttachment = true;
                    }
                }
            });
            llFlowAttachment.addView(infoTv);
        }

        // The sort row also has one chip, toggled on and off with the same single-choice pattern.
        for (int i = 0; i < sortList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(sortList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                    } else {
                        for (int j = 0; j < llFlowSort.getChildCount(); j++) {
                            ((TextView) llFlowSort.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowSort.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);
                    }
                }
            });
            llFlowSort.addView(infoTv);
        }

        // Notify chips: chip 0 starts selected. Tapping a selected chip clears it and empties
        // notifyId, which the buildNotify() handler does not allow.
        for (int i = 0; i < notifyList.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(single, 5, single, 5);
            infoTv = new TextView(mContext);
            infoTv.setGravity(Gravity.CENTER);
            infoTv.setLayoutParams(params);
            infoTv.setMaxLines(1);
            infoTv.setMaxEms(4);
            infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
            infoTv.setPadding(padding, 25, padding, 25);
            infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            infoTv.setText(notifyList.get(i).getName());
            infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
            if (i == 0) {
                infoTv.setSelected(true);
            }
            infoTv.setTag(i);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    TextView textView = (TextView) v;
                    if (textView.isSelected()) {
                        textView.setSelected(false);
                        textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                        notifyId = "";
                    } else {
                        for (int j = 0; j < llFlowNotify.getChildCount(); j++) {
                            ((TextView) llFlowNotify.getChildAt(j)).setSelected(false);
                            ((TextView) llFlowNotify.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        textView.setSelected(true);
                        notifyId = notifyList.get(position).getId();
                    }
                }
            });
            llFlowNotify.addView(infoTv);
        }

        // Both fields open the same picker and pass themselves in, so the selection callback knows
        // which field to fill.
        tvTimeStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(v);
            }
        });
        tvTimeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(v);
            }
        });

        // Reset only clears the panel; nothing reaches the listener until done() runs.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        return view;
    }

    /**
     * Starts a fetch for each remote row only while its list is empty. After one non-empty result,
     * later openings reuse it; after a failure or an empty result, the next opening fetches again.
     * The window then appears centered over parent, and both panels slide in.
     */
    @Override
    public void show(){
        if (urgentList.size() == 0) {
            getFilterUrgentData();
        }
        if (secrecyList.size() == 0) {
            getFilterSecrecyData();
        }
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The same cached animation instance is started on both views, so they move together.
        llBg.startAnimation(getShowAnim());
        rl_bottom.startAnimation(getShowAnim());
    }

    // 重置
    private void reset() {
        urgentId = "";
        secrecyId = "";
        isExistAttachment = false;
        notifyId = "";
        beginTime = "";
        endTime = "";
        for (int j = 0; j < llFlowUrgent.getChildCount(); j++) {
            ((TextView) llFlowUrgent.getChildAt(j)).setSelected(false);
            ((TextView) llFlowUrgent.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        for (int j = 0; j < llFlowSecrecy.getChildCount(); j++) {
            ((TextView) llFlowSecrecy.getChildAt(j)).setSelected(false);
            ((TextView) llFlowSecrecy.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        for (int j = 0; j < llFlowAttachment.getChildCount(); j++) {
            ((TextView) llFlowAttachment.getChildAt(j)).setSelected(false);
            ((TextView) llFlowAttachment.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        for (int j = 0; j < llFlowSort.getChildCount(); j++) {
            ((TextView) llFlowSort.getChildAt(j)).setSelected(false);
            ((TextView) llFlowSort.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
        }
        for (int j = 0; j < llFlowNotify.getChildCount(); j++) {
            // Chip 0 is selected again as the default; its text colour is left as it is.
            if (j == 0) {
                ((TextView) llFlowNotify.getChildAt(j)).setSelected(true);
            } else {
                ((TextView) llFlowNotify.getChildAt(j)).setSelected(false);
                ((TextView) llFlowNotify.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
            }
        }
        // Restores the placeholder label shown before any month is picked.
        tvTimeStart.setText("年/月");
        tvTimeEnd.setText("年/月");
    }

    // 回调
    private void done() {
        if(listener != null) {
            DocumentRoutingListParam param = new DocumentRoutingListParam();
            for (int j = 0; j < llFlowUrgent.getChildCount(); j++) {
                if (((TextView)llFlowUrgent.getChildAt(j)).isSelected()) {
                    // Rows are single-choice, so at most one id is set; when no chip is selected,
                    // the setter is never called.
                    param.setInfoGwJjcdId(urgentList.get(j).getId());
                }
            }
            for (int j = 0; j < llFlowSecrecy.getChildCount(); j++) {
                if (((TextView)llFlowSecrecy.getChildAt(j)).isSelected()) {
                    param.setInfoGwMjId(secrecyList.get(j).getId());
                }
            }
            for (int j = 0; j < llFlowAttachment.getChildCount(); j++) {
                if (((TextView)llFlowAttachment.getChildAt(j)).isSelected()) {
                    // Called only when the attachment chip is selected; otherwise param keeps its
                    // own default.
                    param.setExistFileds(true);
                }
            }
            // The selected notify chip maps to docWhite by its label: the first option gives 1,
            // the second 2, and the third (present only in mode 7) gives 3. For example, picking
            // the second chip matches notifyList.get(1)'s name and sets 2. With no notify chip
            // selected, setDocWhite is not called.
            for (int j = 0; j < llFlowNotify.getChildCount(); j++) {
                if (((TextView)llFlowNotify.getChildAt(j)).isSelected()) {
                    if (notifyList.get(0).getName().equals(((TextView) llFlowNotify.getChildAt(j)).getText())) {
                        param.setDocWhite(1);
                    } else  if (notifyList.get(1).getName().equals(((TextView) llFlowNotify.getChildAt(j)).getText())){
                        param.setDocWhite(2);
                    } else if (notifyList.size() == 3 && notifyList.get(2).getName().equals(((TextView) llFlowNotify.getChildAt(j)).getText())) {
                        param.setDocWhite(3);
                    }

                }
            }
            // Sent as "yyyy-MM" strings, as "" after reset(), or as null if no month was ever
            // picked.
            param.setBeginTime(beginTime);
            param.setEndTime(endTime);
            listener.onBtnSureClick(param);
        }
        dismissWindow();
    }

    /**
     * Sets up a dialog-mode picker that shows only the year and month wheels (the setType flags
     * enable just the first two). It opens at the current date and is bounded by startDate and
     * endDate.
     */
    private void initTimePicker() {
        
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance(); //起始日期
        // Calendar months count from 0, so 0 here is January and 11 below is December.
        startDate.set(2016, 0, 23);
        Calendar endDate = Calendar.getInstance();   //终止日期
        endDate.set(2038, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the view that was given to pvTime.show(); any view other than the start
                // field is treated as the end field.
                if (v.getId() == R.id.tv_time_start) {
                    tvTimeStart.setText(getTime(date));
                    beginTime = getTime(date);
                } else {
                    tvTimeEnd.setText(getTime(date));
                    endTime = getTime(date);
                }
            }
        })
        .setType(new boolean[]{true, true, false, false, false, false})
        .setLabel("年", "月", "日", "时", "分", "秒")
        .isCenterLabel(false)
        .setContentSize(18)
        .setDate(selectedDate)
        .setRangDate(startDate,endDate)
        .setLayoutRes(R.layout.pickerview_custom_time_dialog, new CustomListener() {

            @Override
            public void customLayout(View v) {
                // Wires the custom dialog's buttons: confirm calls returnData() and then closes,
                // while cancel only closes, without calling returnData().
                final Button tvSubmit = (Button) v.findViewById(R.id.btn_datetime_sure);
                Button ivCancel = (Button) v.findViewById(R.id.btn_datetime_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTime.returnData();
                        pvTime.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvTime.dismiss();
                    }
                });
            }
        })
        .setBackgroundId(0xFFFFFF)
        .setDecorView(null)//非dialog模式下,设置ViewGroup,pickerView将会添加到这个ViewGroup中
        .isDialog(true)
        .setDividerColor(0xFF24AD9D)
        .build();
    }

    /**
     * Formats a date as a four-digit year, a dash and a two-digit month, using the default locale;
     * a March date, for example, ends in "-03".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    // 获取紧急程度
    private void getFilterUrgentData() {
        if (getDocumentRoutingFilterUrgent != null
                && getDocumentRoutingFilterUrgent.getStatus() == AsyncTask.Status.RUNNING) {
            // Cancels the earlier request so that only the newest task's listener is left to fill
            // the row.
            getDocumentRoutingFilterUrgent.cancel(true);
        }
        getDocumentRoutingFilterUrgent = new GetDocumentRoutingFilterUrgent();
        getDocumentRoutingFilterUrgent.setTaskListener(new BaseTask.TaskListener<DocumentRoutingFilterUrgentBean>() {
            @Override
            public void onSuccess(DocumentRoutingFilterUrgentBean documentRoutingFilterUrgentBean) {
                urgentList.clear();
                if (documentRoutingFilterUrgentBean.getJjcdManageList() != null) {
                    urgentList.addAll(documentRoutingFilterUrgentBean.getJjcdManageList());
                }
                // Old chips are removed before new ones are added, which keeps child index aligned
                // with list index for done().
                llFlowUrgent.removeAllViews();
                TextView infoTv;
                float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_h5);
                int single = MathUtils.dip2px(mContext, 5);
                int padding = MathUtils.dip2px(mContext, 3);
                for (int i = 0; i < urgentList.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(single, 5, single, 5);
                    infoTv = new TextView(mContext);
                    infoTv.setGravity(Gravity.CENTER);
                    infoTv.setLayoutParams(params);
                    infoTv.setMaxLines(1);
                    infoTv.setMaxEms(4);
                    infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
                    infoTv.setPadding(padding, 25, padding, 25);
                    infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    infoTv.setText(urgentList.get(i).getName());
                    infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
                    infoTv.setTag(i);
                    infoTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            TextView textView = (TextView) v;
                            if (textView.isSelected()) {
                                textView.setSelected(false);
                                textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                                // Deselecting clears the id; selecting stores the id of the bean
                                // at the tag's index.
                                urgentId = "";
                            } else {
                                for (int j = 0; j < llFlowUrgent.getChildCount(); j++) {
                                    ((TextView) llFlowUrgent.getChildAt(j)).setSelected(false);
                                    ((TextView) llFlowUrgent.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                                }
                                textView.setSelected(true);
                                urgentId = urgentList.get(position).getId();
                            }
                        }
                    });

                    llFlowUrgent.addView(infoTv);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // The failure message is shown to the user as it is, and no retry is scheduled
                // here.
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        getDocumentRoutingFilterUrgent.asyncExecute();
    }

    // 获取密级
    private void getFilterSecrecyData() {
        if (getDocumentRoutingFilterSecrecy != null
                && getDocumentRoutingFilterSecrecy.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingFilterSecrecy.cancel(true);
        }
        getDocumentRoutingFilterSecrecy = new GetDocumentRoutingFilterSecrecy();
        getDocumentRoutingFilterSecrecy.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingFilterBean>>() {
            @Override
            public void onSuccess(List<DocumentRoutingFilterBean> secrecyLists) {
                secrecyList.clear();
                if (secrecyLists != null) {
                    secrecyList.addAll(secrecyLists);
                }
                TextView infoTv;
                float textSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_h5);
                int padding = MathUtils.dip2px(mContext, 3);
                int single = MathUtils.dip2px(mContext, 5);
                // Old chips are cleared so the rows never double up when the fetch runs again on a
                // later show().
                llFlowSecrecy.removeAllViews();
                for (int i = 0; i < secrecyList.size(); i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MathUtils.dip2px(mContext, FLOW_WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(single, 5, single, 5);
                    infoTv = new TextView(mContext);
                    infoTv.setGravity(Gravity.CENTER);
                    infoTv.setLayoutParams(params);
                    infoTv.setMaxLines(1);
                    infoTv.setMaxEms(4);
                    infoTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    infoTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_document_routing_filter));
                    infoTv.setPadding(padding, 25, padding, 25);
                    infoTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    infoTv.setText(secrecyList.get(i).getName());
                    infoTv.setTextColor(mContext.getResources().getColor(R.color.main_text));
                    infoTv.setTag(i);
                    infoTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            TextView textView = (TextView) v;
                            if (textView.isSelected()) {
                                textView.setSelected(false);
                                textView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                                secrecyId = "";
                            } else {
                                for (int j = 0; j < llFlowSecrecy.getChildCount(); j++) {
                                    ((TextView) llFlowSecrecy.getChildAt(j)).setSelected(false);
                                    ((TextView) llFlowSecrecy.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                                }
                                textView.setSelected(true);
                                // The index comes from the tag, so it stays valid only while
                                // secrecyList matches the chips built from it.
                                secrecyId = secrecyList.get(position).getId();
                            }
                        }
                    });
                    llFlowSecrecy.addView(infoTv);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        getDocumentRoutingFilterSecrecy.asyncExecute();
    }

    /**
     * Closes through the superclass, then cancels whichever fetch tasks are still running.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (getDocumentRoutingFilterUrgent != null
                && getDocumentRoutingFilterUrgent.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingFilterUrgent.cancel(true);
        }
        if (getDocumentRoutingFilterSecrecy != null
                && getDocumentRoutingFilterSecrecy.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingFilterSecrecy.cancel(true);
        }
    }

    /**
     * Animated close: both panels slide out, and dismiss() runs ANIMATION_OUT_TIME (300 ms) later,
     * when the slide has finished. Calling dismiss() directly skips the animation.
     */
    public void dismissWindow() {
        llBg.startAnimation(getDismissAnim());
        rl_bottom.startAnimation(getDismissAnim());

        // The delay is posted on rl_filter_bg, a view inside the popup's own layout.
        rl_filter_bg.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, ANIMATION_OUT_TIME);
    }

    /**
     * Slides the view right by its own width (x goes from 0 to 1 times its width, y stays
     * unchanged) over 300 ms.
     */
    private Animation getDismissAnim() {
        if (animHide == null) {
            animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0);
            animHide.setDuration(ANIMATION_OUT_TIME);
        }
        return animHide;
    }

    /**
     * Mirror of the hide animation: x starts one width to the right and returns to 0, so the
     * panels enter from the right edge.
     */
    private Animation getShowAnim() {
        if (animShow == null) {
            animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            animShow.setDuration(ANIMATION_IN_TIME);
        }
        return animShow;
    }

    /**
     * Holds a single listener; a later call replaces it, and null makes done() send nothing.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the done button; it receives the filter built from the current selections.
     */
    public interface Listener{
        void onBtnSureClick(DocumentRoutingListParam param);
    }
}
