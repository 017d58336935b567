/*
 * Shows a homework answer card in one of three modes picked by the card_flag extra: a student
 * answering a new card, a submitted card (which the teacher who created the homework can grade),
 * or a read-only graded card. onCreate sets mState, then sends one GET request. Its JSON reply is
 * parsed into a model, stored in the shared DataForAnswerCard and turned into mDataList, which
 * holds one data object per question for question types 1 to 5. initAdapter then hands that list
 * to HomeworkCardAdapter, which calls back into addNewPic and changeApprise to edit subjective
 * items in the same list. The top bar's right button either builds a submit model and an error
 * rate for the next commit screen, or posts the teacher's per-question and overall grades and
 * returns them as the activity result.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.HomeworkCardAdapter;
import com.iflytek.eclass.adapters.HomeworkCardPicGridAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.databody.CardAttachmentData;
import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardJudgmentData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BasicRetModel2;
import com.iflytek.eclass.models.DataForAnswerCard;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkCardAppraiseModel;
import com.iflytek.eclass.models.HomeworkCardAttachItemModel;
import com.iflytek.eclass.models.HomeworkCardCheckedModel;
import com.iflytek.eclass.models.HomeworkCardDetailModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemAppraiseModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemCheckedModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemModel;
import com.iflytek.eclass.models.HomeworkCardQuestionItemSubmittedModel;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.models.HomeworkCardSubmitQuestionModel;
import com.iflytek.eclass.models.HomeworkCardSubmittedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.TopBar;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeworkCardActivity extends InsideActivity implements
		OnClickListener {

	/**
	 * Intent extra keys read in onCreate. NAME_CARD_FLAG takes 0, 1 or 2 and picks the mode; any
	 * other value only logs an error and fetches nothing.
	 */
	public static final String NAME_HOMEWORK_ID = "homework_id";
	public static final String NAME_HOMEWORK_COMMIT_ID = "homework_commit_id";
	public static final String NAME_CARD_FLAG = "card_flag"; // 当前为作业卡片的哪种类型
	public static final String NAME_STUDENT_ID = "student_id";
	public static final String NAME_TITLE = "title";
	public static final String URLS = "urls";
	/**
	 * Result code set when a FINISH_HOMEWORK_COMMIT event arrives on the event bus. It is separate
	 * from RESULT_OK, which is used after a teacher's grades are posted.
	 */
	public static final int HOMEWORK_COMMIT_SUCCESS = 10;
	private static final int STATE_NOT_ANSWER = 1; // 答题，即提交答案前卡片状态
	private static final int STATE_ANSWERED = 2; // 未批改，即提交答案后，未批改卡片状态
	private static final int STATE_NOT_APPRAISE = 3; // 批改，即教师批改时的卡片状态
	private static final int STATE_APPRAISED = 4; // 已批改，即教师批改后或学生查看已批改作业时的卡片状态

	private static final String FROM = "from";

	private final String TAG = "HomeworkCardActivity";

	private TopBar mTopBar;
	private ListView listview;
	private HomeworkCardAdapter adapter;
	private LinearLayout layout_summary;// 总评层
	private Button summary1;
	private Button summary2;
	private Button summary3;
	private Button summary4;
	/**
	 * Holds one of the four STATE_ constants, or stays 0 when the card flag is invalid. The
	 * adapter reads it once when it is created, so any change must happen before initAdapter.
	 */
	private int mState;
	private Dialog markDialog;
	private TextView mPublishAnswerText, mContentText;
	private CommonAttachView commonAttachView;
	private EClassApplication app;
	/**
	 * Read from the IsPublic extra with default -1. A value of 2 makes a non-teacher leave at once
	 * in the submitted and graded modes.
	 */
	private int publevel;// 是不是公有作业
	private boolean isSubmit;

	/**
	 * One entry per question, in server order. The list position doubles as the question index in
	 * the submit and appraise models, so reordering the list would misnumber questions.
	 */
	private ArrayList<CardBaseQuestionData> mDataList;

	private String mHomeworkId; // 来自上一个Activity
	private String mHomeworkCommitId;
	private String mTitle;

	/**
	 * Registered in TransDataManager for the whole life of the activity. Whichever fetch runs
	 * fills it through setModelOne, setModelTwo or setModelThree.
	 */
	private DataForAnswerCard dataForAnswerCard;

	private String mStudentId;

	/**
	 * 0 means no overall grade is set; 1 to 4 come from buttons summary4 up to summary1, so
	 * summary1 gives the highest value, 4.
	 */
	private int summary = 0;// 总体评价
	/**
	 * Set only for a non-teacher viewing a submitted card whose answer publish time is still ahead
	 * of the server time. While it is set, the analysis button shows a notice instead of opening
	 * the library screen.
	 */
	private String pubTime = null;
	/**
	 * Position of the subjective question waiting for pictures. addNewPic sets it and
	 * onActivityResult reads it when the picker returns; -1 means none.
	 */
	private int adapterposition = -1;// 当前要添加的list位置
	private HomeworkCardPicGridAdapter homeworkCardPicGridAdapter = null;
	/**
	 * Value of the from extra. Any non-zero value adds the analysis button and is passed on to
	 * that screen.
	 */
	private int fromHomeworkLib = 0;
	private LoadingDialog mLoadingDialog;
	private LinearLayout dialogButton1, dialogButton2, dialogButton3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.homework_card_view);

		dataForAnswerCard = new DataForAnswerCard();
		// Stored before any fetch starts, so the callbacks fill the same object that is
		// registered; onDestroy removes it.
		TransDataManager.getInstance().store(TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY, dataForAnswerCard);
		publevel = getIntent().getIntExtra("IsPublic", -1);
		app = (EClassApplication) getApplicationContext();
		// Paired with the unregister in onDestroy; while registered, onEventMainThread receives
		// the commit-finished event.
		EventBus.getDefault().register(this);

		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		mTopBar = (TopBar) this.findViewById(R.id.top_bar);
		listview = (ListView) findViewById(R.id.listview);
		commonAttachView = (CommonAttachView) findViewById(R.id.attachview);
		// The grade dialog needs no card data, so it is built once here and reused for every
		// subjective question by changeApprise.
		initDialog();
		mDataList = new ArrayList<CardBaseQuestionData>();

		layout_summary = (LinearLayout) findViewById(R.id.layout_summary);
		summary1 = (Button) findViewById(R.id.summary1);
		summary2 = (Button) findViewById(R.id.summary2);
		summary3 = (Button) findViewById(R.id.summary3);
		summary4 = (Button) findViewById(R.id.summary4);
		mPublishAnswerText = (TextView) findViewById(R.id.notice_text);
		mContentText = (TextView) findViewById(R.id.attach_text);
		summary1.setOnClickListener(this);
		summary2.setOnClickListener(this);
		summary3.setOnClickListener(this);
		summary4.setOnClickListener(this);

		if (getIntent() != null) {
			int ret = getIntent().getIntExtra(NAME_CARD_FLAG, -1);
			dataForAnswerCard.setType(ret);

			mHomeworkId = getIntent().getStringExtra(NAME_HOMEWORK_ID);
			mHomeworkCommitId = getIntent().getStringExtra(
					NAME_HOMEWORK_COMMIT_ID);
			mTitle = getIntent().getStringExtra(NAME_TITLE);
			fromHomeworkLib = getIntent().getIntExtra(FROM, 0);
			// The analysis button is set up before initTopBar runs. initTopBar sets the right text
			// and listener again in the answering and grading modes, so the analysis button only
			// keeps them in the other modes.
			if (fromHomeworkLib != 0) {
				mTopBar.setRightText("\u4f5c\u4e1a\u89e3\u6790");
				mTopBar.setRightListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.createEventLog();
						// Teachers always get through. A student is held back only while pubTime
						// is set, that is, while the answer publish time has not yet come.
						if (!isTeacher()
								&& !TextUtils.isEmpty(pubTime)) {
							ToastUtil
									.showNoticeToast(HomeworkCardActivity.this,
											String
													.format(
															getString(R.string.formater_analysis_not_public),
															pubTime));
						} else {
							Intent intent = new Intent();
							intent.setClass(HomeworkCardActivity.this,
									HomeworkLibraryActivity.class);
							intent.putExtra(
									"homework_id",
									mHomeworkId);
							intent.putExtra(
									"homework_commit_id",
									mHomeworkCommitId);
							intent.putExtra(
									"title", mTitle);
							// Passes the raw card flag again rather than mState, so the library
							// screen sees 0, 1 or 2.
							intent
									.putExtra(
											"library_flag",
											getIntent().getIntExtra(
													NAME_CARD_FLAG, -1));
							intent
									.putExtra(
											"student_id",
											mStudentId);
							intent.putExtra("from", fromHomeworkLib);
							startActivity(intent);
						}
					}
				});
			}

			// Worked example: flag 1 opened by a teacher gives STATE_NOT_APPRAISE, and by a
			// student gives STATE_ANSWERED. initCardSubmitted may later lower a teacher who did
			// not create the homework to STATE_ANSWERED as well.
			if (ret == 0) {
				mState = STATE_NOT_ANSWER;

				doGetAnswerCard();
			} else if (ret == 1) {
				mStudentId = getIntent().getStringExtra(NAME_STUDENT_ID);

				if (isTeacher()) {
					mState = STATE_NOT_APPRAISE;
				} else {
					mState = STATE_ANSWERED;
					if (this.publevel == 2) {
						ToastUtil.showNoticeToast(
								HomeworkCardActivity.this,
								R.string.msg_see_other_task_prohibited);
						finish();
					}
				}

				doGetSubmittedCard();
			} else if (ret == 2) {
				mState = STATE_APPRAISED;
				mStudentId = getIntent().getStringExtra(NAME_STUDENT_ID);
				if (!isTeacher() && this.publevel == 2) {
					ToastUtil.showNoticeToast(
							HomeworkCardActivity.this,
							R.string.msg_see_other_task_prohibited);
					finish();
				}

				doGetAppraisedCard();

				// Graded cards are read-only, so the overall grade buttons ignore taps.
				// initAppraisedLevel still marks the saved grade by calling changeSummary
				// directly.
				summary1.setClickable(false);
				summary2.setClickable(false);
				summary3.setClickable(false);
				summary4.setClickable(false);
			} else {
				LogUtil.error(TAG, "invalid \"card_flag\" value");
			}

			// The overall grade bar appears only in modes where a grade exists or can be given.
			// initCardSubmitted hides it again for a teacher who did not create the homework.
			if (mState == STATE_NOT_APPRAISE || mState == STATE_APPRAISED) {
				layout_summary.setVisibility(View.VISIBLE);
			}

			LogUtil.info(TAG, "ret = " + ret + ", mState = " + mState);

		}

		// Must run after mState is set above, because the right button's text and listener depend
		// on it.
		initTopBar();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Compares mStudentId with the current user's id. mStudentId is only read from the intent in
	 * the submitted and graded modes.
	 */
	private boolean isStudentSelf() {
		if (mStudentId.equals(EClassApplication.getApplication()
				.getCurrentUser().getUserId())) {
			return true;
		} else {
			return false;
		}
	}

	private void initTopBar() {
		mTopBar.init(true, R.string.homework_card_title, this);

		mTopBar.setLeftText(R.string.label_return);
		// Only these two modes get an active right button, and both route to the right_area case
		// in onClick.
		if (mState == STATE_NOT_ANSWER) {
			mTopBar.setRightText(R.string.next_step);
			mTopBar.setRightListener(this);
		} else if (mState == STATE_NOT_APPRAISE) {
			mTopBar.setRightText(R.string.commit);
			mTopBar.setRightListener(this);
		}
	}

	/**
	 * Call this only after mState has its final value and mDataList is filled, because the adapter
	 * takes the state once when it is built. refreshListView then resizes the list to fit its
	 * rows.
	 */
	private void initAdapter() {
		adapter = new HomeworkCardAdapter(this, mDataList, mState);
		listview.setAdapter(adapter);
		refreshListView();
	}

	/**
	 * Builds a dialog with a cancel button and three grade rows. The rows get their listeners
	 * later in changeApprise, which needs the question position.
	 */
	public void initDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_mark,
				null);
		markDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		markDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window markDialogWindow = markDialog.getWindow();
		markDialogWindow.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画
		WindowManager.LayoutParams lp = markDialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		markDialog.onWindowAttributesChanged(lp);
		markDialog.setCanceledOnTouchOutside(true);
		markDialog.setCancelable(true);
		Button button_cancel = (Button) markDialog
				.findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.createEventLog();
				markDialog.cancel();
			}
		});
		dialogButton1 = (LinearLayout) markDialog
				.findViewById(us.zoom.videomeetings.R.id.button1);
		dialogButton2 = (LinearLayout) markDialog
				.findViewById(us.zoom.videomeetings.R.id.button2);
		dialogButton3 = (LinearLayout) markDialog
				.findViewById(us.zoom.videomeetings.R.id.button3);
	}

	/**
	 * Called with a subjective question's position and its picture grid adapter; both are kept for
	 * onActivityResult. The picker may add up to nine pictures per question in total, so with
	 * three already attached maxnum is 6.
	 */
	public void addNewPic(int position,
			HomeworkCardPicGridAdapter adapter) {
		// 添加多张图片选择器
		adapterposition = position;
		homeworkCardPicGridAdapter = adapter;
		Intent intent = new Intent(this, AlbumView.class);
		intent.putExtra("maxnum",
				(9 - ((CardSubjectiveData) mDataList.get(position)).piclist
						.size()));
		// Request code 9 is the one onActivityResult matches to append the chosen pictures.
		intent.putExtra(FROM, 9);
		startActivityForResult(intent, 9);
	}

	/**
	 * Rebinds all three rows on every call so each listener captures the current position. Row 1
	 * stores appraise 3, row 2 stores 2 and row 3 stores 1; generateAppraiseModel later turns
	 * these into ret 1, 2 and 0.
	 */
	public void changeApprise(final int position) {
		markDialog.show();
		dialogButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.createEventLog();
				((CardSubjectiveData) mDataList.get(position)).appraise = 3;
				adapter.notifyDataSetChanged();
				markDialog.cancel();
			}
		});
		dialogButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.createEventLog();
				((CardSubjectiveData) mDataList.get(position)).appraise = 2;
				adapter.notifyDataSetChanged();
				markDialog.cancel();
			}
		});
		dialogButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.createEventLog();
				((CardSubjectiveData) mDataList.get(position)).appraise = 1;
				adapter.notifyDataSetChanged();
				markDialog.cancel();
			}
		});
	}

	/**
	 * Disables the tapped button to mark it as selected and enables the other three, then stores
	 * the grade: summary1 gives 4, down to summary4 giving 1. Any other id leaves everything
	 * unchanged.
	 */
	public void changeSummary(View v) {
		switch (v.getId()) {
		case R.id.summary1:
			summary1.setEnabled(false);
			summary2.setEnabled(true);
			summary3.setEnabled(true);
			summary4.setEnabled(true);
			summary = 4;
			break;
		case R.id.summary2:
			summary1.setEnabled(true);
			summary2.setEnabled(false);
			summary3.setEnabled(true);
			summary4.setEnabled(true);
			summary = 3;
			break;
		case R.id.summary3:
			summary1.setEnabled(true);
			summary2.setEnabled(true);
			summary3.setEnabled(false);
			summary4.setEnabled(true);
			summary = 2;
			break;
		case R.id.summary4:
			summary1.setEnabled(true);
			summary2.setEnabled(true);
			summary3.setEnabled(true);
			summary4.setEnabled(false);
			summary = 1;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Each returned path becomes one attachment whose preview and thumb are the same local
			// path, appended to the question at adapterposition. If adapterposition is still -1
			// nothing is added, but the grid and list are still refreshed.
			if (requestCode == 9) {
				// 选图
				java.util.List<String> localDatas = data
						.getStringArrayListExtra(URLS);
				for (String urls : localDatas) {
					CardAttachmentData atta = new CardAttachmentData();
					atta.previewUrl = urls;
					atta.thumbUrl = urls;
					if (adapterposition > -1) {
						((CardSubjectiveData) mDataList.get(adapterposition)).piclist
								.add(atta);
					}
				}
				homeworkCardPicGridAdapter.notifyDataSetChanged();
				refreshListView();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public HomeworkCardAdapter getHomeworkCardAdapter() {
		return adapter;
	}

	/**
	 * Recomputes the list height from its rows. It is called after the adapter is set and after
	 * pictures are added, because either changes the rows' size.
	 */
	public void refreshListView() {
		ListUtils.setListViewHeightBasedOnChildren(listview);
	}

	@Override
	protected int onBackKeyPressed() {
		this.finish();
		return 0;
	}

	/**
	 * The event bus delivers this on the main thread while the activity is registered. Only
	 * FINISH_HOMEWORK_COMMIT triggers a response, setting result code 10 before finishing.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(BaseEvents baseEvents) {
		if (baseEvents.getType() == EventsConfig.FINISH_HOMEWORK_COMMIT) {
			setResult(HOMEWORK_COMMIT_SUCCESS);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Closes any loading dialog and the grade dialog so neither outlives the activity window,
		// then drops the shared card data.
		DialogUtil.cancelDialog(mLoadingDialog);
		if (markDialog != null) {
			markDialog.dismiss();
			markDialog = null;
		}

		TransDataManager.getInstance().remove(
				TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY);
	}

	/**
	 * Cancels any earlier loading dialog first, so mLoadingDialog refers to the one now showing.
	 */
	private void showLoadingDialog(String text) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil
				.createLoadingDialog(HomeworkCardActivity.this, text);
		mLoadingDialog.show();
	}

	/**
	 * Copies each card attachment's name, URLs, type, duration and size into a
	 * FeedAttachmentModel. It wraps the list in a FeedModel marked with the homework's source app
	 * and typeExt 1, and lets CommonAttachView render it.
	 */
	private void initAttachView(List<HomeworkCardAttachItemModel> datalist,
			int fromApp) {
		FeedModel data = new FeedModel();
		data.setFromApp(fromApp);

		ArrayList<FeedAttachmentModel> attachmentdata = new ArrayList<FeedAttachmentModel>();
		for (int i = 0; i < datalist.size(); i++) {
			HomeworkCardAttachItemModel homeworkCardAttachItemModel = datalist.get(i);
			FeedAttachmentModel feedAttachmentModel = new FeedAttachmentModel(
					homeworkCardAttachItemModel.attachName,
					homeworkCardAttachItemModel.thumbUrl,
					homeworkCardAttachItemModel.previewUrl,
					homeworkCardAttachItemModel.downloadUrl,
					homeworkCardAttachItemModel.type,
					homeworkCardAttachItemModel.duration);
			feedAttachmentModel.setAttachSize(homeworkCardAttachItemModel.size);
			attachmentdata.add(feedAttachmentModel);
		}

		// 给data传递参数

		data.setAttachments(attachmentdata);
		data.setTypeExt(1);
		commonAttachView.initdata(HomeworkCardActivity.this, data);
		commonAttachView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds empty answer slots for a new card. Types 1 to 3 take the option count and, when keys
	 * are present, the correct answers; type 4 gets a blank subjective item; any other type is
	 * skipped. Text and attachments show even with no questions, but the adapter is created only
	 * if at least one question exists.
	 */
	private void initCardNew(HomeworkCardDetailModel model) {
		if (!TextUtils.isEmpty(model.content)) {
			mContentText.setText(model.content);
			mContentText.setVisibility(View.VISIBLE);
		}
		// 添加文件和内容
		if (model.attachList != null && model.attachList.size() > 0) {
			initAttachView(model.attachList, model.fromApp);
		}

		if (model.questionCard == null) {
			return;
		}

		List<HomeworkCardQuestionItemModel> questions = model.questionCard.questions;
		if (questions != null && questions.size() > 0) {
			for (int i = 0; i < questions.size(); i++) {
				HomeworkCardQuestionItemModel questionItemModel = questions
						.get(i);

				if (questionItemModel.type == 1) {
					CardChoiceData choiceData = new CardChoiceData();
					choiceData.optionNum = questionItemModel.optionCount;

					if (!Util.isEmptyList(questionItemModel.keys)) { // 有答案，即教师打开时
						choiceData.correctAnwserList = CardChoiceData
								.convertKeys(questionItemModel.keys);
					}

					mDataList.add(choiceData);
				} else if (questionItemModel.type == 2) {
					CardMultiChoiceData multiChoiceData = new CardMultiChoiceData();
					multiChoiceData.optionNum = questionItemModel.optionCount;

					if (!Util.isEmptyList(questionItemModel.keys)) { // 有答案，即教师打开时
						multiChoiceData.correctAnwserList = CardMultiChoiceData
								.convertKeys(questionItemModel.keys);
					}

					mDataList.add(multiChoiceData);
				} else if (questionItemModel.type == 3) {
					CardJudgmentData judgmentData = new CardJudgmentData();

					if (!Util.isEmptyList(questionItemModel.keys)) { // 有答案，即教师打开时
						judgmentData.correctAnwser = CardJudgmentData
								.convertKeys(questionItemModel.keys);
					}
					mDataList.add(judgmentData);
				} else if (questionItemModel.type == 4) {
					CardSubjectiveData subjectiveData = new CardSubjectiveData();

					mDataList.add(subjectiveData);
				}
			}

			initAdapter();
		}
	}

	/**
	 * Any user who is not the teacher who created the homework is switched to STATE_ANSWERED, with
	 * the right button and grade bar hidden, before the adapter is built with that state. Type 5
	 * items also record their list index.
	 */
	private void initCardSubmitted(HomeworkCardSubmittedModel model) {
		boolean creator = isHomeworkCreator(model.creator);

		if (!creator) {
			mState = STATE_ANSWERED;

			mTopBar.setRightTextVisible(false);

			layout_summary.setVisibility(View.GONE);
		}

		if (model.answerCardGet == null) {
			return;
		}

		// For a student, pubTime is computed from the server and publish times and passed into
		// each objective item; for anyone else it stays null.
		if (!isTeacher() && mState == STATE_ANSWERED) {

			pubTime = calculateTimeToPublish(model.serverTime, model.answerPubTime);

			if (pubTime != null) {
				mPublishAnswerText.setText(
						String.format(getString(R.string.formater_pub_text),pubTime));
				mPublishAnswerText.setVisibility(View.VISIBLE);
			}
		}

		List<HomeworkCardQuestionItemSubmittedModel> questionsAnswerList = model.answerCardGet.questionsAnswerList;
		if (questionsAnswerList != null && questionsAnswerList.size() > 0) {
			LogUtil.info("NYC", questionsAnswerList.toString());
			for (int i = 0; i < questionsAnswerList.size(); i++) {
				HomeworkCardQuestionItemSubmittedModel questionItemModel = questionsAnswerList
						.get(i);

				if (questionItemModel.type == 1) {
					CardChoiceData choiceData = HomeworkCardQuestionItemSubmittedModel
							.toCardChoiceData(questionItemModel, pubTime);

					mDataList.add(choiceData);
				} else if (questionItemModel.type == 2) {
					CardMultiChoiceData multiChoiceData = HomeworkCardQuestionItemSubmittedModel
							.toCardMultiChoiceData(questionItemModel, pubTime);

					mDataList.add(multiChoiceData);
				} else if (questionItemModel.type == 3) {
					CardJudgmentData judgmentData = HomeworkCardQuestionItemSubmittedModel
							.toCardJudgmentData(questionItemModel, pubTime);

					mDataList.add(judgmentData);
				} else if (questionItemModel.type == 4) {
					CardSubjectiveData subjectiveData = HomeworkCardQuestionItemSubmittedModel
							.toCardSubjectiveData(questionItemModel);

					mDataList.add(subjectiveData);
				} else if (questionItemModel.type == 5) {
					CardComplexData complexData = HomeworkCardQuestionItemSubmittedModel
							.toCardComplexData(questionItemModel, pubTime);
					complexData.setQuestionIndex(i);

					mDataList.add(complexData);
				}
			}

			initAdapter();
		}
	}

	/**
	 * True only when the current user is a teacher and their id equals creator; a null creator
	 * gives false.
	 */
	private boolean isHomeworkCreator(String creator) {
		if (isTeacher()
				&& EClassApplication.getApplication().getCurrentUser()
						.getUserId().equals(creator)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the saved overall grade before the null check, so it is kept even when the card body
	 * is missing. The grade buttons are marked only when there is at least one question.
	 */
	private void initCardAppraised(HomeworkCardCheckedModel model) {
		summary = model.appraiseLevel;

		if (model.checkCardGet == null) {
			return;
		}

		List<HomeworkCardQuestionItemCheckedModel> questionCheckList = model.checkCardGet.questionCheckList;
		if (questionCheckList != null && questionCheckList.size() > 0) {
			for (int i = 0; i < questionCheckList.size(); i++) {
				HomeworkCardQuestionItemCheckedModel questionItemModel = questionCheckList
						.get(i);

				if (questionItemModel.type == 1) {
					CardChoiceData choiceData = HomeworkCardQuestionItemCheckedModel
							.toCardChoiceData(questionItemModel);

					mDataList.add(choiceData);
				} else if (questionItemModel.type == 2) {
					CardMultiChoiceData multiChoiceData = HomeworkCardQuestionItemCheckedModel
							.toCardMultiChoiceData(questionItemModel);

					mDataList.add(multiChoiceData);
				} else if (questionItemModel.type == 3) {
					CardJudgmentData judgmentData = HomeworkCardQuestionItemCheckedModel
							.toCardJudgmentData(questionItemModel);

					mDataList.add(judgmentData);
				} else if (questionItemModel.type == 4) {
					CardSubjectiveData subjectiveData = HomeworkCardQuestionItemCheckedModel
							.toCardSubjectiveData(questionItemModel);

					mDataList.add(subjectiveData);
				} else if (questionItemModel.type == 5) {
					CardComplexData complexData = HomeworkCardQuestionItemCheckedModel
							.toCardComplexData(questionItemModel);
					complexData.setQuestionIndex(i);

					mDataList.add(complexData);
				}
			}

			initAppraisedLevel();
			initAdapter();
		}
	}

	/**
	 * Reverses changeSummary's mapping: level 4 selects summary1, down to level 1 selecting
	 * summary4. Level 0 or any other value selects nothing.
	 */
	private void initAppraisedLevel() {
		switch (summary) {
		case 4:
			changeSummary(summary1);
			break;
		case 3:
			changeSummary(summary2);
			break;
		case 2:
			changeSummary(summary3);
			break;
		case 1:
			changeSummary(summary4);
			break;
		}
	}

	/**
	 * Compares the current user's role name with the literal teacher.
	 */
	private boolean isTeacher() {
		if (EClassApplication.getApplication().getCurrentUser().getRoleName()
				.equals("teacher")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts only choice, multiple choice and judgment items, storing each item's check result as
	 * it goes, and returns the error share as a rounded percentage. For example, 2 wrong out of 5
	 * gives 0.4, returned as 40; with no such items the rate is -0.01, returned as -1.
	 */
	private int calculateErrorRate() {
		int errorNum = 0, questionNum = 0; // 错题数量，选择题与判断题总数
		if (!Util.isEmptyList(mDataList)) {
			for (CardBaseQuestionData element : mDataList) {
				if (element.getType() == 1) {
					++questionNum;
					CardChoiceData questionData = (CardChoiceData) element;
					questionData.checkResult = questionData.getCheckResult();
					if (!questionData.isCorrect()) {
						++errorNum;
					}
				} else if (element.getType() == 2) {
					++questionNum;
					CardMultiChoiceData questionData = (CardMultiChoiceData) element;
					questionData.checkResult = questionData.getCheckResult();
					if (!questionData.isCorrect()) {
						++errorNum;
					}
				} else if (element.getType() == 3) {
					++questionNum;
					CardJudgmentData questionData = (CardJudgmentData) element;
					questionData.checkResult = questionData.getCheckResult();
					if (!questionData.isCorrect()) {
						++errorNum;
					}
				}
			}
		}

		float errorRate = questionNum == 0 ? -0.01f
				: ((float) errorNum / questionNum);
		return Math.round(errorRate * 100);
	}

	/**
	 * Returns null when either time is 0 or the publish time is not after the server time.
	 * Otherwise it formats the publish time as month-day hour:minute in the device's default time
	 * zone.
	 */
	private String calculateTimeToPublish(long serverTime, long publishTime) {
		if (serverTime == 0 || publishTime == 0 || serverTime >= publishTime) {
			return null;
		}

		Date date = new Date(publishTime);
		SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd HH:mm");
		String pubTime = dateFormater.format(date);
		return pubTime;
	}

	/**
	 * Fetches the blank card for this homework and user. Only a reply with statusCode 0 is turned
	 * into a model and handed to initCardNew; any other status is ignored without a message.
	 */
	private void doGetAnswerCard() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		String url = UrlConfig.GET_EXERCISE_INFO;
		RequestParams params = new RequestParams();
		params.put("homeworkId", mHomeworkId);
		params.put("uid",
				EClassApplication.getApplication().getCurrentUser().getUserId());

		EClassApplication.getApplication().getClient()
				.get(this, url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonParser);
							int statusCode2 = jsonObject.getInt("statusCode");
							// result is read before statusCode is checked, so a reply with a
							// non-zero status and no result ends in the parse-error toast.
							JSONObject result = jsonObject
									.getJSONObject("result");
							if (statusCode2 == 0) {
								HomeworkCardDetailModel model = new HomeworkCardDetailModel();
								model.toModel(result);
								dataForAnswerCard.setModelOne(model);
								if (model != null) {
									LogUtil
											.info(TAG, "doGetAnswerCard",
													model.toString());
									initCardNew(model);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NetAlertEnum.RESPONSE_INCORRECT.showToast();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						NetAlertEnum.showHttpFailureToast(statusCode);
					}
				});
	}

	/**
	 * Same flow as doGetAnswerCard, keyed by homework and student; it fills the second model slot
	 * and calls initCardSubmitted.
	 */
	private void doGetSubmittedCard() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		String url = UrlConfig.GET_COMMITTED_EXERCISE;
		RequestParams params = new RequestParams();
		params.put("homeworkId", mHomeworkId);
		params.put("studentId", mStudentId);

		EClassApplication.getApplication().getClient()
				.get(this, url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonParser);
							int statusCode2 = jsonObject.getInt("statusCode");
							JSONObject result = jsonObject
									.getJSONObject("result");
							if (statusCode2 == 0) {
								HomeworkCardSubmittedModel model = new HomeworkCardSubmittedModel();
								model.toModel(result);
								dataForAnswerCard.setModelTwo(model);
								if (model != null) {
									LogUtil.info(TAG, "doGetSubmittedCard",
											model.toString());
									initCardSubmitted(model);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NetAlertEnum.RESPONSE_INCORRECT.showToast();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						NetAlertEnum.showHttpFailureToast(statusCode);
					}
				});
	}

	/**
	 * Same flow again for the graded card; it fills the third model slot and calls
	 * initCardAppraised.
	 */
	private void doGetAppraisedCard() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		String url = UrlConfig.GET_APPRAISED_EXERCISE;
		RequestParams params = new RequestParams();
		params.put("homeworkId", mHomeworkId);
		params.put("studentId", mStudentId);

		EClassApplication.getApplication().getClient()
				.get(this, url, params, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONTokener jsonParser = new JSONTokener(content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsonParser);
							int statusCode2 = jsonObject.getInt("statusCode");
							// As in the other two fetches, a parse error here shows a toast.
							JSONObject result = jsonObject
									.getJSONObject("result");
							if (statusCode2 == 0) {
								HomeworkCardCheckedModel model = new HomeworkCardCheckedModel();
								model.toModel(result);
								dataForAnswerCard.setModelThree(model);
								if (model != null) {
									LogUtil.info(TAG, "doGetAppraisedCard",
											model.toString());
									initCardAppraised(model);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							NetAlertEnum.RESPONSE_INCORRECT.showToast();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						NetAlertEnum.showHttpFailureToast(statusCode);
					}
				});
	}

	/**
	 * Posts the appraise model, serialized with Gson, together with the commit id.
	 */
	private void doAppraiseAnswerCard() {
		if (!Util.isNetOn()) {
			DialogUtil.cancelDialog(mLoadingDialog);
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		String url = UrlConfig.APPRAISE_EXERCISE;
		RequestParams params = new RequestParams();
		HomeworkCardAppraiseModel model = generateAppraiseModel();
		params.put("appraiseAddModel", new Gson().toJson(model));
		params.put("homeworkCommitId", mHomeworkCommitId);

		EClassApplication.getApplication()
				.getClient()
				.post(this, url, params,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, String content) {
								// Every reply closes the dialog.
								DialogUtil.cancelDialog(mLoadingDialog);
								BasicRetModel2 model = new BasicRetModel2();
								JSONTokener jsonParser = new JSONTokener(
										content);
								try {
									model
											.toModel(new JSONObject(jsonParser));
								} catch (JSONException e) {
									e.printStackTrace();
									NetAlertEnum.RESPONSE_INCORRECT.showToast();
									return;
								}
								// Only status 0 reports the result and finishes. Any other
								// status shows an error.
								if (model.statusCode == 0) {
									ToastUtil.showHookToast(
											HomeworkCardActivity.this,
											R.string.appraised_success);
									// The result is set before finish so the caller receives the
									// grade and the commit id.
									setResultAppraised();
									finish();
								} else {
									NetAlertEnum.RESPONSE_INCORRECT.showToast();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Throwable error) {
								DialogUtil.cancelDialog(mLoadingDialog);
								NetAlertEnum.showHttpFailureToast(statusCode);
							}
						});
	}

	/**
	 * Returns the overall grade and the commit id; the commit id travels under the homework_id
	 * key.
	 */
	private void setResultAppraised() {
		Intent intent = new Intent();
		intent.putExtra("appraise_level", summary);
		intent.putExtra("homework_id", mHomeworkCommitId);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Adds one entry per subjective item, indexed by its list position. It maps appraise 1 to ret
	 * 0, 2 to ret 2, 3 to ret 1 and anything else to -1; the overall comment is always empty. For
	 * example, a question graded through dialog row 1 (appraise 3) is sent as ret 1.
	 */
	private HomeworkCardAppraiseModel generateAppraiseModel() {
		HomeworkCardAppraiseModel model = new HomeworkCardAppraiseModel();
		model.appraise = summary;
		model.comment = "";
		for (int i = 0; i < mDataList.size(); ++i) {
			if (mDataList.get(i).getType() == 4) {
				CardSubjectiveData subjectiveData = (CardSubjectiveData) mDataList
						.get(i);

				HomeworkCardQuestionItemAppraiseModel appraiseData = new HomeworkCardQuestionItemAppraiseModel();

				appraiseData.questionIndex = i;
				if (subjectiveData.appraise == 1) {
					appraiseData.ret = 0;
				} else if (subjectiveData.appraise == 2) {
					appraiseData.ret = 2;
				} else if (subjectiveData.appraise == 3) {
					appraiseData.ret = 1;
				} else {
					appraiseData.ret = -1;
				}

				model.checkCardAdd.questionAppraiseList.add(appraiseData);
			}
		}

		return model;
	}

	/**
	 * Adds one answer entry per list item, including types with no case here, which keep the
	 * entry's default fields. Subjective items contribute file and info lists instead of a
	 * response.
	 */
	private HomeworkCardSubmitModel generateSubmitModel() {
		HomeworkCardSubmitModel homeworkCardSubmitModel = new HomeworkCardSubmitModel();
		for (int i = 0; i < mDataList.size(); ++i) {
			HomeworkCardSubmitQuestionModel questionModel = new HomeworkCardSubmitQuestionModel();

			switch (mDataList.get(i).getType()) {
			case 1:

				CardChoiceData choiceData = (CardChoiceData) mDataList.get(i);
				questionModel.type = 1;
				questionModel.response = choiceData.getStudentAnswerStrList();
				break;
			case 2:
				CardMultiChoiceData multiChoiceData = (CardMultiChoiceData) mDataList
						.get(i);
				questionModel.type = 2;
				questionModel.response = multiChoiceData
						.getStudentAnswerStrList();

				break;
			case 3:

				CardJudgmentData judgmentData = (CardJudgmentData) mDataList
						.get(i);
				questionModel.type = 3;
				questionModel.response = judgmentData.getStudentAnswerStrList();
				break;
			case 4:

				CardSubjectiveData subjectiveData = (CardSubjectiveData) mDataList
						.get(i);
				questionModel.type = 4;

				// 读取图片、文件、语音文件列表和相应属性列表
				ArrayList<File> fileList = subjectiveData.getAttachFileList();

				// Inserting at index 0 puts this question's files ahead of those already
				// collected, so for subjective questions at positions 2 and 5 the files of 5 come
				// first. The info list is inserted the same way, and getAttachFileInfoList
				// receives i as the question index.
				homeworkCardSubmitModel.attachments.addAll(0, fileList);
				homeworkCardSubmitModel.attachInfo.addAll(0, subjectiveData
						.getAttachFileInfoList(i));

				break;
			}

			homeworkCardSubmitModel.answerCard.questionsAnswerList
					.add(questionModel);
		}

		return homeworkCardSubmitModel;
	}

	@Override
	public void onClick(View v) {
		LogUtil.createEventLog();
		switch (v.getId()) {
		case R.id.left_area:
			finish();
			break;
		case R.id.summary1:
		case R.id.summary2:
		case R.id.summary3:
		case R.id.summary4:
			// Grade buttons act only while grading; in STATE_APPRAISED they are also made
			// unclickable in onCreate.
			if (mState == STATE_NOT_APPRAISE) {
				changeSummary(v);
			}
			break;
		case R.id.right_area:
			if (mState == STATE_NOT_ANSWER) { // 提交作业时，判断是否全部做完，没有做完询问是否提交
				// Both paths reach startCommitStepTwoActivity; the confirm dialog only adds a step
				// when some question is unanswered.
				if (checkAllAnswered()) {
					startCommitStepTwoActivity();
				} else { // 有题目没做完
					showAlertDialog(R.string.msg_commit_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									startCommitStepTwoActivity();
								}
							});
				}
			} else if (mState == STATE_NOT_APPRAISE) {
				if (checkAllAppraised()) {
					// The loading dialog shown here is closed by doAppraiseAnswerCard on no
					// network, on HTTP failure and on any reply.
					showLoadingDialog(getString(R.string.upload_waiting));
					doAppraiseAnswerCard();
				} else { // 有题目未批改
					ToastUtil.showNoticeToast(HomeworkCardActivity.this,
							R.string.msg_not_appraise_all);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Requires every subjective item to be graded and an overall grade to be set. An empty list
	 * returns true at once, without checking the overall grade.
	 */
	private boolean checkAllAppraised() {
		if (Util.isEmptyList(mDataList)) {
			return true;
		}

		boolean ret = true;

		for (int i = 0; i < mDataList.size(); ++i) {
			if (mDataList.get(i).getType() == 4) {
				CardSubjectiveData subjectiveData = (CardSubjectiveData) mDataList
						.get(i);
				if (!subjectiveData.isAppraised()) {
					ret = false;
					break;
				}
			}
		}

		if (ret && summary == 0) { // 即使所有主观题都批改，但没有设置总评等级
			ret = false;
		}

		return ret;
	}

	/**
	 * Hands the next screen the submit model, the error percentage, and the homework id and title.
	 * This screen stays open until the commit-finished event closes it.
	 */
	private void startCommitStepTwoActivity() {
		Intent intent = new Intent();
		intent.putExtra("card_detail_model", generateSubmitModel());
		intent.putExtra("error_rate", calculateErrorRate());
		intent.putExtra("src", "HomeworkCardActivity");
		intent.putExtra("homework_id", mHomeworkId);
		intent.putExtra("homeworktitle", mTitle);
		intent.setClass(HomeworkCardActivity.this, HomeworkCommitStepTwoView.class);
		startActivity(intent);
	}

	/**
	 * Cancel only dismisses the dialog; the confirm button runs okListener, which must dismiss the
	 * dialog itself.
	 */
	private void showAlertDialog(int contentText,
								 DialogInterface.OnClickListener okListener) {
		DialogUtil.createChooseDialog(this, getString(contentText),
				getString(R.string.cancel), getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, okListener).show();
	}

	/**
	 * Stops at the first unanswered item. An empty list, or one holding only other types, counts
	 * as fully answered.
	 */
	private boolean checkAllAnswered() {
		boolean ret = true;
		for (int i = 0; i < mDataList.size(); ++i) {
			switch (mDataList.get(i).getType()) {
			case 1:

				CardChoiceData choiceData = (CardChoiceData) mDataList.get(i);
				if (!choiceData.isAnswered()) {
					ret = false;
				}
				break;
			case 2:
				CardMultiChoiceData multiChoiceData = (CardMultiChoiceData) mDataList
						.get(i);
				if (!multiChoiceData.isAnswered()) {
					ret = false;
				}

				break;
			case 3:

				CardJudgmentData judgmentData = (CardJudgmentData) mDataList
						.get(i);
				if (!judgmentData.isAnswered()) {
					ret = false;
				}
				break;
			case 4:

				CardSubjectiveData subjectiveData = (CardSubjectiveData) mDataList
						.get(i);

				if (!subjectiveData.isAnswered()) { // 是判断逻辑，只会改变量为false，不直接改为true
					ret = false;
				}
				break;
			}

			if (!ret) {
				break; // 在这里短路不影响结果，同时可以加快速度。
			}
		}

		return ret;
	}

}
