/*
 * Fills a homework list screen row by row from HomeworkListModel entries, and sends a tap on a row
 * to the screen that fits the homework's state, its type and the current user's role. Every
 * constructor path runs through the Context constructor. It records today's date parts, gets the
 * upload-queue instance and copies any queued upload status onto the matching models;
 * notifyDataSetChanged repeats that copy after each refresh. getView groups rows under date
 * headers and shows either counts or a draft mark, and for students it sets the commit button
 * through updateCommitBtnStatus. That button asks the server whether the homework still exists
 * before go opens a submit screen, while rows with a commit type other than 1 fetch a feed id in
 * getFeedId and open the feed detail.
 */
package com.iflytek.eclass.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.api.asyncupload.HomeworkAsyncCommitImple;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.db.upload.HomeworkInfo;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkListModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.HomeworkCommitView;
import com.iflytek.eclass.views.HomeworkLibraryActivity;
import com.iflytek.eclass.views.HomeworkOralSubmitView;
import com.iflytek.eclass.views.HomeworkTeacherArrangeView;
import com.iflytek.eclass.views.HomewrokCommitListView;
import com.iflytek.eclass.views.StuHomeworkListView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TeacherHomeworkListView;
import com.iflytek.eclass.views.UpLoadTaskListActivity;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

@SuppressLint("InflateParams")
public class SpecificHomeworkAdapter extends BaseAdapter {
    private static final String TAG = "SpecificHomeworkAdapter";
    /**
     * Kept by reference, not copied, so the caller's list and this adapter share the same models;
     * checkHomewokStatus writes upload statuses straight into them.
     */
    private List<HomeworkListModel> mList;
    private LayoutInflater mInflater;
    /**
     * Holds [year, month, day, hour] as built by getDate; the constructor fills it once, and
     * timeShow compares each row's date against it.
     */
    ArrayList<Integer> today = new ArrayList<Integer>();
    private EClassApplication app;
    private Context mContext;
    /**
     * Upload-queue access whose records supply the status that updateCommitBtnStatus turns into
     * button text.
     */
    private HomeworkAsyncCommitImple homeworkCommitImple;

    /**
     * activityType is compared in go against the literals 1 and 2, which equal HOMEWORK_COMMIT and
     * STUDENT_HOMEWORK; for any other value go starts no screen.
     */
    public static final int HOMEWORK_COMMIT = 1;
    public static final int STUDENT_HOMEWORK = 2;
    public static final int TEACHER_HOMEWORK = 3;
    private int activityType = 0;

