/*
 * Routes the user from a feed or task to the right homework screen. Local homework only posts an
 * EventBus event to hide the task comment layout. Otherwise the method starts a detail, card or
 * library activity. For card and library homework, it first decides between answering mode (1) and
 * preview mode (2), and answering mode is started for a result.
 */
package com.iflytek.eclass.homework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.TaskDetailResultModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.HomeworkLibraryActivity;
import com.iflytek.eclass.views.TaskDetailView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @title HomeworkUtil
 * @package com.iflytek.eclass.homework
 * @描述 作业相关工具类
 */

public class HomeworkUtil {

    /**
     * 跳转到作业详情
     * @param mContext
     * @param isLocal     是否是本地作业类型
     * @param feedId    家校互动id(传值)
     */
    public static void toHomeworkDetail(Context mContext, boolean isLocal, int feedId) {
        // Local homework opens no screen here; a subscriber that handles HIDE_COMMENTLAYOUT_TASK
        // reacts instead.
        if (isLocal) {
            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, FeedDetailView.class);
            Bundle bundle = new Bundle();
            // The int is boxed to an Integer, so the receiver must read "feedId" as a Serializable
            // or an int extra.
            bundle.putSerializable("feedId", feedId);
            intent.putExtras(bundle);
            // NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到带有卡片答题的作业
     * @param mContext
     * @param isLocal 是否是本地作业类型
     * @param model  家校互动实体类(传值)
     * @param taskDetailModel  提供作业id的实体类(传值)
     * @param homeworkType 作业类型 2:笔批作业 3:资源目录作业
     */
    @SuppressLint("SimpleDateFormat")
    public static void toCardHomeworkDetail(Context mContext, boolean isLocal, FeedModel model, FeedModel taskDetailModel, int homeworkType, String endTime,
                                            boolean isPublic, TaskDetailResultModel model1) {
        if (isLocal) {
            EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
        } else {
        int library_flag = 0;//资源目录作业的flag 1:答题 2：预览
        // The default comes from the appraisal state: a homework not yet appraised (0) opens for
        // answering, and any other value opens as a preview.
        if (model.getHomeworkAppraise() == 0) {
            library_flag = 1;
        } else {
            library_flag = 2;
        }
            long time = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For non-teachers with a deadline, the deadline replaces the appraisal-based choice:
            // before it means answering, and at or after it means preview. Teachers, an empty
            // endTime, or an unparseable endTime keep the appraisal result, since a ParseException
            // is only logged.
            try {
                if (!StringUtils.isEmpty(endTime)) {
                    long endLongTime = sdf.parse(endTime).getTime();
                    if (!EClassApplication.getApplication().getCurrentUser()
                            .getRoleName().equals("teacher")) {
                        if (time < endLongTime) {
                            library_flag = 1;
                        } else {
                            library_flag = 2;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Any homeworkType other than 2 or 3 opens nothing. model1 is read only in this
            // branch.
            if (homeworkType == 2) { //笔批作业
                Intent intent = new Intent();
                intent.setClass(mContext, HomeworkCardActivity.class);
                intent.putExtra("homework_commit_id", String.valueOf(model.getHomeworkCommitId()));
                intent.putExtra("title", model.getHomeworkAssign().getTitle());
                intent.putExtra("card_flag", library_flag);
                intent.putExtra("IsPublic", model1.getResult().getPubLevel());
                intent.putExtra("student_id", model.getOwner().getUserId());
                intent.putExtra("homework_id", String.valueOf(taskDetailModel.getHomeworkAssign().getHomeworkAssignId()));
                // Answering mode casts mContext to TaskDetailView to get a result under request
                // code REQUEST_CODE_CARD, so callers in that mode must pass that activity.
                if (library_flag == 1) {
                    ((TaskDetailView) mContext).startActivityForResult(intent, TaskDetailView.REQUEST_CODE_CARD);
                } else {
                    mContext.startActivity(intent);
                }
            } else if (homeworkType == 3) { //资源目录作业
                Intent intent = new Intent();
                intent.setClass(mContext, HomeworkLibraryActivity.class);
                intent.putExtra("homework_commit_id", String.valueOf(model.getHomeworkCommitId()));
                intent.putExtra("title", model.getHomeworkAssign().getTitle());
                // The same mode value is sent under the key "library_flag" here, but as
                // "card_flag" for card homework.
                intent.putExtra("library_flag", library_flag);
                intent.putExtra("student_id", model.getOwner().getUserId());
                intent.putExtra("homework_id", String.valueOf(taskDetailModel.getHomeworkAssign().getHomeworkAssignId()));
                // As with card homework, answering mode casts mContext to TaskDetailView.
                if (library_flag == 1) {
                    ((TaskDetailView) mContext).startActivityForResult(intent, TaskDetailView.REQUEST_CODE_CARD);
                }else {
                    mContext.startActivity(intent);
                }

            }

        }
    }
}
