/*
 * Composes a homework assignment and sends it to the server, either as a draft (isAssign 0) or as
 * a published assignment (isAssign 1). The form covers title, text, deadline, subject, receivers,
 * visibility, an optional English oral evaluation text, and either a set of pictures or one
 * recording with an optional cover image. A send runs checkValidBeforePost, then verifyOralText if
 * oral text is present, then postHomework; postHomework calls generateAssignModel, which also
 * fills the attachment lists that decide whether files are uploaded before postHomeworkInfo.
 * Network results reach mHandler through sendMessage, which shows a toast, posts EventBus events
 * and closes the screen. With a homework id extra the screen loads an existing draft, and
 * generateAttachments compares the form with the draft's remote attachments to build the list of
 * contextIds to delete.
 */
package com.iflytek.eclass.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.PicGridWithDeleteAdapter;
import com.iflytek.eclass.api.asyncupload.HomeworkAsyncCommitImple;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.api.okhttp.request.OkHttpRequest;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.homework.ReceiverGetter;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.models.AvatarModel;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.HomeworkCardAttachItemModel;
import com.iflytek.eclass.models.HomeworkDeatailInformationGet;
import com.iflytek.eclass.models.HomeworkRequestAssignState;
import com.iflytek.eclass.models.OvalContentVerifyResultModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.requestModel.RequestAssignModel;
import com.iflytek.eclass.models.upload.HomeworkInfoBO;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.BottomListDialog;
import com.iflytek.eclass.views.dialogs.ChooseTimeDialog;
import com.iflytek.eclass.views.dialogs.HomeworkOralBookDialog;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.SlipButton;
import com.iflytek.utilities.SlipButton.OnChangedListener;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.scansdcard.LocalFileModel;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.helper.StringUtil;

/**
 * 布置作业，可以由老师、学生调用
 */
public class HomeworkArrangeView extends InsideActivity {

	/**
	 * Gson target for the result object of a successful post made with the teacher role; both ids
	 * go into generateFeedModel.
	 */
	class TeaResult {
		public int homeworkAssignId;
		public int feedId;
	}

	/**
	 * Response envelope for the teacher role: a statusCode other than 0 turns into MSG_FAILURE,
	 * and 0 makes result the source of the new feed.
	 */
	class FeedTeaResult {
		public TeaResult result;
		public int statusCode;
		public String statusMsg;
	}

	/**
	 * Gson target for the result object when the current role is not teacher; creator, userName
	 * and userAvatar become the feed owner in generateUserModel.
	 */
	class StuResult {
		public int homeworkAssignId;
		public int feedId;
		public String userName;
		public String creator;
		public String userAvatar;
	}

	/**
	 * Response envelope for the non-teacher role, checked the same way as FeedTeaResult.
	 */
	class FeedStuResult {
		public StuResult result;
		public int statusCode;
		public String statusMsg;
	}

	/**
	 * Handler code for a finished post; the message object is the FeedModel built locally from the
	 * form.
	 */
	private static final int MSG_SUCCESS = 0;

	/**
	 * Handler code for a failed post; the message object is the Integer isAssign, which picks the
	 * draft or the assign failure text.
	 */
	private static final int MSG_FAILURE = 1;

	private static final String TAG = "HomeworkArrangeView";

	/**
	 * Request code for HomeworkReceiverView; onActivityResult takes the selection only when it
	 * comes back together with HomeworkReceiverView.RESULT_CODE_FOR_RECEIVER.
	 */
	public static final int REQUEST_CODE_FOR_RECEIVER = 11111;

	/**
	 * Extra key for the picked picture paths; the from_* values below are both extra values and
	 * the possible contents of the from field.
	 */
	public static final String URLS = "urls";
	public static final String FROM_TYPE = "from_type";
	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_RECORD = "from_record";
	public static final String FROM_CAMERA = "from_camera";
	/**
	 * Intent extra that switches the screen to edit mode when present and not -1.
	 */
	public static final String KEY_HOMEWOEK_ID = "homeworkId";

	// 最大输入文字长度
	private final int MAX_CONTENT_LENGTH = 500;

	// 口语最大输入文字长度
	private final int MAX_ORAL_CONTENT_LENGTH = 2500;

	// 最大输入标题长度
	private final int MAX_TITLE_LENGTH = 50;

	// 选择语文科目id
	private String SUBJECT_ID_CHINESE = "01";
	// 选择英语科目id
	private String SUBJECT_ID_ENGLISH = "03";

	/**
	 * Views of the oral evaluation block; tvOralVerifyResult lists the words the server rejected
	 * in verifyOralText.
	 */
	@Bind(R.id.tv_oral_verify_result) TextView tvOralVerifyResult;
	@Bind(R.id.oral_more_layout) LinearLayout oral_more_layout;
	@Bind(R.id.oral_evaluation_btn) SlipButton oral_evaluation_btn;
	@Bind(R.id.et_oral_content) EditText etOralContent;
	@Bind(R.id.oral_evaluation_text) TextView oralEvaluationText;
	@Bind(R.id.homework_oral_evaluation) View homework_oral_evaluation;
	@Bind(R.id.homework_book_layout) RelativeLayout bookLayout;

	/**
	 * Two recording players: recordWithPic is shown when the recording has a cover image,
	 * singleAudioView otherwise, and the code shows only one of the two layouts at a time.
	 */
	@Bind(R.id.record_with_pic) AudioPlayView recordWithPic;
	@Bind(R.id.btn_delete_record_img) ImageView mRecordDeleteImg;
	@Bind(R.id.attchments_record_layout) LinearLayout mRecordLayout;
	@Bind(R.id.single_audio_view) AudioPlayView singleAudioView;
	@Bind(R.id.btn_delete_record) ImageView mOnlyRecordDeleteImg;
	@Bind(R.id.attchments_only_record_layout) LinearLayout mOnlyRecordLayout;
	@Bind(R.id.homework_name) EditText mHomeWorkTitleEdit;
	@Bind(R.id.post_description) EditText mHomeworkContentEdit;

	/**
	 * The shown text is also the deadline state: the no-time resource string means no deadline,
	 * anything else is parsed again in generateAssignModel.
	 */
	@Bind(R.id.deadline_time) TextView mDeadlineDateText;
	@Bind(R.id.deadline_ico) RelativeLayout mChooseDeadLineIcon;

	/**
	 * Both attachment buttons are disabled together once pictures or a recording are chosen, so a
	 * homework carries one kind of attachment only.
	 */
	@Bind(R.id.icon_recorder) ImageView mRecordImage;
	@Bind(R.id.icon_pic) ImageView mPicImage;
	@Bind(R.id.picgrid) MyGridView mPicgrid;
	/**
	 * Pictures in the grid, keyed by PicModel.from: 0 is the trailing add placeholder, 1 camera, 2
	 * local album file, 3 remote URL from a draft. While the grid is shown the placeholder is kept
	 * as the last entry.
	 */
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();

	private EClassApplication app;
	private Resources res;
	/**
	 * Rebuilt on each tap; the OK listener reads its date and time, and onDestroy cancels it.
	 */
	private ChooseTimeDialog mChooseTimeDialog;

	/**
	 * Only one loading dialog is kept: showLoadingDialog cancels the previous one before it
	 * creates a new one.
	 */
	private LoadingDialog mLoadingDialog;

	private HomeworkOralBookDialog bookDialog;

	@Bind(R.id.rb_public) RadioButton rbPublic;
	@Bind(R.id.rb_private) RadioButton rbPrivate;
	@Bind(R.id.public_mode_tip) TextView publicModeTip;

	@Bind(R.id.rg_public_mode) RadioGroup rgPublicMode;
	/**
	 * Text input and attachment buttons; both are hidden while oral evaluation is on.
	 */
	@Bind(R.id.content_container) View contentContainer;
	@Bind(R.id.content_btn_container) View contentBtnContainer;
	@Bind(R.id.homework_subject_layout)RelativeLayout homeworkSubjectLayout;
	@Bind(R.id.homework_receiver_layout)RelativeLayout homeworkReceiverLayout;

	@Bind(android.support.design.R.id.title)TextView headerTitle;
	/**
	 * Header action that publishes (isAssign 1); saving a draft goes through the back dialog
	 * instead.
	 */
	@Bind(R.id.post_save)TextView headerOp;
	
	@Bind(R.id.tv_subject)TextView tvSubject;
	@Bind(R.id.tv_receiver)TextView tvReceiver;
	
	/**
	 * Recreated whenever the picture list is rebuilt from a picker result or a draft; stays null
	 * until pictures were picked at least once.
	 */
	private PicGridWithDeleteAdapter mPicadapter;
	/**
	 * Grid delete callback; removing every picture resets the attachment state through
	 * hasDeleteAllPic.
	 */
	private PicGridWithDeleteAdapter.DeleteCallBack callBack;
	private AdapterView.OnItemClickListener picgridItemclicklistener;

	/**
	 * Recording state from MediaRecordView or from a draft; in edit mode recordUrl holds the
	 * remote download URL, and generateAttachments compares it with the draft to see whether the
	 * recording changed.
	 */
	private String recordName;
	private String recordUrl;
	private String recordImageUrl;
	private long recordLength;
	/**
	 * Attachment kind in use: empty for none, or one of FROM_ALBUM, FROM_CAMERA, FROM_RECORD;
	 * checkValidBeforePost treats any non-empty value as content.
	 */
	public String from = "";

	/**
	 * Set to 1 here and sent as commitType; the type 5/6 rule in generateAssignModel and the label
	 * in generateFeedModel depend on it.
	 */
	private int commitType = 1;

	/**
	 * Oral evaluation switch state, kept in step with the slip button by showOralUI.
	 */
	private boolean isOralEva = false;
	/**
	 * Created in initView with the no-argument constructor, so it handles messages on the thread
	 * that ran onCreate; sendMessage needs it to exist.
	 */
	private Handler mHandler;
	private Activity ctx;

	/**
	 * Comma-separated contextIds of draft attachments to delete, written by generateAttachments in
	 * edit mode and sent only with an update.
	 */
	private String delContextIds = "";

	/**
	 * Local files to upload for the current send; generateAttachments fills it and the handler
	 * clears it on every result.
	 */
	final List<File> attachments = new ArrayList<File>();

	// attachment model for post params
	private List<AttachInfoModel> attachInfoList = new ArrayList<AttachInfoModel>();
	/**
	 * Attachment descriptions for the locally built feed, filled together with attachments and
	 * attachInfoList.
	 */
	private ArrayList<FeedAttachmentModel> attachs = new ArrayList<FeedAttachmentModel>();

