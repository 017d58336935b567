/*
 * Drives a homework-detail list whose first row is the assignment itself and whose remaining rows
 * are the submissions posted against it. The constructor unpacks a TaskDetailResultModel into the
 * assignment feed, three submitter lists, the appraisal counts and the commit state. The hosting
 * screen changes these through the setters and then redraws, or calls setFeedList, which redraws
 * itself. getView picks one of two layouts by position and wires taps either to methods of the
 * hosting TaskDetailView, reached by casting context, or to BaseEvents posted on EventBus. The
 * submit button first asks the server whether the homework still exists, then go() opens the
 * submit screen that matches homeworkType.
 */
package com.iflytek.eclass.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.homework.HomeworkUtil;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.TaskDetailResultModel;
import com.iflytek.eclass.models.TaskSubmitModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.TaskUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.HomeworkCommitUserList;
import com.iflytek.eclass.views.HomeworkCommitView;
import com.iflytek.eclass.views.HomeworkLibraryActivity;
import com.iflytek.eclass.views.HomeworkOralSubmitView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.UpLoadTaskListActivity;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.eclass.views.commenviews.OralAttachView;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.MenuSelectDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CollapsibleTextView;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.superEdit.SpanTextViewNonTouch;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TaskDetailsAdapter extends BaseAdapter {

    /**
     * Used to inflate resources and start activities, and cast to TaskDetailView or Activity
     * inside click handlers, so those taps need the hosting screen as context; setContext replaces
     * it.
     */
    private Context context;
    /**
     * Submission feeds shown below the header; list position p shows trendInfos.get(p - 1), and a
     * null or empty list leaves only the header row.
     */
    private ArrayList<FeedModel> trendInfos;
    /**
     * The assignment drawn in the header row; its HomeworkAssign also supplies the ids, title and
     * owner that go() puts into the submit intents.
     */
    private FeedModel taskModel;
    /**
     * Submitters split three ways; their sizes label the header filters and each whole list is
     * handed to HomeworkCommitUserList when its filter is tapped.
     */
    private ArrayList<TaskSubmitModel> unCommited, commited, delayCommited;
    private LayoutInflater inflater;
    private EClassApplication app;

    /**
     * While true, avatar and name taps post HIDE_COMMENTLAYOUT_TASK instead of opening a profile,
     * and the flag is forwarded to the HomeworkUtil detail screens.
     */
    private boolean isCommentShow = false;
    private int percent = -1;
	private boolean isSubmited = false;// 是否已提交
	/**
	 * Status code of the detail response; updateSubmitBtnStatus maps 0, 1 or 2, 3 and any other
	 * value to different submit-button states.
	 */
	private int commitStatus = 0;
	/**
	 * Toggles the comment progress bar in the header row on the next redraw.
	 */
	private boolean mProgressShow = false;
	/**
	 * The four appraisal counts are summed for the reviewed tab label, and unReadCount labels the
	 * unreviewed tab.
	 */
	private int excellentCount;
	private int goodCount;
	private int failCount;
	private int passCount;
	private int unReadCount;
	/**
	 * Shows or hides the analysis entry in the header; tapping it calls gotoAnalysis on the
	 * hosting screen.
	 */
	private boolean showAnalysis = true;
	/**
	 * Forwarded as the "pubLevel" extra when go() opens a submit screen for types 1, 5 and 6.
	 */
	private int pubLevel;
	/**
	 * Both are set only by the five-argument constructor; the submit click sends homeworkId to the
	 * existence check and runs callback when the server says the homework is gone.
	 */
	private String homeworkId;
	private DataProvider.DataChange callback;

	/**
	 * Expected as "yyyy-MM-dd HH:mm:ss", since getView parses it with that pattern and with
	 * Timestamp.valueOf.
	 */
	private String answerPublicTime;
	/**
	 * Which review tab is highlighted: 0 all, 1 reviewed, 2 unreviewed, the same values the tab
	 * buttons pass to changeTab.
	 */
	private int feed_list_type = 0;
	/**
	 * Kept so showChooseDialog can cancel the previous dialog before opening another.
	 */
	private ChooseDialog mChooseDialog;
	/**
	 * Kept whole only to forward to HomeworkUtil.toCardHomeworkDetail.
	 */
	private TaskDetailResultModel taskDetailResultModel;
	public int homeworkType; // 当类型为问答类型时，需要显示用户答题卡正确率
	/**
	 * Two view types give ListView two separate recycling pools, so a recycled view always carries
	 * the holder type its layout was built with; getItemViewType returns only 0 or 1, within that
	 * count.
	 */
	final int VIEW_TYPE_COUNT = 2;
	final int VIEW_TASK = 0;
	final int VIEW_TREND = 1;

    /**
     * Every value is read from taskDetail.getResult(), so the result object must be present; the
     * application context must be an EClassApplication or the cast throws ClassCastException.
     */
    public TaskDetailsAdapter(Context context, TaskDetailResultModel taskDetail, int homeworkType) {
        this.context = context;
        this.taskDetailResultModel = taskDetail;
        this.taskModel = taskDetail.getResult().getHomework();
        this.unCommited = taskDetail.getResult().getUnCommited();
        this.commited = taskDetail.getResult().getCommited();
        this.delayCommited = taskDetail.getResult().getDelayCommited();
		this.isSubmited = taskDetail.getResult().isCommitState();
		this.commitStatus = taskDetail.getStatusCode();
		this.pubLevel = taskDetail.getResult().getPubLevel();

		this.goodCount = taskDetail.getResult().getGoodCount();
		this.excellentCount = taskDetail.getResult().getExcellentCount();
		this.failCount = taskDetail.getResult().getFailCount();
		this.passCount = taskDetail.getResult().getPassCount();
		this.unReadCount = taskDetail.getResult().getUnReadCount();
        this.homeworkType = homeworkType;
		this.answerPublicTime = taskDetail.getAnswerPubTime();

        inflater = LayoutInflater.from(context);
        app = (EClassApplication) context.getApplicationContext();
    }

	/**
	 * Adds what the submit button needs: the homework id for the server check and the callback run
	 * when that check reports deletion.
	 */
	public TaskDetailsAdapter(Context context, TaskDetailResultModel taskDetailResultModel, int type, String homeworkId, DataProvider.DataChange callback) {
		this(context, taskDetailResultModel, type);
		this.homeworkId = homeworkId;
		this.callback = callback;
	}

    /**
     * Replaces the feed rows and the highlighted tab together and redraws at once; the other
     * setters only store their value and leave the redraw to the caller.
     */
    public void setFeedList(ArrayList<FeedModel> trendInfos, int type) {
        this.trendInfos = trendInfos;
        feed_list_type = type;
        notifyDataSetChanged();
    }

    public void setCommentShow(boolean isShow) {
        isCommentShow = isShow;
    }

    public int getPercent() {
        return percent;
    }

	public void setShowAnalysis(boolean isShow) {
		showAnalysis = isShow;
	}

	public void setContext(Context mContext) {
        context = mContext;
    }

	public void setUnCommited(ArrayList<TaskSubmitModel> list) {
		unCommited = list;
	}

	public void setCommited(ArrayList<TaskSubmitModel> list) {
        commited = list;
    }

	public void setDelayCommited(ArrayList<TaskSubmitModel> list) {
		delayCommited = list;
	}

	public void setSubmited(boolean isSubmited) {
		this.isSubmited = isSubmited;
	}

	public boolean isSubmited() {
		return this.isSubmited;
	}

	public void setCommitStatus(int status) {
		commitStatus = status;
	}

	public int getExcellentCount() {
		return excellentCount;
	}

	public void setExcellentCount(int excellentCount) {
		this.excellentCount = excellentCount;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getPassCount() {
		return passCount;
	}

	public void setPassCount(int passCount) {
		this.passCount = passCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public void setProgressShow(boolean isShow) {
		mProgressShow = isShow;
	}

    /**
     * Scans only the commited list and updates the first entry with a matching userId, then stops;
     * entries in delayCommited are left as they are, and userId must not be null since equals is
     * called on it.
     */
    public void remarkTaskShow(String userId, int remark) {
        for (int i = 0; i < commited.size(); i++) {
            if (userId.equals(commited.get(i).getUserId())) {
                commited.get(i).setAppraise(remark);
                break;
            }
        }
    }

    /**
     * One extra row for the header: 3 feed items give a count of 4, and a null or empty feed still
     * gives 1.
     */
    @Override
    public int getCount() {
		int size = CollectionUtils.isEmpty(trendInfos) ? 0 : trendInfos.size();
		return size + 1;
    }

    @Override
    public Object getItem(int position) {
		// Position 0 is the assignment; position 3, for example, returns trendInfos.get(2).
		return position == 0 ? taskModel : trendInfos.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@SuppressLint("InflateParams")
    @Override
	public View getView(final int position, View view, ViewGroup arg2) {
		TaskViewHolder taskHolder = null;
		MyViewHolder feedHolder = null;
		// A fresh view gets its child views looked up once and stored in the tag; inflating with a
		// null parent drops the root layout parameters, which the lint suppression above accepts.
		if (view == null) {
			switch (getItemViewType(position)) {
			case VIEW_TASK:
				taskHolder = new TaskViewHolder();
				view = inflater.inflate(R.layout.group_task_detail_header,
						null);
				taskHolder.user_avatar = (ImageView) view
						.findViewById(R.id.user_avatar);
				taskHolder.user_name_tv = (TextView) view
						.findViewById(R.id.user_name_tv);
				taskHolder.role_img = (ImageView) view.findViewById(R.id.role_img);
				taskHolder.send_time = (TextView) view.findViewById(R.id.send_time);
				taskHolder.app_from = (TextView) view.findViewById(R.id.send_from);
				taskHolder.mTaskAnalysis = (LinearLayout) view
						.findViewById(R.id.task_analysis);
				taskHolder.talk_info_tv = (SpanTextViewNonTouch) view
						.findViewById(R.id.talk_info_tv);
				taskHolder.dead_line_tv = (TextView) view
						.findViewById(R.id.deadline_tv);
				taskHolder.attachView = (CommonAttachView) view
						.findViewById(R.id.attach_layout);
				taskHolder.editTask = (TextView) view.findViewById(R.id.edit_task);
				taskHolder.submitTask = (Button) view.findViewById(R.id.submit_btn);
				taskHolder.isSubmitedTask = (TextView) view.findViewById(R.id.submited_txt);
				taskHolder.commet_progressbar = (LinearLayout) view
						.findViewById(R.id.progress_get_comment);
				taskHolder.tv_filter_1 = (TextView) view
						.findViewById(R.id.tv_filter_1);
				taskHolder.filter_divider_1 = view.findViewById(R.id.filter_divider_1);
				taskHolder.tv_filter_2 = (TextView) view
						.findViewById(R.id.tv_filter_2);
				taskHolder.filter_divider_2 = view.findViewById(R.id.filter_divider_2);
				taskHolder.rl_filter_2 = (RelativeLayout) view
						.findViewById(R.id.rl_filter_2);
				taskHolder.tv_filter_3 = (TextView) view
						.findViewById(R.id.tv_filter_3);
				taskHolder.btn_all_list = (TextView) view
						.findViewById(R.id.btn_all_list);
				taskHolder.btn_not_appraise_list = (TextView) view
						.findViewById(R.id.btn_not_appraise_list);
				taskHolder.btn_appraise_list = (TextView) view
						.findViewById(R.id.btn_appraise_list);
				taskHolder.empty_text = (TextView) view.findViewById(R.id.empty_text);
				view.setTag(taskHolder);
				break;
			case VIEW_TREND:
				feedHolder = new MyViewHolder();
				view = inflater.inflate(R.layout.task_feed_list_item, null);
				feedHolder.send_time = (TextView) view.findViewById(R.id.send_time);
				feedHolder.dead_line = (ImageView) view.findViewById(R.id.deadline);
				feedHolder.user_avatar = (ImageView) view
						.findViewById(R.id.user_avatar);
				feedHolder.user_name_tv = (TextView) view
						.findViewById(R.id.user_name_tv);
				feedHolder.talk_info_tv = (CollapsibleTextView) view
						.findViewById(R.id.talk_info_tv);
				feedHolder.talk_collection_tv = (TextView) view
						.findViewById(R.id.talk_collection_tv);
				feedHolder.talk_collection_img = (ImageView) view
						.findViewById(R.id.talk_collection_img);
				feedHolder.talk_collection_layout = (LinearLayout) view
						.findViewById(R.id.talk_collection_layout);
				feedHolder.talk_praise_img = (ImageView) view
						.findViewById(R.id.talk_praise_img);
				feedHolder.talk_praise_tv = (TextView) view
						.findViewById(R.id.talk_praise_tv);
				feedHolder.talk_praise_layout = (LinearLayout) view
						.findViewById(R.id.talk_praise_layout);
				feedHolder.talk_comment_img = (ImageView) view
						.findViewById(R.id.talk_comment_img);
				feedHolder.talk_comment_tv = (TextView) view
						.findViewById(R.id.talk_comment_tv);
				feedHolder.talk_comment_layout = (LinearLayout) view
						.findViewById(R.id.talk_comment_layout);
				feedHolder.praise_people_tv = (TextView) view
						.findViewById(R.id.praise_people_tv);
				feedHolder.zan_list_layout = (LinearLayout) view
						.findViewById(R.id.up_list_layout);
				feedHolder.commemt_infos_lv = (MyListView) view
						.findViewById(R.id.comments_list);
				feedHolder.feed_layout = (LinearLayout) view
						.findViewById(R.id.feed_layout);
				feedHolder.comment_Layout = (LinearLayout) view
						.findViewById(R.id.comment_layout);
				feedHolder.other_infos = (LinearLayout) view
						.findViewById(R.id.other_info);
				feedHolder.show_all_comment = (TextView) view
						.findViewById(R.id.all_comments_show);
				feedHolder.role_img = (ImageView) view.findViewById(R.id.role_img); // 角色图标
				feedHolder.remark_btn = view.findViewById(R.id.task_remark);
				feedHolder.remark_level = (ImageView) view.findViewById(R.id.task_level);
				feedHolder.attachView = (CommonAttachView) view.findViewById(R.id.attach_layout);
				feedHolder.answerLayout = (RelativeLayout) view.findViewById(R.id.answer_card_lay);
				feedHolder.answerCardAccuracy = (TextView) view.findViewById(R.id.answer_card_accuracy);
				feedHolder.answerPublishTime = (TextView) view.findViewById(R.id.answer_card_public_time);
				feedHolder.app_from = (TextView) view.findViewById(R.id.send_from);
				feedHolder.homework_oral = (OralAttachView) view.findViewById(R.id.homework_oral_lay);

				view.setTag(feedHolder);
				break;

			}
		} else {
			// A recycled view comes from the pool of the same view type, so its tag is the
			// matching holder class.
			switch (getItemViewType(position)) {
			case VIEW_TASK:
				taskHolder = (TaskViewHolder) view.getTag();
				break;
			case VIEW_TREND:
				feedHolder = (MyViewHolder) view.getTag();
				break;
			}
		}

		switch (getItemViewType(position)) {
		case VIEW_TASK:
			boolean isTeacher = app.getCurrentUser().getRoleName()
					.equals("teacher");
			if (showAnalysis) {
				taskHolder.mTaskAnalysis.setVisibility(View.VISIBLE);
			} else {
				taskHolder.mTaskAnalysis.setVisibility(View.GONE);
			}
			// Tapping the analysis entry casts context to TaskDetailView, so this adapter must be
			// hosted by that screen.
			taskHolder.mTaskAnalysis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TaskDetailView) context).gotoAnalysis();
				}
			});
			if (mProgressShow) {
				taskHolder.commet_progressbar.setVisibility(View.VISIBLE);
			} else {
				taskHolder.commet_progressbar.setVisibility(View.GONE);
			}

			if (taskModel != null
					&& taskModel.getOwner() != null
					&& taskModel.getOwner().getUserId()
							.equals(app.getCurrentUser().getUserId())) {
				taskHolder.editTask.setVisibility(View.GONE);
			} else {
				taskHolder.editTask.setVisibility(View.GONE);
			}

			// For teachers, submitHomeworkOk(false) hides the button and the following line hides
			// the submitted text as well, so neither shows. For others, a submitted homework shows
			// only the submitted text, and an unsubmitted one lets commitStatus decide.
			if (app.getCurrentUser().getRoleName().equals("teacher")) {
				submitHomeworkOk(taskHolder.submitTask, taskHolder.isSubmitedTask, false);
				taskHolder.isSubmitedTask.setVisibility(View.GONE);
			} else {
				if (isSubmited) {
					submitHomeworkOk(taskHolder.submitTask, taskHolder.isSubmitedTask, false);
					taskHolder.isSubmitedTask.setVisibility(View.VISIBLE);
				} else {
					updateSubmitBtnStatus(taskHolder.submitTask, taskHolder.isSubmitedTask);
				}
			}
			// LinkMovementMethod lets clickable spans in the title receive taps, and SPANNABLE
			// keeps the spans editable for GroupUtil.startLink.
			taskHolder.talk_info_tv.setMovementMethod(LinkMovementMethod
					.getInstance());
			taskHolder.talk_info_tv.setVisibility(View.VISIBLE);
			taskHolder.talk_info_tv.setText(
					TaskUtil.addTaskTitle(context, taskModel, true),
					TextView.BufferType.SPANNABLE);
			GroupUtil.startLink(context, taskHolder.talk_info_tv);
			// createTime must be a numeric string of milliseconds; Long.valueOf throws
			// NumberFormatException otherwise.
			taskHolder.send_time.setText(DateUtil.timeShow(Long.valueOf(taskModel
					.getCreateTime())));
			// isDead means only that a deadline is set; it picks the three-filter or two-filter
			// header below, and a deadline that fails to parse is logged while isDead stays true.
			boolean isDead = true;
			if (!StringUtils.isEmpty(taskModel.getDeadline())) {
				taskHolder.dead_line_tv.setVisibility(View.VISIBLE);
				try {
					taskHolder.dead_line_tv.setText(context.getResources()
							.getString(R.string.group_task_deadline)
							+ DateUtil
									.deadLineShow(taskModel.getDeadline()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				isDead = false;
				taskHolder.dead_line_tv.setVisibility(View.GONE);
			}
			taskHolder.user_name_tv.setText(taskModel.getOwner()
					.getUserName());
			taskHolder.role_img.setVisibility(View.VISIBLE);
			taskHolder.attachView.initdata(context, taskModel);
			if (taskModel.getOwner().getAvatar() != null
					&& taskModel.getOwner().getAvatar().getMiddle() != null) {
				ImageLoader.getInstance().displayImage(
						taskModel.getOwner().getAvatar().getMiddle(),
						taskHolder.user_avatar,
						app.getOptionsForRoundRectAvatar());
			} else {
				taskHolder.user_avatar
						.setImageResource(R.drawable.user_default);
			}

			// Null and empty lists both count as zero.
			int delayed = CollectionUtils.isEmpty(delayCommited) ? 0 : delayCommited.size();

			int on_time = CollectionUtils.isEmpty(commited) ? 0 : commited.size();

			int untake = CollectionUtils.isEmpty(unCommited) ? 0 : unCommited.size();

			// With a deadline, 5 on time, 2 delayed and 3 missing show three filters labelled with
			// 5, 2 and 3; without one, the delayed filter and its divider are hidden and the first
			// filter shows only the on-time count.
			if (isDead) {
				taskHolder.rl_filter_2.setVisibility(View.VISIBLE);
				taskHolder.filter_divider_2.setVisibility(View.VISIBLE);
				taskHolder.tv_filter_2.setText("延迟" + delayed + "人");
				taskHolder.tv_filter_1.setText("准时" + on_time + "人");
				taskHolder.tv_filter_3.setText("未交" + untake + "人");
			} else {
				taskHolder.rl_filter_2.setVisibility(View.GONE);
				taskHolder.filter_divider_2.setVisibility(View.GONE);
				taskHolder.tv_filter_1.setText("已提交" + on_time + "人");
				taskHolder.tv_filter_3.setText("未提交" + untake + "人");
			}

			// The first filter asks for the in-time list type only when someone submitted late;
			// with no delayed submitters the same list is shown as plain submitted users.
			taskHolder.tv_filter_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HomeworkCommitUserList.class);

					int delayedSize = CollectionUtils.isEmpty(delayCommited) ? 0 : delayCommited.size();
					if (delayedSize > 0) {
						intent.putExtra("key_user_type",
								"user_type_commit_in_time");
					} else {
						intent.putExtra("key_user_type",
								"user_type_commited");
					}

					intent.putExtra("key_user_list", commited);
					context.startActivity(intent);
				}
			});

			taskHolder.tv_filter_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HomeworkCommitUserList.class);
					intent.putExtra("key_user_type",
							"user_type_delay_commit");
					intent.putExtra("key_user_list", delayCommited);
					context.startActivity(intent);
				}
			});

			taskHolder.tv_filter_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HomeworkCommitUserList.class);
					intent.putExtra("key_user_type",
							"user_type_uncommit");
					intent.putExtra("key_user_list", unCommited);
					context.startActivity(intent);
				}
			});

			// Any value other than 0, 1 or 2 leaves the three tab selections as they were.
			switch (feed_list_type) {
			case 0:
				taskHolder.btn_all_list.setSelected(true);
				taskHolder.btn_appraise_list.setSelected(false);
				taskHolder.btn_not_appraise_list.setSelected(false);
				break;
			case 1:
				taskHolder.btn_all_list.setSelected(false);
				taskHolder.btn_appraise_list.setSelected(true);
				taskHolder.btn_not_appraise_list.setSelected(false);
				break;
			case 2:
				taskHolder.btn_all_list.setSelected(false);
				taskHolder.btn_appraise_list.setSelected(false);
				taskHolder.btn_not_appraise_list.setSelected(true);
				break;
			}

			taskHolder.btn_appraise_list.setVisibility(View.VISIBLE);
			taskHolder.btn_not_appraise_list.setVisibility(View.VISIBLE);
			// The all tab counts on-time plus delayed submissions; with pass 2, excellent 1, fail
			// 0 and good 3 the reviewed tab reads 6.
			taskHolder.btn_all_list.setText("作业列表 " + (on_time + delayed));
			taskHolder.btn_appraise_list.setText("已批阅 " + (passCount + excellentCount + failCount + goodCount));
			taskHolder.btn_not_appraise_list.setText("未批阅 " + unReadCount);
			taskHolder.btn_all_list
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TaskDetailView) context).changeTab(0);
						}
					});
			taskHolder.btn_appraise_list
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TaskDetailView) context).changeTab(1);
						}
					});
			taskHolder.btn_not_appraise_list
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TaskDetailView) context).changeTab(2);
						}
					});

			// With no feed rows the header is the only row, so it carries the empty message
			// itself.
			if (CollectionUtils.isEmpty(trendInfos)) {
				taskHolder.empty_text.setVisibility(View.VISIBLE);
			} else {
				taskHolder.empty_text.setVisibility(View.GONE);
			}

			// Final copy so the long-click listener can reach the holder.
			final TaskViewHolder holder = taskHolder;
			taskHolder.talk_info_tv
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Returning false leaves the long press unconsumed.
							GroupUtil.longClick(context, holder.talk_info_tv);
							return false;
						}
					});

			taskHolder.editTask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Uses the assignment owner's id, name and role to open the profile page.
			taskHolder.user_avatar
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// While isCommentShow is set, a tap on the owner posts
							// BaseEvents(HIDE_COMMENTLAYOUT_TASK) instead of opening the profile page. The same rule
							// applies to the feed rows.
							if (isCommentShow) {
								EventBus.getDefault().post(
										new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
							} else {
								Intent intent = new Intent();
								CommonUtil.goPersonalProfilePage(context,
										intent, taskModel.getOwner()
												.getUserId(), taskModel
												.getOwner().getUserName(),
										taskModel.getOwner().getRoleName(),
										false, 0);
							}
						}
					});

			taskHolder.user_name_tv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isCommentShow) {
								EventBus.getDefault().post(
										new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
							} else {
								Intent intent = new Intent();
								CommonUtil.goPersonalProfilePage(context,
										intent, taskModel.getOwner()
												.getUserId(), taskModel
												.getOwner().getUserName(),
										taskModel.getOwner().getRoleName(),
										false, 0);
							}
						}
					});

			taskHolder.app_from.setVisibility(View.VISIBLE);
			JXTUIhelper.setAppFromName(context, taskHolder.app_from, taskModel.getFromApp(), taskModel.getFromAppkey());

			break;
		case VIEW_TREND:

			// Feed rows start at position 1, so every lookup below uses position - 1.
			feedHolder.talk_info_tv.setVisibility(View.VISIBLE);
			feedHolder.talk_info_tv.setDesc(TaskUtil.addTaskTitle(context, trendInfos.get(position - 1), true),
							TextView.BufferType.SPANNABLE);

			feedHolder.send_time.setText(DateUtil.timeShow(Long.valueOf(trendInfos.get(
					position - 1).getCreateTime())));

			// The deadline icon shows whenever the feed has a non-empty deadline string.
			if (trendInfos.get(position - 1).getDeadline() == null
					|| trendInfos.get(position - 1).getDeadline().equals("")) {
				feedHolder.dead_line.setVisibility(View.GONE);
			} else {
				feedHolder.dead_line.setVisibility(View.VISIBLE);
			}

			feedHolder.user_name_tv.setText(trendInfos.get(position - 1)
					.getOwner().getUserName());
			UIhelper.setRoleImage(feedHolder.role_img, trendInfos
					.get(position - 1).getOwner().getRoleName()); // 角色
			// 赞列表
			if (trendInfos.get(position - 1).getListUped() != null
					&& trendInfos.get(position - 1).getListUped().size() != 0) {
				feedHolder.zan_list_layout.setVisibility(View.VISIBLE);
				String zan = "";
				for (int i = 0; i < trendInfos.get(position - 1).getListUped()
						.size(); i++) {

					zan += trendInfos.get(position - 1).getListUped().get(i)
							.getUserName();
					if (i != trendInfos.get(position - 1).getListUped().size() - 1) {
						zan += ", ";
					}
				}
				feedHolder.praise_people_tv.setMovementMethod(LinkMovementMethod.getInstance());
				feedHolder.praise_people_tv.setText(addClickableZan(zan, trendInfos
						.get(position - 1).getListUped()),
						TextView.BufferType.SPANNABLE);
			} else {
				feedHolder.zan_list_layout.setVisibility(View.GONE);
				// Clearing the text keeps a recycled row from showing a previous feed's likers.
				feedHolder.praise_people_tv.setText("");
			}

			if (trendInfos.get(position - 1).getOwner().getAvatar() != null
					&& trendInfos.get(position - 1).getOwner().getAvatar().getMiddle() != null) {
				ImageLoader.getInstance().displayImage(
						trendInfos.get(position - 1).getOwner().getAvatar()
								.getMiddle(), feedHolder.user_avatar,
						app.getOptionsForRoundRectAvatar());
			} else {
				feedHolder.user_avatar
						.setImageResource(R.drawable.user_default);
			}
			// 赞
			if (trendInfos.get(position - 1).isLiked()) {
				feedHolder.talk_praise_tv.setText(""
						+ trendInfos.get(position - 1).getLikeCount());
				feedHolder.talk_praise_tv.setTextColor(context.getResources()
						.getColor(R.color.banner_color));
				feedHolder.talk_praise_tv.setVisibility(View.VISIBLE);
				Drawable img = context.getResources().getDrawable(
						R.drawable.group_ico_zan_pre);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				feedHolder.talk_praise_img.setImageDrawable(img);
			} else {
				if (trendInfos.get(position - 1).getLikeCount() > 0) {
					feedHolder.talk_praise_tv.setText(""
							+ trendInfos.get(position - 1).getLikeCount());
					feedHolder.talk_praise_tv.setTextColor(context
							.getResources()
							.getColor(R.color.comment_non_send));
					feedHolder.talk_praise_tv.setVisibility(View.VISIBLE);
				} else {
					feedHolder.talk_praise_tv.setVisibility(View.GONE);
				}
				Drawable img = context.getResources().getDrawable(
						R.drawable.feed_zan);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				feedHolder.talk_praise_img.setImageDrawable(img);
			}
			// 收藏
			if (trendInfos.get(position - 1).isCollected()) {
				feedHolder.talk_collection_tv.setText(""
						+ trendInfos.get(position - 1).getCollectCount());
				feedHolder.talk_collection_tv.setTextColor(context
						.getResources().getColor(R.color.banner_color));
				feedHolder.talk_collection_tv.setVisibility(View.VISIBLE);
				Drawable img = context.getResources().getDrawable(
						R.drawable.group_ico_collect_pre);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				feedHolder.talk_collection_img.setImageDrawable(img);
			} else {
				if (trendInfos.get(position - 1).getCollectCount() > 0) {
					feedHolder.talk_collection_tv.setText(""
							+ trendInfos.get(position - 1).getCollectCount());
					feedHolder.talk_collection_tv.setTextColor(context
							.getResources()
							.getColor(R.color.comment_non_send));
					feedHolder.talk_collection_tv.setVisibility(View.VISIBLE);
				} else {
					feedHolder.talk_collection_tv.setVisibility(View.GONE);
				}
				Drawable img = context.getResources().getDrawable(
						R.drawable.feed_collection);
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				feedHolder.talk_collection_img.setImageDrawable(img);
			}
			// 评论
			if (trendInfos.get(position - 1).getCommentCount() > 0) {
				feedHolder.talk_comment_tv.setVisibility(View.VISIBLE);
				feedHolder.talk_comment_tv.setText(""
						+ trendInfos.get(position - 1).getCommentCount());
			} else {
				feedHolder.talk_comment_tv.setVisibility(View.GONE);
			}

			// 显示作业附件（图片、视频、音频、施密特图);
			if (homeworkType == 1) {
                feedHolder.answerLayout.setVisibility(View.GONE);
                feedHolder.attachView.setVisibility(View.VISIBLE);
                feedHolder.attachView.initdata(context, trendInfos
						.get(position - 1));
			} else if(homeworkType == 2
                    || homeworkType == 3){
                feedHolder.attachView.setVisibility(View.GONE);
                feedHolder.answerLayout.setVisibility(View.VISIBLE);
                String title = context.getResources()
                        .getString(R.string.homework_card_title);
                // An error rate of "-1.0" or "-1" shows the plain card title; any other value must
                // parse as a float, and accuracy is 100 minus it truncated, so "12.5" gives 87.5,
                // shown as the accuracy title plus "87%)".
                if(trendInfos.get(position -1).getSubjectErrorRate().equals("-1.0") || trendInfos.get(position -1).getSubjectErrorRate().equals("-1")){
                    feedHolder.answerCardAccuracy.setText(title);
                }else{
                    int acuracy = (int) (100.0F - Float.valueOf(trendInfos.get(position -1).getSubjectErrorRate()));
                    title = context.getResources()
							.getString(R.string.homework_answer_accuracy);
                    title = title + acuracy + "%)";
                    feedHolder.answerCardAccuracy.setText(title);
                }
				// The publish time is shown only while the current time is before it, formatted as
				// "MM-dd HH:mm"; once it has passed, or when none is set, the line is hidden, and
				// a parse failure is only logged.
				if(!StringUtils.isEmpty(answerPublicTime)){
					String time_pub_title = context.getResources()
							.getString(R.string.homework_answer_public_time);
					long time = System.currentTimeMillis();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						if(time < format.parse(answerPublicTime).getTime()){
							feedHolder.answerPublishTime.setText(time_pub_title + TimeStamptoString(Timestamp.valueOf(answerPublicTime)));
						}else{
							feedHolder.answerPublishTime.setVisibility(View.GONE);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					feedHolder.answerPublishTime.setVisibility(View.GONE);
				}
            } else if (homeworkType == 5 || homeworkType == 6){
				feedHolder.attachView.setVisibility(View.GONE);
				feedHolder.answerLayout.setVisibility(View.GONE);
				feedHolder.homework_oral.setVisibility(View.VISIBLE);
				feedHolder.homework_oral.initdata(context, trendInfos
						.get(position - 1), false);
			}
			// 显示评论

			if (trendInfos.get(position - 1).getComments().size() > 0) {
				feedHolder.commemt_infos_lv
						.setAdapter(new CommentSimpleAdapter(
								context,
								trendInfos.get(position - 1).getComments(),
								trendInfos.get(position - 1)));
			} else {
				ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
				feedHolder.commemt_infos_lv
						.setAdapter(new CommentSimpleAdapter(context,
								comments, trendInfos.get(position - 1)));
			}

			feedHolder.app_from.setVisibility(View.VISIBLE);
			JXTUIhelper.setAppFromName(context, feedHolder.app_from, trendInfos.get(position - 1).getFromApp(), trendInfos.get(position - 1).getFromAppkey());

			if (trendInfos.get(position - 1).getComments() == null
					|| trendInfos.get(position - 1).getComments().size() == 0) {
				feedHolder.comment_Layout.setVisibility(View.GONE);
			} else {
				feedHolder.comment_Layout.setVisibility(View.VISIBLE);
			}
			// The block holding likes and comments is hidden only when the feed has neither.
			if (trendInfos.get(position - 1).getComments().size() == 0
					&& (trendInfos.get(position - 1).getListUped() == null || trendInfos
							.get(position - 1).getListUped().size() == 0)) {
				feedHolder.other_infos.setVisibility(View.GONE);
			} else {
				feedHolder.other_infos.setVisibility(View.VISIBLE);
			}
			// When more comments exist than were loaded, for example 12 against 3, the show-all
			// link appears with the total, 12.
			if (trendInfos.get(position - 1).getCommentCount() > trendInfos
					.get(position - 1).getComments().size()) {
				feedHolder.show_all_comment.setText(String.format(
						context.getString(R.string.group_all_comments), trendInfos
								.get(position - 1).getCommentCount()));
				feedHolder.show_all_comment.setVisibility(View.VISIBLE);
			} else {
				feedHolder.show_all_comment.setVisibility(View.GONE);
			}

			// Only feeds with typeExt 2 show an appraisal; appraisal values 1 to 4 pick the d, c,
			// b and a images, and 0 means not yet appraised.
			if (trendInfos.get(position - 1).getTypeExt() == 2) {
				if (trendInfos.get(position - 1).getHomeworkAppraise() > 0) {
					feedHolder.remark_level.setVisibility(View.VISIBLE);
					switch (trendInfos.get(position - 1).getHomeworkAppraise()) {
					case 1:
						feedHolder.remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.homework_details_img_d));
						break;
					case 2:
						feedHolder.remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.homework_details_img_c));
						break;
					case 3:
						feedHolder.remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.homework_details_img_b));
						break;
					case 4:
						feedHolder.remark_level.setImageDrawable(context.getResources().getDrawable(R.drawable.homework_details_img_a));
						break;
					}
				} else {
					feedHolder.remark_level.setVisibility(View.GONE);
				}
				// The remark button shows only to the assignment owner and only while the feed is
				// unappraised, so each submission can be graded once from this list.
				if (app.getCurrentUser().getUserId()
						.equals(trendInfos.get(position - 1).getHomeworkAssign().getOwnerId())) {
					if (trendInfos.get(position - 1).getHomeworkAppraise() == 0) {
						feedHolder.remark_btn.setVisibility(View.VISIBLE);
					} else {
						feedHolder.remark_btn.setVisibility(View.GONE);
					}
				} else {
					feedHolder.remark_btn.setVisibility(View.GONE);
				}
			} else {
				feedHolder.remark_level.setVisibility(View.GONE);
				feedHolder.remark_btn.setVisibility(View.GONE);
			}

			feedHolder.talk_praise_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The like is sent only after an asynchronous check that the user is
							// not banned from speaking; the cast requires an Activity as context.
							DataProvider.isSpeechBanned((Activity) context,new DataProvider.DataCallback() {
								@Override
								public void onResult(boolean isBaned) {
									if (isBaned) {
										ToastUtil.showNoticeToast(context, CommonUtil.getBanSpeechNotice());
									} else {
										((TaskDetailView) context).clickZan(trendInfos.get(position - 1).getId(), !trendInfos.get(position - 1).isLiked());
									}
								}
							});
						}
					});

			feedHolder.talk_collection_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((TaskDetailView) context)
									.clickCollect(
											trendInfos.get(position - 1)
													.getId(),
											!trendInfos.get(position - 1)
													.isCollected());
						}
					});
			// Captured so the comment tap can measure where the row ends on screen.
			final View layout = feedHolder.feed_layout;
			feedHolder.talk_comment_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Empty target-user fields make the comment a reply to the feed
							// itself; ref_height is the row's bottom edge in window coordinates,
							// so a row whose top is at 400 and height is 300 gives 700.
							Bundle data = new Bundle();
							data.putString("toUserId", "");
							data.putString("toUserName", "");
							data.putString("feedId", ""
									+ trendInfos.get(position - 1).getId());
							int[] localtion = new int[2];
							layout.getLocationInWindow(localtion);
							data.putInt("ref_height",
									localtion[1] + layout.getHeight());
							EventBus.getDefault().post(
									new BaseEvents(EventsConfig.COMMENT_LAYOUT_SHOW_TASK,
											data));
						}
					});

			feedHolder.user_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCommentShow) {
						EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
					} else {
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(context, intent, trendInfos.get(position - 1).getOwner().getUserId(), trendInfos.get(position - 1).getOwner().getUserName(),
								trendInfos.get(position - 1).getOwner().getRoleName(), false, 0);
					}
				}
			});

			feedHolder.user_name_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isCommentShow) {
						EventBus.getDefault().post(new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TASK));
					} else {
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(context, intent, trendInfos.get(position - 1).getOwner().getUserId(), trendInfos.get(position - 1).getOwner().getUserName(),
								trendInfos.get(position - 1).getOwner().getRoleName(), false, 0);
					}
				}
			});

			// Types 1, 5 and 6 grade through a four-item menu, and types 2 and 3 open the
			// answer-card detail instead; other types do nothing.
			feedHolder.remark_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (homeworkType == 1
							|| homeworkType == 6
							|| homeworkType == 5) {
						showMenuChoosingDialog( context.getResources().getString(R.string.task_Y),
								context.getResources().getString(R.string.task_L), context.getResources().getString(R.string.task_ZH),
								context.getResources().getString(R.string.task_CH),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Item indexes 1 to 4 map to grades 4 down to 1, the same
										// scale the appraisal images use; index 0 and the positive
										// button only close the menu.
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										case 0:
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										case 1:
											((TaskDetailView) context).remark(trendInfos.get(position - 1).getHomeworkCommitId(),
											        trendInfos.get(position - 1).getOwner().getUserId(), 4);
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										case 2:
											((TaskDetailView) context).remark(trendInfos.get(position - 1).getHomeworkCommitId(),
													trendInfos.get(position - 1).getOwner().getUserId(), 3);
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										case 3:
											((TaskDetailView) context).remark(trendInfos.get(position - 1).getHomeworkCommitId(),
													trendInfos.get(position - 1).getOwner().getUserId(), 2);
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										case 4:
											((TaskDetailView) context).remark(trendInfos.get(position - 1).getHomeworkCommitId(),
													trendInfos.get(position - 1).getOwner().getUserId(), 1);
											DialogUtil.cancelDialog(mMenuSelectDialog);
											break;
										}
									}
								});
					} else if (homeworkType == 2
							|| homeworkType == 3){
						HomeworkUtil.toCardHomeworkDetail(context, isCommentShow, trendInfos.get(position - 1), taskModel, homeworkType, answerPublicTime, isSubmited, taskDetailResultModel);
					}
				}
			});

			// The show-all link and a tap on the row body both open the feed detail by feed id.
			feedHolder.show_all_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeworkUtil.toHomeworkDetail(context, isCommentShow, trendInfos.get(position - 1).getId());
				}
			});

			feedHolder.feed_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeworkUtil.toHomeworkDetail(context, isCommentShow, trendInfos.get(position - 1).getId());
				}
			});
			// A tap on the answer card opens the card detail with the same arguments the remark
			// button uses for types 2 and 3.
			feedHolder.answerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeworkUtil.toCardHomeworkDetail(context, isCommentShow, trendInfos.get(position - 1), taskModel, homeworkType, answerPublicTime, isSubmited, taskDetailResultModel);
				}
			});
			break;

		}
        return view;
    }

    @Override
    public int getItemViewType(int position) {
		// Position 0 is the header, and every other position is a feed row.
		return position == 0 ? VIEW_TASK : VIEW_TREND;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

	/**
	 * Wraps each liker's name in a clickable span that opens that user's profile, drawn in the
	 * blue text color without underline. Offsets advance by name length plus 2 for ", ": in "Ann,
	 * Bo" Ann covers 0 to 3 and Bo starts at 5. String.valueOf turns a null name into "null", just
	 * as the string concatenation that built zan did, so offsets still line up. The returned text
	 * ends with one extra space.
	 */
	private SpannableStringBuilder addClickableZan(String zan,
			ArrayList<UserModel> children) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(zan);
		// Span i is tied to children.get(i), so this relies on zan having been built from the same
		// list in the same order. Each span starts after the previous name and its ", "
		// separator.
		int offset = 0;
		if (children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				String onzan = String.valueOf(children.get(i).getUserName());
				int start = offset;
				offset += onzan.length() + 2;
				final UserModel modelTemp = children.get(i);
				style.setSpan(
						new ClickableSpan() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								CommonUtil.goPersonalProfilePage(context,
										intent, modelTemp.getUserId(),
										modelTemp.getUserName(),
										modelTemp.getRoleName(), false, 0);
							}

							@Override
							public void updateDrawState(TextPaint ds) { // 改变字体颜色
								super.updateDrawState(ds);
								ds.setColor(context.getResources().getColor(
										R.color.blue_txt));
								ds.setUnderlineText(false);
							}
						}, start, onzan.length() + start,
						0);

			}
		}
		return style.append(" ");
	}

	/**
	 * Cancels any open choose dialog before building and showing a new one, so at most one is kept
	 * in mChooseDialog.
	 */
	private void showChooseDialog(String title, String left, String right,
			DialogInterface.OnClickListener listener_left,
			DialogInterface.OnClickListener listener_right) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(context, title, left,
				right, listener_left, listener_right);

		mChooseDialog.show();
	}

	/**
	 * Held so the grading listener can close the menu after a choice, and so a new menu can cancel
	 * the old one.
	 */
	private MenuSelectDialog mMenuSelectDialog;

	/**
	 * Same replace-then-show pattern as showChooseDialog, for the four-item grading menu.
	 */
	private void showMenuChoosingDialog(String str1, String str2, String str3,
			String str4, DialogInterface.OnClickListener listener_item) {
		DialogUtil.cancelDialog(mMenuSelectDialog);
		mMenuSelectDialog = DialogUtil.createMenuSelectDialog(context, str1,
				str2, str3, str4, listener_item);
		mMenuSelectDialog.show();
	}

	/**
	 * Child views of a feed row, looked up once when the row is inflated and reused while the row
	 * is recycled.
	 */
	private class MyViewHolder {

        CollapsibleTextView talk_info_tv;
        ImageView user_avatar, dead_line, talk_comment_img,
                talk_collection_img, talk_praise_img, role_img;
        MyListView commemt_infos_lv;
        TextView user_name_tv, talk_praise_tv, talk_comment_tv,
                talk_collection_tv, show_all_comment, send_time,
				praise_people_tv, app_from;
        LinearLayout other_infos, zan_list_layout, comment_Layout,
                talk_praise_layout, talk_comment_layout, talk_collection_layout;
        LinearLayout feed_layout;
		OralAttachView homework_oral;
		CommonAttachView attachView;
		View remark_btn;
		RelativeLayout answerLayout;
		TextView answerCardAccuracy, answerPublishTime;
		ImageView remark_level;

    }

    /**
     * Child views of the header row, looked up once on inflation.
     */
    private class TaskViewHolder {
        ImageView user_avatar, role_img;
        TextView user_name_tv, dead_line_tv, send_time, isSubmitedTask, tv_filter_2, tv_filter_1,
                tv_filter_3, editTask, empty_text, app_from;
		Button submitTask;
		private RelativeLayout rl_filter_2;
		private View filter_divider_1, filter_divider_2;
        LinearLayout  commet_progressbar;
        SpanTextViewNonTouch talk_info_tv;
		private LinearLayout mTaskAnalysis;
		private TextView btn_all_list, btn_appraise_list, btn_not_appraise_list;
		CommonAttachView attachView;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

	/**
	 * Formats as month-day hour:minute, for example "03-07 09:05", and gives an empty string for
	 * null; a new formatter is built on each call.
	 */
	public String TimeStamptoString(Timestamp t) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		return t != null ? sdf.format(t) : "";
	}

	/**
	 * With isOk false, hides the button and shows the submitted text, which callers may then
	 * overwrite. With isOk true, shows the button labelled for parents or others, and a tap asks
	 * the server whether the homework still exists. A String result is shown as an error, true
	 * opens the submit screen through go(), and false shows a deleted notice and runs callback.
	 */
	private void submitHomeworkOk(Button t, TextView sub, boolean isOk) {
		if(!isOk){
			t.setVisibility(View.GONE);
			sub.setVisibility(View.VISIBLE);
			sub.setText(context.getResources().getString(R.string.task_ever_submit));
			return;
		}
		t.setVisibility(View.VISIBLE);
		if (AppContext.getInstance().getHost().isParent()){
			t.setText(R.string.homework_parent_submit);
		}else{
			t.setText(R.string.task_submit);
		}
		sub.setVisibility(View.GONE);
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataProvider.isHomeWordStillExist(context, "查询作业详情（判断是否被删除了）", homeworkId + "", new DataProvider.DataListener() {

					@Override
					public void onResult(Object result) {
						if(result instanceof String){
							ToastUtil.showErrorToast(context, (String) result);
						}else if(result instanceof Boolean){
							if((Boolean)result){
								go();
							}else{
								ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.homework_already_delete));
								callback.execute();
							}
						}
					}
				});


			}
		});
	}

	/**
	 * Opens the submit screen for homeworkType: 1 and 5 share HomeworkCommitView, 6 opens the oral
	 * screen with the evaluation content, 2 and 3 open the card and library screens with card_flag
	 * 0, and other types do nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when
	 * context is not an Activity.
	 */
	private void go(){
		if(homeworkType == 1 || homeworkType == 5){
			Intent intent = new Intent();
			intent.setClass(context, HomeworkCommitView.class);
			intent.putExtra("homeworkIds", taskModel.getHomeworkAssign().getHomeworkAssignId() + "");
			intent.putExtra("homeworkTitle", taskModel.getHomeworkAssign().getTitle() + "");
			intent.putExtra("homeworkId", taskModel.getHomeworkAssign().getHomeworkAssignId());
			intent.putExtra("pubLevel", pubLevel);
			intent.putExtra("userId", taskModel.getHomeworkAssign().getOwnerId());
			intent.putExtra("homeworkType", homeworkType);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(homeworkType == 6){
			Intent intent = new Intent();
			intent.putExtra("evaluateContent", taskModel.getHomeworkAssign().getEvaluateContent());
			intent.putExtra("homeworkId", taskModel.getHomeworkAssign().getHomeworkAssignId());
			intent.putExtra("homeworkIds", taskModel.getHomeworkAssign().getHomeworkAssignId() + "");
			intent.putExtra("homeworkTitle", taskModel.getHomeworkAssign().getTitle());
			intent.putExtra("pubLevel", pubLevel);
			intent.putExtra("userId", taskModel.getHomeworkAssign().getOwnerId());
			intent.setClass(context, HomeworkOralSubmitView.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(homeworkType == 2){
			Intent intent = new Intent(context, HomeworkCardActivity.class);
			intent.putExtra("homework_id", taskModel.getHomeworkAssign().getHomeworkAssignId()+"");
			intent.putExtra("title", taskModel.getHomeworkAssign().getTitle());
			intent.putExtra("card_flag", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else if(homeworkType == 3){
			Intent intent2 = new Intent(context, HomeworkLibraryActivity.class);
			intent2.putExtra("homework_id", taskModel.getHomeworkAssign().getHomeworkAssignId()+"");
			intent2.putExtra("title", taskModel.getHomeworkAssign().getTitle());
			intent2.putExtra("card_flag", 0);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}
	}

	/**
	 * Called only while the homework is unsubmitted. Status 0 shows the submit button; 1 and 2
	 * hide it and show the committing text; 3 shows a failure button that opens the upload list.
	 * Any other value reaches the default branch with isSubmited false, so it also shows the
	 * submit button.
	 */
	private void updateSubmitBtnStatus(Button t, TextView sub){
		switch(commitStatus){
		case 0:
			submitHomeworkOk(t, sub, true);
			break;
		case 1:
		case 2:
			submitHomeworkOk(t, sub, false);
			sub.setText(context.getResources().getString(R.string.homework_commiting));
			sub.setVisibility(View.VISIBLE);
			break;
		case 3:
			t.setVisibility(View.VISIBLE);
			t.setText(context.getResources().getString(R.string.homework_commit_fail));
			sub.setVisibility(View.GONE);
			t.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UpLoadTaskListActivity.class);
					context.startActivity(intent);
				}
			});
			break;
			default:
				if(!isSubmited){
					submitHomeworkOk(t, sub, true);
					return;
				}
				submitHomeworkOk(t, sub, false);
				sub.setText(context.getResources().getString(R.string.task_ever_submit));
				sub.setVisibility(View.VISIBLE);
				break;
		}
	}

}