    /**
     * Stays null when the adapter is built through the Context constructor, so activityType 2,
     * which casts this field in go, needs one of the fragment constructors.
     */
    private BaseFragment baseFragment;
    /**
     * The field order matters: mList and homeworkCommitImple must both be set before
     * checkHomewokStatus runs, because it walks the list and reads the queue.
     */
    public SpecificHomeworkAdapter(Context context, List<HomeworkListModel> list,
                                   EClassApplication application,int type) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        today = getDate(new Timestamp(System.currentTimeMillis()));
        app = application;
        activityType = type;
        homeworkCommitImple = HomeworkAsyncCommitImple.getInstance(context);
        checkHomewokStatus();
    }

    /**
     * Set only by the six-argument constructor; it runs when the server reports that a homework
     * was deleted, so the owner can reload.
     */
    private DataProvider.DataChange callback;
    public SpecificHomeworkAdapter(BaseFragment context, List<HomeworkListModel> list,
                                   EClassApplication application, int type, boolean b, DataProvider.DataChange dataChange) {
        // Chains to the five-argument constructor, which takes its Context from the fragment and
        // then to the base constructor, before the callback is stored.
        this(context, list, application, type, b);
        baseFragment = context;
        callback = dataChange;
    }
    public SpecificHomeworkAdapter(BaseFragment context, List<HomeworkListModel> list,
                                   EClassApplication application,int type,boolean a){
        // The row inflater and the activity casts in this class use the fragment's context, while
        // baseFragment itself receives the startActivityForResult calls made in go for
        // activityType 2.
        this(context.getContext(),list,application ,type);
        baseFragment = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int p) {
        return mList.get(p);
    }

    @Override
    public long getItemId(int p) {
        // The row position doubles as the id, so ids change whenever the list is reordered.
        return p;
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtil.error(TAG,"enter notifyDataSetChange");
        super.notifyDataSetChanged();
        checkHomewokStatus();
    }

    /**
     * Matches each model to the queue record with the same homework id and copies that record's
     * status, stopping at the first match. Models with no record keep their current status, and a
     * null or empty queue leaves every model untouched. For example, if a model has id 42 and the
     * queue holds id 42 with status 3, the model gets status 3 and its button shows the failed
     * text.
     */
    private void checkHomewokStatus() {
        List<HomeworkInfo> listInfo = homeworkCommitImple.getUploadHomeworkInfoList();
        if(listInfo == null || listInfo.size()== 0){
            return ;
        }
        for(HomeworkListModel model : mList){
            int homeworkId = model.getHomeworkId();
            LogUtil.error(TAG,"list homeworkId "+ homeworkId);
            for (HomeworkInfo info : listInfo){
                if(homeworkId == info.getHomeworkid())
                {
                    LogUtil.error(TAG,"find one");
                    model.setHomeworkStatus(info.getStatus());
                    break;
                }
            }
        }
        LogUtil.error(TAG,"update data from DB");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.error(TAG,"enter getView");
        ViewHolder viewHolder;
        // Holder pattern: a new row looks up its child views once and stores them as the tag, so a
        // recycled row skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_homework_item_new,null);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            viewHolder.date_layout = (RelativeLayout) convertView
                    .findViewById(R.id.date_layout);

            viewHolder.showHomeworkTime = (TextView) convertView
                    .findViewById(R.id.show_homework_time);
            viewHolder.showHomeworkDeadtime = (TextView) convertView
                    .findViewById(R.id.show_homework_deadtime);

            viewHolder.day = (TextView) convertView.findViewById(R.id.time_day);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.homework_title);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.homework_content);
            viewHolder.commitNumber = (TextView) convertView
                    .findViewById(R.id.already_commit_number);
            viewHolder.unMarkingNumber = (TextView) convertView
                    .findViewById(R.id.unmarking_number);
            viewHolder.unmarkingText = (TextView) convertView.findViewById(R.id.unmarking_text);
            viewHolder.commitBtn = (Button) convertView
                    .findViewById(R.id.btn_commit);

            viewHolder.divideLine = convertView.findViewById(R.id.divide_line);
            viewHolder.alreadyCommit_text = (TextView) convertView.findViewById(R.id.already_commit_text);
            viewHolder.draft = (ImageView) convertView.findViewById(R.id.draft);
            viewHolder.homework_type = (ImageView) convertView.findViewById(R.id.homework_type);
            viewHolder.bottom_stastics = convertView.findViewById(R.id.bottom_stastics);
            viewHolder.bottom_stastics_sepline = convertView.findViewById(R.id.bottom_stastics_sepline);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so that the click listener below can capture the model for this position.
        final HomeworkListModel model = mList.get(position);
        //当为老师布置作业时，跳转到作业描述；为教师查看时，跳转其下一级页面
        final int isAssign = model.getIsAssign();
        // The listener is set again on every bind, so a recycled row never keeps the click target
        // of the row it showed before.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAssign == 0) {
                    //未布置作业，做布置作业操作
                    Intent intent = new Intent(mContext, HomeworkTeacherArrangeView.class);
                    int homeworkType = model.getHomeworkType();
                    // Types 5 and 6 are the oral pair; the same pair later selects the oral icon.
                    if(homeworkType == 5 || homeworkType == 6) {
                        //口语作业
                        intent.putExtra("homework_type", "key_type_oral");
                    }else {
                        intent.putExtra("homework_type", "key_type_normal");
                    }
                    intent.putExtra("homeworkId", model.getHomeworkId());

                    mContext.startActivity(intent);
                } else {
                    // Commit type 1 opens the task detail; any other commit type looks up a feed
                    // through getFeedId.
                    if (model.getCommitType() == 1) {
                        Intent intent = new Intent(mContext, TaskDetailView.class);
                        intent.putExtra("taskId", model.getHomeworkId());
                        // For a teacher, mContext is cast to TeacherHomeworkListView, so a
                        // teacher's list must be built with that activity as its context.
                        if(app.getCurrentUser().getRoleName().equals("teacher")) {
                            intent.putExtra("class_id",((TeacherHomeworkListView)mContext).getCurrentClassId());
                        }else{
                            // A student with no class sees the class-list error, and no screen
                            // opens.
                            if(!AppContext.getInstance().getSettingManager().isHaveClass()){
                                UIhelper.showClassListException(mContext);
                                return;
                            }
                            intent.putExtra("class_id", (app.getClassList()
                                    .get(0)).getClassId());
                        }
                        // The model is passed as a Serializable extra, so HomeworkListModel must
                        // implement Serializable or this cast fails.
                        intent.putExtra("HomeWorkFeed",(Serializable)mList.get(position));
                        intent.putExtra("homeworkType", mList.get(position).getHomeworkType());
                        mContext.startActivity(intent);
                    }else {
                        getFeedId(position);
                    }
                }
            }
        });
        // Timestamp.valueOf needs the createTime text in the JDBC timestamp form and throws
        // otherwise; unlike isSameDay, this call is not wrapped in a catch.
        ArrayList<Integer> list = getDate(Timestamp.valueOf(model.getCreateTime()));

        String str = timeShow(list);
        // A row whose date matches the previous row's date hides the date header and shows only
        // the divider, so each day's header appears just once, above its first row.
        if (isSameDay(list, position)) {
            viewHolder.day.setVisibility(View.INVISIBLE);
            viewHolder.date_layout.setVisibility(View.GONE);
            viewHolder.divideLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.date_layout.setVisibility(View.VISIBLE);
            viewHolder.divideLine.setVisibility(View.GONE);
            // A row from another day or another year shows its month and day text; a row from
            // today or yesterday shows the label that timeShow returns.
            if (str.equals("otherDay") || str.equals("lastyear")) {
                viewHolder.day.setVisibility(View.VISIBLE);
                String DayTime = String.format(mContext.getResources().getString(R.string.archive_growth_day), list.get(2));
                viewHolder.day.setText(DayTime);
                String OM_Time = String
                        .format(mContext.getResources().getString(
                                R.string.archive_growth_month_day), list.get(1).toString());
                // Replaces the day-only text set just above with the month text followed by the
                // day text.
                viewHolder.day.setText(OM_Time + DayTime);
            } else {
                viewHolder.day.setVisibility(View.VISIBLE);
                viewHolder.day.setText(str);
            }
        }
        // The title passes through Util.Str2Unicode and is wrapped in '#' on both sides.
        String unicodeCode = "#"+Util.Str2Unicode(model.getTitle())+"#";
        viewHolder.title.setText(unicodeCode);
        String unicodeContent = "";
        boolean hasContent = false;
        // Content counts as present only if its converted text is non-null, non-empty and not the
        // literal word "null".
        if (!StringUtils.isEmpty(model.getContent())) {
            unicodeContent = Util.Str2Unicode(model.getContent());
            if (unicodeContent != null && !unicodeContent.equals("")
                    && !unicodeContent.equals("null")) {
                hasContent = true;
            } else {
                unicodeContent = "";
            }
        }
        int homeworkType = model.getHomeworkType();
        if(homeworkType == 6||homeworkType ==5){
          viewHolder.homework_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_kyznpc));
        }else {
            viewHolder.homework_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_zdyzy));
        }

        String unicodeEvaluate = "";
        boolean hasSubHomeworkDesc = false;
        // Only type 6 supplies an evaluation text, which stands in as the content when the
        // homework has none.
        if(homeworkType==6){
            if(!StringUtils.isEmpty(model.getEvaluateContent())){
                unicodeEvaluate = model.getEvaluateContent();
                hasSubHomeworkDesc = true;
            }
        }
        //作业内容：无内容时显示口语评测内容
        if(!hasContent && hasSubHomeworkDesc){
            unicodeContent = unicodeEvaluate;
        }else if(!hasContent){
            unicodeContent = "";
        }

        if(StringUtils.isEmpty(unicodeContent)){
            viewHolder.content.setVisibility(View.GONE);
        }else {
            viewHolder.content.setVisibility(View.VISIBLE);
        }
        viewHolder.content.setText(unicodeContent);

        //老师发送的草稿作业，显示草稿标记，隐藏统计栏
        if (isAssign == 0) {
            viewHolder.draft.setVisibility(View.VISIBLE);
            viewHolder.bottom_stastics.setVisibility(View.GONE);
            viewHolder.bottom_stastics_sepline.setVisibility(View.GONE);
        } else {
            // Every view in the statistics bar is made visible again here, because a recycled row
            // may have hidden them while it showed a draft.
            viewHolder.bottom_stastics.setVisibility(View.VISIBLE);
            viewHolder.bottom_stastics_sepline.setVisibility(View.VISIBLE);
            viewHolder.draft.setVisibility(View.GONE);
            viewHolder.alreadyCommit_text.setVisibility(View.VISIBLE);
            viewHolder.commitNumber.setVisibility(View.VISIBLE);
            viewHolder.unmarkingText.setVisibility(View.VISIBLE);
            viewHolder.unMarkingNumber.setVisibility(View.VISIBLE);
            viewHolder.commitBtn.setVisibility(View.VISIBLE);
            String commitNumStr ;
            // Commit type 1 counts commits and other types count reads. The numerator is coloured
            // and the total follows plainly, so a commit count of 12 and a student count of 30
            // show as a coloured 12 followed by /30.
            if(mList.get(position).getCommitType() == 1){
                commitNumStr = "<font color='#25c669'>" + mList.get(position).getCommitCount() + "</font>";
            }else {
                commitNumStr = "<font color='#25c669'>" +  mList.get(position).getReadCount() + "</font>";
            }
            viewHolder.commitNumber.setText(Html.fromHtml(commitNumStr+"/"+mList.get(position).getStuCount()));

            // Unreviewed count shown over the same student total as the commit count above.
            String unAppraiseCountStr = "<font color='#f34422'>"+mList.get(position).getUnAppraiseCount()+"</font>";
            viewHolder.unMarkingNumber.setText(Html.fromHtml(unAppraiseCountStr+"/"+mList.get(position).getStuCount()));
            if (mList.get(position).getCommitType() ==1) {
                viewHolder.alreadyCommit_text.setText(mContext.getResources().getString(R.string.already_commit));
                viewHolder.commitBtn.setVisibility(View.VISIBLE);
                // If the row has nothing new and the user is not a teacher, the button is greyed
                // out with the already-committed text and the review counts are hidden.
                if (!mList.get(position).isHasNew()) {
                    if (!app.getCurrentUser().getRoleName().equals("teacher")) {
                        //不是老师
                        viewHolder.commitBtn.setClickable(false);
                        viewHolder.commitBtn.setBackgroundResource(R.drawable.homework_commit_already);
                        viewHolder.commitBtn.setText(mContext.getResources().getString(R.string.commit_already));
                        viewHolder.commitBtn.setTextColor(Color.parseColor("#cacacb"));
                        viewHolder.unMarkingNumber.setVisibility(View.GONE);
                        viewHolder.unmarkingText.setVisibility(View.GONE);
                    } else {
                        //是老师，显示未批阅，隐藏提交按钮
                        viewHolder.commitBtn.setVisibility(View.GONE);
                        viewHolder.unMarkingNumber.setVisibility(View.VISIBLE);
                        viewHolder.unmarkingText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // If the row has something new and the user is a student, the button follows
                    // the upload-queue status through updateCommitBtnStatus.
                    if (!app.getCurrentUser().getRoleName().equals("teacher")) {
                        //不是老师，隐藏未批阅，按上传状态更新提交按钮
                        viewHolder.unMarkingNumber.setVisibility(View.GONE);
                        viewHolder.unmarkingText.setVisibility(View.GONE);
                        updateCommitBtnStatus(viewHolder,model,position);
                    } else {
                        //是老师，显示未批阅，隐藏提交按钮
                        viewHolder.commitBtn.setVisibility(View.GONE);
                        viewHolder.unMarkingNumber.setVisibility(View.VISIBLE);
                        viewHolder.unmarkingText.setVisibility(View.VISIBLE);
                    }
                }
            }else if(mList.get(position).getCommitType() ==2){
                viewHolder.commitBtn.setVisibility(View.GONE);
                viewHolder.unMarkingNumber.setVisibility(View.GONE);
                viewHolder.unmarkingText.setVisibility(View.GONE);
                viewHolder.alreadyCommit_text.setText(mContext.getResources().getString(R.string.homework_readed));
            }
        }

        // Deadline text is formatted by DateUtil.timeShow; the deadline line is hidden when there
        // is no deadline.
        String deadlineStr = mList.get(position).getDeadLine();
        if(!StringUtils.isEmpty(deadlineStr)){
            String deadlineTime = TimeStamptoString(deadlineStr);
            String strDeadline = mContext.getResources().getString(R.string.set_homework_deadtime)  + deadlineTime;
            viewHolder.showHomeworkDeadtime.setText(strDeadline);
            viewHolder.showHomeworkDeadtime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.showHomeworkDeadtime.setVisibility(View.GONE);
        }

        // Creation time is formatted the same way and hidden when empty; header grouping uses the
        // parsed date parts, not this text.
        String creatTimeStr =  mList.get(position).getCreateTime();
        if(!StringUtils.isEmpty(creatTimeStr)){
            String creatTime = TimeStamptoString(creatTimeStr);
            viewHolder.showHomeworkTime.setText(creatTime);
            viewHolder.showHomeworkTime.setVisibility(View.VISIBLE);
        }else{
            viewHolder.showHomeworkTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views; it is created only in getView and stored as the row's tag.
     */
    private static class ViewHolder {
        LinearLayout rootLayout;
        RelativeLayout date_layout;
        TextView showHomeworkTime;
        TextView showHomeworkDeadtime;
        TextView alreadyCommit_text;
        TextView day;
        TextView title;
        TextView content;
        TextView commitNumber;
        TextView unMarkingNumber;
        TextView unmarkingText;
        Button commitBtn;
        View divideLine;
        ImageView draft;
        ImageView homework_type;
        View bottom_stastics;
        View bottom_stastics_sepline;
    }

    /**
     * Statuses 1 and 2 mean an upload is in progress, so the button is disabled with the
     * committing text. Status 3 means the upload failed, and a tap opens the upload task list. Any
     * other status, including a model that checkHomewokStatus never matched, gets the normal
     * submit button, which has parent wording when the host is a parent.
     */
    private void updateCommitBtnStatus(ViewHolder viewHolder,final HomeworkListModel homeworkModel, final int position) {
        LogUtil.error(TAG,"updateCommitBtnStatus homeworkStatus is "+homeworkModel.getHomeworkStatus());
        switch (homeworkModel.getHomeworkStatus()){
            case 1:
            case 2:
                LogUtil.error(TAG,"updateCommitBtnStatus homeworkStatus is uploading");
                // setClickable(false) is applied only to this button; any click listener set on it
                // by an earlier bind stays attached.
                viewHolder.commitBtn.setClickable(false);
                viewHolder.commitBtn.setBackgroundResource(R.drawable.homework_commit_already);
                viewHolder.commitBtn.setText(mContext.getResources().getString(R.string.homework_commiting));
                viewHolder.commitBtn.setTextColor(Color.parseColor("#cacacb"));
                break;
            case 3:
                LogUtil.error(TAG,"updateCommitBtnStatus homeworkStatus is fail");
                viewHolder.commitBtn.setClickable(true);
                viewHolder.commitBtn.setBackgroundResource(R.drawable.bg_homework_submit);
                viewHolder.commitBtn.setText(mContext.getResources().getString(R.string.homework_commit_fail));
                viewHolder.commitBtn.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                viewHolder.commitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到任务提交列表
                        Intent intent = new Intent(mContext, UpLoadTaskListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                break;
            default:
                viewHolder.commitBtn.setClickable(true);
                viewHolder.commitBtn.setBackgroundResource(R.drawable.bg_homework_submit);
                viewHolder.commitBtn.setText(mContext.getResources().getString(R.string.commit_homework));
                if(AppContext.getInstance().getHost().isParent()){
                    viewHolder.commitBtn.setText(R.string.homework_parent_submit);
                }
                viewHolder.commitBtn.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                viewHolder.commitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before a submit screen opens, the server is asked whether the homework
                        // still exists. A String result is an error message to show, and true
                        // opens the screen. False announces the deletion and runs callback, when
                        // set, so the owner can reload.
                        DataProvider.isHomeWordStillExist(mContext,"查询作业详情（判断是否被删除了）", homeworkModel.getHomeworkId()+"", new DataProvider.DataListener() {
                            @Override
                            public void onResult(Object data) {
                                if(data instanceof String){
                                    ToastUtil.showErrorToast(mContext,data.toString());
                                }else if(data instanceof Boolean) {
                                    if ((Boolean) data) {
                                        // The row position travels on to go and becomes the
                                        // request code for the screen it starts.
                                        go(homeworkModel, position);
                                    } else {
                                        ToastUtil.showNoticeToast(mContext,mContext.getResources().getString(R.string.homework_already_delete));
                                        if (callback != null) {
                                            callback.execute();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                break;
        }

    }

    /**
     * Chooses the submit screen by homework type: 1 and 5 open HomeworkCommitView, 6 opens
     * HomeworkOralSubmitView, 2 opens the card screen and 3 the library screen. Other types start
     * nothing. Each screen starts for a result, with the row position as the request code.
     */
    private void go(HomeworkListModel homeworkModel,int position){
        switch (homeworkModel.getHomeworkType()) {
            case 1:
            case 5:
                Intent intent = new Intent();

                intent.setClass(mContext, HomeworkCommitView.class);
                intent.putExtra("homeworkIds",
                        "" + homeworkModel.getHomeworkId());
                intent.putExtra(
                        "homeworkTitle",
                        homeworkModel.getTitle());
                intent.putExtra("homeworkId",
                        homeworkModel.getHomeworkId());
                intent.putExtra("pubLevel",homeworkModel.getPubLevel());
                intent.putExtra("userId",homeworkModel.getUserId());
                intent.putExtra("homeworkType", homeworkModel.getHomeworkType());
                // activityType 1 casts mContext to HomewrokCommitListView, and activityType 2
                // casts baseFragment to StuHomeworkListView; the adapter must be built with the
                // matching owner for each.
                if(activityType==1){
                    ((HomewrokCommitListView) mContext).startActivityForResult(intent, position);
                }else if(activityType ==2){
                    ((StuHomeworkListView)baseFragment).startActivityForResult(intent, position);
                }
                break;
            // Unlike types 1 and 5, the oral screen also receives the evaluation text and does not
            // receive the homework type.
            case 6: {
                Intent intent1 = new Intent();
                intent1.putExtra("evaluateContent",homeworkModel.getEvaluateContent());
                intent1.putExtra("homeworkId",homeworkModel.getHomeworkId());
                intent1.putExtra("homeworkIds",
                        "" + homeworkModel.getHomeworkId());
                intent1.putExtra(
                        "homeworkTitle",
                        homeworkModel.getTitle());
                intent1.putExtra("pubLevel",homeworkModel.getPubLevel());
                intent1.putExtra("userId",homeworkModel.getUserId());
                intent1.setClass(mContext, HomeworkOralSubmitView.class);
                if(activityType==1){
                    ((HomewrokCommitListView)mContext).startActivityForResult(intent1, position);
                }else if(activityType ==2){
                    ((StuHomeworkListView)baseFragment).startActivityForResult(intent1, position);
                }
            }
            break;
            case 2:
                // The card and library screens take the id as a string under homework_id, together
                // with a flag of 0.
                Intent intent2 = new Intent(mContext, HomeworkCardActivity.class);
                intent2.putExtra("homework_id",
                        "" + homeworkModel.getHomeworkId());
                intent2.putExtra(
                        "title",
                        mList.get(position).getTitle());
                intent2.putExtra("card_flag", 0);
                if(activityType==1){
                    ((HomewrokCommitListView)mContext).startActivityForResult(intent2, position);
                }else if(activityType ==2){
                    ((StuHomeworkListView)baseFragment).startActivityForResult(intent2, position);
                }
                break;
            case 3:
                Intent intent3 = new Intent(mContext,
                        HomeworkLibraryActivity.class);
                intent3.putExtra("homework_id",
                        "" + homeworkModel.getHomeworkId());
                intent3.putExtra("title",
                        homeworkModel.getTitle());
                intent3.putExtra("library_flag", 0);
                if(activityType==1){
                    ((HomewrokCommitListView)mContext).startActivityForResult(intent3, position);
                }else if(activityType==2){
                    ((StuHomeworkListView)baseFragment).startActivityForResult(intent3, position);
                }
                break;
        }
    }
    // 将时间戳返回成年、月、日、小时
    private ArrayList getDate(Timestamp t) {
        // Timestamp.toString gives year-month-day hour:minute:second.fraction. Splitting on '-'
        // gives year, month and a third part; that part splits on a space for the day, and its
        // time splits on ':' for the hour. The result is four integers, [year, month, day, hour],
        // and parseInt drops leading zeros.
        ArrayList time_created = new ArrayList();
        String[] date = t.toString().split("-");

        for (int z = 0; z < 3; z++) {
            if (z == 2) {
                String[] m = date[2].toString().split(" ");
                time_created.add(Integer.parseInt(m[0]));
                String[] hm = m[1].toString().split(":");
                time_created.add(Integer.parseInt(hm[0]));
            } else {
                time_created.add(Integer.parseInt(date[z]));
            }
        }

        return time_created;
    }

    // 判断是否是同一天的数据
    public boolean isSameDay(ArrayList<Integer> list, int position) {
        if (position > 0) {
            ArrayList<Integer> list_next = null;
            try {
                Timestamp t = Timestamp.valueOf(mList.get(position - 1)
                        .getCreateTime());
                list_next = getDate(t);
                if (list_next.size() > 0) {
                    if (list_next.get(0).equals(list.get(0))) {
                        if (list_next.get(1).equals(list.get(1))) {
                            if (list_next.get(2).equals(list.get(2))) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;

    }

    /**
     * If the year differs the result is "lastyear". If the year and month match and the day is
     * equal, the result is the first fixed label; if today's day is the row's day plus one, it is
     * the second fixed label. Every other case gives "otherDay". For example, today being day 15
     * and the row being day 14 of the same month gives the second label.
     */
    public String timeShow(ArrayList<Integer> list) {
        String str = "otherDay";
        if (today.get(0).equals(list.get(0))) {
            if (today.get(1).equals(list.get(1))) {
                if (today.get(2).equals(list.get(2))) {
                    str = "\u4eca\u5929";
                } else if (today.get(2).equals(list.get(2) + 1)) {
                    str = "\u6628\u5929";
                }
            }
        } else {
            str = "lastyear";
        }
        return str;
    }

    /**
     * Thin wrapper, so the deadline and creation time lines in getView share DateUtil's
     * formatting.
     */
    public String TimeStamptoString(String str) {
        return DateUtil.timeShow(str);
    }

    /**
     * Asks the server for the feed tied to this homework, passing the user id, typeExt 1 and the
     * homework id as sourceIds; there is only one id, so the join adds no comma. If no token is
     * available, an error toast is shown and no request is sent.
     */
    private void getFeedId(int p) {
        RequestParams params = new RequestParams();
        params.put("userId", app.getCurrentUser().getUserId());
        params.put("typeExt", 1);
        List<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(mList.get(p).getHomeworkId()));
        params.put("sourceIds", StringUtil.join(ids, ","));

        String url = UrlConfig.TaskEntendFeedList;
        String token = app.getToken(url);
        if (token == null) {
            ToastUtil.showErrorToast(mContext, mContext
                    .getResources().getString(R.string.info_token_fail));
            return;
        }
        app.getClient().get(mContext,
                url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int code, Throwable error) {
                        // A failed request only logs and shows a toast chosen by the HTTP code; no
                        // screen opens.
                        LogUtil.error("TAG", "get homework detail failure444");
                        NetAlertEnum.showHttpFailureToast(code);
                    }

                    @Override
                    public void onSuccess(int code, String body) {
                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FeedModel>>() {
                            }.getType();

                            // The body must be a JSON object whose result string holds a FeedModel
                            // array. Any parse error, or an empty array when the first element is
                            // read below, lands in the catch, and no screen opens.
                            ArrayList<FeedModel> list = gson.fromJson(
                                    new JSONObject(body).getString("result"), type);
                            Intent intent = new Intent();
                            intent.putExtra("feedId", list.get(0).getId());
                            // As in the row click handler, a teacher's class id comes from the
                            // TeacherHomeworkListView context, and a student uses the first class
                            // in the list, or gets the class-list error if there is no class.
                            if (app.getCurrentUser().getRoleName().equals("teacher")) {
                                intent.putExtra("class_id",((TeacherHomeworkListView)mContext).getCurrentClassId());
                            } else {
                                if(!AppContext.getInstance().getSettingManager().isHaveClass()){
                                    UIhelper.showClassListException(mContext);
                                    return;
                                }
                                intent.putExtra("class_id", (app.getClassList()
                                        .get(0)).getClassId());
                            }
                            intent.setClass(mContext, FeedDetailView.class);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