	/**
	 * Makes the handler act only on the first result of a send; postHomework resets it before each
	 * send.
	 */
	boolean isFinished = false;
	// 参数
	private String title = "";
	/**
	 * Deadline string as sent, with seconds, or null for no deadline; set by generateAssignModel
	 * and read again by the feed builders.
	 */
	private String deadTime;
	/**
	 * Homework text after escaping but before URL encoding; the local feed model shows this value.
	 */
	private String content;

	/**
	 * Ids of the back dialog entries, matched in its item click listener.
	 */
	private String MENU_ID_SAVE_STORE = "save_store";
	private String MENU_ID_DELETE_STORE = "delete_store";
	private String MENU_ID_BACK = "back";
	private List<BackMenuItem> backMenuList;

	// 发布类型 公开=0，私有=2
	private int mPublicMode = 0;
	/**
	 * Receiver selection; getAssignType derives the assign type from which of the two lists is
	 * empty, and the receiver screen replaces both lists.
	 */
	private ArrayList<String> selectedUserIds = new ArrayList<String>();
	private ArrayList<String> selectedClassIds = new ArrayList<String>();
	/**
	 * Hang-up ids from the caller or from checkAssignState; sent as hangupIds with the assignment
	 * and released on the server in onDestroy.
	 */
	private ArrayList<String> mHangupIdsList = new ArrayList<String>();
	/**
	 * True when a student submits on behalf of a teacher: the subject comes from the intent, the
	 * receiver row is hidden, and drafts cannot be saved.
	 */
	private boolean isStudentAssign = false;

	private InputMethodManager imm;

	// 选中科目
	private SubjectModel subject;
	// 包含的科目
	private List<SubjectModel> subjectModels = new ArrayList<SubjectModel>();

	/**
	 * Receiver summary text shown in tvReceiver and handed to the receiver screen so it can show
	 * the current selection.
	 */
	private String showSelectedTitle = "";

	private boolean isInEditMode = false;
	/**
	 * Id of the draft being edited, or -1 for a new homework.
	 */
	private int homeworkId = -1;

	/**
	 * Draft loaded in edit mode; generateAttachments, the update request and homeworkDelete read
	 * it, so they depend on getHomeworkInfoFromNet having finished.
	 */
	private HomeworkDeatailInformationGet taskInfoModel;

	/**
	 * Set by generateAttachments for the current attachment kind and passed into HomeworkInfoBO
	 * during the upload.
	 */
	private int homeworkType;
	private int attachmentType;

	private BottomListDialog subjectListDialog;

	private BottomListDialog backDialog;

	/**
	 * Role flags of the host, read once in onCreate.
	 */
	private boolean isTeacher = false;
	private boolean isStudent = false;

