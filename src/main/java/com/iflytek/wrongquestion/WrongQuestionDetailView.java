/*
 * Shows one wrong-question record and offers actions whose visibility depends on the user's role
 * and on whether the screen was opened from a class collection. onCreate reads the question and
 * entry extras, then showHeaderView builds a right-hand action bar, showQuestionView fills the
 * body, and getWrongTagList fetches tag names in the background. Each action (add to class, share,
 * delete, collect, toggle understanding) sends one request through the application's HTTP client
 * and shows the loading dialog until the reply arrives. It then treats a JSON "code" of 0 as
 * success, updates the shared question object and the screen, and posts an EventBus event. Every
 * step reads question, fromClass, isTeacher and isStudent, so onCreate sets those before building
 * any view.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.StandardShareToTrendsActivity;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.TagListView;
import com.iflytek.wrongquestion.model.CollectionArrayModel;
import com.iflytek.wrongquestion.model.QuestionModel;
import com.iflytek.wrongquestion.model.WrongTagModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题详情展示
 */
public class WrongQuestionDetailView extends InsideActivity {

	/**
	 * Intent extra keys read in onCreate. The value under this key must be a QuestionModel, since
	 * it is cast directly after Bundle.get.
	 */
	public static final String EXTRA_KEY_QUES = "question";

	/**
	 * Integer entry source; when absent it reads as 0, which counts as not coming from a class
	 * collection.
	 */
	public static final String EXTRA_KEY_FROM = "from";

	/**
	 * Class id sent with the add-to-class request.
	 */
	public static final String EXTRA_KEY_CLASS_ID = "class_id";

	/**
	 * Class name formatted into the default share text.
	 */
	public static final String EXTRA_KEY_CLASS_NAME = "class_name";

	/**
	 * Set once in onCreate and then changed in place by request callbacks (understand state,
	 * knowledge name, collect flag), so later taps see the updated values.
	 */
	private QuestionModel question = null;

	/**
	 * Tapping it simply finishes the activity.
	 */
	@Bind(R.id.header_back)
	RotateImageView headerBack;

	@Bind(R.id.header_title)
	TextView headerTitle;

	@Bind(R.id.divider_header)
	View dividerHeader;

	/** 题干 */
	@Bind(R.id.tv_content)
	TextView tvContent;

	/** 参考答案 */
	@Bind(R.id.tv_answer)
	TextView tvAnswer;

	/** 错题标签List */
	@Bind(R.id.tagview)
	TagListView tagview;

	/**
	 * Hidden together with the tag label when viewing a class collection.
	 */
	@Bind(R.id.divider_wrong_tag)
	View dividerWrongTag;

	/** 错题标签 */
	@Bind(R.id.tv_wrong_tag_label)
	TextView tvWrongTagLabel;

	/** 知识点 */
	@Bind(R.id.tv_knowledge)
	TextView tvKnowledge;

	/** star图片 */
	@Bind(R.id.iv_star1)
	ImageView ivStar1;
	/**
	 * Stars 2 to 5 follow star 1; all five are set by WrongQuestionHelper.showDifficultyStar from
	 * the question's difficulty.
	 */
	@Bind(R.id.iv_star2)
	ImageView ivStar2;
	@Bind(R.id.iv_star3)
	ImageView ivStar3;
	@Bind(R.id.iv_star4)
	ImageView ivStar4;
	@Bind(R.id.iv_star5)
	ImageView ivStar5;

	/** 难度描述 */
	@Bind(R.id.tv_difficulty_des)
	TextView tvDifficultyDes;

	/**
	 * Hidden together with the rethink label and text in the class-collection view.
	 */
	@Bind(R.id.divider_rethink)
	View dividerRethink;

	/** 思考 */
	@Bind(R.id.tv_rethink_label)
	TextView tvRethinkLabel;

	/**
	 * Receives the rethink HTML, with pre tags removed, when the question has any.
	 */
	@Bind(R.id.tv_rethink)
	TextView tvRethink;

	/** 来源 */
	@Bind(R.id.tv_source)
	TextView tvSource;

	/** 老师页面：理解/不理解状态 */
	@Bind(R.id.tv_understand)
	TextView tvUnderstand;

	/** 学生页面：理解情况按钮 */
	@Bind(R.id.tv_understand_btn)
	TextView tvUnderstandBtn;

	/** 错题题目区域（图片） */
	@Bind(R.id.iv_content)
	ImageView ivContent;

	/** 错题题目区域（图片） */
	@Bind(R.id.iv_content_mask)
	ImageView ivContentMask;

	/** 错题题目区域（图片）的图片数量 */
	@Bind(R.id.tv_content_pic_num)
	TextView tvContentPicNum;

