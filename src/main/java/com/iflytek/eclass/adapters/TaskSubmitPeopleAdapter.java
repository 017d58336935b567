/*
 * Shows the people on a homework task as cells, each with a name, a right divider that is hidden
 * on every fourth cell, and a background set by type and appraise state. The type comes from
 * assistantFlag: types 0 and 1 get a coloured triangle by appraise value, and any other type gets
 * a white background. A tap first checks private homework (isPublic 2), where only the row's own
 * user or a teacher may continue. Types 0 and 1 then open the homework detail by commit id, and
 * any other type shows a "not yet submitted" notice.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.homework.HomeworkUtil;
import com.iflytek.eclass.models.TaskSubmitModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;

import java.util.ArrayList;

public class TaskSubmitPeopleAdapter extends BaseAdapter {
    /**
     * Holds the assistantFlag. Values 0 and 1 allow opening the detail and draw a triangle
     * background; 2 and any other value show the notice and a white background.
     */
    private int type = 0;

    private boolean isCommentShow = false;
    /**
     * Both constructors replace this empty list with the caller's list, which is then held by
     * reference.
     */
    private ArrayList<TaskSubmitModel> taskSubmitpeople = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private EClassApplication app;
    private int isPublic;

    public TaskSubmitPeopleAdapter(Context context, int isPublic, ArrayList<TaskSubmitModel> taskSubmitpeople, int assistantFlag, boolean isCommentShow) {
        this.context = context;
        this.taskSubmitpeople = taskSubmitpeople;
        this.type = assistantFlag;
        inflater = LayoutInflater.from(context);
        app = (EClassApplication) context.getApplicationContext();
        this.isCommentShow = isCommentShow;
        this.isPublic = isPublic;
    }

    /**
     * This constructor leaves isPublic at 0 and isCommentShow at false. The private-homework check
     * is therefore skipped, and the detail opens with false for comments.
     */
    public TaskSubmitPeopleAdapter(Context context, ArrayList<TaskSubmitModel> taskSubmitpeople, int assistantFlag) {
        this.context = context;
        this.taskSubmitpeople = taskSubmitpeople;
        this.type = assistantFlag;
        inflater = LayoutInflater.from(context);
        app = (EClassApplication) context.getApplicationContext();
    }


    @Override
    public int getCount() {
        return taskSubmitpeople.size();
    }

    @Override
    public Object getItem(int position) {
        return taskSubmitpeople.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;

        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.task_detail_remark_people, null);
            holder.name = (TextView) convertView.findViewById(R.id.sunmit_name);

            holder.downDivde = (ImageView) convertView.findViewById(R.id.down_divider);
            holder.rightDivde = (ImageView) convertView.findViewById(R.id.right_divider);
            holder.submitLayout = (LinearLayout) convertView.findViewById(R.id.submit_layout);


            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        holder.name.setText(this.taskSubmitpeople.get(i).getUserName());
        if (this.taskSubmitpeople.get(i).getReadState() != -1) {
            //评论状态  文字颜色
            if (this.taskSubmitpeople.get(i).getAppraise() != 0) {
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            } else {
                //未评论
                holder.name.setTextColor(context.getResources().getColor(R.color.task_scan_txt));
            }
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.task_scan_txt));
        }


        // Hides the right divider on the last cell of each group of four. Positions 3, 7 and 11
        // give (i + 1) % 4 == 0, so the 4th, 8th and 12th cells lose it.
        if ((i + 1) % 4 == 0) {
            holder.rightDivde.setVisibility(View.GONE);
        } else {
            holder.rightDivde.setVisibility(View.VISIBLE);
        }

        // The listener is rebuilt on every bind and captures i, so a recycled cell opens the row
        // it currently shows.
        holder.submitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isPublic is 2, the row opens only if the current user's id equals the row's
                // user id, or the current role name is exactly "teacher". Otherwise a notice is
                // shown and nothing opens.
                if (isPublic == 2) {
                    if (!app.getCurrentUser().getUserId().equals(taskSubmitpeople.get(i).getUserId()) && !app.getCurrentUser().getRoleName().equals("teacher")) {
                        ToastUtil.showNoticeToast(context, "私密作业不允许查看哦");
                        return;
                    }
                }
                switch (type) {
                    case 0:
                    case 1:
                        // 批改or查看
                        if (taskSubmitpeople.get(i).getHomeworkCommitId() == 0) {
                            ToastUtil.showNoticeToast(context, "作业信息还未加载完请稍后");
                            return;
                        }
                        // isCommentShow is passed through to the detail screen unchanged.
                        HomeworkUtil.toHomeworkDetail(context, isCommentShow, taskSubmitpeople.get(i).getHomeworkCommitId());
                        break;
                    // Type 2 and any unrecognised type both end here with the not-submitted
                    // notice.
                    case 2:
                    default:
                        ToastUtil.showNoticeToast(context, "还未提交作业哦");
                        break;
                }
            }
        });

        // Appraise sets the triangle colour: 0 is gray, 4 is green, 1 is red, and any other value
        // is blue. For example, appraise 2 gives blue.
        if (type == 0 || type == 1) {

            //设置学生的作业完成状态
            if (taskSubmitpeople.get(i).getAppraise() == 0) {
                holder.submitLayout.setBackgroundResource(R.drawable.submit_triangle_gray);
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            } else if (taskSubmitpeople.get(i).getAppraise() == 4) {
                holder.submitLayout.setBackgroundResource(R.drawable.submit_triangle_green);
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            } else if (taskSubmitpeople.get(i).getAppraise() == 1) {
                holder.submitLayout.setBackgroundResource(R.drawable.submit_triangle_red);
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
                holder.submitLayout.setBackgroundResource(R.drawable.submit_triangle_blue);
            }
        } else {
            // Any type other than 0 and 1 gets a plain white background with no triangle.
            if (type == 2) {
                holder.submitLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            } else {
                holder.submitLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.name.setTextColor(context.getResources().getColor(R.color.blue_txt));
            }

        }

        return convertView;
    }

    private class MyViewHolder {
        public TextView name;
        public ImageView downDivde;
        public ImageView rightDivde;
        public LinearLayout submitLayout;
    }
}
