/*
 * Builds a filter popup with up to three rows of single-choice chips and a start/end date pair,
 * and reports the picks to a listener as a map of ids. setPageFrom stores which list the popup
 * serves and starts the GetMaintenanceTypeList task. The task's success callback saves the result
 * and calls initFilterView, which rebuilds every chip row and wires every button. The chip at
 * index i in each FlowLayout stands for entry i of the matching list, and done relies on that
 * order to turn the selected chip into an id. The views bound in getView must exist, and pageFrom
 * must be set, before any chip, reset or done code runs, because all of them dereference these
 * fields.
 */
package cn.com.belterix.attendance;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.attendance.bean.ExceptionCode;
import cn.com.belterix.attendance.bean.MaintenanceListFilterBean;
import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.attendance.task.GetMaintenanceTypeList;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.pickerview.TimePickerView;
import cn.com.belterix.widget.pickerview.listener.CustomListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceListFilter extends PopupWindowHelper{
    /**
     * Entries behind the approve-state chips. It holds four entries for PAGE_FROM_MAINTENANCE and
     * three for PAGE_FROM_DONE_APPROVE, and stays empty for other pages. A new list is made on
     * every initFilterView call.
     */
    private List<MaintenanceListFilterBean> approveList;
    /**
     * Five fixed entries: the first has the id "" and the other four take their ids from the
     * ExceptionCode getters.
     */
    private List<MaintenanceListFilterBean> typeList;
    /**
     * An entry with the id "" followed by one entry per item of typeBean's data, so chip k above
     * zero maps to data item k-1.
     */
    private List<MaintenanceListFilterBean> maintenanceToList;

    private ScrollView svBg;
    private RelativeLayout rl_filter_bg;
    private FlowLayout llFlowApprove;
    private FlowLayout llFlowType;
    private FlowLayout llFlowMaintenanceTo;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;
    private RelativeLayout rl_bottom;
    private TextView tvReset;
    private TextView tvDone;

    /**
     * The current filter values that done sends, where "" means no filter. done recomputes the
     * three ids from the chip selection each time. beginTime and endTime are set only by the date
     * picker callback, kept as yyyy-MM-dd strings, and cleared by reset or initFilterView.
     */
    private String approveId,typeId,maintenanceToId,beginTime,endTime;
    private GetMaintenanceTypeList getMaintenanceTypeList;
    /**
     * The last successful task result; its data list supplies the maintenanceTo chips after the
     * fixed first entry.
     */
    private MaintenanceTypeBean typeBean;//维修项目类型集合
    /**
     * Must hold one of the three PAGE_FROM constants, because reset, done and initFilterView call
     * equals on it to choose which approve chips exist. Any other non-null value leaves the
     * approve row empty and leaves llView1's visibility untouched.
     */
    private String pageFrom;
    public static final String PAGE_FROM_MAINTENANCE = "page_from_maintenance";//从报修申请列表过来
    public static final String PAGE_FROM_NOT_APPROVE = "page_from_not_approve";//从待我办理列表过来
    public static final String PAGE_FROM_DONE_APPROVE = "page_from_done_approve";//从已办列表过来
    private LinearLayout llView1;
    private Animation animShow;
    private Animation animHide;
    /**
     * Both times are in milliseconds. The out time also serves as the delay in dismissWindow
     * before the popup is really dismissed, so the slide-out can run to its end first.
     */
    private static final int ANIMATION_OUT_TIME = 300;
    private static final int ANIMATION_IN_TIME = 300;

    private TextView tvState;
    /**
     * One date picker serves both date fields. The tapped field is passed to show and comes back
     * as the view in onTimeSelect, which is how start is told from end.
     */
    private TimePickerView pvTime;
    public MaintenanceListFilter(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        // Inflates the layout and caches every view the other methods touch. The FlowLayouts are
        // looked up under ids that differ from the field names, so llFlowApprove is the view with
        // ll_flow_urgent, llFlowType is ll_flow_secrecy and llFlowMaintenanceTo is
        // ll_flow_attachment.
        View view = View.inflate(mContext, R.layout.popup_maintenance_list_filter, null);
        tvState = (TextView)view.findViewById(R.id.tv_state);
        llView1 = (LinearLayout)view.findViewById(R.id.ll_view1);
        rl_filter_bg = (RelativeLayout)view.findViewById(R.id.rl_filter_bg);
        svBg = (ScrollView)view.findViewById(R.id.sv_bg);
        llFlowApprove = (FlowLayout)view.findViewById(R.id.ll_flow_urgent);
        llFlowType = (FlowLayout)view.findViewById(R.id.ll_flow_secrecy);
        llFlowMaintenanceTo = (FlowLayout)view.findViewById(R.id.ll_flow_attachment);
        tvTimeStart = (TextView) view.findViewById(R.id.tv_time_start);
        tvTimeEnd = (TextView) view.findViewById(R.id.tv_time_end);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        tvReset = (TextView) view.findViewById(R.id.tv_reset);
        tvDone = (TextView) view.findViewById(R.id.tv_done);
        // The picker is created here, once per inflation, so pvTime exists before the date fields'
        // click listeners can call show on it.
        initTimePicker();
        return view;
    }

    @Override
    public void show() {
        // Shows the popup centred over parent, then slides the scroll area and the bottom bar in
        // from the right. Both views share the one cached animation instance.
        popupWindow.showAtLocation(parent, Gravity.CENTER,0,0);
        svBg.startAnimation(getShowAnim());
        rl_bottom.startAnimation(getShowAnim());
    }

    /**
     * Clears all five values and puts every row back on its first chip, the same state
     * initFilterView leaves. Nothing reaches the listener until Done is tapped. Clearing the ids
     * has a lasting effect only for the dates, since done rereads the ids from the chips
     * (approveId simply stays "" for PAGE_FROM_NOT_APPROVE).
     */
    private void reset(){
        approveId = "";
        typeId = "";
        maintenanceToId = "";
        beginTime = "";
        endTime = "";
        // The approve row has chips only for these two pages, so it is walked only for them.
        if(pageFrom.equals(PAGE_FROM_MAINTENANCE)||pageFrom.equals(PAGE_FROM_DONE_APPROVE)){
            // Each chip is deselected and given the normal text colour, then index 0 is reselected
            // with white text, keeping the rule that one chip per row is selected.
            for(int i = 0;i<llFlowApprove.getChildCount();i++){
                ((TextView)llFlowApprove.getChildAt(i)).setSelected(false);
                ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                if(i==0){
                    ((TextView)llFlowApprove.getChildAt(i)).setSelected(true);
                    ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }
        for(int i = 0;i<llFlowType.getChildCount();i++){
            ((TextView)llFlowType.getChildAt(i)).setSelected(false);
            ((TextView)llFlowType.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
            if(i==0){
                ((TextView)llFlowType.getChildAt(i)).setSelected(true);
                ((TextView)llFlowType.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
        for(int i = 0;i<llFlowMaintenanceTo.getChildCount();i++){
            ((TextView)llFlowMaintenanceTo.getChildAt(i)).setSelected(false);
            ((TextView)llFlowMaintenanceTo.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
            if(i==0){
                ((TextView)llFlowMaintenanceTo.getChildAt(i)).setSelected(true);
                ((TextView)llFlowMaintenanceTo.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
        // Blanks the shown dates to match the cleared beginTime and endTime.
        tvTimeStart.setText("");
        tvTimeEnd.setText("");
    }

    /**
     * Reads the selected chip of each row, turns its index into that list entry's id, and hands
     * the five values to the listener. The popup then slides out whether or not a listener is set.
     * For example, on PAGE_FROM_MAINTENANCE with the third approve chip selected, index 2 gives
     * approveList.get(2).getId(), which is "2".
     */
    private void done(){
        if(listener != null){
            // PAGE_FROM_NOT_APPROVE has no approve chips, so approveId keeps the "" set by
            // initFilterView or reset.
            if(pageFrom.equals(PAGE_FROM_MAINTENANCE)){
                for(int i = 0;i<llFlowApprove.getChildCount();i++){
                    // Exactly one chip per row is selected, because initFilterView selects index 0
                    // and every click clears the row before selecting the tapped chip, so each
                    // loop assigns once.
                    if(((TextView)llFlowApprove.getChildAt(i)).isSelected()){
                        approveId = approveList.get(i).getId();
                    }
                }
            }else if(pageFrom.equals(PAGE_FROM_NOT_APPROVE)){

            }else if(pageFrom.equals(PAGE_FROM_DONE_APPROVE)){
                for(int i = 0;i<llFlowApprove.getChildCount();i++){
                    if(((TextView)llFlowApprove.getChildAt(i)).isSelected()){
                        approveId = approveList.get(i).getId();
                    }
                }
            }

            for(int i = 0;i<llFlowType.getChildCount();i++){
                if(((TextView)llFlowType.getChildAt(i)).isSelected()){
                    typeId = typeList.get(i).getId();
                }
            }

            for(int i = 0;i<llFlowMaintenanceTo.getChildCount();i++){
                if(((TextView)llFlowMaintenanceTo.getChildAt(i)).isSelected()){
                    maintenanceToId = maintenanceToList.get(i).getId();
                }
            }

            // A fresh map is built per tap, and unset values arrive as "" rather than as missing
            // keys.
            Map<String, String> bm = new HashMap<String, String>();
            bm.put("approveId", approveId);
            bm.put("typeId", typeId);
            bm.put("maintenanceToId", maintenanceToId);
            bm.put("beginTime", beginTime);
            bm.put("endTime", endTime);
            listener.onBtnSureClick(bm);
        }
        // The slide-out and delayed dismiss run even when no listener is registered.
        dismissWindow();
    }

    /**
     * Builds a dialog picker with year, month and day wheels and a custom layout whose two buttons
     * confirm or cancel. Its callback checks the picked date against the other date before storing
     * it.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        // The wheels are limited to the range between these two fixed calendars; Calendar counts
        // months from zero.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2016, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2038, 11, 28);
        //时间选择器 ，自定义布局
        pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is the date field that was handed to pvTime.show. Any id other than
                // tv_time_start falls through default into the end-date branch.
                switch (v.getId()){
                    case R.id.tv_time_start:
                        // When an end date is already set, the picked day is compared with it.
                        // Both sides are parsed with the yyyy-MM-dd pattern, so times of day are
                        // dropped and the comparison is by whole days.
                        if(StringUtils.isNotEmpty(endTime)){
                            if(StringUtils.isNotEmpty(getTime(date))){
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date firstDate = null;
                                try {
                                    // getTime(date) round-trips the pick through the same pattern,
                                    // so firstDate is midnight of the picked day.
                                    firstDate = formatter.parse(getTime(date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Date secondDate = formatter.parse(endTime);
                                    if (firstDate != null) {
                                        // A start later than the end is refused with a toast and
                                        // nothing is stored, while the same day or any earlier day
                                        // is accepted. For example, with the end set to some day,
                                        // picking the next day as the start shows the toast, and
                                        // picking that same day sets both dates to it.
                                        if(secondDate.getTime() < firstDate.getTime()){
                                            Toast.makeText(mContext, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }else if(secondDate.getTime() == firstDate.getTime()){
                                            tvTimeStart.setText(getTime(date));
                                            beginTime = getTime(date);
                                            return;
                                        }else if(secondDate.getTime() > firstDate.getTime()){
                                            tvTimeStart.setText(getTime(date));
                                            beginTime = getTime(date);
                                            return;
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // With no end date yet, any start day is accepted.
                            tvTimeStart.setText(getTime(date));
                            beginTime = getTime(date);
                        }
                        break;
                    case R.id.tv_time_end:
                    default:
                        // Mirrors the start branch with the roles swapped: the new end is checked
                        // against beginTime, and an end earlier than the start is refused with a
                        // toast.
                        if(StringUtils.isNotEmpty(beginTime)){
                            if(StringUtils.isNotEmpty(getTime(date))){
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date firstDate = null;
                                try {
                                    firstDate = formatter.parse(beginTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Date secondDate = formatter.parse(getTime(date));
                                    if (firstDate != null) {
                                        if(secondDate.getTime() < firstDate.getTime()){
                                            Toast.makeText(mContext, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }else if(secondDate.getTime() == firstDate.getTime()){
                                            tvTimeEnd.setText(getTime(date));
                                            endTime = getTime(date);
                                            return;
                                        }else if(secondDate.getTime() > firstDate.getTime()){
                                            tvTimeEnd.setText(getTime(date));
                                            endTime = getTime(date);
                                            return;
                                        }
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // With no start date yet, any end day is accepted.
                            tvTimeEnd.setText(getTime(date));
                            endTime = getTime(date);
                        }
                        break;
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setContentSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time_dialog, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout must contain both buttons, because their listeners are
                        // attached without a null check.
                        final Button btnTimeSure = (Button) v.findViewById(R.id.btn_datetime_sure);
                        final Button btnTimeCancal = (Button) v.findViewById(R.id.btn_datetime_cancel);
                        //监听确定选择按钮
                        btnTimeSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData asks the picker to deliver the current wheel date,
                                // which arrives in onTimeSelect with the field passed to show.
                                // dismiss follows, so the dialog closes even when the date is
                                // refused.
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });

                        //监听取消选择按钮
                        btnTimeCancal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without delivering a date, so beginTime
                                // and endTime stay as they were.
                                pvTime.dismiss();
                            }
                        });

                    }
                })
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .isDialog(true)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * Formats a date as year-month-day in the default locale and time zone. The same string is the
     * shown text, the stored value and the text parsed back for comparison.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    /**
     * Slides the scroll area and the bottom bar out to the right, then posts the real dismiss on
     * rl_filter_bg after ANIMATION_OUT_TIME (300 ms), the length of the slide-out, so the popup
     * disappears only after the animation ends. Done and taps on the background both use it.
     */
    public void dismissWindow(){
        svBg.startAnimation(getDismissAnim());
        rl_bottom.startAnimation(getDismissAnim());
        rl_filter_bg.postDelayed(new Runnable() {
            @Override
            public void run() {
                MaintenanceListFilter.this.dismiss();

            }
        },ANIMATION_OUT_TIME);
    }

    /**
     * Lazily builds one cached animation that moves a view from its place to one own-width to the
     * right, with no vertical movement. The same instance is started on both views.
     */
    private Animation getDismissAnim(){
        if(animHide == null){
            animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1f,
                    Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
            animHide.setDuration(ANIMATION_OUT_TIME);
        }
        return animHide;
    }

    /**
     * The reverse of getDismissAnim: the view starts one own-width to the right and ends at its
     * place.
     */
    private Animation getShowAnim(){
        if(animShow == null){
            animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0f,
                    Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0.0f);
            animShow.setDuration(ANIMATION_IN_TIME);
        }
        return animShow;
    }

    /**
     * Rebuilds the whole filter from scratch: it clears the values and chips, fills the three
     * lists for pageFrom, creates one chip per entry with index 0 selected, and sets every click
     * listener. Only the task's success callback calls it, so each setPageFrom call that succeeds
     * discards earlier picks.
     */
    private void initFilterView(){
        approveId = "";
        typeId = "";
        maintenanceToId = "";
        beginTime = "";
        endTime = "";
        approveList = new ArrayList<MaintenanceListFilterBean>();
        typeList = new ArrayList<MaintenanceListFilterBean>();
        maintenanceToList = new ArrayList<MaintenanceListFilterBean>();
        // Removing the old chips keeps chip indices aligned with the fresh lists that done indexes
        // into.
        llFlowApprove.removeAllViews();
        llFlowType.removeAllViews();
        llFlowMaintenanceTo.removeAllViews();
        // The approve row's title and entries depend on the page, and the first entry of each set
        // is the default selection.
        if(pageFrom.equals(PAGE_FROM_MAINTENANCE)){
            tvState.setText("审批状态");
            llView1.setVisibility(View.VISIBLE);
            MaintenanceListFilterBean maintenanceListFilterBeanAll = new MaintenanceListFilterBean();
            maintenanceListFilterBeanAll.setName("全部");
            maintenanceListFilterBeanAll.setId("");
            MaintenanceListFilterBean maintenanceListFilterBeanHasApprove = new MaintenanceListFilterBean();
            maintenanceListFilterBeanHasApprove.setName("已批准");
            maintenanceListFilterBeanHasApprove.setId("1");
            MaintenanceListFilterBean maintenanceListFilterBeanNotApprove = new MaintenanceListFilterBean();
            maintenanceListFilterBeanNotApprove.setName("未批准");
            maintenanceListFilterBeanNotApprove.setId("2");
            MaintenanceListFilterBean maintenanceListFilterBean4 = new MaintenanceListFilterBean();
            maintenanceListFilterBean4.setName("审批中");
            maintenanceListFilterBean4.setId("0");
            approveList.add(maintenanceListFilterBeanAll);
            approveList.add(maintenanceListFilterBeanHasApprove);
            approveList.add(maintenanceListFilterBeanNotApprove);
            approveList.add(maintenanceListFilterBean4);
        }else if(pageFrom.equals(PAGE_FROM_NOT_APPROVE)){
            // For PAGE_FROM_NOT_APPROVE the approve section is hidden and approveList stays empty.
            llView1.setVisibility(View.GONE);
        }else if(pageFrom.equals(PAGE_FROM_DONE_APPROVE)){
            llView1.setVisibility(View.VISIBLE);
            tvState.setText("我的办理");
            MaintenanceListFilterBean maintenanceListFilterBeanAll = new MaintenanceListFilterBean();
            maintenanceListFilterBeanAll.setName("全部");
            // Unlike the other first entries, this one carries the id "3" rather than "", so done
            // sends "3" while it stays selected.
            maintenanceListFilterBeanAll.setId("3");
            MaintenanceListFilterBean maintenanceListFilterBeanAgree = new MaintenanceListFilterBean();
            maintenanceListFilterBeanAgree.setName("同意");
            maintenanceListFilterBeanAgree.setId("1");
            MaintenanceListFilterBean maintenanceListFilterBeanRefuse = new MaintenanceListFilterBean();
            maintenanceListFilterBeanRefuse.setName("拒绝");
            maintenanceListFilterBeanRefuse.setId("2");
            approveList.add(maintenanceListFilterBeanAll);
            approveList.add(maintenanceListFilterBeanAgree);
            approveList.add(maintenanceListFilterBeanRefuse);
        }

        // The type row is the same for every page.
        MaintenanceListFilterBean maintenanceListFilterBeanTypeAll = new MaintenanceListFilterBean();
        maintenanceListFilterBeanTypeAll.setName("全部");
        maintenanceListFilterBeanTypeAll.setId("");
        MaintenanceListFilterBean maintenanceListFilterBeanLate = new MaintenanceListFilterBean();
        maintenanceListFilterBeanLate.setName("迟到");
        maintenanceListFilterBeanLate.setId(ExceptionCode.getLATE());
        MaintenanceListFilterBean maintenanceListFilterBeanEarly = new MaintenanceListFilterBean();
        maintenanceListFilterBeanEarly.setName("早退");
        maintenanceListFilterBeanEarly.setId(ExceptionCode.getEARLY());
        MaintenanceListFilterBean maintenanceListFilterBeanAbsenceEarly = new MaintenanceListFilterBean();
        maintenanceListFilterBeanAbsenceEarly.setName("上班未打卡");
        maintenanceListFilterBeanAbsenceEarly.setId(ExceptionCode.getAbsenceEarly());
        MaintenanceListFilterBean maintenanceListFilterBeanAbsenceLate = new MaintenanceListFilterBean();
        maintenanceListFilterBeanAbsenceLate.setName("下班未打卡");
        maintenanceListFilterBeanAbsenceLate.setId(ExceptionCode.getAbsenceLate());
        typeList.add(maintenanceListFilterBeanTypeAll);
        typeList.add(maintenanceListFilterBeanLate);
        typeList.add(maintenanceListFilterBeanEarly);
        typeList.add(maintenanceListFilterBeanAbsenceEarly);
        typeList.add(maintenanceListFilterBeanAbsenceLate);


        MaintenanceListFilterBean maintenanceListFilterBeanMaintenanceToAll = new MaintenanceListFilterBean();
        maintenanceListFilterBeanMaintenanceToAll.setName("全部");
        maintenanceListFilterBeanMaintenanceToAll.setId("");
        maintenanceToList.add(maintenanceListFilterBeanMaintenanceToAll);

            // One chip per item returned by the task, in getData order. typeBean is always the
            // result just received here, since only onSuccess calls this method.
            for(MaintenanceTypeBean.DataBean dataBean : typeBean.getData()){
                MaintenanceListFilterBean maintenanceToListFilterBean = new MaintenanceListFilterBean();
                maintenanceToListFilterBean.setId(dataBean.getId());
                maintenanceToListFilterBean.setName(dataBean.getName());
                maintenanceToList.add(maintenanceToListFilterBean);
            }

        // Disabling the bar while giving it a no-op listener still makes it clickable. Taps on it
        // are therefore consumed there instead of passing to views behind it or to its parents.
        rl_bottom.setEnabled(false);
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the background closes the popup without calling the listener, so picks made
        // since the last Done are not reported.
        rl_filter_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });

        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so setTextSize does not
        // scale it a second time.
        float minLinesFontSize = mContext.getResources().getDimensionPixelSize(R.dimen.font_h5);

        // Chips for the approve row; the two page branches build identical chips from approveList.
        if(pageFrom.equals(PAGE_FROM_MAINTENANCE)){
            for(int i = 0;i<approveList.size();i++){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                // The margins and vertical padding are raw pixels, while the horizontal padding is
                // 10 dp converted by MathUtils.dip2px.
                lp.setMargins(20, 15, 0, 0);
                TextView txtView = new TextView(mContext);
                txtView.setGravity(Gravity.CENTER);
                txtView.setLayoutParams(lp);
                txtView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_maintenance_list_filter));
                txtView.setPadding(MathUtils.dip2px(mContext, 10), 25, MathUtils.dip2px(mContext, 10), 25);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minLinesFontSize);
                txtView.setText(approveList.get(i).getName());
                txtView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                txtView.setTag(i);
                // 只显示1行
                txtView.setMaxLines(1);
                // 省略号在中间
                txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                // Keeps one choice per row: every chip in the row is cleared to the normal colour,
                // then the tapped chip is selected with white text. done reads this selected flag.
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0;i<llFlowApprove.getChildCount();i++){
                            ((TextView)llFlowApprove.getChildAt(i)).setSelected(false);
                            ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        ((TextView)v).setSelected(true);
                        ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                });

                llFlowApprove.addView(txtView);
                // The first chip starts selected, matching what reset restores.
                if(i==0){
                    ((TextView)llFlowApprove.getChildAt(i)).setSelected(true);
                    ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }else if(pageFrom.equals(PAGE_FROM_NOT_APPROVE)){

        }else if(pageFrom.equals(PAGE_FROM_DONE_APPROVE)){
            for(int i = 0;i<approveList.size();i++){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(20, 15, 0, 0);
                TextView txtView = new TextView(mContext);
                txtView.setGravity(Gravity.CENTER);
                txtView.setLayoutParams(lp);
                txtView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_maintenance_list_filter));
                txtView.setPadding(MathUtils.dip2px(mContext, 10), 25, MathUtils.dip2px(mContext, 10), 25);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minLinesFontSize);
                txtView.setText(approveList.get(i).getName());
                txtView.setTextColor(mContext.getResources().getColor(R.color.main_text));
                txtView.setTag(i);
                // 只显示1行
                txtView.setMaxLines(1);
                // 省略号在中间
                txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                txtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0;i<llFlowApprove.getChildCount();i++){
                            ((TextView)llFlowApprove.getChildAt(i)).setSelected(false);
                            ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                        }
                        ((TextView)v).setSelected(true);
                        ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                });

                llFlowApprove.addView(txtView);
                if(i==0){
                    ((TextView)llFlowApprove.getChildAt(i)).setSelected(true);
                    ((TextView)llFlowApprove.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
        }

        // Type chips, built the same way from typeList.
        for(int i = 0;i<typeList.size();i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(20, 15, 0, 0);
            TextView txtView = new TextView(mContext);
            txtView.setGravity(Gravity.CENTER);
            txtView.setLayoutParams(lp);
            txtView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_maintenance_list_filter));
            txtView.setPadding(MathUtils.dip2px(mContext, 10), 25, MathUtils.dip2px(mContext, 10), 25);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minLinesFontSize);
            txtView.setText(typeList.get(i).getName());
            txtView.setTextColor(mContext.getResources().getColor(R.color.main_text));
            txtView.setTag(i);
            // 只显示1行
            txtView.setMaxLines(1);
            // 省略号在中间
            txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0;i<llFlowType.getChildCount();i++){
                        ((TextView)llFlowType.getChildAt(i)).setSelected(false);
                        ((TextView)llFlowType.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                    }
                    ((TextView)v).setSelected(true);
                    ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            });

            llFlowType.addView(txtView);
            if(i==0){
                ((TextView)llFlowType.getChildAt(i)).setSelected(true);
                ((TextView)llFlowType.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        // maintenanceTo chips: index 0 is the "" entry, and index k above zero is item k-1 of
        // typeBean's data.
        for(int i = 0;i<maintenanceToList.size();i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(20, 15, 0, 0);
            TextView txtView = new TextView(mContext);
            txtView.setGravity(Gravity.CENTER);
            txtView.setLayoutParams(lp);
            txtView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_maintenance_list_filter));
            txtView.setPadding(MathUtils.dip2px(mContext, 10), 25, MathUtils.dip2px(mContext, 10), 25);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minLinesFontSize);
            txtView.setText(maintenanceToList.get(i).getName());
            txtView.setTextColor(mContext.getResources().getColor(R.color.main_text));
            txtView.setTag(i);
            // 只显示1行
            txtView.setMaxLines(1);
            // 省略号在中间
            txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(int i = 0;i<llFlowMaintenanceTo.getChildCount();i++){
                        ((TextView)llFlowMaintenanceTo.getChildAt(i)).setSelected(false);
                        ((TextView)llFlowMaintenanceTo.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.main_text));
                    }
                    ((TextView)v).setSelected(true);
                    ((TextView)v).setTextColor(mContext.getResources().getColor(R.color.white));
                }
            });

            llFlowMaintenanceTo.addView(txtView);
            if(i==0){
                ((TextView)llFlowMaintenanceTo.getChildAt(i)).setSelected(true);
                ((TextView)llFlowMaintenanceTo.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        // Both date fields open the same picker and pass themselves to it, which is how
        // onTimeSelect knows which date to set.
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

        // Reset only restores the defaults on screen; Done must still be tapped to send them.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // Done is the only path that builds the map and calls the listener.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Must be called to fill the popup: it stores the page and starts loading the type list with
     * "1", and the chips appear only after that request succeeds. Calling it again reloads and
     * rebuilds, dropping the current picks.
     */
    public void setPageFrom(String pageFrom){
        this.pageFrom = pageFrom;

        getMaintenanceTypeList("1");
    }

    /**
     * Receives the map built by done, once per Done tap.
     */
    public interface Listener {
        /** SureButtonClick */
        public void onBtnSureClick(Map<String, String> map);
    }

    private Listener listener;

    /**
     * The listener may be left unset; done then only closes the popup.
     */
    public void setListener(Listener l){
        this.listener = l;
    }

    /**
     * Starts a GetMaintenanceTypeList task with the given argument. A previous task that is still
     * RUNNING is cancelled first, while one that is only pending is left alone. On success the
     * result is stored and the chips are rebuilt. On failure the exception message is shown in a
     * toast and the current chips stay as they are.
     */
    private void getMaintenanceTypeList(String enable){
        if(getMaintenanceTypeList!=null&&getMaintenanceTypeList.getStatus() == AsyncTask.Status.RUNNING){
            getMaintenanceTypeList.cancel(true);
        }

        getMaintenanceTypeList = new GetMaintenanceTypeList(enable);
        getMaintenanceTypeList.setTaskListener(new BaseTask.TaskListener<MaintenanceTypeBean>() {
            @Override
            public void onSuccess(MaintenanceTypeBean result) {
                typeBean = result;
                initFilterView();
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(mContext, e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        getMaintenanceTypeList.asyncExecute();
    }
}