	/** 错题题目区域（图片）的图片容器 */
	@Bind(R.id.rl_content_pic_container)
	RelativeLayout rlContentPicContainer;

	/** 错题题目区域标签 */
	@Bind(R.id.tv_content_label)
	TextView tvContentLabel;

	/** 错题答案区域（图片模式） */
	@Bind(R.id.iv_ans)
	ImageView ivAns;

	/** 错题答案区域（图片模式）蒙版 */
	@Bind(R.id.iv_ans_mask)
	ImageView ivAnsMask;

	/** 错题答案区域（图片模式）的图片数量 */
	@Bind(R.id.tv_ans_pic_num)
	TextView tvAnsPicNum;

	/** 错题答案区域（图片模式）的图片容器 */
	@Bind(R.id.rl_ans_pic_container)
	RelativeLayout rlAnsPicContainer;

	/** 错题答案区域标签 */
	@Bind(R.id.tv_ans_label)
	TextView tvAnsLabel;

	/** 错题答案区域标签 - no_answer */
	@Bind(R.id.tv_ans_label_no_answer)
	TextView tvNoAnswer;

	/**
	 * Placeholder shown outside class view until the tag request returns at least one tag; in
	 * class view it stays hidden.
	 */
	@Bind(R.id.tv_wrong_tag_label_no_wrong_tag)
	TextView tvNoWrongTag;

	/**
	 * Shown only when the rethink text is empty and the screen is not in class view.
	 */
	@Bind(R.id.tv_rethink_label_no_rethink)
	TextView tvNoRethink;

	/**
	 * iv_store and tv_store are looked up only for students or parents in class view; collect()
	 * writes to them, so it runs only on that path.
	 */
	private ImageView iv_store;

	private TextView tv_store;

	/**
	 * URL lists are built only when the content or answer is an image type, from a JSON array of
	 * objects with a "url" key.
	 */
	private List<String> contentPicUrls;
	private List<String> answerPicUrls;

	/**
	 * Picture counts shown in the count labels; they stay 0 for text types.
	 */
	private int contentPicNum;
	private int answerPicNum;

	/**
	 * The activity itself, kept for toasts, inflation and launching the image browser from
	 * callbacks.
	 */
	private Activity ctx;

	private Resources res;

	private EClassApplication app;

	private Gson gson;

	private BitmapManager bitmapManager;

	/**
	 * isStudent is also true for parents, so a parent gets the student actions; a user who is
	 * neither gets no role-specific layout changes.
	 */
	private int from = 0;
	private boolean isTeacher = false;
	private boolean isStudent = false;

	/**
	 * True when from is 3 or 4; chooses between the class-collection layout and the personal one
	 * throughout the screen.
	 */
	private boolean fromClass = false;

	private String classId;

	private String className;

	/**
	 * Holds the content text after pre tags are stripped, set only for text or math content.
	 */
	private String contentText;

	/**
	 * Label inside the inflated action bar; setAddToClassOp rewrites it after the question's
	 * collect flag is known or changes.
	 */
	TextView tvOpAddToClass;

	/** 删除确认的Dialog */
	private ChooseDialog mChooseDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Steps run in this order: inflate the layout, cache app services and role flags, read
		// extras, then build header, body and tags.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_question_detail_view);

		app = (EClassApplication) getApplication();
		ctx = this;
		res = getResources();
		gson = new Gson();

		isTeacher = AppContext.getInstance().getHost().isTeacher();
		// Parents are grouped with students here, so every isStudent branch below also covers
		// parents.
		isStudent = AppContext.getInstance().getHost().isStudent() || AppContext.getInstance().getHost().isParent();

		bitmapManager = AppContext.getInstance().getBitmapManager();

		// Created before the extras check so the show and hide helpers always find a dialog while
		// the screen is open.
		dialogLoading = new LoadingDialog(this);

		Bundle data = getIntent().getExtras();
		// Without extras there is no question to show, so the screen closes at once and skips all
		// view setup.
		if (null == data) {
			finish();
			return;
		} else {
			question = (QuestionModel) data.get(EXTRA_KEY_QUES);
			from = data.getInt(EXTRA_KEY_FROM, 0);
			classId = data.getString(EXTRA_KEY_CLASS_ID);
			className = data.getString(EXTRA_KEY_CLASS_NAME);
		}

		// 来源为 3 或 4 时表示从班级错题集进入
		fromClass = (from == 4 || from == 3) ? true : false;

		// The header and body need question and fromClass already set. getWrongTagList runs last
		// because it resets tvNoWrongTag and then starts a request whose reply adds tags to the
		// cleared tagview.
		showHeaderView();
		showQuestionView();

