/*
 * Renders attendance-maintenance records in one of three layouts, chosen by the pageFrom string
 * given to the constructor. In maintenance mode the name row is hidden and the approval status
 * appears as a coloured badge on the right. In not-yet-approved mode the row shows the submission
 * date on the left. In done-approval mode it shows the status as coloured text on the left. Each
 * row's date is parsed from epoch milliseconds, every state view is reset before the per-mode
 * branch runs, and row clicks are forwarded to an optional ClickListener.
 */
package cn.com.belterix.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.attendance.bean.ApproveCode;
import cn.com.belterix.attendance.bean.ExceptionCode;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import java.util.Date;
import java.util.List;

public class MaintenanceListAdapter extends BaseAdapter {

    /**
     * These keys are exposed through the static getters at the bottom, so callers can pass a
     * matching pageFrom. Any other string shows the name row but fills in no state.
     */
    private static final String PAGE_FROM_MAINTENANCE = "page_from_maintenance";
    private static final String PAGE_FROM_NOT_APPROVE = "page_from_not_approve";
    private static final String PAGE_FROM_DONE_APPROVE = "page_from_done_approve";

    private Context context;
    private List<MaintenanceListBean.DataBean> list;
    private String pageFrom;
    private ClickListener listener;

    /**
     * pageFrom must not be null, because getView calls equals on it.
     */
    public MaintenanceListAdapter(Context context, String pageFrom) {
        this.context = context;
        this.pageFrom = pageFrom;
    }

    public void setList(List<MaintenanceListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_maintenance_list, null);
            holder.ivState = (ImageView) view.findViewById(R.id.iv_state);
            holder.llName = (LinearLayout) view.findViewById(R.id.ll_name);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvDepartment = (TextView) view.findViewById(R.id.tv_department);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvAbnormal = (TextView) view.findViewById(R.id.tv_abnormal);
            holder.tvAbnormalContent = (TextView) view.findViewById(R.id.tv_abnormal_content);
            holder.tvStateLeft = (TextView) view.findViewById(R.id.tv_state_left);
            holder.tvStateRight = (TextView) view.findViewById(R.id.tv_state_right);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final MaintenanceListBean.DataBean bean = list.get(position);
        // Name and department are cleared first, so a recycled row never keeps the previous
        // person's text when the new bean's fields are empty.
        holder.tvName.setText("");
        holder.tvDepartment.setText("");

        if (pageFrom.equals(PAGE_FROM_MAINTENANCE)) {
            holder.llName.setVisibility(View.GONE);
        } else {
            holder.llName.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(bean.getName())) {
                holder.tvName.setText(bean.getName());
            }
            if (StringUtils.isNotEmpty(bean.getSsbmmc())) {
                holder.tvDepartment.setText(bean.getSsbmmc());
            }
        }
        // getDate must be a decimal count of milliseconds since the epoch, for example "0" becomes
        // 1 Jan 1970 UTC. Text that is not numeric, or null, makes parseLong throw
        // NumberFormatException.
        Date date = new Date(Long.parseLong(bean.getDate()));
        holder.tvDate.setText(DateUtils.formatDay(date));

        // The defend type is shown through its label from ExceptionCode, and the type name is
        // shown beside it.
        holder.tvAbnormal.setText(ExceptionCode.getDefendTypeString(bean.getDefendType()));
        holder.tvAbnormalContent.setText(bean.getTypeName());

        // Resets every state view to its default colour, with no text, background or icon. A
        // status that matches none of the branches below therefore leaves the row blank, instead
        // of showing the previous row's state.
        holder.tvStateLeft.setText("");
        holder.tvStateLeft.setTextColor(context.getResources().getColor(R.color.main_text));
        holder.tvStateRight.setText("");
        holder.tvStateRight.setTextColor(context.getResources().getColor(R.color.main_text));
        holder.tvStateRight.setBackgroundDrawable(null);
        holder.ivState.setImageDrawable(null);


        if (pageFrom.equals(PAGE_FROM_MAINTENANCE)) {
            // The status is compared with the three ApproveCode values in turn, and a null status
            // would throw here. Each match sets badge text, icon, stroke background and text
            // colour together.
            if (bean.getStatus().equals(ApproveCode.getApprovalStart())) {
                holder.tvStateRight.setText("审批中");
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approveing));
                holder.tvStateRight.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_attendance_corner_blue_stroke));
                holder.tvStateRight.setTextColor(context.getResources().getColor(R.color.blue));
            } else if (bean.getStatus().equals(ApproveCode.getApprovalYes())) {
                holder.tvStateRight.setText("已批准");
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_via));
                holder.tvStateRight.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_attendance_corner_green_stroke));
                holder.tvStateRight.setTextColor(context.getResources().getColor(R.color.green));
            } else if (bean.getStatus().equals(ApproveCode.getApprovalNo())) {
                holder.tvStateRight.setText("未批准");
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_refuse));
                holder.tvStateRight.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_attendance_corner_red_stroke));
                holder.tvStateRight.setTextColor(context.getResources().getColor(R.color.red));
            }
        } else if (pageFrom.equals(PAGE_FROM_NOT_APPROVE)) {
            // This mode ignores the status. The row always shows the submission time from getScrq,
            // parsed as milliseconds and followed by " 提交", in grey with the in-progress icon.
            Date startDate = new Date(Long.parseLong(bean.getScrq()));
            holder.tvStateLeft.setText(DateUtils.formatDay(startDate) + " 提交");
            holder.tvStateLeft.setTextColor(context.getResources().getColor(R.color.main_text_gray));
            holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_progress));

        } else if (pageFrom.equals(PAGE_FROM_DONE_APPROVE)) {
            // The same three statuses as maintenance mode are used, but the text goes on the left,
            // with no badge background.
            if (bean.getStatus().equals(ApproveCode.getApprovalStart())) {
                holder.tvStateLeft.setText("审批中");
                holder.tvStateLeft.setTextColor(context.getResources().getColor(R.color.blue));
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approveing));
            } else if (bean.getStatus().equals(ApproveCode.getApprovalYes())) {
                holder.tvStateLeft.setText("同意");
                holder.tvStateLeft.setTextColor(context.getResources().getColor(R.color.green));
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_via));
            } else if (bean.getStatus().equals(ApproveCode.getApprovalNo())) {
                holder.tvStateLeft.setText("拒绝");
                holder.tvStateLeft.setTextColor(context.getResources().getColor(R.color.red));
                holder.ivState.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_attendance_approve_refuse));
            }
        }

        // The listener is attached again on every bind, so a recycled row reports its current bean
        // and position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean, position);
                }
            }
        });
        return view;
    }


    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        private ImageView ivState;
        private LinearLayout llName;
        private TextView tvName;
        private TextView tvDepartment;
        private TextView tvDate;
        private TextView tvAbnormal;
        private TextView tvAbnormalContent;
        private TextView tvStateLeft;
        private TextView tvStateRight;
    }

    public interface ClickListener {
        void onItemClick(MaintenanceListBean.DataBean bean, int position);
    }

    /**
     * Returns the key that selects the maintenance-mode layout in getView.
     */
    public static String getPageFromMaintenance() {
        return PAGE_FROM_MAINTENANCE;
    }

    public static String getPageFromNotApprove() {
        return PAGE_FROM_NOT_APPROVE;
    }

    public static String getPageFromDoneApprove() {
        return PAGE_FROM_DONE_APPROVE;
    }
}