	private String volumeCache;
	private String editionCache;
	private String gradeCache;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_arrange);
		// ctx is used by dialogs and listeners that need the activity rather than the application
		// context.
		ctx = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		app = (EClassApplication) getApplication();
		res = getResources();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		isTeacher = AppContext.getInstance().getHost().isTeacher();
		isStudent = AppContext.getInstance().getHost().isStudent();

		// A substitute submission brings its subject id and hang-up ids in the intent and uses the
		// first class of the user's class list as its receiver.
		isStudentAssign = getIntent().getBooleanExtra("isStudent", false);
		String oldSubjectId = null;
		if (isStudentAssign) {
			oldSubjectId = getIntent().getStringExtra("subject");
			mHangupIdsList = getIntent().getStringArrayListExtra("hangupIds");
			selectedClassIds.add(app.getClassList().get(0).getClassId());
		}
		// initSubject has to run before initView, which reads subject and the size of
		// subjectModels.
		initSubject(oldSubjectId);
		initView();

		// The draft is requested only after the views are set up, because fillEditInfo writes into
		// them.
		homeworkId = getIntent().getIntExtra(KEY_HOMEWOEK_ID, -1);
		if (homeworkId != -1) {
			isInEditMode = true;
			getHomeworkInfoFromNet();
		}
	}

	@SuppressLint("HandlerLeak")
	public void initView() {
		headerTitle.setVisibility(View.GONE);
		headerOp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = getIntent();
				// When the intent carries fromTask=true the header action does nothing.
				boolean bl = i.getBooleanExtra("fromTask", false);
				if (!bl) {
					if (isInEditMode) {
						homeworkUpdate(1);
					} else {
						homeworkAssign(1);
					}
				}
			}
		});

		// A student submission takes its subject from the intent, and a single subject needs no
		// choice, so in both cases the subject row is hidden.
		if (isStudentAssign || subjectModels.size() == 1) {
			homeworkSubjectLayout.setVisibility(View.GONE);
		} else {
			homeworkSubjectLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showSubjectDialog();
				}
			});
		}
		
		if (subject != null) {
			tvSubject.setText(subject.getSubjectName());
		}
		
		if (isStudentAssign) {
			homeworkReceiverLayout.setVisibility(View.GONE);
		} else {
			homeworkReceiverLayout.setVisibility(View.VISIBLE);
		}
		
		homeworkReceiverLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the current selection to the receiver screen; the subject id is sent only
				// for a teacher submission, and the answer comes back under
				// REQUEST_CODE_FOR_RECEIVER.
				Intent intent = new Intent(ctx, HomeworkReceiverView.class);
				intent.putExtra("key_show_selected_title", showSelectedTitle);
				intent.putExtra("key_selected_user_id", selectedUserIds);
				intent.putExtra("key_selected_class_id", selectedClassIds);
				if (!isStudentAssign) {
					intent.putExtra("key_subject_id", subject.getSubjectId());
				}
				startActivityForResult(intent, REQUEST_CODE_FOR_RECEIVER);
			}
		});

		// Default title is weekday + subject name + the word for homework; for example, on a
		// Wednesday with the subject "英语" it becomes "周三英语作业".
		String title = getHomeworkTitle();

		mHomeWorkTitleEdit.setText(title);

		if (isStudentAssign) {
			mHomeworkContentEdit.setHint(getResources().getString(R.string.homework_arrange_tips));
		}
		mHomeworkContentEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mHomeworkContentEdit.requestFocus();
				mHomeworkContentEdit.setCursorVisible(true);
			}
		});

		// The oral evaluation block is shown only for a substitute submission whose subject id is
		// "03"; otherwise its visibility is left as the layout sets it.
		if (isStudentAssign) {
			if (subject != null && SUBJECT_ID_ENGLISH.equals(subject.getSubjectId())) {
				homework_oral_evaluation.setVisibility(View.VISIBLE);
			} else {
				homework_oral_evaluation.setVisibility(View.GONE);
			}
		}

		oral_evaluation_btn.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				showOralUI(checkState);
			}

		});
		// Oral evaluation starts switched off, and the textbook row stays hidden.
		oral_evaluation_btn.setCheck(false);
		bookLayout.setVisibility(View.GONE);

		// 图片、录音删除按钮
		mOnlyRecordDeleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hiding the player and clearing from is enough: with from empty,
				// generateAttachments ignores the old recording fields.
				mOnlyRecordLayout.setVisibility(View.GONE);
				from = "";
				singleAudioView.release();
				setImgAndRecordBtnClickable(true);
			}
		});

		mRecordDeleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mRecordLayout.setVisibility(View.GONE);
				from = "";
				recordWithPic.release();
				setImgAndRecordBtnClickable(true);
			}
		});

		// 选择截止日期
		mChooseDeadLineIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first listener clears the deadline by writing the no-time string, which
				// generateAssignModel reads as no deadline.
				showChooseTimeDialog(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeadlineDateText.setText(res.getString(R.string.homework_arrange_no_time));
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 此处注意两个时间选择的空格问题
						String time = "" + Calendar.getInstance().get(Calendar.YEAR) + "-" + mChooseTimeDialog.getDate() + " "
								+ mChooseTimeDialog.getTime() + ":" + "00";
						try {
							// The full time gets ":00" seconds for the comparison; a time at or
							// before now shows a toast and keeps the dialog open, and a parse
							// error only prints the stack trace.
							boolean cur = DateUtil.beyondCurrTime(time);
							if (cur) {
								// The shown text has no seconds; generateAssignModel appends ":00"
								// again before sending.
								mDeadlineDateText.setText("" + Calendar.getInstance().get(Calendar.YEAR) + "-" + mChooseTimeDialog.getDate() + " " + mChooseTimeDialog.getTime());
								dialog.dismiss();
							} else {
								ToastUtil.showNoticeToast(HomeworkArrangeView.this, getResources().getString(R.string.before_curr_time));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, true, getResources().getString(R.string.set_deadline_time));
			}
		});

		// 使用设备原生录音
		mRecordImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder reports back with result code 20, which onActivityResult handles.
				Intent intent = new Intent(HomeworkArrangeView.this, MediaRecordView.class);
				intent.putExtra("from", 7);
				startActivityForResult(intent, 0);
			}
		});

		mPicImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeworkArrangeView.this, AlbumView.class);
				intent.putExtra("from", 7);
				// mPiclist includes the placeholder, so 9 - size + 1 is the number of pictures
				// still allowed; with 3 pictures plus the placeholder, size 4 gives 6.
				if (mPiclist.size() > 0)
					intent.putExtra("maxnum", 9 - mPiclist.size() + 1);
				startActivityForResult(intent, 0);
			}
		});

		rgPublicMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button maps to the pubLevel value sent with the assignment: 0
				// public, 2 private.
				switch (checkedId) {
				case R.id.rb_public:
					mPublicMode = 0;
					publicModeTip.setText(R.string.homework_arrange_public_mode_tip);
					break;
				case R.id.rb_private:
					mPublicMode = 2;
					publicModeTip.setText(R.string.homework_arrange_private_mode_tip);
					break;
				default:
					break;
				}
			}
		});

		callBack = new PicGridWithDeleteAdapter.DeleteCallBack() {

			@Override
			public void deleteAttaches() {

			}

			@Override
			public void deleteAllAttaches() {
				// Once every picture is deleted, both attachment buttons become usable again.
				hasDeleteAllPic();
			}
		};

		picgridItemclicklistener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any position except the last previews the pictures; the last cell is the add
				// placeholder.
				if (position != mPicadapter.getCount() - 1) {
					// 预览已选图片
					Intent intent = new Intent(HomeworkArrangeView.this, AlbumPagerView.class);
					ArrayList<LocalFileModel> localFiles = new ArrayList<LocalFileModel>();
					// The placeholder (from 0) is skipped, and because it is last, grid positions
					// still match the preview list; the preview returns with request code 110.
					for (PicModel model : mPiclist) {
						LocalFileModel localFile = new LocalFileModel();
						localFile.setFilePath(model.getUrl());
						localFile.setSelect(true);
						if (model.getFrom() != 0) {
							localFiles.add(localFile);
						}
					}
					AlbumListModel.setList(localFiles);
					intent.putExtra("from", 2);
					intent.putExtra("image_index", position);
					startActivityForResult(intent, 110);
				} else if (mPicadapter.getCount() > 9) {
					ToastUtil.showErrorToast(ctx, "您不能上传超过9张图片");
				} else {
					// 最后一项为添加图片
					Intent intent = new Intent(HomeworkArrangeView.this, AlbumView.class);
					// Same limit as the picture button: 9 minus the picture count, placeholder
					// excluded.
					intent.putExtra("maxnum", 9 - mPiclist.size() + 1);
					intent.putExtra("from", 7);
					startActivityForResult(intent, 0);
				}
			}
		};

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The keyboard is hidden and the upload list cleared on every result, so the next
				// attempt builds its attachments again.
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
				attachments.clear();

				switch (msg.what) {
				case MSG_SUCCESS:
					if (!isFinished) {
						FeedModel feed = (FeedModel) msg.obj;
						DialogUtil.cancelDialog(mLoadingDialog);
						// The isAssign value stored in the feed chooses between the draft and the
						// assign success text.
						int isAssign = feed.getHomeworkAssignNew().getIsAssign();
						String hint = isAssign == 0 ? HomeworkArrangeView.this.res.getString(R.string.store_success) : HomeworkArrangeView.this.res.getString(R.string.post_success);
						ToastUtil.showHookToast(HomeworkArrangeView.this, hint);
						if (!isInEditMode) {
							// Only a published new homework that reaches classes (assign type 1 or
							// 3) is posted as a new trend; drafts and new publications are both
							// posted as a new task.
							if (isAssign == 1) {
								int assignType = feed.getHomeworkAssignNew().getAssignType();
								if (assignType == 3 || assignType == 1) {
									EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND, feed));
								}
							}
							EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TASK, feed));
						}
						finish();
						// The flag is set so that a later message for the same send does nothing.
						isFinished = true;
					}
					break;
				case MSG_FAILURE:
					// 失败后，弹出Toast提示
					if (!isFinished) {
						DialogUtil.cancelDialog(mLoadingDialog);
						// On failure the message object is the isAssign flag, not a feed.
						int isAssign = (Integer) msg.obj;
						String hint = isAssign == 0 ? HomeworkArrangeView.this.res.getString(R.string.store_failed) : HomeworkArrangeView.this.res.getString(R.string.post_failed);
						ToastUtil.showErrorToast(HomeworkArrangeView.this, hint);
						// The screen stays open after a failure; the next postHomework clears the
						// flag so a retry is handled.
						isFinished = true;
					}
					break;

				}
			}

		};
	}

	/**
	 * Shows or hides the text input together with its attachment buttons.
	 */
	private void showContentContainer(boolean visible) {
		if (visible) {
			contentContainer.setVisibility(View.VISIBLE);
			contentBtnContainer.setVisibility(View.VISIBLE);
		} else {
			contentContainer.setVisibility(View.GONE);
			contentBtnContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示口语评测
	 * 
	 * @param checkState
	 */
	private void showOralUI(boolean checkState) {
		// Switching on discards the text, pictures and recording, so an oral homework carries only
		// its oral text; switching off clears the oral text.
		if (checkState) {
			isOralEva = true;
			oral_more_layout.setVisibility(View.VISIBLE);
			oralEvaluationText.setText(R.string.homework_oral_evaluation_tip_open);

			if (subject != null) {
				// The English hint is set only when a subject is selected.
				etOralContent.setHint(R.string.homework_oral_tip_english);
			}

			// 切换后展示多余的布局置空
			mHomeworkContentEdit.setText("");
			from = "";
			mPiclist.clear();
			if (mPicadapter != null) {
				mPicadapter.notifyDataSetChanged();
			}
			mOnlyRecordLayout.setVisibility(View.GONE);
			singleAudioView.release();
			mRecordLayout.setVisibility(View.GONE);
			recordWithPic.release();
			setImgAndRecordBtnClickable(true);
			showContentContainer(false);
		} else {
			isOralEva = false;
			oral_more_layout.setVisibility(View.GONE);
			oralEvaluationText.setText(R.string.homework_oral_evaluation_tip_off);
			etOralContent.setText("");
			showContentContainer(true);
		}

	}

	/**
	 * 获取当前日期是星期几<br>
	 * 
	 * @return 当前日期是星期几
	 */
	public static String getWeekOfDate() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first array;
		// for Wednesday, 4 - 1 = 3 gives "周三".
		Date dt = new Date();
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * Enables or disables both attachment buttons and switches their icons to match.
	 */
	private void setImgAndRecordBtnClickable(boolean clickable) {
		if (clickable) {
			mPicImage.setClickable(true);
			mPicImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_selector));
			mRecordImage.setClickable(true);
			mRecordImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_selector));
		} else {
			mRecordImage.setClickable(false);
			mRecordImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_dis));
			mPicImage.setClickable(false);
			mPicImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_dis));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A picker can also return through a new intent; only album paths are added here, in front
		// of a new trailing placeholder, and the adapter is rebuilt.
		setImgAndRecordBtnClickable(false);
		from = intent.getStringExtra(FROM_TYPE);
		if (mPiclist.size() > 0) {
			// The old placeholder is removed first so that new pictures are not placed after it.
			mPiclist.remove(mPiclist.size() - 1);
		}
		if (FROM_ALBUM.equals(from)) {
			for (String url : intent.getStringArrayListExtra(URLS)) {
				PicModel pm = new PicModel();
				pm.setFrom(2);
				pm.setUrl(url);
				mPiclist.add(pm);
			}
		}
		PicModel mPicmodel = new PicModel();
		mPicmodel.setFrom(0);
		mPiclist.add(mPicmodel);

		mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist, 1, callBack);
		mPicgrid.setAdapter(mPicadapter);
		mPicgrid.setOnItemClickListener(this.picgridItemclicklistener);

		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results are told apart mostly by result code: the receiver screen, 20 from the recorder,
		// 30 from the picture picker, and RESULT_OK for the preview started with request code 110.
		if (requestCode == REQUEST_CODE_FOR_RECEIVER && resultCode == HomeworkReceiverView.RESULT_CODE_FOR_RECEIVER) {
			showSelectedTitle = intent.getStringExtra("key_show_selected_title");
			if (StringUtils.isEmpty(showSelectedTitle)) {
				tvReceiver.setText(R.string.please_choose);
			} else {
				tvReceiver.setText(showSelectedTitle);
			}
			// The returned lists replace the current selection instead of being merged into it.
			selectedClassIds = intent.getStringArrayListExtra("key_selected_class_id");
			selectedUserIds = intent.getStringArrayListExtra("key_selected_user_id");
		} else if (resultCode == 20) {
			setImgAndRecordBtnClickable(false);
			recordImageUrl = intent.getStringExtra("record_image");
			from = intent.getStringExtra(FROM_TYPE);
			recordName = intent.getStringExtra("record_name");
			recordUrl = intent.getStringExtra("record_url");
			recordLength = intent.getLongExtra("record_length", 0);

			// A cover image chooses the player with a background; without one the plain player is
			// shown.
			if (!StringUtil.isBlank(recordImageUrl)) {
				mOnlyRecordLayout.setVisibility(View.GONE);
				mRecordLayout.setVisibility(View.VISIBLE);
				recordWithPic.setAudioBackground(recordImageUrl, recordImageUrl);
				recordWithPic.initData(recordLength, recordName, recordUrl, true);
			} else {
				mOnlyRecordLayout.setVisibility(View.VISIBLE);
				mRecordLayout.setVisibility(View.GONE);
				singleAudioView.initData(recordLength, recordName, recordUrl, true);
			}
		} else if (resultCode == 30) {
			setImgAndRecordBtnClickable(false);
			from = intent.getStringExtra(FROM_TYPE);
			// As in onNewIntent, the placeholder is removed, the new pictures are appended, and a
			// fresh placeholder goes last.
			if (mPiclist.size() > 0) {
				mPiclist.remove(mPiclist.size() - 1);
			}
			if (FROM_ALBUM.equals(from)) {
				for (String url : intent.getStringArrayListExtra(URLS)) {
					PicModel pm = new PicModel();
					pm.setFrom(2);
					pm.setUrl(url);
					mPiclist.add(pm);
				}
			} else if (FROM_CAMERA.equals(from)) {
				for (String url : intent.getStringArrayListExtra(URLS)) {
					PicModel pm = new PicModel();
					// Camera pictures get from 1 and are uploaded like album pictures.
					pm.setFrom(1);
					pm.setUrl(url);
					mPiclist.add(pm);
				}
			}
			PicModel mPicmodel = new PicModel();
			mPicmodel.setFrom(0);
			mPiclist.add(mPicmodel);

			mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist, 1, callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid.setOnItemClickListener(this.picgridItemclicklistener);

		} else if (resultCode == Activity.RESULT_OK && requestCode == 110) {
			// 获取删除后剩余的图片路径集合
			mPiclist.clear();
			// The preview returns the remaining paths; http URLs are marked as remote (3) so that
			// the edit-mode comparison keeps those draft pictures.
			for (String url : intent.getStringArrayListExtra("urls")) {
				PicModel pm = new PicModel();
				if (url.startsWith("http")) {
					pm.setFrom(3);
				} else {
					pm.setFrom(2);
				}

				pm.setUrl(url);
				mPiclist.add(pm);
			}
			PicModel mPicmodel = new PicModel();
			mPicmodel.setFrom(0);
			mPiclist.add(mPicmodel);
			mPicadapter.notifyDataSetInvalidated();
			LogUtil.debug(TAG, "图片数量" + mPicadapter.getCount());
			// A count of 1 means only the placeholder is left, so the list is emptied and the
			// attachment state reset.
			if (mPicadapter.getCount() == 1) {
				mPiclist.clear();
				mPicadapter.notifyDataSetInvalidated();
				from = "";
				setImgAndRecordBtnClickable(true);
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}

	/**
	 * 
	 * @param isAssign
	 *            0为保存，1为布置
	 */
	private void homeworkAssign(int isAssign) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		if (!checkValidBeforePost(isAssign)) {
			return;
		}

		if (isOralEva) {
			String oralText = etOralContent.getText().toString();
			if (StringUtils.isEmpty(oralText)) {
				postHomework(false, isAssign);
			} else {
				verifyOralText(oralText, false, isAssign);
			}
		} else {
			postHomework(false, isAssign);
		}
	}

	private void postAttachmentAndHomeworkInfo(final Map<String, String> map, final int isAssign) {
		// Two steps: the attachment descriptions are sent as JSON to get upload info, then
		// startHomework uploads the files; an error in either step sends MSG_FAILURE.
		HomeworkAsyncCommitImple.getInstance(this).getAttachmentsUploadInfos(new Gson().toJson(attachInfoList), new ResultCallback<String>() {

			private Map<String, Object> resultMap;

			@Override
			public void onError(Request request, Exception e) {
				sendMessage(MSG_FAILURE, isAssign);
			}

			@Override
			public void onResponse(String json) {
				// attachmentType and homeworkType were set by generateAttachments when
				// postHomework built the request model.
				final HomeworkInfoBO info = new HomeworkInfoBO(attachmentType, homeworkType, "", map, attachs, mHomeWorkTitleEdit.getText().toString());
				HomeworkAsyncCommitImple.getInstance(HomeworkArrangeView.this).startHomework(json, attachments, attachInfoList, info, new ResultCallback<HomeworkUploadInfoBO>() {
					@Override
					public void onError(Request request, Exception e) {
						sendMessage(MSG_FAILURE, isAssign);
					}

					@Override
					public void onResponse(HomeworkUploadInfoBO uploadInfoBO) {
						List<String> contextIds = new ArrayList<String>();
						for (UploadInfo uploadInfo : uploadInfoBO.getResult()) {
							contextIds.add(uploadInfo.getContextId());
						}

						// Upload results become a comma list; for contextIds "a" and "b" the
						// request gets contextIds "a,b".
						map.put("contextIds", StringUtil.join(contextIds, ","));

						postHomeworkInfo(map, isAssign);
					}
				});
			}
		});
	}

	public void postHomeworkInfo(Map<String, String> map, final int isAssign) {
		// The endpoint is derived from the parameter map, which carries the method name set in
		// postHomework.
		String url = UrlConfig.getHomeworkUrl(map);

		new OkHttpRequest.Builder().url(url).params(map).upload(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				sendMessage(MSG_FAILURE, isAssign);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onResponse(String json) {
				try {
					// An empty body counts as failure; in edit mode any non-empty body posts the
					// change event and closes the screen without going through the handler.
					if (json.equals("")) {
						sendMessage(MSG_FAILURE, isAssign);
					} else {
						if (isInEditMode) {
							EventBus.getDefault().post(new BaseEvents(EventsConfig.NOTIFICHANGED_TASK));
							finish();
						} else {
							Gson gson = new Gson();
							// The current role name decides the response shape; the teacher is the
							// feed owner, while for other roles the owner comes from the response.
							if (app.getCurrentUser().getRoleName().equals("teacher")) {
								FeedTeaResult result = gson.fromJson(json, FeedTeaResult.class);
								if (result.statusCode != 0) {
									sendMessage(MSG_FAILURE, isAssign);
								} else {
									FeedModel feed = generateFeedModel(result.result.feedId, app.getCurrentUser(), result.result.homeworkAssignId, isAssign);
									sendMessage(MSG_SUCCESS, feed);
								}
							} else {
								FeedStuResult result = gson.fromJson(json, FeedStuResult.class);
								if (result.statusCode != 0) {
									sendMessage(MSG_FAILURE, isAssign);
								} else {
									UserModel owner = generateUserModel(result.result);
									FeedModel feed = generateFeedModel(result.result.feedId, owner, result.result.homeworkAssignId, isAssign);
									sendMessage(MSG_SUCCESS, feed);
								}
							}
						}
					}
				} catch (Exception e) {
					sendMessage(MSG_FAILURE, isAssign);
				}
			}
		});
	}

	/**
	 * 口语评测
	 * 
	 * @param oralText
	 * @param isFromEdit
	 * @param isAssign
	 */
	public void verifyOralText(String oralText, final boolean isFromEdit, final int isAssign) {
		int length = oralText.length();
		if (length > MAX_ORAL_CONTENT_LENGTH) {
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_oral_too_long, MAX_ORAL_CONTENT_LENGTH));
			return;
		}

		// Chinese characters are removed, and the stripped text is written back to the field so
		// the user sees what will be checked.
		oralText = generateLegalEnglishOralContent(oralText);
		etOralContent.setText(oralText);

		if (StringUtils.isEmpty(oralText)) {
			ToastUtil.showNoticeToast(app, getString(R.string.homework_oral_not_chinese));
			return;
		}

		// Counts characters that are not ASCII letters; if that is every character, for example
		// "123!" giving 4 of 4, the text is refused.
		int overLimit = 0;
		for (int i = 0; i < oralText.length(); i++) {
			char c = oralText.charAt(i);
			if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z')) {
				overLimit++;
			}
		}

		if (overLimit == oralText.length()) {
			ToastUtil.showNoticeToast(app, "请输入英文字母");
			return;
		}

		showLoadingDialog("正在检测内容");

		RequestParams params = new RequestParams();
		params.add("category", "read_chapter");
		params.add("evaluateContent", oralText);

		String url = UrlConfig.VerifyHomeworkOralText;
		app.getClient().get(app, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				DialogUtil.cancelDialog(mLoadingDialog);
				ToastUtil.showErrorToast(app, getString(R.string.homework_oral_verify_fail));
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				DialogUtil.cancelDialog(mLoadingDialog);

				try {
					JSONObject result = new JSONObject(content);

					// Only outer code 0 with an inner statusCode of 0 goes on to postHomework; any
					// other outer code just closes the loading dialog.
					if (result.getInt("code") == 0) {
						JSONObject data = result.getJSONObject("data");

						if (data != null) {
							String oralModelJson = data.toString();

							Gson gson = new Gson();
							OvalContentVerifyResultModel verifyResultModel = gson.fromJson(oralModelJson, OvalContentVerifyResultModel.class);
							if (verifyResultModel.getStatusCode() == 0) {
								postHomework(isFromEdit, isAssign);
							} else {
								ToastUtil.showErrorToast(app, getString(R.string.homework_oral_verify_fail));
								Set<String> tipSet = new HashSet<String>();
								if (!CollectionUtils.isEmpty(verifyResultModel.getResult())) {
									StringBuilder sb = new StringBuilder();
									sb.append("校验失败词汇：");
									// Repeated words are shown once; a result of cat, dog, cat
									// gives "校验失败词汇：[cat]  [dog]  ".
									for (String tip : verifyResultModel.getResult()) {
										if (!tipSet.contains(tip)) {
											tipSet.add(tip);
											sb.append("[").append(tip).append("]").append("  ");
										}
									}
									tvOralVerifyResult.setText(sb.toString());
								}
							}
						}
					}
				} catch (Exception e) {
					ToastUtil.showErrorToast(app, getString(R.string.homework_oral_verify_fail));
				}
			}
		});
	}

	/**
	 * 发送作业
	 * 
	 * @param isUpdate
	 *            是否修改
	 * @param isAssign
	 */
	private void postHomework(boolean isUpdate, final int isAssign) {
		isFinished = false;

		Map<String, String> map = new HashMap<String, String>();
		if (isUpdate) {
			map.put("method", "homeworkex.assign.update");
			// generateAssignModel also fills the attachment lists, deadTime, content and title, so
			// it has to run before the attachInfoList check below.
			RequestAssignModel requestModel = this.generateAssignModel(isAssign);
			if (requestModel != null) {
				map.put("assignModel", new Gson().toJson(requestModel));
				map.put("teacherId", app.getCurrentUser().getUserId());

				// delContextIds comes from generateAttachments during the generateAssignModel call
				// just above.
				if (!StringUtils.isEmpty(delContextIds)) {
					map.put("delContextIds", delContextIds);
				}

				// The update is addressed by the draft's own id from taskInfoModel.
				map.put("homeworkAssignId", String.valueOf(taskInfoModel.getId()));
			}
		} else {
			map.put("method", "homeworkex.assign");
			RequestAssignModel requestModel = this.generateAssignModel(isAssign);
			if (requestModel != null) {
				map.put("assignModel", new Gson().toJson(requestModel));
			}
		}

		showLoadingDialog(isAssign == 0 ? res.getString(R.string.store_ing) : res.getString(R.string.post_ing));
		// With attachments, files are uploaded first and their contextIds added to the map;
		// otherwise the homework is posted at once.
		if (!CollectionUtils.isEmpty(attachInfoList)) {
			postAttachmentAndHomeworkInfo(map, isAssign);
		} else {
			postHomeworkInfo(map, isAssign);
		}
	}

	private void sendMessage(int what, Object obj) {
		// Every result goes through mHandler, so the toast, events and finish are handled in one
		// place.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hang-up ids held by this screen are released on the server when it is destroyed.
		releaseHomeworkAssignState();
		DialogUtil.cancelDialog(mLoadingDialog);
		DialogUtil.cancelDialog(mChooseTimeDialog);
	}

	private void quitView() {
		// The keyboard is hidden before the back menu opens.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
		showBackDialog();
	}

	/**
	 * 删除全部图片 重新定义按钮是否可点击
	 * 
	 */
	public void hasDeleteAllPic() {
		from = "";
		setImgAndRecordBtnClickable(true);
	}

	/**
	 * 
	 * 监听返回名，标题栏点击事件
	 * 
	 * @param view
	 */
	public void buttonClick(View view) {

		switch (view.getId()) {
		case R.id.back:
		case R.id.back1:
			quitView();
			break;
		default:
			break;
		}
	}

	/**
	 * 实现按键的监听处理
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Back is always consumed and opens the back menu; other keys return false and are not
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitView();
			return true;
		}
		return status;
	}

	private void showLoadingDialog(String tip) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(this, tip);
		mLoadingDialog.show();
	}

	private void showChooseTimeDialog(DialogInterface.OnClickListener clearButtonListener, DialogInterface.OnClickListener okButtonListener, boolean limitThisYear, String title) {
		// Any open time dialog is cancelled first, so only one exists and the OK listener reads
		// the current one.
		DialogUtil.cancelDialog(mChooseTimeDialog);
		mChooseTimeDialog = DialogUtil.createChooseTimeDialog(this, clearButtonListener, okButtonListener, limitThisYear, title, 22, 0, true);
		mChooseTimeDialog.show();
	}
	
	/**
	 * Builds the request from the form and, along the way, updates deadTime, title, content and
	 * the three attachment lists.
	 */
	private RequestAssignModel generateAssignModel(int isAssign) {
		RequestAssignModel requestAssignModel = new RequestAssignModel();

		String users = null;
		ArrayList<String> classIds = null;
		// Only users selected gives type 2 with class list ["0"]; for example users u1 and u2 give
		// classes ["0"] and collector "u1,u2". Type 1 sends the classes without users.
		int assignType = getAssignType();
		if (assignType == 3) { // 部分班级&部分人
			classIds = selectedClassIds;
			users = StringUtil.join(selectedUserIds, ",");
		} else if (assignType == 1) { // 所有班级
			classIds = selectedClassIds;
			users = null;
		} else if (assignType == 2) { // 个别人
			classIds = new ArrayList<String>();
			classIds.add("0"); // 个别人时分配给classid为0
			users = StringUtil.join(selectedUserIds, ",");
		}

		requestAssignModel.setAssignType(assignType);
		requestAssignModel.setClasses(classIds);
		requestAssignModel.setCollector(users);

		requestAssignModel.setCreator(app.getCurrentUser().getUserId());
		requestAssignModel.setIsAssign(isAssign);
		requestAssignModel.setCommitType(commitType); // 老师固定commitType为1

		boolean oralEvaluationOpen = isOralEva;
		String oralEvaluationText = etOralContent.getText().toString();
		boolean hasOralEvaluationText = !StringUtils.isEmpty(oralEvaluationText);

		// 口语评测内容文字处理
		if (isOralEva && hasOralEvaluationText) {
			// The stripped oral text is written back to the field and sent as evaluateContent.
			String oralEvaluationTextClipped = generateLegalEnglishOralContent(oralEvaluationText);
			etOralContent.setText(oralEvaluationTextClipped);
			requestAssignModel.setEvaluateContent(oralEvaluationTextClipped);
		}
		
		requestAssignModel.setFromApp(1);

		// 先判断口语评测开关是否开启，开启后，口语评测内容不为空则喂type=6，为空则喂type=5， 若口语评测未开启，type 喂为 1
		if (commitType == 1 && oralEvaluationOpen && hasOralEvaluationText) {
			// With commitType fixed at 1, the type depends only on the switch and the oral text: 6
			// with text, 5 without, 1 when the switch is off.
			requestAssignModel.setType(6);
		} else if (commitType == 1 && oralEvaluationOpen && !hasOralEvaluationText) {
			requestAssignModel.setType(5);
		} else {
			requestAssignModel.setType(1);
		}

		if (!mDeadlineDateText.getText().toString().equals(res.getString(R.string.homework_arrange_no_time))) {
			// The shown deadline gets ":00" seconds; one that is no longer in the future is
			// replaced by the current time, and a parse error keeps the shown value.
			String deadLine = mDeadlineDateText.getText().toString() + ":00";
			try {
				boolean cur = DateUtil.beyondCurrTime(deadLine);
				if (!cur) {
					deadLine = DateUtil.getCurrTime() + ":00";
				}
			} catch (Exception e1) {

			}
			// Spaces are sent as %20, while deadTime keeps the plain form for the local feed.
			requestAssignModel.setDeadLine(deadLine.replace(" ", "%20"));
			deadTime = deadLine;
		} else {
			deadTime = null;
		}

		// 设置标题，经过encode
		String title1 = "";
		try {
			// The title is URL-encoded as UTF-8 and also stored in the title field; if encoding
			// fails the title becomes empty.
			title1 = URLEncoder.encode(mHomeWorkTitleEdit.getText().toString().trim(), "UTF-8");
		} catch (Exception e) {
		}
		title = title1;
		requestAssignModel.setTitle(title);

		// Must run before setAttachInfoList so the request lists the files of this send.
		this.generateAttachments();

		requestAssignModel.setAttachInfoList(this.attachInfoList);

		if (subject != null) {
			requestAssignModel.setSubjectCode(subject.getSubjectId());
		}

		requestAssignModel.setPubLevel(mPublicMode);

		if (isStudentAssign) {
			// A substitute submission is flagged, and the current user is sent as the substitute
			// id in both cases.
			requestAssignModel.setSubstitue(true);
		} else {
			requestAssignModel.setSubstitue(false);
		}
		requestAssignModel.setSubstitueUid(app.getCurrentUser().getUserId());

		if (!CollectionUtils.isEmpty(mHangupIdsList)) {
			requestAssignModel.setHangupIds(StringUtil.join(mHangupIdsList, ","));
		}

		// The text is escaped and kept in content for the local feed; for the request, backslashes
		// are then doubled (a\b becomes a\\b) and the result is URL-encoded.
		content = mHomeworkContentEdit.getText().toString();
		try {
			content = Util.escapeJavaString(new String(content.getBytes(), "UTF-8"));
		} catch (Exception e) {

		}
		// content 进行一次encode
		try {
			requestAssignModel.setContent(URLEncoder.encode(content.replace("\\", "\\\\"), "utf-8"));
		} catch (Exception e) {

		}

		return requestAssignModel;
	}

	/**
	 * 发送前的检查，合法性校验
	 * 
	 * @param isAssign
	 * @return
	 */
	private boolean checkValidBeforePost(int isAssign) {
		// 标题验证
		String title = mHomeWorkTitleEdit.getText().toString().trim();

		// Spaces are removed before matching. After that, 1 to MAX_TITLE_LENGTH characters are
		// allowed: ASCII letters, digits, the CJK range, punctuation, and + ~ ￥ $.
		Pattern p = Pattern.compile("^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]|[\\p{P}]|[\\+~￥$]){1," + MAX_TITLE_LENGTH + "}$");
		// The matcher sees the title with inner spaces removed, so spaces neither count toward the
		// pattern length nor fail it.
		Matcher m = p.matcher(title.replaceAll(" ", ""));

		if (StringUtils.isEmpty(title)) {
			ToastUtil.showNoticeToast(this, res.getString(R.string.enter_title));
			return false;
		}

		// 标题长度验证
		if (title.length() > MAX_TITLE_LENGTH) {
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_title_too_long, MAX_TITLE_LENGTH));
			return false;
		}

		if (!m.matches()) {
			ToastUtil.showNoticeToast(this, res.getString(R.string.error_text));
			return false;
		}

		// 接收人不能为空
		boolean isReceiverEmpty = CollectionUtils.isEmpty(selectedClassIds) && CollectionUtils.isEmpty(selectedUserIds);
		// Either a class or a single user is enough; a substitute submission already has its first
		// class selected.
		if (isReceiverEmpty) {
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_receiver_not_empty));
			return false;
		}

		// In oral mode only the oral text length is checked, so an oral homework needs neither
		// text nor an attachment.
		if (isOralEva) {
			int oralTextLength = etOralContent.getText().toString().trim().length();
			if (oralTextLength > MAX_ORAL_CONTENT_LENGTH) {
				ToastUtil.showNoticeToast(app, res.getString(R.string.homework_oral_too_long, MAX_ORAL_CONTENT_LENGTH));
				return false;
			}
		} else {
			// 作业最大字数校验
			String text = mHomeworkContentEdit.getText().toString().trim();

			if (text.length() > MAX_CONTENT_LENGTH) {
				ToastUtil.showNoticeToast(app, res.getString(R.string.feed_content_overlimit));
				return false;
			}

			// 内容和附件为空校验
			boolean textNotEmpty = !StringUtils.isEmpty(text);
			// Any non-empty attachment kind counts as content, even with the text field empty.
			boolean attachmentNotEmpty = !StringUtils.isEmpty(from);

			if (!attachmentNotEmpty && !textNotEmpty) {
				ToastUtil.showNoticeToast(app, res.getString(R.string.homework_no_content));
				return false;
			}
		}

		return true;
	}

	/**
	 * 母语英文评测校验，去掉汉字
	 * 
	 * @param oralContent
	 * @return
	 */
	private String generateLegalEnglishOralContent(String oralContent) {

		if (StringUtils.isEmpty(oralContent)) {
			return "";
		}

		StringBuilder backBuilder = new StringBuilder();
		for (int i = 0; i < oralContent.length(); i++) {
			char currChar = oralContent.charAt(i);
			if (!cn.com.belterix.util.StringUtils.isHanzi(currChar)) {
				backBuilder.append(currChar);
			}
		}

		return backBuilder.toString();
	}

	/**
	 * 生成attachmentInfo and attachment
	 * 
	 * @return
	 */
	private ArrayList<FeedAttachmentModel> generateAttachments() {

		attachments.clear();
		attachInfoList.clear();
		attachs.clear();

		if (isInEditMode) {

			// 记录需要删除的远程附件
			StringBuilder delSb = new StringBuilder();

			List<HomeworkCardAttachItemModel> remotePicList = new ArrayList<HomeworkCardAttachItemModel>();
			List<HomeworkCardAttachItemModel> remoteMediaList = new ArrayList<HomeworkCardAttachItemModel>();
			// 在录音下展示的图片
			if (!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())) {
				boolean isRecordShow = false;
				List<HomeworkCardAttachItemModel> picList = new ArrayList<HomeworkCardAttachItemModel>();
				List<HomeworkCardAttachItemModel> recordList = new ArrayList<HomeworkCardAttachItemModel>();
				// Draft attachments are split by type: 1 for recordings, 0 for pictures.
				for (int i = 0; i < taskInfoModel.getAttacheList().size(); i++) {
					HomeworkCardAttachItemModel imgModel = taskInfoModel.getAttacheList().get(i);
					if (imgModel.type == 1) {
						recordList.add(imgModel);
						isRecordShow = true;
					} else if (imgModel.type == 0) {
						picList.add(imgModel);
					}
				}

				// With a recording, the remote media are the first recording plus the first
				// picture as its cover; without one, all pictures count as remote pictures.
				if (isRecordShow) {
					if (recordList.size() > 0) {
						remoteMediaList.add(recordList.get(0));
					}
					if (picList.size() > 0) {
						remoteMediaList.add(picList.get(0));
					}
				} else {
					// 作业可以添加多张图片，但是原生录音只允许一个
					remotePicList.addAll(picList);
				}
			}

			// For a recording, every remote picture is deleted; an existing remote recording is
			// kept only when recordUrl still equals its download URL.
			if (FROM_RECORD.equals(from)) {
				attachmentType = 1;
				homeworkType = 0;

				// 录音是否修改
				boolean isRecordChanged = false;

				if (!CollectionUtils.isEmpty(remotePicList)) {
					for (int i = 0; i < remotePicList.size(); i++) {
						delSb.append(remotePicList.get(i).contextId).append(",");
					}
				}

				if (!CollectionUtils.isEmpty(remoteMediaList)) {
					int remoteMediaSize = remoteMediaList.size();
					// A recording with a new URL replaces the old one, and the old recording and
					// its cover, if any, are both deleted.
					if (!remoteMediaList.get(0).downloadUrl.equals(recordUrl)) {
						isRecordChanged = true;
						delSb.append(remoteMediaList.get(0).contextId).append(",");
						// 原生录音只有一张关联的图片
						if (remoteMediaSize > 1) {
							delSb.append(remoteMediaList.get(1).contextId).append(",");
						}
					}
				} else {
					// Without a remote recording, the current one is always uploaded as new.
					isRecordChanged = true;
				}

				// 录音就一个url
				if (isRecordChanged) {
					File file = new File(recordUrl);
					attachments.add(file);
					attachmentType = 1;
					homeworkType = 0;
					AttachInfoModel attachInfoModel = new AttachInfoModel(1, 0, recordLength, 0, 0);
					attachInfoModel.setFileName(file.getName());
					attachInfoList.add(attachInfoModel);
					FeedAttachmentModel attachmentModel = new FeedAttachmentModel(file.getName(), recordUrl, recordUrl, recordUrl, 1, recordLength);
					attachs.add(attachmentModel);

					if (!StringUtil.isBlank(recordImageUrl)) {
						File imgFile = new File(recordImageUrl);
						attachments.add(imgFile);
						AttachInfoModel attachInfoModel2 = new AttachInfoModel(0, 0, 0, 1, 0);
						attachInfoModel2.setFileName(imgFile.getName());
						attachInfoList.add(attachInfoModel2);
						FeedAttachmentModel attachmentModel2 = new FeedAttachmentModel(imgFile.getName(), "file://" + recordImageUrl, "file://" + recordImageUrl, "file://"
								+ recordImageUrl, 0, 0);
						attachs.add(attachmentModel2);
					}
				}

				if (delSb.length() > 0) {
					// Removes the trailing comma; for contextIds 7 and 9 the result is "7,9".
					delSb.deleteCharAt(delSb.length() - 1);
					delContextIds = delSb.toString();
				}
			} else if (FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)) {
				attachmentType = 0;
				homeworkType = 0;

				// Switching to pictures deletes the remote recording and its cover.
				if (!CollectionUtils.isEmpty(remoteMediaList)) {
					for (int i = 0; i < remoteMediaList.size(); i++) {
						delSb.append(remoteMediaList.get(i).contextId).append(",");
					}
				}

				List<PicModel> remoteUrlList = new ArrayList<PicModel>();
				for (PicModel model : mPiclist) {
					if (model.getFrom() == 3) {
						remoteUrlList.add(model);
					}
				}

				// A remote picture is kept only if a from-3 entry in the grid has the same URL; a
				// picture removed in the preview is added to the delete list.
				if (!CollectionUtils.isEmpty(remotePicList)) {
					// 以远程图片为基准判断
					for (HomeworkCardAttachItemModel model : remotePicList) {
						boolean isPicChanged = true;
						for (PicModel picModel : remoteUrlList) {
							if (picModel.getUrl().equals(model.downloadUrl)) {
								isPicChanged = false;
								break;
							}
						}

						if (isPicChanged) {
							delSb.append(model.contextId).append(",");
						}
					}
				}

				// 上传新增的本地图片
				int index = 0;
				// Only new local pictures (from 1 or 2) are uploaded; index counts them from 0 and
				// is passed as the fourth constructor argument.
				for (PicModel model : mPiclist) {
					if (model.getFrom() != 0 && model.getFrom() != 3) {
						File file = new File(model.getUrl());
						attachments.add(file);

						AttachInfoModel attachInfoModel = new AttachInfoModel(0, 0, 0, index++, 0);
						attachInfoModel.setFileName(file.getName());
						attachInfoList.add(attachInfoModel);

						FeedAttachmentModel attachmentModel = new FeedAttachmentModel(file.getName(), "file://" + model.getUrl(), "file://" + model.getUrl(), "file://" + model.getUrl(), 0, 0);
						attachs.add(attachmentModel);
					}
				}

				if (delSb.length() > 0) {
					delSb.deleteCharAt(delSb.length() - 1);
					delContextIds = delSb.toString();
				}
			} else {
				// With no attachment left, every draft attachment is deleted.
				if (!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())) {
					for (int i = 0; i < taskInfoModel.getAttacheList().size(); i++) {
						delSb.append(taskInfoModel.getAttacheList().get(i).contextId).append(",");
					}
					delSb.deleteCharAt(delSb.length() - 1);
					delContextIds = delSb.toString();
				}
			}
		} else {
			// New homework: the recording is uploaded with its cover if there is one, or every
			// picture except the placeholder is uploaded.
			if (FROM_RECORD.equals(from)) {
				File file = new File(recordUrl);
				attachments.add(file);

				attachmentType = 1;
				homeworkType = 0;
				AttachInfoModel attachInfoModel = new AttachInfoModel(1, 0, recordLength, 0, 0);
				attachInfoModel.setFileName(file.getName());
				attachInfoList.add(attachInfoModel);

				FeedAttachmentModel attachmentModel = new FeedAttachmentModel(file.getName(), recordUrl, recordUrl, recordUrl, 1, recordLength);
				attachs.add(attachmentModel);

				if (!StringUtil.isBlank(recordImageUrl)) {
					File imgFile = new File(recordImageUrl);
					attachments.add(imgFile);

					AttachInfoModel attachInfoModel2 = new AttachInfoModel(0, 0, 0, 1, 0);
					attachInfoModel2.setFileName(imgFile.getName());
					attachInfoList.add(attachInfoModel2);

					FeedAttachmentModel attachmentModel2 = new FeedAttachmentModel(imgFile.getName(), "file://" + recordImageUrl, "file://" + recordImageUrl, "file://" + recordImageUrl, 0, 0);
					attachs.add(attachmentModel2);
				}
			} else if (FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)) {
				attachmentType = 0;
				homeworkType = 0;

				int index = 0;
				for (PicModel model : mPiclist) {
					if (model.getFrom() != 0) {
						File file = new File(model.getUrl());
						attachments.add(file);

						AttachInfoModel attachInfoModel = new AttachInfoModel(0, 0, 0, index++, 0);
						attachInfoModel.setFileName(file.getName());
						attachInfoList.add(attachInfoModel);

						FeedAttachmentModel attachmentModel = new FeedAttachmentModel(file.getName(), "file://" + model.getUrl(), "file://" + model.getUrl(), "file://" + model.getUrl(), 0, 0);
						attachs.add(attachmentModel);
					}
				}
			}
		}

		return attachs;
	}

	/**
	 * Fills the local copy of the assignment for the feed shown after success, with the plain
	 * title and text instead of the encoded ones.
	 */
	private void generateHomeworkAssignNewModel(HomeworkAssignGetModel homeworkAssignGetModel, int homeworkAssignId, int isAssign) {
		homeworkAssignGetModel.setContent(content);
		homeworkAssignGetModel.setTitle(mHomeWorkTitleEdit.getText().toString().trim());
		homeworkAssignGetModel.setIsAssign(isAssign);
		homeworkAssignGetModel.setAssignType(getAssignType());
		if (isStudentAssign) {
			homeworkAssignGetModel.setIsSubstitute(1);
			homeworkAssignGetModel.setSubstituteUserName(app.getCurrentUser().getUserName());
		} else {
			homeworkAssignGetModel.setIsSubstitute(0);
		}
		homeworkAssignGetModel.setSubstituteUserId(app.getCurrentUser().getUserId());
		homeworkAssignGetModel.setCommitCout(0);
		if (mDeadlineDateText.getText().toString().equals(HomeworkArrangeView.this.getResources().getString(R.string.homework_arrange_no_time))) {
			homeworkAssignGetModel.setDeadline(null);
		} else {
			homeworkAssignGetModel.setDeadline(deadTime);
		}
		homeworkAssignGetModel.setEvaluateContent(etOralContent.getText().toString().trim());
		homeworkAssignGetModel.setHomeworkAssignId(homeworkAssignId);
		homeworkAssignGetModel.setCommitType(commitType);
		// The same type rule as the request uses: 5 for oral with blank text, 6 for oral with
		// text, 1 otherwise.
		int type = 1;
		if (isOralEva) {
			if (StringUtils.isEmpty(etOralContent.getText().toString().trim())) {
				type = 5;
			} else {
				type = 6;
			}
		}
		homeworkAssignGetModel.setType(type);
	}

	/**
	 * 1：所有班级，2：个别人，3:部分班级&部分人
	 * 
	 * @return
	 */
	private int getAssignType() {
		boolean isEmptyClass = CollectionUtils.isEmpty(selectedClassIds);
		boolean isEmptyUser = CollectionUtils.isEmpty(selectedUserIds);

		int assignType = 1;

		if (!isEmptyClass && !isEmptyUser) {
			assignType = 3;
		} else if (isEmptyClass && !isEmptyUser) {
			assignType = 2;
		}

		return assignType;
	}

	/**
	 * Builds the feed owner from a non-teacher response: creator becomes the user id, and the
	 * avatar fills only the middle size.
	 */
	private UserModel generateUserModel(StuResult result) {
		UserModel um = new UserModel();
		um.setUserId(result.creator);
		um.setUserName(result.userName);
		AvatarModel avatarModel = new AvatarModel();
		avatarModel.setMiddle(result.userAvatar);
		um.setAvatar(avatarModel);

		return um;
	}

	/**
	 * Builds a feed entry from the form right after a successful post so other screens can show it
	 * without reloading.
	 */
	private FeedModel generateFeedModel(int feedId, UserModel userModel, int homeworkAssignId, int isAssign) {
		FeedModel feedModel = new FeedModel();
		feedModel.setId(feedId);

		feedModel.setContent(content);
		feedModel.setFromApp(1);
		// 传递当前时间，没有使用服务器返回时间
		feedModel.setCreateTime(System.currentTimeMillis());
		if (mDeadlineDateText.getText().toString().equals(HomeworkArrangeView.this.getResources().getString(R.string.homework_arrange_no_time))) {
			feedModel.setDeadline(null);
		} else {
			feedModel.setDeadline(deadTime);
		}

		ArrayList<ClazzModel> clazzs = new ArrayList<ClazzModel>();
		// Only selected ids found in the user's class list become classes, each with its name and
		// student count.
		for (int i = 0; i < selectedClassIds.size(); i++) {
			for (int j = 0; j < app.getClassList().size(); j++) {
				if (selectedClassIds.get(i).equals(app.getClassList().get(j).getClassId())) {
					ClazzModel clazzModel = new ClazzModel();
					clazzModel.setClassId(selectedClassIds.get(i));
					clazzModel.setStudentCount(app.getClassList().get(j).getStudentCount());
					clazzModel.setClassName(this.queryClassName(selectedClassIds.get(i)));
					clazzs.add(clazzModel);
					break;
				}
			}
		}
		feedModel.setClazzs(clazzs);

		HomeworkAssignGetModel homeworkAssign = new HomeworkAssignGetModel();
		generateHomeworkAssignNewModel(homeworkAssign, homeworkAssignId, isAssign);
		
		// The homework label is added only when commitType is 2.
		if (commitType == 2) {
			ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();
			FeedLabelModel label = new FeedLabelModel();
			label.setLabelId(1);
			label.setLabelName("作业");
			labels.add(label);
			feedModel.setLabels(labels);
			
		}
		feedModel.setHomeworkAssignNew(homeworkAssign);
		feedModel.setCurUser(userModel);
		feedModel.setOwner(userModel);
		feedModel.setTypeExt(1);
		feedModel.setAttachments(this.attachs);

		// Receivers carry only user ids.
		ArrayList<UserModel> recievers = new ArrayList<UserModel>();
		if (!CollectionUtils.isEmpty(selectedUserIds)) {
			for (int i = 0; i < selectedUserIds.size(); i++) {
				UserModel um = new UserModel();
				um.setUserId(selectedUserIds.get(i));
				recievers.add(um);
			}
		}
		feedModel.setRecievers(recievers);
		return feedModel;
	}

	/**
	 * Returns the name of the class with that id, or "" if none matches.
	 */
	private String queryClassName(String classId) {
		List<UserClazzModel> userClazzs = EClassApplication.getApplication().getClassList();

		for (UserClazzModel clazz : userClazzs) {
			if (clazz.getClassId().equals(classId)) {
				return clazz.getClassName();
			}
		}
		return "";
	}

	/**
	 * The subject part is left out when no subject is set; see initView for an example.
	 */
	private String getHomeworkTitle() {
		String morenName = "作业";

		if (subject != null) {
			return getWeekOfDate() + subject.getSubjectName() + morenName;
		}

		return getWeekOfDate() + morenName;
	}

	/**
	 * Fills subjectModels and picks the selected subject: the one with the given id, or the first
	 * when no id is given; an id that matches nothing leaves subject null.
	 */
	private void initSubject(String subjectId) {
		// 获取包含的科目信息列表
		if (isStudentAssign) {
			try {
				SharedPreferences spf = getSharedPreferences("subjectListInfo", MODE_PRIVATE);
				// Stored JSON has a result array of objects with code and name; an empty or
				// malformed entry leaves the loop through the catch with whatever was parsed so
				// far.
				JSONObject json = (JSONObject) new JSONTokener(spf.getString("result", "")).nextValue();
				JSONArray result = json.getJSONArray("result");
				for (int i = 0; i < result.length(); i++) {
					JSONObject jsonObject = result.getJSONObject(i);

					SubjectModel model = new SubjectModel();
					model.setSubjectId(jsonObject.getString("code"));
					model.setSubjectName(jsonObject.getString("name"));
					subjectModels.add(model);
				}
			} catch (Exception e) {

			}
		} else {
			Set<String> filterSet = new HashSet<String>();
			for (UserClazzModel clazz : app.getUserSubjectList()) {
				// Subjects are made unique by code, and each keeps the name of its first
				// occurrence.
				if (!StringUtils.isEmpty(clazz.getSubject()) && !filterSet.contains(clazz.getSubject())) {
					filterSet.add(clazz.getSubject());
					SubjectModel model = new SubjectModel();
					model.setSubjectId(clazz.getSubject());
					model.setSubjectName(clazz.getSubjectName());
					subjectModels.add(model);
				}
			}
			// 老师账号没有上传subject字段所做的处理 默认语文
			if (CollectionUtils.isEmpty(subjectModels)) {
				SubjectModel model = new SubjectModel();
				model.setSubjectId(SUBJECT_ID_CHINESE);
				model.setSubjectName("语文");
				subjectModels.add(model);
			}
		}

		if (!CollectionUtils.isEmpty(subjectModels)) {
			if (!StringUtils.isEmpty(subjectId)) {
				for (SubjectModel model : subjectModels) {
					if (model.getSubjectId().equals(subjectId)) {
						subject = model;
						break;
					}
				}
			} else {
				subject = subjectModels.get(0);
			}
		}
	}

	private void showSubjectDialog() {
		DialogUtil.cancelDialog(subjectListDialog);
		subjectListDialog = new BottomListDialog(ctx);
		// More than 5 subjects limit the list to 200dp.
		if (subjectModels.size() > 5) {
			subjectListDialog.setListHeight(MathUtils.dip2px(ctx, 200));
		}
		subjectListDialog.setAdapter(new QuickAdapter<SubjectModel>(app, R.layout.subject_list_item, subjectModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, SubjectModel item) {
				helper.setText(R.id.subjectName, item.getSubjectName());
			}
		});
		subjectListDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DialogUtil.cancelDialog(subjectListDialog);
				SubjectModel model = subjectModels.get(position);
				// A new subject resets the default title and clears the receivers, so they have to
				// be chosen again for the new subject.
				HomeworkArrangeView.this.subject = model;
				
				tvSubject.setText(subject.getSubjectName());
				
				mHomeWorkTitleEdit.setText(getHomeworkTitle());
				
				selectedUserIds.clear();
				selectedClassIds.clear();
				showSelectedTitle = "";
				tvReceiver.setText(R.string.please_choose);

			}
		});
		subjectListDialog.show();
	}

	private void showBackDialog() {
		// 是替代提交 不允许保存草稿
		if (isStudentAssign) {
			finish();
			return;
		}

		// The menu entries are built once and kept; the delete entry is added only in edit mode.
		DialogUtil.cancelDialog(backDialog);
		backDialog = new BottomListDialog(ctx);

		if (CollectionUtils.isEmpty(backMenuList)) {
			backMenuList = new ArrayList<BackMenuItem>();

			// 保存草稿
			BackMenuItem item = new BackMenuItem(MENU_ID_SAVE_STORE, res.getString(R.string.homework_arrange_menu_save_store));
			backMenuList.add(item);

			BackMenuItem item2 = new BackMenuItem(MENU_ID_BACK, res.getString(R.string.homework_arrange_menu_quit));
			backMenuList.add(item2);

			// 删除草稿
			if (isInEditMode) {
				BackMenuItem item3 = new BackMenuItem(MENU_ID_DELETE_STORE, res.getString(R.string.homework_arrange_menu_delete_store));
				backMenuList.add(item3);
			}
		}

		backDialog.setAdapter(new QuickAdapter<BackMenuItem>(app, R.layout.subject_list_item, backMenuList) {
			@Override
			protected void convert(BaseAdapterHelper helper, BackMenuItem item) {
				helper.setText(R.id.subjectName, item.title);
			}
		});
		backDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DialogUtil.cancelDialog(backDialog);
				BackMenuItem item = backMenuList.get(position);

				// Saving a draft goes through the same checks as publishing, with isAssign 0.
				if (MENU_ID_SAVE_STORE.equals(item.id)) {
					// 需要验证合法性
					if (isInEditMode) {
						homeworkUpdate(0);
					} else {
						homeworkAssign(0);
					}
				} else if (MENU_ID_DELETE_STORE.equals(item.id)) {
					homeworkDelete();
				} else if (MENU_ID_BACK.equals(item.id)) {
					HomeworkArrangeView.this.finish();
				}
			}
		});
		backDialog.show();
	}

	/**
	 * One back menu entry: an id used for matching and the text shown.
	 */
	class BackMenuItem {
		BackMenuItem(String id, String title) {
			this.title = title;
			this.id = id;
		}

		String title;
		String id;
	}

	// 学生代发作业

	public void checkAssignState(ArrayList<String> classIds) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", EClassApplication.getApplication().getCurrentUser().getUserId());

		if (classIds != null && classIds.size() > 0) {
			params.put("classIds", StringUtil.join(classIds, ","));
		}

		params.put("roleName", EClassApplication.getApplication().getCurrentUser().getRoleName());
		params.put("subject", subject.getSubjectId());

		EClassApplication.getApplication().getClient().post(this, UrlConfig.getHomeworkAssignState, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// statusCode1 stays -1 when the body cannot be parsed, so that case goes to the
				// "someone is creating homework" branch.
				int statusCode1 = -1;
				String userName = "";
				String roleName = "";

				try {
					JSONObject json = new JSONObject(content);
					statusCode1 = json.getInt("statusCode");
					String result = json.getString("result");
					// When result is not a JSON object, parsing stops here after statusCode1 was
					// already read, and the catch keeps it.
					JSONObject resultJ = new JSONObject(result);
					userName = resultJ.getString("userName");
					roleName = resultJ.getString("roleName");
				} catch (JSONException e) {
				}

				// Code 0 keeps the returned hang-up ids; -4031 and every other non-zero code show
				// a toast and close the screen.
				if (statusCode1 == 0) {
					Gson gson = new Gson();
					HomeworkRequestAssignState state = gson.fromJson(content, HomeworkRequestAssignState.class);
					mHangupIdsList = state.getResult();
				} else if (statusCode1 != -4031) {
					String hint = "";
					if (!StringUtils.isEmpty(userName)) {
						if (roleName.equals("teacher")) {
							hint = userName + "老师正在创建作业,请稍后再试!";
						} else {
							hint = userName + "同学正在代发作业,请稍后再试!";
						}
					} else {
						hint = "老师正在创建作业,请稍后再试!";
					}

					ToastUtil.showNoticeToast(ctx, hint);

					HomeworkArrangeView.this.finish();
				} else {
					ToastUtil.showNoticeToast(ctx, getResources().getString(R.string.homework_allow_subsuite));
					HomeworkArrangeView.this.finish();
				}
			}
		});
	}

	/**
	 * Sends the held hang-up ids back to the server; without network or ids nothing is sent, and
	 * the reply is parsed without affecting anything.
	 */
	private void releaseHomeworkAssignState() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		if (CollectionUtils.isEmpty(mHangupIdsList))
			return;

		RequestParams params = new RequestParams();
		params.put("hangupIds", StringUtil.join(mHangupIdsList, ","));

		app.getClient().get(this, UrlConfig.updateHomeworkAssignState, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					int state = json.getInt("statusCode");
					boolean result = json.getBoolean("result");
				} catch (Exception e) {

				}
			}
		});
	}

	// 编辑模式相关

	private void getHomeworkInfoFromNet() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		showLoadingDialog("加载作业草稿");
		RequestParams params = new RequestParams();
		params.add("uid", app.getCurrentUser().getUserId());
		params.add("homeworkId", String.valueOf(homeworkId));

		String url = UrlConfig.TaskInformation;

		// Without a token for this URL the draft is not requested, and the screen closes as it
		// does when the request fails.
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, res.getString(R.string.info_token_fail));
			DialogUtil.cancelDialog(mLoadingDialog);
			finish();
			return;
		}

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
				DialogUtil.cancelDialog(mLoadingDialog);
				HomeworkArrangeView.this.finish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				DialogUtil.cancelDialog(mLoadingDialog);
				try {
					JSONObject json = new JSONObject(content);

					if (!StringUtils.isEmpty(json.getString("result")) && json.getInt("statusCode") == 0) {
						Gson gson = new Gson();

						Type type1 = new TypeToken<HomeworkDeatailInformationGet>() {
						}.getType();

						// Putting null removes the questionCard key from the result object, so
						// Gson does not read that field.
						json.getJSONObject("result").put("questionCard", null);
						String result = json.getString("result");

						taskInfoModel = gson.fromJson(result, type1);
						fillEditInfo();
					} else {
						try {
							JSONObject json1 = new JSONObject(content);
							String msg = json1.getString("statusMsg");
							// Code -4015 means the draft is gone: other screens get a delete event
							// and the user a notice.
							if (json1.optInt("statusCode") == -4015) {
								EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, homeworkId));
								ToastUtil.showNoticeToast(ctx, res.getString(R.string.homework_already_delete));
							} else {
								ToastUtil.showErrorToast(ctx, msg == null ? "" : msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						HomeworkArrangeView.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HomeworkArrangeView.this.finish();
				}
			}
		});
	}

	/**
	 * 填充修改作业信息 包括附件
	 */
	private void fillEditInfo() {
		if (!CollectionUtils.isEmpty(subjectModels)) {
			for (SubjectModel model : subjectModels) {
				// The subject is the entry with the draft's subject code; if none matches, the
				// current subject is kept.
				if (model.getSubjectId().equals(taskInfoModel.getSubjectCode())) {
					subject = model;
					break;
				}
			}
		} else {
			subject = new SubjectModel();
			subject.setSubjectId(taskInfoModel.getSubjectCode());
			subject.setSubjectName(taskInfoModel.getSubjectName());
		}
		tvSubject.setText(taskInfoModel.getSubjectName());
		
		this.title = taskInfoModel.getTitle();
		mHomeWorkTitleEdit.setText(title);

		this.mHomeworkContentEdit.setText(taskInfoModel.getContent());

		String extInfo = taskInfoModel.getExtInfo();
		if (!StringUtils.isEmpty(extInfo)) {
			String evluateContent = "";
			try {
				JSONObject json = new JSONObject(extInfo);
				evluateContent = json.getString("evaluateContent");
			} catch (Exception e) {

			}
			taskInfoModel.setEvaluateContent(evluateContent);
			etOralContent.setText(evluateContent);
		}

		deadTime = taskInfoModel.getDeadLine();
		if (!StringUtils.isEmpty(deadTime)) {
			// Keeps the first 16 characters for display; generateAssignModel adds ":00" again
			// before sending.
			String deadTime1 = deadTime.substring(0, 16);
			mDeadlineDateText.setText(deadTime1);
		}

		int type = taskInfoModel.getType();
		// Types 5 and 6 turn oral mode on; showOralUI also clears the text field that was filled
		// above.
		if (type == 6 || type == 5) {
			oral_evaluation_btn.setCheck(true);
			this.showOralUI(true);
		}

		mPublicMode = taskInfoModel.getPubLevel();
		if (mPublicMode == 0) {
			rbPublic.setChecked(true);
		} else {
			rbPrivate.setChecked(true);
		}

		if (!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())) {

			setImgAndRecordBtnClickable(false);

			List<HomeworkCardAttachItemModel> picList = new ArrayList<HomeworkCardAttachItemModel>();
			List<HomeworkCardAttachItemModel> recordList = new ArrayList<HomeworkCardAttachItemModel>();

			for (int i = 0; i < taskInfoModel.getAttacheList().size(); i++) {
				HomeworkCardAttachItemModel imgModel = taskInfoModel.getAttacheList().get(i);
				if (imgModel.type == 1) {
					recordList.add(imgModel);
				} else if (imgModel.type == 0) {
					picList.add(imgModel);
				}
			}

			// A draft recording sets from to FROM_RECORD and keeps its remote URL in recordUrl;
			// the first picture's preview URL becomes the cover.
			if (recordList.size() > 0) {
				from = FROM_RECORD;
				HomeworkCardAttachItemModel recordAttachModel = recordList.get(0);

				if (picList.size() > 0) {
					recordImageUrl = picList.get(0).previewUrl;
				}

				this.recordName = recordAttachModel.attachName;
				this.recordUrl = recordAttachModel.downloadUrl;
				this.recordLength = recordAttachModel.duration;
				if (!StringUtil.isBlank(recordImageUrl)) {
					mOnlyRecordLayout.setVisibility(View.GONE);
					mRecordLayout.setVisibility(View.VISIBLE);
					recordWithPic.setAudioBackground(recordImageUrl, recordImageUrl);
					recordWithPic.initData(recordLength, recordName, recordUrl, true);
				} else {
					mOnlyRecordLayout.setVisibility(View.VISIBLE);
					mRecordLayout.setVisibility(View.GONE);
					singleAudioView.initData(recordLength, recordName, recordUrl, true);
				}

			} else {
				// Draft pictures become remote entries (from 3) followed by the placeholder, so
				// the edit-mode comparison can match them by URL.
				from = FROM_ALBUM;
				mPiclist.clear();
				for (HomeworkCardAttachItemModel remoteModel : picList) {
					PicModel pm = new PicModel();
					pm.setFrom(3);
					pm.setUrl(remoteModel.downloadUrl);
					mPiclist.add(pm);
				}

				PicModel mPicmodel = new PicModel();
				mPicmodel.setFrom(0);
				mPiclist.add(mPicmodel);

				mPicadapter = new PicGridWithDeleteAdapter(this, mPiclist, 1, callBack);
				mPicgrid.setAdapter(mPicadapter);
				mPicgrid.setOnItemClickListener(this.picgridItemclicklistener);
			}

		}

		ReceiverGetter.getReceiverList(new ReceiverGetter.GetListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted(boolean hasGet, List<ClazzConnectModel> result, String message) {
				if (!hasGet)
					return;

				List<String> classIds = new ArrayList<String>();
				List<String> userIds = new ArrayList<String>();

				StringBuilder sb = new StringBuilder();
				showSelectedTitle = "";

				// Class names are collected first; for each selected class, count adds that
				// class's number of connectors.
				for (int i = 0; i < taskInfoModel.getClassInfoList().size(); i++) {

					HashMap<String, String> map = taskInfoModel.getClassInfoList().get(i);
					classIds.add(map.get("classId"));

					sb.append(map.get("className")).append("、");
				}

				int count = 0;
				for (ClazzConnectModel clazzConnectModel : result) {
					for (String id : classIds) {
						if (clazzConnectModel.getClassId().equals(id)) {
							count += clazzConnectModel.getConnector().size();
						}
					}
				}

				if (!CollectionUtils.isEmpty(taskInfoModel.getStudentIds())) {
					userIds.addAll(taskInfoModel.getStudentIds());
				}

				// Selected students found among the connectors add their names and one each to
				// count.
				for (ClazzConnectModel clazzConnectModel : result) {
					for (UserModel user : clazzConnectModel.getConnector()) {
						for (int j = 0; j < userIds.size(); j++) {
							if (user.getUserId().equals(userIds.get(j))) {
								sb.append(user.getUserName()).append("、");
								count++;
							}
						}
					}
				}

				if (!CollectionUtils.isEmpty(classIds)) {
					selectedClassIds.clear();
					selectedClassIds.addAll(classIds);
				}

				if (!CollectionUtils.isEmpty(userIds)) {
					selectedUserIds.clear();
					selectedUserIds.addAll(userIds);
				}

				// The last separator is replaced by the total; class A with 30 connectors plus
				// student B gives "A、B等31人".
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
					sb.append("等").append(count).append("人");
				}

				showSelectedTitle = sb.toString();

				tvReceiver.setText(showSelectedTitle);
			}
		});
	}

	/**
	 * Deletes the draft on the server; success needs statusCode 0 and result true, and then posts
	 * the delete and count events and closes the screen.
	 */
	private void homeworkDelete() {
		String url = UrlConfig.HOMEWORK_DELETE;
		if (EClassApplication.getApplication().getToken(url) == null) {
			ToastUtil.showErrorToast(app, res.getString(R.string.info_token_fail));
			return;
		}
		RequestParams params = new RequestParams();
		params.add("teacherId", app.getCurrentUser().getUserId());
		params.add("homeworkAssignId", String.valueOf(taskInfoModel.getId()));
		app.getClient().get(app, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				ToastUtil.showNoticeToast(app, res.getString(R.string.group_delete_fail));
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					int statusCode1 = json.optInt("statusCode");
					boolean result = json.optBoolean("result");
					if (statusCode1 == 0 && result) {
						EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, homeworkId));
						EventBus.getDefault().post(new BaseEvents(EventsConfig.FEED_COUNT_CHANGE));
						ToastUtil.showNoticeToast(app, res.getString(R.string.group_delete_success));
						finish();
					} else {
						ToastUtil.showNoticeToast(app, res.getString(R.string.group_delete_fail));
					}
				} catch (Exception e) {
					ToastUtil.showNoticeToast(app, res.getString(R.string.group_delete_fail));
				}

			}
		});
	}

	// 作业修改
	private void homeworkUpdate(int isAssign) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		if (!checkValidBeforePost(isAssign)) {
			return;
		}

		if (isOralEva) {
			String oralText = etOralContent.getText().toString();
			if (StringUtils.isEmpty(oralText)) {
				postHomework(true, isAssign);
			} else {
				verifyOralText(oralText, true, isAssign);
			}
		} else {
			postHomework(true, isAssign);
		}

	}

}