		getWrongTagList();

	}

	/** 加载框 */
	LoadingDialog dialogLoading;

	/**
	 * Null-guarded show; every request method calls this first and its callbacks call the hide
	 * helper.
	 */
	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {

		if (dialogLoading != null) {
			// Uses hide rather than dismiss, so the same dialog object can be shown again by the
			// next request.
			dialogLoading.hide();
		}
	}

	private void showHeaderView() {

		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		headerTitle.setVisibility(View.GONE);

		// Inflates the action bar with no parent and pins it to the right edge of the header,
		// vertically centred, then looks its buttons up inside it.
		RelativeLayout headerLayout = ((RelativeLayout) findViewById(R.id.header));
		LinearLayout operateBar = (LinearLayout) View.inflate(ctx, R.layout.wrong_question_right_operate_bar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		operateBar.setOrientation(LinearLayout.HORIZONTAL);
		operateBar.setLayoutParams(params);
		headerLayout.addView(operateBar);

		View layoutAddToClass = operateBar.findViewById(R.id.layout_add_to_class);
		this.tvOpAddToClass = (TextView) operateBar.findViewById(R.id.tv_add_to_class);
		layoutAddToClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the question's extra info already marks it collected ("1"), the tap only
				// shows a toast; otherwise, including when extra info is null, it sends the add
				// request.
				if (question.getExtInfo() != null && "1".equals(question.getExtInfo().getIsCollect())) {
					ToastUtil.showNoticeToast(ctx, R.string.op_has_add_to_class);
				} else {
					addToClass();
				}
			}
		});

		View layoutEdit = operateBar.findViewById(R.id.layout_edit);
		layoutEdit.setVisibility(View.GONE);
		layoutEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		View layoutShare = operateBar.findViewById(R.id.layout_share);
		layoutShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				shareBefore();
			}
		});

		View layoutDelete = operateBar.findViewById(R.id.layout_delete);
		layoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				deleteQuestion();
			}
		});

		// Visibility by case: in class view, a teacher who owns the question gets share and delete
		// while a teacher viewing another's gets nothing; a student or parent gets only the store
		// button. Outside class view, a teacher gets only add to class, and a student or parent
		// gets delete. Edit is forced hidden at the end in every case.
		if (fromClass) {

			if (isTeacher) {

				// Ownership is decided by comparing the signed-in user's openId with the
				// question's owner openId; a match means the teacher added this question.
				if (AppContext.getInstance().getAuthToken().getOpenId().equals(question.getUserOpenId())) {

					layoutAddToClass.setVisibility(View.GONE);
					layoutEdit.setVisibility(View.VISIBLE);
					layoutShare.setVisibility(View.VISIBLE);
					layoutDelete.setVisibility(View.VISIBLE);

				} else {

					layoutAddToClass.setVisibility(View.GONE);

					layoutEdit.setVisibility(View.GONE);
					layoutShare.setVisibility(View.GONE);
					layoutDelete.setVisibility(View.GONE);
				}
			} else if (isStudent) {

				layoutEdit.setVisibility(View.GONE);
				layoutShare.setVisibility(View.GONE);
				layoutDelete.setVisibility(View.GONE);
				layoutAddToClass.setVisibility(View.GONE);

				// 学生收藏的题目还需要收藏功能
				final View layout_store = operateBar.findViewById(R.id.layout_store);
				// The store button starts clickable only when the collect flag is "0". When the
				// flag is anything else or the extra info is null, it shows the collected state
				// with no click handler.
				layout_store.setVisibility(View.VISIBLE);
				iv_store = (ImageView) layout_store.findViewById(R.id.iv_store);
				tv_store = (TextView) layout_store.findViewById(R.id.tv_store);
				if (question.getExtInfo() != null && "0".equals(question.getExtInfo().getIsCollect())) {
					collect(false);
					layout_store.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The question id is turned into a string by concatenation before
							// being sent.
							DataProvider.studentCollectClassMistake(app, WrongQuestionDetailView.this, question.getId() + "",
									WrongQuestionDetailView.this.getClass().getName(), new TextHttpResponseHandler() {

										@Override
										public void onFailure(int statusCode, Throwable error) {
											ToastUtil.showNoticeToast(ctx, R.string.student_collect_wrong_question__fail);
										}

										@Override
										public void onSuccess(int statusCode, String content) {
											LogUtil.error("学生收藏错题", "onSuccess: " + content);
											try {
												// Success needs both code 0 and a true "data". Every
												// other reply, including unparsable JSON, calls
												// onFailure itself so the user sees the same failure
												// toast.
												JSONObject resultObj = new JSONObject(content);
												int code = resultObj.getInt("code");
												if (code == 0) {
													boolean success = resultObj.getBoolean("data");
													if (success) {
														ToastUtil.showNoticeToast(ctx, R.string.student_collect_wrong_question_success);
														collect(true);
														// Removing the listener after success stops a second
														// collect request for the same question.
														layout_store.setOnClickListener(null);
														EventBus.getDefault().post(new BaseEvents(EventsConfig.STUDENT_COLLECT_CLASS_WQ_SUCCESS));
													} else {
														onFailure(0, null);
													}
												} else {
													onFailure(0, null);
												}
											} catch (Exception e) {
												onFailure(0, e);
											}
										}

									});

						}
					});
				} else {
					collect(true);
				}

			}
		} else {

			if (isTeacher) {
				layoutEdit.setVisibility(View.GONE);
				layoutShare.setVisibility(View.GONE);
				layoutDelete.setVisibility(View.GONE);
				layoutAddToClass.setVisibility(View.VISIBLE);

				// The add label is set only when extra info exists; otherwise the label keeps its
				// layout text.
				if (question.getExtInfo() != null) {
					setAddToClassOp(question.getExtInfo().getIsCollect());

				}

			} else if (isStudent) {
				layoutEdit.setVisibility(View.VISIBLE);
				layoutShare.setVisibility(View.GONE);
				layoutDelete.setVisibility(View.VISIBLE);
				layoutAddToClass.setVisibility(View.GONE);
			}
		}

		// Whatever the role branches chose, the edit entry ends up hidden.
		layoutEdit.setVisibility(View.GONE);

	}

	private void collect(boolean hasCollect) {

		// Switches the store button between collected (gray text and icon) and not collected
		// (header color and white icon).
		if (hasCollect) {
			tv_store.setText("已收藏"); // 已收藏
			tv_store.setTextColor(getResources().getColor(R.color.darkgray));
			iv_store.setImageResource(R.drawable.ic_store_gray);
		} else {
			tv_store.setText("收藏"); // 收藏
			tv_store.setTextColor(getResources().getColor(R.color.header_back_text_color));
			iv_store.setImageResource(R.drawable.ic_store_white);
		}
	}

	private void showQuestionView() {

		// Class view hides the rethink and tag sections and both understand views. The content
		// label depends on who added the question: the teacher label for the owning teacher or any
		// student, the student label for a teacher viewing another's question.
		if (fromClass) {
			// 班级错题集 --- 不显示rethink相关展示
			dividerRethink.setVisibility(View.GONE);
			tvRethink.setVisibility(View.GONE);
			tvRethinkLabel.setVisibility(View.GONE);

			tagview.setVisibility(View.GONE);

			dividerWrongTag.setVisibility(View.GONE);
			tvWrongTagLabel.setVisibility(View.GONE);

			if (isTeacher) {
				if (AppContext.getInstance().getAuthToken().getOpenId().equals(question.getUserOpenId())) {
					// 老师查看本人的题目
					tvContentLabel.setText(R.string.wq_content_label_teacher);
				} else {
					// 老师查看他人的题目
					tvContentLabel.setText(R.string.wq_content_label_student);
				}
			} else if (isStudent) {
				tvContentLabel.setText(R.string.wq_content_label_teacher);
			}

			tvUnderstand.setVisibility(View.GONE);
			tvUnderstandBtn.setVisibility(View.GONE);

		} else {
			// 非班级错题集：展示原题
			tvContentLabel.setText(R.string.wq_content_label_student);

			// Outside class view, a student or parent gets the tappable understand button and a
			// teacher gets the read-only understand label.
			if (isStudent) {
				// 学生页面显示理解按钮
				tvUnderstandBtn.setVisibility(View.VISIBLE);
				tvUnderstand.setVisibility(View.GONE);

				setTvUnderstandBtnLabel();

			} else {
				// 老师看到的学生题目
				tvUnderstand.setVisibility(View.VISIBLE);
				tvUnderstandBtn.setVisibility(View.GONE);

				setUnderstandLabel();
			}

		}

		// Toggles the understand state: a current value whose text is "0" sends "1", and any other
		// value sends "0". The new state is applied only after the server confirms.
		tvUnderstandBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(String.valueOf(question.getUnderstand()))) {
					understandQuestion("1");
				} else {
					understandQuestion("0");
				}
			}
		});

		// Cleared here so the tags added by getWrongTagList's reply are the only ones shown.
		tagview.removeAllViews();

		String appkey = question.getAppkey();
		// The source line is derived from the question's appkey by JXTUIhelper.
		JXTUIhelper.setAppFromName(ctx, tvSource, 0, appkey);

		WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, question.getDifficulty());

		// content 【原题的】

		String content = question.getContent();
		// Content types 1 and 3 are rendered as HTML text, and type 2 as a picture group; any
		// other value changes neither view, so both keep their layout visibility.
		if (question.getContentType() == 3 || question.getContentType() == 1) {
			// TEXT || MATH
			contentText = content.replaceAll("<pre>", "").replaceAll("</pre>", "");

			// Pre tags are removed before rendering; for example "<pre>x+1</pre>" becomes "x+1".
			buildImageGetter(tvContent, contentText);

			tvContent.setVisibility(View.VISIBLE);

			rlContentPicContainer.setVisibility(View.GONE);

		} else if (question.getContentType() == 2) {

			// IMAGE
			tvContent.setVisibility(View.GONE);

			rlContentPicContainer.setVisibility(View.VISIBLE);

			contentPicUrls = new ArrayList<String>();
			// The first element that fails to parse or lacks "url" ends the loop, and the
			// exception is swallowed. URLs gathered before it are kept, so a bad third element
			// leaves two pictures.
			try {
				JSONArray contentArray = new JSONArray(content);
				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject contentPicItem = contentArray.getJSONObject(i);
					String contentPicUrl = contentPicItem.getString("url");
					contentPicUrls.add(contentPicUrl);
				}
			} catch (Exception e) {
			}

			// Only the first picture is displayed; the count label shows the total, so with three
			// URLs the label is formatted with "3".
			contentPicNum = contentPicUrls == null ? 0 : contentPicUrls.size();
			if (contentPicNum > 0) {
				bitmapManager.displayImage(contentPicUrls.get(0), ivContent);
			}

			tvContentPicNum.setText(getString(R.string.archive_growth_photo_count, String.valueOf(contentPicNum)));

			// The URL array is copied once here, and tapping the mask opens the image browser at
			// index 0 only if there is at least one URL.
			final String[] urlA = contentPicUrls.toArray(new String[contentPicUrls.size()]);

			ivContentMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (urlA.length > 0) {
						GroupUtil.imageBrower(ctx, 0, urlA, null, null, null);
					}
				}
			});
		}

		// answer

		String answer = question.getAnswer();
		// The answer uses the same type numbers as the content; type 0 means no answer, which
		// clears the text and shows the no-answer label.
		if (question.getAnswerType() == 3 || question.getAnswerType() == 1) {
			// MATH || TEXT
			String s = answer.replaceAll("<pre>", "").replaceAll("</pre>", "");

			buildImageGetter(tvAnswer, s);

			rlAnsPicContainer.setVisibility(View.GONE);
			tvAnswer.setVisibility(View.VISIBLE);

		} else if (question.getAnswerType() == 2) {
			// IMAGE
			rlAnsPicContainer.setVisibility(View.VISIBLE);
			// Same parsing rule as the content pictures: a bad element ends the list early, and a
			// count of 0 shows no image.
			tvAnswer.setVisibility(View.GONE);

			answerPicUrls = new ArrayList<String>();
			try {
				JSONArray contentArray = new JSONArray(answer);

				for (int i = 0; i < contentArray.length(); i++) {
					JSONObject contentPicItem = contentArray.getJSONObject(i);
					String contentPicUrl = contentPicItem.getString("url");
					answerPicUrls.add(contentPicUrl);
				}
			} catch (Exception e) {
			}

			answerPicNum = answerPicUrls == null ? 0 : answerPicUrls.size();
			if (answerPicNum > 0) {
				bitmapManager.displayImage(answerPicUrls.get(0), ivAns);
			}

			tvAnsPicNum.setText(getString(R.string.archive_growth_photo_count, String.valueOf(answerPicNum)));

			final String[] urlA = answerPicUrls.toArray(new String[answerPicUrls.size()]);

			ivAnsMask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (urlA.length > 0) {
						GroupUtil.imageBrower(ctx, 0, urlA, null, null, null);
					}
				}
			});
		} else if (question.getAnswerType() == 0) {

			rlAnsPicContainer.setVisibility(View.GONE);
			tvAnswer.setText("");
			tvNoAnswer.setVisibility(View.VISIBLE);
		}

		// knowledge 【原题的】

		String knowledge = question.getKnowledge();// 知识点id
		String knowledgeName = question.getKnowledgeName();
		// An empty knowledge id shows the no-knowledge text. Otherwise the name stored on the
		// question is used, then the cached name looked up by id. A cached name is written back so
		// doShare can put it in the file name. If both are empty, the knowledge view keeps its
		// layout text.
		if (StringUtils.isEmpty(knowledge)) {
			tvKnowledge.setText(R.string.wrong_question_no_knowledge);
		} else {
			if (!StringUtils.isEmpty(knowledgeName)) { // 如果名字在question中存在
				tvKnowledge.setText(knowledgeName);
			} else {

				String knowledgeNameCache = KnowledgeGetter.getCacheKnowledgeNameById(question.getKnowledge());

				if (!StringUtils.isEmpty(knowledgeNameCache)) {
					question.setKnowledgeName(knowledgeNameCache);
					tvKnowledge.setText(knowledgeNameCache);
				}

			}
		}

		// rethink [当前的]

		String rethink = question.getRethink();
		// Rethink text is rendered like the content after stripping pre tags; when empty, only the
		// non-class view shows the placeholder.
		if (!StringUtils.isEmpty(rethink)) {
			String s = rethink.replaceAll("<pre>", "").replaceAll("</pre>", "");

			buildImageGetter(tvRethink, s);
		} else {
			if (!fromClass) {
				tvNoRethink.setVisibility(View.VISIBLE);
			}

		}

	}

	public void getWrongTagList() {
		// The placeholder is shown outside class view before any request, so it stays visible if
		// the tag ids are blank, the request fails or the reply has no tags.
		if (fromClass) {
			tvNoWrongTag.setVisibility(View.GONE);
		} else {
			tvNoWrongTag.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isBlank(question.getTagMsg())) {
			return;
		}

		// Sends the question's tag ids, and the owner's openId when present, as query parameters.
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(question.getUserOpenId())) {
			params.put("openId", question.getUserOpenId());
		}
		params.put("ids", question.getTagMsg());

		// perform the request
		app.getClient().get(this, UrlConfig.CTB_GET_WRONG_TAG_GET, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					if (StringUtils.isJson(content)) {
						// Replies that are not JSON, have a non-zero code or carry an empty list
						// add nothing. Otherwise each tag name is added with an index counting
						// from 0, so three tags get 0, 1 and 2.
						WrongTagModel wrongTagModel = gson.fromJson(content, new TypeToken<WrongTagModel>() {
						}.getType());
						if (wrongTagModel.getCode() == 0) {
							List<WrongTagModel.DataBean> data = wrongTagModel.getData();
							if (!CollectionUtils.isEmpty(data)) {
								int i = 0;
								for (WrongTagModel.DataBean dataBean : data) {
									tagview.addTag(dataBean.getName(), i++);
								}

								if (!fromClass) {
									tvNoWrongTag.setVisibility(View.GONE);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
			}
		});

	}

	public void deleteQuestion() {

		// Asks for confirmation first. Only the confirm button sends the request, and the dialog
		// is dismissed right after the request starts rather than when it answers.
		mChooseDialog = DialogUtil.createChooseDialog(this, getString(R.string.wrong_question_delete_tips), getString(R.string.sure), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog();

						RequestParams params = new RequestParams();
						String requestUrl = "";
						// Teachers delete by the question's id sent as collectionId, while
						// students and parents send the question's collectionId as id to a
						// different URL.
						if (isTeacher) {
							params.put("collectionId", question.getId());
							requestUrl = UrlConfig.CTB_DELETE_TEACHER_WRONG_QUESTION;
						} else if (isStudent) {
							params.put("id", question.getCollectionId());
							requestUrl = UrlConfig.CTB_DELETE_STUDENT_WRONG_QUESTION;
						}
						app.getClient().get(WrongQuestionDetailView.this, requestUrl, params, new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Throwable error) {
								ToastUtil.showErrorToast(ctx, R.string.wrong_question_delete_fail);

								hideLoadingDialog();
							}

							@Override
							public void onSuccess(int statusCode, String content) {

								// Outside a true "data", no change is made and a failure toast is
								// shown.
								hideLoadingDialog();

								try {
									if (StringUtils.isJson(content)) {
										JSONObject resultObj = new JSONObject(content);
										int resultCode = resultObj.getInt("code");
										if (resultCode == 0) {

											if (resultObj.getBoolean("data")) {

												// Only code 0 with a true "data" reaches this point;
												// the screen then closes and the event lets other
												// screens drop the question.
												ToastUtil.showNoticeToast(ctx, R.string.wrong_question_delete_success);

                                                EventBus.getDefault().post(new BaseEvents(EventsConfig.WQ_DELETE_QUESTION_SUCCESS));

												WrongQuestionDetailView.this.finish();
												return;
											}
										}
									}
								} catch (Exception e) {
								}
								ToastUtil.showErrorToast(ctx, R.string.wrong_question_delete_fail);
							}
						});
						mChooseDialog.dismiss();
					}
				}, null);
		mChooseDialog.show();
	}

	/**
	 * 学生-理解题目操作
	 * */
	public void understandQuestion(final String understandStatus) {
		// Sends the collectionId and the new state as "0" or "1". Only code 0 with a true "data"
		// updates the question and redraws the button; a false "data" shows the error toast. A
		// non-zero code or unparsable reply only hides the dialog.
		showLoadingDialog();

		RequestParams params = new RequestParams();
		params.put("id", question.getCollectionId());
		params.put("understand", understandStatus);

		app.getClient().get(this, UrlConfig.CTB_UPDATE_STUDENT_WRONG_QUESTION, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				ToastUtil.showErrorToast(ctx, R.string.wrong_question_modify_fail);

				hideLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				hideLoadingDialog();

				try {
					if (StringUtils.isJson(content)) {
						JSONObject resultObj = new JSONObject(content);
						int resultCode = resultObj.getInt("code");
						if (resultCode == 0) {

							if (resultObj.getBoolean("data")) {
								// The string state is parsed back to an int before storing, so
								// setTvUnderstandBtnLabel reads the same value the server
								// accepted.
								question.setUnderstand(Integer.parseInt(understandStatus));

								setTvUnderstandBtnLabel();// 立即更新标签

                                EventBus.getDefault().post(new BaseEvents(EventsConfig.WQ_UNDERSTAND_QUESTION_SUCCESS));

                                ToastUtil.showNoticeToast(ctx, R.string.wrong_question_modify_success);
							} else {

								ToastUtil.showErrorToast(ctx, R.string.wrong_question_modify_fail);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

    /**
     * 分享前生成集合ID
     */
    private void shareBefore() {

        // First asks the server for a collection id covering this question, then builds the share
        // URL from it and opens the share screen.
        showLoadingDialog();

        JSONObject queryInfoObj = new JSONObject();
        RequestParams shareBeforeParams = new RequestParams();
        int role = 0;
        try {
            // Class view sends role 0 with the question id; otherwise role 1 with the
            // collectionId. Either way queryInfo is a JSON string such as {"collectionIds":123}.
            if (fromClass) {
                role = 0;
                queryInfoObj.put("collectionIds", question.getId());
            } else {
                role = 1;
                queryInfoObj.put("collectionIds", question.getCollectionId());
            }

        } catch (Exception e) {
        }

        shareBeforeParams.put("role", role);
        shareBeforeParams.put("queryInfo", queryInfoObj.toString());

        String shareBeforeUrl = UrlConfig.CTB_SHARE_BEFORE;
        app.getClient().get(app, shareBeforeUrl, shareBeforeParams, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {

                hideLoadingDialog();

                try {
                    if (StringUtils.isJson(content)) {

                        CollectionArrayModel collectionArrayModel = gson.fromJson(content, new TypeToken<CollectionArrayModel>() {
                        }.getType());

                        // A non-zero code or missing data ends here with only the dialog hidden,
                        // and no toast is shown.
                        if (collectionArrayModel.getCode() == 0 && collectionArrayModel.getData() != null) {
                            String arrayId = collectionArrayModel.getData().getCollectionArrayId();//分享前获取的集合ID

                            // The share URL depends on the class-view flag, the returned
                            // collection id and the signed-in user's openId.
                            String shareUrl = WrongQuestionHelper.buildShareUrl(fromClass, arrayId, AppContext.getInstance().getAuthToken().getOpenId());
                            doShare(shareUrl);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

                hideLoadingDialog();

                ToastUtil.showErrorToast(ctx, R.string.wrong_question_share_fail);
            }
        });

    }

	/** 真实的分享执行 */
	private void doShare(String shareUrl) {
		EClassApplication application = (EClassApplication) getApplication();

		Intent intent = new Intent(ctx, StandardShareToTrendsActivity.class);
		intent.putExtra("from_type", "ctb");

		String knowledgeNameStr = question.getKnowledgeName();
		if (knowledgeNameStr == null) {
			// With no knowledge name the literal "{username}" is passed as the file name;
			// otherwise the name is prefixed with a dash, for example "-Fractions".
			intent.putExtra("filename", "{username}");
		} else {
			intent.putExtra("filename", "-" + knowledgeNameStr);
		}
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("defaultContent", getString(R.string.wq_share_contents, className));
		startActivity(intent);
	}

	/**
	 * 把该错题加入到classId的班级错题集中
	 * */
	private void addToClass() {
		showLoadingDialog();

		RequestParams params = new RequestParams();
		// Posts the question's questionId together with the classId received in the extras.
		params.put("questionId", question.getQuestionId());
		params.put("classId", classId);

		app.getClient().post(app, UrlConfig.CTB_ADD_TEACHER_WRONG_QUESTION, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				hideLoadingDialog();
				boolean success = false;
				try {

					JSONObject jsb = new JSONObject(content);
					int code = jsb.getInt("code");

					// Success here depends only on code 0; unlike the other requests, a "data"
					// field is not checked.
					if (code == 0) {
						success = true;
					}
				} catch (Exception e) {
					success = false;
				}

				if (success) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.WQ_ADD_TO_CLASS_SUCCESS));

                    if (question.getExtInfo() != null) {
                        // Marking the question collected makes the next tap on add to class show
                        // the already-added toast instead of sending again.
                        question.getExtInfo().setIsCollect("1");//added
                    }

					setAddToClassOp("1");

					ToastUtil.showNoticeToast(ctx, R.string.wrong_question_add_success);

				} else {
					ToastUtil.showErrorToast(ctx, R.string.wrong_question_add_fail);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {

				hideLoadingDialog();

				ToastUtil.showErrorToast(ctx, R.string.wrong_question_add_fail);

			}
		});
	}

	private void setAddToClassOp(String isCollect) {
        // "1" means already added; any other value, including null, shows the add label.
        if ("1".equals(isCollect)) {
			tvOpAddToClass.setText(R.string.op_has_add_to_class);
		} else {
			tvOpAddToClass.setText(R.string.op_add_to_class);
		}
	}

	private void setUnderstandLabel() {
		// The teacher's read-only label: a state whose text is "0" shows the sad icon in orange as
		// not understood, and anything else shows the smile icon in the theme color. Bounds are
		// set first because setCompoundDrawables draws a drawable at its own bounds.
		if ("0".equals(String.valueOf(question.getUnderstand()))) {
			Drawable understandDrawable = this.res.getDrawable(R.drawable.ic_sad);
			understandDrawable.setBounds(0, 0, understandDrawable.getIntrinsicWidth(), understandDrawable.getIntrinsicHeight());
			this.tvUnderstand.setCompoundDrawables(understandDrawable, null, null, null);
			this.tvUnderstand.setTextColor(res.getColor(R.color.orange_txt));
			this.tvUnderstand.setText(R.string.not_understand);
		} else {
			Drawable understandDrawable = this.res.getDrawable(R.drawable.ic_smile);
			understandDrawable.setBounds(0, 0, understandDrawable.getIntrinsicWidth(), understandDrawable.getIntrinsicHeight());
			this.tvUnderstand.setCompoundDrawables(understandDrawable, null, null, null);
			this.tvUnderstand.setTextColor(res.getColor(R.color.theme_color));
			this.tvUnderstand.setText(R.string.understood);
		}
	}

	/**
	 * 设置学生页面的理解状态按钮
	 * */
	private void setTvUnderstandBtnLabel() {

		// Drawn like a switch. When not understood, the icon sits on the left, text is
		// left-aligned and 10dp padding is added on the right. When understood, the icon sits on
		// the right, text is right-aligned and the padding moves to the left. The 10dp is
		// converted to pixels for the screen density first.
		String understandStr = String.valueOf(question.getUnderstand());
		int marginPadding = MathUtils.dip2px(ctx, 10);
		if ("0".equals(understandStr)) {
			Drawable understandDrawable = this.res.getDrawable(R.drawable.ic_switch_fail);
			understandDrawable.setBounds(0, 0, understandDrawable.getIntrinsicWidth(), understandDrawable.getIntrinsicHeight());
			this.tvUnderstandBtn.setCompoundDrawables(understandDrawable, null, null, null);
			this.tvUnderstandBtn.setText(R.string.not_understand);
			this.tvUnderstandBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			tvUnderstandBtn.setPadding(0, 0, marginPadding, 0);

		} else {
			Drawable understandDrawable = this.res.getDrawable(R.drawable.ic_switch_get);
			understandDrawable.setBounds(0, 0, understandDrawable.getIntrinsicWidth(), understandDrawable.getIntrinsicHeight());
			this.tvUnderstandBtn.setCompoundDrawables(null, null, understandDrawable, null);
			this.tvUnderstandBtn.setText(R.string.understood);
			this.tvUnderstandBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			tvUnderstandBtn.setPadding(marginPadding, 0, 0, 0);
		}
	}

	private void buildImageGetter(TextView textView, String string) {

		// All HTML body text (content, answer and rethink) is rendered through this single call.
		HtmlImageUtils.setHtmlText(textView, string);
	}
}
