/*
 * Activity where a teacher composes a homework assignment over two pages and sends it to the
 * server as a new posting, a saved draft, or an edit of an existing homework; when the isStudent
 * extra is set, it instead creates a substitute assignment for a student. Page 0 collects the
 * title, the free text or oral evaluation text, and the attachments; page 1 collects the subject,
 * receivers, deadline and visibility. A submit runs checkValidBeforePost, then
 * generateAssignModel, which also fills the attachment lists, delContextIds, deadTime and content.
 * Attachments are uploaded if present, postHomeworkInfo sends the homework, and its outcome
 * reaches mHandler on the main thread, which shows a toast, posts EventBus events and finishes. In
 * edit mode getHomeworkInfoFromNet and fillEditInfo load the draft into the same fields a new
 * homework uses. Attachments are either one recording with an optional image or up to nine
 * pictures, and the kind is tracked by from.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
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
import com.iflytek.utilities.TransDataManager;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * 老师布置作业
 */
public class HomeworkTeacherArrangeView extends InsideActivity {

	private static final String TAG = "HomeworkArrangeView";
    /**作业类型*/
    public static final String KEY_HOMEWORK_TYPE = "homework_type";
    /**
     * Intent extra with the id of an existing homework; any value other than -1 opens the screen
     * in edit mode and loads that homework from the server.
     */
    public static final String KEY_HOMEWOEK_ID = "homeworkId";
	
    /**
     * Values of the KEY_HOMEWORK_TYPE extra: TYPE_ORAL shows the oral evaluation box instead of
     * the free content box and adds character checks before leaving page 0.
     */
    public static final String TYPE_NORMAL = "key_type_normal";
    public static final String TYPE_ORAL = "key_type_oral";
    /**
     * Name of the SharedPreferences file that onCreate opens as mSubjectSp.
     */
    public static final String SUBJECT_NAME = "subjectListInfo";
    /**
     * Request code for HomeworkReceiverView; onActivityResult reads the chosen receivers only when
     * this code returns together with that view's result code.
     */
    public static final int REQUEST_CODE_FOR_RECEIVER = 11111;
    /**处理作业类型*/
    public String curHomeworkType = TYPE_NORMAL;
    
	/**
	 * The same title appears on both pages. etP1Watcher and etP2Watcher copy the text from the
	 * visible field to the hidden one, and a submit reads P1.
	 */
	@Bind(R.id.homework_name_p1)
	EditText mHomeWorkTitleEditP1;
    
	@Bind(R.id.homework_name_p2)
	EditText mHomeWorkTitleEditP2;
    
	/**
	 * Adapter over mPiclist. It is created again in each picture-adding path and in fillEditInfo,
	 * and is only notified after the preview screen returns.
	 */
	private PicGridWithDeleteAdapter mPicadapter;
	
	private LoadingDialog mLoadingDialog;

	@Bind(R.id.post_description)
	EditText mHomeworkContentEdit;
	
	/**选择得图片列表,含末尾的占位按钮*/
	public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
	
	/**
	 * Empty means no deadline. Otherwise the field holds the picked time without seconds, and
	 * generateAssignModel appends ":00" before sending.
	 */
	@Bind(R.id.deadline_time)
	TextView mDeadlineDateText;
	
	private ChooseTimeDialog mChooseTimeDialog;
	
	@Bind(R.id.icon_recorder)
	ImageView mRecordImage;
	
	@Bind(R.id.icon_pic)
	ImageView mPicImage;
	
	private BottomListDialog subjectListDialog;
	
	/**
	 * Sent as commitType in the request. It also gates the oral type codes in generateAssignModel
	 * and adds a label in generateFeedModel when it is 2.
	 */
	private int commitType = 1;
	
	/**附件来源标识*/
	public String from = "";
	
	/**最大内容长度*/
	private final int MAX_CONTENT_LENGTH = 500;
	
	/**
	 * What-codes for mHandler. A success message carries the FeedModel to publish; a failure
	 * message carries the isAssign flag as an Integer, which picks the toast text.
	 */
	private final static int MSG_SUCCESS = 0;
	private final static int MSG_FAILURE = 1;
	
	/**
	 * Intent extra keys and values shared with the album, camera and recorder screens. URLS holds
	 * the picked paths, and FROM_TYPE names the source as one of the FROM_ values, which is then
	 * stored in from.
	 */
	public final static String URLS = "urls";
	public static final String FROM_ALBUM="from_album";
	public static final String FROM_CAMERA="from_camera";
	public static final String FROM_RECORD="from_record";
	public static final String FROM_TYPE="from_type";
	private String gradeCache;
	private String editionCache;
	private String volumeCache;
	
	@Bind(R.id.picgrid)
	MyGridView mPicgrid;
	
	@Bind(R.id.attchments_record_layout)
	LinearLayout mRecordLayout;
	
	@Bind(R.id.attchments_only_record_layout)
	LinearLayout mOnlyRecordLayout;
	
	@Bind(R.id.btn_delete_record_img)
	ImageView mRecordDeleteImg;
	
	@Bind(R.id.btn_delete_record)
	ImageView mOnlyRecordDeleteImg;
	
	/**
	 * Recording details come from MediaRecordView (result code 20) or from a loaded draft.
	 * recordUrl is both the upload path for a new recording and the key used in edit mode to
	 * detect that the recording changed.
	 */
	private String recordName;
	
	/**只有录音的*/
	@Bind(R.id.single_audio_view)
	AudioPlayView singleAudioView;
	
	/**录音带图片的*/
	@Bind(R.id.record_with_pic)
	AudioPlayView recordWithPic;
	
	/**
	 * Escaped and URL-encoded body computed in generateAssignModel. generateFeedModel reuses it,
	 * so it must be computed before a success response is handled.
	 */
	private String content;
	
	 private String recordUrl;
	 
	 private long recordLength;
	 
	 private String recordImageUrl;
	
	private HomeworkOralBookDialog bookDialog;
	
	@Bind(R.id.homework_book_layout)
	RelativeLayout bookLayout;

	private InputMethodManager imm;
	
	/**
	 * Quit menu. backMenuList is built on the first show and reused afterwards.
	 */
	private BottomListDialog backDialog;
	
	private List<BackMenuItem> backMenuList;
	
	/**
	 * Upper bound for English oral text; also drives the remaining-characters counter under the
	 * oral box.
	 */
	public static final int MAX_WORD_LENGTH = 2500;
	
	/**口语内容最大长度*/
	private final int MAX_ORAL_CONTENT_LENGTH = 2500; 
	
	/**作业名称的最大长度（中英数）*/
	private final int MAX_TITLE_LENGTH = 50;
    /**
     * 编辑模式下，作业详情
     */
    private HomeworkDeatailInformationGet taskInfoModel;
	
	private EClassApplication app;
	
	private List<SubjectModel> subjectModels = new ArrayList<SubjectModel>();
	
	
	
	/**课程*/
	private SubjectModel subject;
	
	/**语文课程Id*/
	private String SUBJECT_ID_CHINESE = "01";
	
	/**英语课程Id*/
	private String SUBJECT_ID_ENGLISH = "03";
	
	/**
	 * Files to upload. generateAttachments builds this list in the same order as attachInfoList
	 * (upload descriptions) and attachs (models for the local feed item), and mHandler clears it
	 * on every result message.
	 */
	final List<File> attachments = new ArrayList<File>();
	
	/**附件Model类*/
	private List<AttachInfoModel> attachInfoList = new ArrayList<AttachInfoModel>();
	
	/**Feed属性(Model类,界面显示)*/
	private ArrayList<FeedAttachmentModel> attachs = new ArrayList<FeedAttachmentModel>();
	
	private ArrayList<String> mHangupIdsList = new ArrayList<String>();
	/**
	 * Set once the first result message is handled, so any later success or failure message is
	 * ignored. Each submit resets it to false.
	 */
	boolean isFinished = false;
	private Resources res;
	private String title="";	
	private int mPublicMode=0; // 公开模式 0：公开 2：私密
	@Bind(R.id.rg_public_mode)
	RadioGroup rgPublicMode;
	@Bind(R.id.rb_public)
	RadioButton rbPublic;
	@Bind(R.id.rb_private)
	RadioButton rbPrivate;
	@Bind(R.id.public_mode_tip)
	TextView publicModeTip;
	
	@Bind(R.id.first_page)
	View first_page;
	
	@Bind(R.id.second_page)
	View second_page;
	
	@Bind(R.id.deadline_ico)
	RelativeLayout deadline_ico;
	
	//标题，发布/保存，标题
	@Bind(R.id.post_save)
	TextView headerOp;
	@Bind(R.id.title)
	TextView headerTitle;
	
	
	@Bind(R.id.et_oral_content)
	EditText etOralContent;
	
	@Bind(R.id.wordCounterTv)
	TextView wordCounterTv;
	
	/**是否是学生作业*/
	private boolean isStudentAssign = false;
	
	/**是否是编辑状态*/
	private boolean isInEditMode = false;
	
	@Bind(R.id.content_layout)
	View contentLayout;
	
	@Bind(R.id.oral_layout)
	View oralLayout;
	
	@Bind(R.id.tv_oral_verify_result)
	TextView tvOralVerifyResult;
	/**
	 * -1 means a new homework; any other value from the intent turns on edit mode.
	 */
	private int homeworkId = -1;
	
	/**
	 * 0 is the content page and 1 the settings page. The header button and the back buttons move
	 * between them through gotoPage.
	 */
	private int pageIndex  = 0;
	/**
	 * Subject ids from the "subjects" extra. Only student mode uses them, together with list, to
	 * build subjectModels.
	 */
	private ArrayList<String> studentSubjectCode = new ArrayList<String>();


	/**
	 * Full subject catalogue taken from TransDataManager; initSubject matches its entries by id
	 * against studentSubjectCode.
	 */
	private List<SubjectModel> list;

	SharedPreferences mSubjectSp;

	/**
	 * There are two subject pickers, one per page layout. Each opens showSubjectDialog with its
	 * own TextView, so a pick updates the text of the tapped picker only.
	 */
	@Bind(R.id.tv_subject_chinese)
	TextView textViewChinese;

	@Bind(R.id.homework_subject_layout_chinese)
	RelativeLayout subJectRelativeLayout;

	@Bind(R.id.arrow_subject_chinese)
	ImageView imageViewSubjectChinese;

	@Bind(R.id.tv_subject_chinese_one)
	TextView textViewChineseOne;

	@Bind(R.id.homework_subject_layout_chinese_one)
	RelativeLayout subJectRelativeLayoutOne;

	@Bind(R.id.arrow_subject_chinese_one)
	ImageView imageViewSubjectChineseOne;

	@Bind(R.id.homework_receiver_layout)
	RelativeLayout homeworkReceiverLayout;
	@Bind(R.id.tv_receiver)
	TextView tvReceiver;
	/**
	 * Called by the picture adapter. When every picture has been deleted, hasDeleteAllPic clears
	 * the attachment source and enables both add buttons again.
	 */
	private PicGridWithDeleteAdapter.DeleteCallBack callBack = new PicGridWithDeleteAdapter.DeleteCallBack() {
	public void deleteAllAttaches(){
		hasDeleteAllPic();
	}
		
		public void deleteAttaches(){
		}
	};
	
	/**
	 * Receivers picked in HomeworkReceiverView or restored from a draft. getAssignType derives the
	 * assign type from which list is non-empty, and showSelectedTitle is the summary text passed
	 * back and forth with that screen.
	 */
	private ArrayList<String> selectedUserIds = new ArrayList<String>();
	private ArrayList<String> selectedClassIds = new ArrayList<String>();
	private String showSelectedTitle = "";
	/**
	 * Network callbacks deliver their outcome here through sendMessage, so all UI work after a
	 * submit happens on the main thread.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// The uploaded file list is cleared for both outcomes; a retry rebuilds it in
			// generateAttachments.
			hideImm();
			attachments.clear();
			switch (msg.what) {
			case MSG_SUCCESS:
				if(!isFinished){
					FeedModel feedModel = (FeedModel)msg.obj;
					DialogUtil.cancelDialog(mLoadingDialog);
					String tip = "";
					// isAssign 0 means the homework was saved as a draft, and any other value
					// means it was posted; the toast text follows that.
					int assignValue = feedModel.getHomeworkAssignNew().getIsAssign();
					if(assignValue == 0){
						tip = res.getString(R.string.store_success);
					}else{
						tip = res.getString(R.string.post_success);
					}
					ToastUtil.showHookToast(HomeworkTeacherArrangeView.this, tip);
					// New-item events are posted only for new homework. An edit has already posted
					// NOTIFICHANGED_TASK in postHomeworkInfo and finished there.
					if(!isInEditMode){
						if(assignValue == 1){
							int assignType = feedModel.getHomeworkAssignNew().getAssignType();
							// Assign types 1 and 3 are the ones built when classes are selected
							// (see getAssignType), so only those posted homeworks also go to the
							// trend feed.
							if(assignType == 3 || assignType == 1 ){
								EventBus.getDefault()
								.post(new BaseEvents(EventsConfig.NEW_TREND, feedModel));
							}
						}
						EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TASK, feedModel));
					}
					finish();
					isFinished = true;
				}
				break;
			case MSG_FAILURE:
				if(!isFinished){
					DialogUtil.cancelDialog(mLoadingDialog);
					// The failure message object is the isAssign value that sendMessage boxed.
					int assign = (Integer) msg.obj;
					String tip = "";
					if(assign == 0){
						tip = res.getString(R.string.store_failed);
					}else{
						tip = res.getString(R.string.post_failed);
					}
					ToastUtil.showErrorToast(HomeworkTeacherArrangeView.this, tip);
					// On failure the screen stays open; the next submit resets isFinished.
					isFinished = true;
				}
				break;
			}
		};
	};
	/**
	 * Comma-separated context ids of existing attachments to remove. generateAttachments builds it
	 * in edit mode, and homeworkUpdate sends it.
	 */
	private String delContextIds = "";
	
	
	/**
	 * Deadline as sent, with seconds, or null when there is none. generateAssignModel and
	 * fillEditInfo set it, and generateFeedModel copies it into the local feed model.
	 */
	private String deadTime;
	
	/**
	 * The last grid cell is the add placeholder. Tapping any other cell opens the pager preview
	 * over the real pictures; tapping the placeholder opens the album.
	 */
	private AdapterView.OnItemClickListener picgridItemclicklistener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position != mPicadapter.getCount()-1){
				Intent intent = new Intent(HomeworkTeacherArrangeView.this,AlbumPagerView.class);
				ArrayList<LocalFileModel> list = new ArrayList<LocalFileModel>();
				for (PicModel picModel : mPiclist) {
					LocalFileModel localFileModel = new LocalFileModel();
					localFileModel.setFilePath(picModel.getUrl());
					localFileModel.setSelect(true);
					// Placeholder entries (from 0) have no file, so they are left out of the
					// preview list.
					if(picModel.getFrom() != 0){
						list.add(localFileModel);
					}
				}
				// The preview screen reads this list from AlbumListModel and returns the remaining
				// URLs under request code 110.
				AlbumListModel.setList(list);
				intent.putExtra("from", 2);
				intent.putExtra("image_index", position);
				startActivityForResult(intent,110);
			}else{
				// The count includes the placeholder, so a count above 9 means nine pictures are
				// already chosen.
				if(mPicadapter.getCount()>9)
				{
					ToastUtil.showErrorToast(ctx, "您不能上传超过9张图片");
				}else
				{
					Intent intent = new Intent(HomeworkTeacherArrangeView.this, AlbumView.class);
					// Remaining slots are 9 minus the real pictures. With 3 pictures the list has
					// 4 entries, so 9 - 4 + 1 = 6.
					intent.putExtra("maxnum", (9-mPiclist.size()+1));// 剩下的最大张数
					intent.putExtra("from", 17);
					startActivityForResult(intent, 0);
				}
			}
			
		}
	};
	

	private Activity ctx;
	
	/**
	 * gotoPage attaches only the watcher on the visible page's title field. Because of that,
	 * setText on the hidden field does not fire a watcher back, and the two watchers cannot loop.
	 */
	private TextWatcher etP1Watcher = new TextWatcher() {
		
        public void onTextChanged(CharSequence s, int arg1, int arg2,  
                int arg3) {  
        	mHomeWorkTitleEditP2.setText(s);
        }  
          
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,  
                int arg3) {  
        }  
          
        public void afterTextChanged(Editable arg0) {  
        }  
    };
    private TextWatcher etP2Watcher = new TextWatcher() {
		
        public void onTextChanged(CharSequence s, int arg1, int arg2,  
                int arg3) {  
        	mHomeWorkTitleEditP1.setText(s);
        }  
          
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,  
                int arg3) {  
        }  
          
        public void afterTextChanged(Editable arg0) {  
        }  
    };
	
	/**
	 * Reads the intent first. initSubject must run before initView, because initView uses subject
	 * for the oral hint, the receiver click handler and the default title.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_teacher_arrange);
		ctx = this;
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		app = (EClassApplication) getApplication();
		mSubjectSp = app.getSharedPreferences(SUBJECT_NAME,MODE_PRIVATE);
		res = getResources();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
    	homeworkId = getIntent().getIntExtra(KEY_HOMEWOEK_ID, -1);
    	curHomeworkType = getIntent().getStringExtra(KEY_HOMEWORK_TYPE);
		//学生作业时的学生科目
		studentSubjectCode = getIntent().getStringArrayListExtra("subjects");
		//是否是学生作业的标识
		isStudentAssign = getIntent().getBooleanExtra("isStudent", false);
		// Subject catalogue that initSubject uses in student mode.
		list = (List<SubjectModel>) TransDataManager.getInstance().get(TransDataManager.MyKey.ALL_STUDENT_SUBJECTS, true);
	    //科目
    	initSubject(null);
		initView();
		// With one subject the arrow is hidden and no click handler is set, so the picker cannot
		// open. With more than one, the first subject is shown and a tap opens the picker.
		// initSubject always adds a fallback, so the list is not empty here.
		if (subjectModels.size()==1) {
			imageViewSubjectChinese.setVisibility(View.INVISIBLE);
			textViewChinese.setText(subjectModels.get(0).getSubjectName());
		}
		if (subjectModels.size()>1) {
			textViewChinese.setText(subjectModels.get(0).getSubjectName());
			subJectRelativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubjectDialog(textViewChinese);
				}
			});
		}
		if (subjectModels.size()==1) {
			imageViewSubjectChineseOne.setVisibility(View.INVISIBLE);
			textViewChineseOne.setText(subjectModels.get(0).getSubjectName());
			LogUtil.info("NYC",subjectModels.size()+"-------");
		}
		if (subjectModels.size()>1) {
			textViewChineseOne.setText(subjectModels.get(0).getSubjectName());
			subJectRelativeLayoutOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSubjectDialog(textViewChineseOne);
				}
			});
		}
		// A draft id turns on edit mode. The form is filled asynchronously by fillEditInfo once
		// the server returns the homework.
		if(homeworkId != -1){
			isInEditMode = true;
			getHomeworkInfoFromNet();
		}
	}
	
	//一些视图的展示问题
	public void initView()
	{
		// Shows page 0 first, which also attaches the title watcher for that page.
		gotoPage(pageIndex);
		if(curHomeworkType.equals(TYPE_ORAL))
		{
			contentLayout.setVisibility(View.GONE);
			oralLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.VISIBLE);
			oralLayout.setVisibility(View.GONE);
		}

		etOralContent.addTextChangedListener(new TextWatcher() {
			
			// Shows MAX_WORD_LENGTH minus the current length; for example, 100 typed characters
			// show 2400 left.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				wordCounterTv.setText(getString(R.string.view_note_publish_words_left,
						MAX_WORD_LENGTH - etOralContent.getText().toString().length()));
			}

			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			
			public void afterTextChanged(Editable s) {
			}
		});

		//下一步
		headerOp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// On page 1 the button submits with isAssign 1, meaning post. It sends an update
				// when an existing homework is being edited.
				if(pageIndex == 1){
		    		if(isInEditMode)
		    		{
		    			homeworkUpdate(1);
		    		}else{
		    			homeworkAssign(1);
		    		}
		    	}else if(curHomeworkType.equals(TYPE_ORAL)){
					//作业类型为口语
					String oralContent = etOralContent.getText().toString();
					// Oral check on page 0, keyed on the subject's display name rather than its
					// id. English with empty text skips verification. Chinese requires text and is
					// checked locally. Any other subject with text goes through verifyOralText and
					// then the server.
					if(StringUtils.isEmpty(oralContent) && subject.getSubjectName().equals("英语")){ // 英语口语作业可以不写内容
						pageIndex++;
						gotoPage(pageIndex);
					}
					else{

						if (StringUtils.isEmpty(oralContent) && subject.getSubjectName().equals("语文")) {
							ToastUtil.showNoticeToast(app, "请输入中文评测内容");
						} else {
							if(subject.getSubjectName().equals("语文")){
								verifyOralChineseText(oralContent);
							}else {
								verifyOralText(oralContent);
							}
						}
					}
		    		
		    	}else{
		    		// Normal homework moves to the settings page without checks; validation
		    		// happens on submit.
		    		pageIndex++;
		    		gotoPage(pageIndex);
		    	}
			}
		});
		
		
		// The hint is chosen by subject id: the Chinese id gets the Chinese tip, and any other id
		// gets the English tip.
		if(subject != null){
			if(SUBJECT_ID_CHINESE.equals(subject.getSubjectId()))
			{
				etOralContent.setHint(R.string.homework_oral_tip_chinese);
			}else{
				etOralContent.setHint(R.string.homework_oral_tip_english);
			}
		}

		if(subject != null){
			// The receiver screen receives the current selection so it can preselect it. The
			// subject id is passed only for teacher assignments.
			homeworkReceiverLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ctx,HomeworkReceiverView.class);
					intent.putExtra("key_show_selected_title", showSelectedTitle);
					intent.putExtra("key_selected_user_id", selectedUserIds);
					intent.putExtra("key_selected_class_id", selectedClassIds);
					if(!isStudentAssign){
						intent.putExtra("key_subject_id", subject.getSubjectId());
					}
					startActivityForResult(intent, REQUEST_CODE_FOR_RECEIVER);
				}
			});
		}
		// Default title built from the weekday and subject, for example "周三语文作业". In edit mode
		// fillEditInfo overwrites it later.
		String taskTitle = getHomeworkTitle();
    	
    	mHomeWorkTitleEditP1.setText(taskTitle);
    	mHomeWorkTitleEditP2.setText(taskTitle);
		mHomeworkContentEdit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mHomeworkContentEdit.requestFocus();
				mHomeworkContentEdit.setCursorVisible(true);
			}
		});
		
		bookLayout.setVisibility(View.GONE);

		/**删除只有录音的*/
		mOnlyRecordDeleteImg.setOnClickListener(new View.OnClickListener(){
		
		// Removing the recording clears from, so checkValidBeforePost then requires text content;
		// it also enables both add buttons again.
		public void onClick(View v) {
			mOnlyRecordLayout.setVisibility(View.GONE);

			from = "";
			singleAudioView.release();
			setImgAndRecordBtnClickable(true);	
		}
	});
		/**删除录音带图片的*/
		mRecordDeleteImg.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				mRecordLayout.setVisibility(View.GONE);

				from = "";
				recordWithPic.release();
				setImgAndRecordBtnClickable(true);
			}
		});
		
		
		deadline_ico.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDeadlineDateText.setText("");
						dialog.dismiss();
					}
				};
				
				// The picker's date and time are prefixed with the current year, and ":00" is
				// added only for the comparison; the field stores the value without seconds. A
				// time that is not after now keeps the dialog open and shows a notice.
				DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String selectDateTime = Calendar.getInstance().get(Calendar.YEAR) 
								+ "-" + mChooseTimeDialog.getDate() + " " + mChooseTimeDialog.getTime() +":00";
						try {
							if(!DateUtil.beyondCurrTime(selectDateTime)){
								ToastUtil.showNoticeToast(HomeworkTeacherArrangeView.this, getResources().getString(R.string.before_curr_time));
							}else{
								mDeadlineDateText.setText(Calendar.getInstance().get(Calendar.YEAR) 
										+ "-" + mChooseTimeDialog.getDate() + " " + mChooseTimeDialog.getTime());
								dialog.dismiss();
							}
						} catch (ParseException e) {
							// A parse failure leaves the dialog open and the field unchanged.
							e.printStackTrace();
						}
					}
				};
				showChooseTimeDialog(clearListener, positiveListener, true, getResources().getString(R.string.set_deadline_time));
			}
		});


		// The recorder returns through onActivityResult with result code 20.
		mRecordImage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
							Intent intent = new Intent(HomeworkTeacherArrangeView.this, MediaRecordView.class);
							intent.putExtra("from", 7);
							startActivityForResult(intent, 0);
			}
		});
		
		// The album returns with result code 30. maxnum is set only once pictures exist; for
		// example, 2 pictures plus the placeholder gives 9 - 3 + 1 = 7.
		mPicImage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(HomeworkTeacherArrangeView.this, AlbumView.class);
				intent.putExtra("from", 17);
				if(mPiclist.size()>0){
					intent.putExtra("maxnum", (9-mPiclist.size()+1));// 剩下的最大张数
				}
				startActivityForResult(intent, 0);
			}
		});
		
		// 初始化私密公开提示
		rgPublicMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			// mPublicMode is sent as pubLevel: 0 for public and 2 for private. The tip text
			// follows the choice.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_public:
					mPublicMode = 0;
					publicModeTip.setText(R.string.homework_arrange_public_mode_tip);				
					break;
				case R.id.rb_private:
					mPublicMode = 2;
					publicModeTip.setText(R.string.homework_arrange_private_mode_tip);					
					break;
				}
			}
		});
	
	}
	/**
	 * Page 0 shows "next" and a title by homework type; page 1 shows the send/save action and the
	 * settings title.
	 */
	private void initHeader(int page) {
		if(page == 0)
		{
			headerOp.setText(R.string.next);
			if(TYPE_ORAL.equals(curHomeworkType)){
				headerTitle.setText(R.string.homework_type_oral);
			}else
			{
				headerTitle.setText(R.string.homework_type_normal);
			}
		}else{
			headerOp.setText(R.string.send_save);
			headerTitle.setText(R.string.homework_setting);
		}
	}
	
	/**
	 * Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives an index
	 * from 0 to 6 into the names. For example, Wednesday is 4, giving index 3 and "周三".
	 */
	public static String getWeekOfDate() {
		Date date = new Date();
        String[] weekDaysName = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if(intWeek < 0){
        	intWeek = 0;
        }
        return weekDaysName[intWeek];
    }
	/**
	 * Both add buttons are always switched together. Once pictures or a recording are attached,
	 * neither button works until that attachment is removed, which keeps one attachment kind per
	 * homework.
	 */
	private void setImgAndRecordBtnClickable(boolean isClickable){
		if(isClickable){
			mPicImage.setClickable(true);
			mPicImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_selector));
			mRecordImage.setClickable(true);
			mRecordImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_selector));
		}else{
			mRecordImage.setClickable(false);
			mRecordImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_recorder_dis));
			mPicImage.setClickable(false);
			mPicImage.setImageDrawable(getResources().getDrawable(R.drawable.ico_pic_dis));
		}
	}
	/**
	 * Handles album pictures delivered by a new intent to this running activity, using the same
	 * list handling as result code 30.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setImgAndRecordBtnClickable(false);
		from = intent.getStringExtra(FROM_TYPE);
		// The trailing placeholder is removed before appending and added back afterwards, so it
		// stays last in the list.
		if(mPiclist.size() > 0){
			mPiclist.remove(mPiclist.size() - 1);
		}
		if(FROM_ALBUM.equals(from)){
			for (String url : intent.getStringArrayListExtra(URLS)) {
				PicModel model = new PicModel();
				model.setFrom(2);
				model.setUrl(url);
				mPiclist.add(model);
			}
		}
		PicModel model = new PicModel();
		model.setFrom(0);
		mPiclist.add(model);
		mPicadapter = new PicGridWithDeleteAdapter(HomeworkTeacherArrangeView.this, mPiclist, 1,
				callBack);
		mPicgrid.setAdapter(mPicadapter);
		mPicgrid.setOnItemClickListener(picgridItemclicklistener);
		super.onNewIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A receiver result replaces the shown summary, falling back to "please choose" when it is
		// empty.
		if (requestCode == REQUEST_CODE_FOR_RECEIVER && resultCode == HomeworkReceiverView.RESULT_CODE_FOR_RECEIVER) {
			showSelectedTitle = intent.getStringExtra("key_show_selected_title");
			if(StringUtils.isEmpty(showSelectedTitle)){
				tvReceiver.setText(R.string.please_choose);
			}
			else{
				tvReceiver.setText(showSelectedTitle);
			}
			// The returned lists replace the current selection; getAssignType and
			// generateAssignModel read them at submit.
			selectedClassIds = intent.getStringArrayListExtra("key_selected_class_id");
			selectedUserIds = intent.getStringArrayListExtra("key_selected_user_id");
		}
		else if (resultCode == 20) {
			// Result code 20 carries a recording, optionally with an image. Both add buttons are
			// disabled while it is attached.
			setImgAndRecordBtnClickable(false);
			recordImageUrl = intent.getStringExtra("record_image");
			from = intent.getStringExtra(FROM_TYPE);
			recordName = intent.getStringExtra("record_name");
			recordUrl = intent.getStringExtra("record_url");
			recordLength = intent.getLongExtra("record_length", 0);
			// A recording with an image uses the player with an image background; otherwise the
			// audio-only player is shown.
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
			// Result code 30 carries pictures from the album or camera, appended before the
			// placeholder.
			setImgAndRecordBtnClickable(false);
			from = intent.getStringExtra(FROM_TYPE);
			if(mPiclist.size() > 0){
				mPiclist.remove(mPiclist.size() - 1);
			}
			// Album pictures are tagged 2 and camera pictures 1; generateAttachments treats both
			// as local files to upload.
			if(FROM_ALBUM.equals(from)){
				for (String url : intent.getStringArrayListExtra(URLS)) {
					PicModel model = new PicModel();
					model.setFrom(2);
					model.setUrl(url);
					mPiclist.add(model);
				}
			}else if(FROM_CAMERA.equals(from)){
				for (String url : intent.getStringArrayListExtra(URLS)) {
					PicModel model = new PicModel();
					model.setFrom(1);
					model.setUrl(url);
					mPiclist.add(model);
				}
			}
			PicModel model = new PicModel();
			model.setFrom(0);
			mPiclist.add(model);
			mPicadapter = new PicGridWithDeleteAdapter(HomeworkTeacherArrangeView.this, mPiclist, 1,
					callBack);
			mPicgrid.setAdapter(mPicadapter);
			mPicgrid.setOnItemClickListener(picgridItemclicklistener);
		}else if(requestCode == 110 && resultCode == Activity.RESULT_OK){
			mPiclist.clear();
			for (String url : intent.getStringArrayListExtra(URLS)) {
				PicModel model = new PicModel();
				if(url.startsWith("http"))
				{
					model.setFrom(3);
				}else{
					model.setFrom(2);
				}
				model.setUrl(url);
				mPiclist.add(model);
			}
			PicModel model = new PicModel();
			model.setFrom(0);
			mPiclist.add(model);
			mPicadapter.notifyDataSetInvalidated();
			LogUtil.debug(TAG, "图片数量"+mPicadapter.getCount());
			// A count of 1 means only the placeholder is left. The list is emptied and the source
			// cleared, as if no pictures had been added.
			if(mPicadapter.getCount() == 1)
			{
				mPiclist.clear();
				mPicadapter.notifyDataSetInvalidated();
				from = "";
				setImgAndRecordBtnClickable(true);
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}


	/**
	 * isAssign 1 posts the homework, and 0 saves it as a draft.
	 */
	private void homeworkAssign(final int isAssign) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		//分析布置准确性
		if (!checkValidBeforePost(isAssign)) {
			return;
		}
		isFinished = false;
		Map<String, String> params = new HashMap<String, String>();
		String urlMethod = "homeworkex.assign";
		params.put("method",urlMethod);

		// generateAssignModel also fills attachInfoList, so the attachment branch below must come
		// after this call.
		RequestAssignModel assignModel = generateAssignModel(isAssign);
		if (assignModel != null) {
			Gson gson = new Gson();
			String jsonStr = gson.toJson(assignModel);
			params.put("assignModel", jsonStr);
			showLoadingDialog(isAssign == 0 ? res.getString(R.string.store_ing): res.getString(R.string.post_ing));
			//获取附件信息
			if(!CollectionUtils.isEmpty(attachInfoList)){
				// With attachments, the files are uploaded first and their context ids are added
				// to params; without them, the homework is posted directly.
				postAttachmentAndHomeworkInfo(params, isAssign);
			}else{
				//发送作业
				postHomeworkInfo(params, isAssign);
			}
		}
	}

	
	/**
	 * 先上传附件，再发送作业。
	 * @param params
	 * @param isAssign  0，暂存；1布置
	 */
	private void postAttachmentAndHomeworkInfo(final Map<String, String> params, final int isAssign){
		// The first request gets upload info for the described attachments. The second step
		// uploads the files and returns one UploadInfo per file.
		HomeworkAsyncCommitImple.getInstance(this).getAttachmentsUploadInfos(new Gson().toJson(attachInfoList), new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				sendMessage(MSG_FAILURE, isAssign);
			}

			@Override
			public void onResponse(String response) {
				// The uploader also receives attachmentType and homeworkType, which
				// generateAttachments set.
				HomeworkInfoBO HomeworkInfoBO = new HomeworkInfoBO(attachmentType, homeworkType, "", params, attachs, mHomeWorkTitleEditP1.getText().toString());
				HomeworkAsyncCommitImple.getInstance(HomeworkTeacherArrangeView.this).startHomework(response, attachments, attachInfoList, HomeworkInfoBO, new ResultCallback<HomeworkUploadInfoBO>() {
					@Override
					public void onError(Request request, Exception e) {
						sendMessage(MSG_FAILURE, isAssign);
					}

					@Override
					public void onResponse(HomeworkUploadInfoBO response) {
						// Context ids are joined in the returned order; for example, ids a and b
						// become "a,b", sent as contextIds with the homework.
						List<String> contextId = new ArrayList<String>();
						for (UploadInfo uploadInfo : response.getResult()) {
							contextId.add(uploadInfo.getContextId());
						}
						params.put("contextIds", StringUtil.join(contextId,","));
						//发送作业
						postHomeworkInfo(params,isAssign);
					}
				});
			}
		});
	}
	
	//{"statusCode":0,"statusMsg":"ok","result":{"feedId":443191,"homeworkAssignId":48804}}
	class TeaResult
	{
		public int feedId;
		public int homeworkAssignId;
	}
	
	class FeedTeaResult
	{
		public int statusCode;
		public String statusMsg;
		public TeaResult result;
	}
	class StuResult
	{
		public String creator;
		public int feedId;
		public int homeworkAssignId;
		public String userAvatar;
		public String userName;
	}
	
	class FeedStuResult
	{
		public int statusCode;
		public String statusMsg;
		public StuResult result;
	}
	/**
	 * Classes and users selected give 3, classes only 1, and users only 2. With neither selected
	 * the result stays 1, which checkValidBeforePost already blocks for teacher assignments.
	 */
	private int getAssignType()
	{
		boolean isClassAssign = !CollectionUtils.isEmpty(selectedClassIds);
		boolean isUserAssign = !CollectionUtils.isEmpty(selectedUserIds);
		int type = 1;
		if (isClassAssign && isUserAssign) {
			type = 3;
		} else if (isClassAssign && (!isUserAssign)) {
			type = 1;
		} else if ((!isClassAssign) && (isUserAssign)){
			type = 2;
		}
			
		return type;
	}
	/**
	 * Sends the homework and turns the response into a handler message or, for edits, a direct
	 * finish.
	 */
	public void postHomeworkInfo(final Map<String, String> params, final int isAssign) {
		String url = UrlConfig.getHomeworkUrl(params);
		new OkHttpRequest.Builder().url(url).params(params).upload(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				sendMessage(MSG_FAILURE, isAssign);
			}

			@Override
			public void onResponse(String response) {
				try {
					// An empty body counts as failure.
					if(response.equals("")){
						sendMessage(MSG_FAILURE, isAssign);
					}else{
						// Edits skip the handler: they notify list screens and close at once,
						// without a toast.
						if(isInEditMode){
							EventBus.getDefault().post(new BaseEvents(EventsConfig.NOTIFICHANGED_TASK));
							finish();
						}else{
							Gson gson = new Gson();
							/*
							 * feed model
							 */
							UserModel userModel;
							FeedModel model;
							// A teacher response carries only ids, so the current user becomes the
							// owner. Other roles receive the creator's id, name and avatar, which
							// become the owner model.
							if(app.getCurrentUser().getRoleName().equals("teacher"))
							{
								FeedTeaResult feedTeaResult = gson.fromJson(response, FeedTeaResult.class);
								if(feedTeaResult.statusCode != 0){
									sendMessage(MSG_FAILURE, isAssign);
								}else{
									model= generateFeedModel(feedTeaResult.result.feedId, app.getCurrentUser(),
											feedTeaResult.result.homeworkAssignId, isAssign);
									sendMessage(MSG_SUCCESS,model);
								}
							}
							else
								{
								FeedStuResult feedResult = gson.fromJson(response, FeedStuResult.class);
								if(feedResult.statusCode != 0){
									sendMessage(MSG_FAILURE, isAssign);
								}else{
									userModel = generateUserModel(feedResult.result);
									model = generateFeedModel(feedResult.result.feedId, userModel,
											feedResult.result.homeworkAssignId, isAssign);
									sendMessage(MSG_SUCCESS,model);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any parse error, including a missing result object, is reported as failure
					// through the handler.
					sendMessage(MSG_FAILURE, isAssign);
				}
			}
		});
	}
	private void verifyOralChineseText(String oralContent)
	{
		// Local check for Chinese oral text. p_false matches any character outside the CJK
		// ideograph range, a fixed set of full-width punctuation, '@' and whitespace. p_true
		// requires at least one ideograph.
		Pattern p_false = Pattern.compile(
				"[^\u4E00-\u9FA5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u2018\u2019\u201C\u201D\uFF08\uFF09\u3010\u3011\u300A\u300B@\\s]");
		Pattern p_true = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m_false = p_false.matcher(oralContent);
		Matcher m_true = p_true.matcher(oralContent);
		boolean b_false = m_false.find();
		boolean b_true = m_true.find();
		// Offending characters are stripped from the field, and the page does not advance. For
		// example, "你好abc" becomes "你好", and the teacher has to press next again.
		if(b_false){
			ToastUtil.showNoticeToast(app,"中文口语作业不允许有英文内容和特殊字符");
			String temp = etOralContent.getText().toString();
			etOralContent.setText(temp.replaceAll(
					"[^\u4E00-\u9FA5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u2018\u2019\u201C\u201D\uFF08\uFF09\u3010\u3011\u300A\u300B@\\s]", ""));
		}
		else if(!b_true){
			// Text made only of the allowed punctuation and spaces is cleared.
			ToastUtil.showNoticeToast(app,"中文口语作业不允许全部为标点符号");
			etOralContent.setText("");
		}else{

			
			tvOralVerifyResult.setText("");
			pageIndex++;
    		gotoPage(pageIndex);
		}
	}

	/**
	 * Server check of English oral text with category read_chapter. Only a top-level code of 0
	 * together with a data statusCode of 0 advances to page 1; a non-zero top-level code only
	 * closes the loading dialog.
	 */
	private void serverTest(final String evaluateContent){
		showLoadingDialog("正在检测内容");
		com.iflytek.eclass.http.RequestParams params = new com.iflytek.eclass.http.RequestParams();
		params.add("category", "read_chapter");
		params.add("evaluateContent", evaluateContent);
		String url = UrlConfig.VerifyHomeworkOralText;
		app.getClient().get(app, url, params,new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Throwable error) {
				DialogUtil.cancelDialog(mLoadingDialog);
				ToastUtil.showErrorToast(app, getString(R.string.homework_oral_verify_fail));
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				DialogUtil.cancelDialog(mLoadingDialog);
                try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code == 0){
						JSONObject data = jsonObject.getJSONObject("data");
						if(data != null){
							String dataResult = data.toString();
						   OvalContentVerifyResultModel verifyResultModel = new Gson().fromJson(dataResult, OvalContentVerifyResultModel.class);
						   if(verifyResultModel.getStatusCode() == 0){
							   tvOralVerifyResult.setText("");
							   pageIndex++;
					    		gotoPage(pageIndex);
						   }else{
							   ToastUtil.showErrorToast(app, getString(R.string.homework_oral_verify_fail));
							   // Failed words are shown once each, in first-seen order. For
							   // example, ["cat", "dog", "cat"] gives "校验失败词汇：[cat]  [dog]  ".
							   // Inside this block the local StringBuilder named res hides the
							   // Resources field res.
							   Set<String> resultStringSet = new HashSet<String>();
							   if(!CollectionUtils.isEmpty(verifyResultModel.getResult())){
								   StringBuilder res = new StringBuilder();
								   res.append("校验失败词汇：");
								   for (String result : verifyResultModel.getResult()){
									   if(!resultStringSet.contains(result)){
										   resultStringSet.add(result);
										   res.append("[");
										   res.append(result);
										   res.append("]");
										   res.append("  ");
									   }
								   }
								   tvOralVerifyResult.setText(res.toString());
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
	
	private void verifyOralText(String oralContent)
	{

		// The length limit is checked before the character rules; text over 2500 characters is
		// left unchanged.
		if(oralContent.length() > MAX_WORD_LENGTH)
		{
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_oral_too_long, MAX_WORD_LENGTH));
			return;
		}
        //英语
		Pattern p_false = Pattern.compile(
				"[\u4E00-\u9FA5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u2018\u2019\u201C\u201D\uFF08\uFF09\u3010\u3011\u300A\u300B@]");
		// p_false matches CJK ideographs, the listed full-width punctuation and '@'; p_true
		// requires at least one ASCII letter. For example, "Hello 世界" contains ideographs, so it
		// is stripped to "Hello " and the page stays.
		Pattern p_true = Pattern.compile("[a-zA-Z]");
		Matcher m_false = p_false.matcher(oralContent);
		Matcher m_true = p_true.matcher(oralContent);
		boolean b_false = m_false.find();
		boolean b_true = m_true.find();
		if(b_false){
			ToastUtil.showNoticeToast(app,"英语口语作业不允许有中文内容和特殊字符");
			String temp = etOralContent.getText().toString();
			etOralContent.setText(temp.replaceAll(
					"[\u4E00-\u9FA5\u3002\uFF1F\uFF01\uFF0C\u3001\uFF1B\uFF1A\u2018\u2019\u201C\u201D\uFF08\uFF09\u3010\u3011\u300A\u300B@]", ""));
		}
		else if(!b_true){
			ToastUtil.showNoticeToast(app,"英文口语作业不允许全部为标点符号");
			etOralContent.setText("");
		}else{
			// Only text that passes both local checks is sent to the server.
			serverTest(oralContent);
		}
	}

	/**
	 * Hands a network outcome to mHandler so it is processed on the main thread.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	
	/**
	 * Dismisses any open loading or time dialog when the activity goes away.
	 */
	protected void onDestroy() {
		super.onDestroy();
		DialogUtil.cancelDialog(mLoadingDialog);
		DialogUtil.cancelDialog(mChooseTimeDialog);
	}
	
	private void quitView() {
		hideImm();
		showBackDialog();
	}
	
	public void hasDeleteAllPic() {
		from = "";
		setImgAndRecordBtnClickable(true);
	}
	
	/**
	 * The header back buttons return to page 0 from page 1 and open the quit menu on page 0.
	 */
	public void buttonClick(View v){
		switch(v.getId()){
		case R.id.back:
		case R.id.back1:
            if(pageIndex == 0){
            	quitView();
            }else{
            	pageIndex--;
            	gotoPage(pageIndex);
            }
            break;
		}
	}
	
	/**
	 * Exceptions, such as the one thrown when no view has focus, are ignored.
	 */
	private void hideImm(){
		try{
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Switches the visible page, updates the header, and moves the title watcher to the visible
	 * field.
	 */
	private void gotoPage(int page)
	{
		hideImm();
		initHeader(page);
		if(page == 0)
		{
			first_page.setVisibility(View.VISIBLE);
			second_page.setVisibility(View.GONE);
			// Only the watcher on the visible page's title field is attached, so edits are copied
			// in one direction only.
			mHomeWorkTitleEditP2.removeTextChangedListener(etP2Watcher);
			mHomeWorkTitleEditP1.addTextChangedListener(etP1Watcher);

		}else{
			first_page.setVisibility(View.GONE);
			second_page.setVisibility(View.VISIBLE);
			// Student assignments get their class in generateAssignModel, so the receiver row is
			// hidden.
			if(isStudentAssign){
				homeworkReceiverLayout.setVisibility(View.GONE);
			}
			mHomeWorkTitleEditP1.removeTextChangedListener(etP1Watcher);
			mHomeWorkTitleEditP2.addTextChangedListener(etP2Watcher);
		}
	}
	/**
	 * The hardware back key opens the quit menu on either page, unlike the header back buttons.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			quitView();
			return true;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Any previous loading dialog is dismissed first, so only one is shown at a time.
	 */
	private void showLoadingDialog(final String msg) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(this, msg);
		mLoadingDialog.show();
	}
	
	private void showChooseTimeDialog(DialogInterface.OnClickListener clearListener,
			DialogInterface.OnClickListener positiveListener, boolean cancelable, String title) {
		DialogUtil.cancelDialog(mChooseTimeDialog);
		mChooseTimeDialog = DialogUtil.createChooseTimeDialog(this, clearListener, positiveListener, 
				cancelable, title, 22, 0, true);
		mChooseTimeDialog.show();
	}
	
	/**
	 * 按照我们的接口,创建Assign model
	 * @param isAssign 是否是布置作业
	 * @return
	 */
	private RequestAssignModel generateAssignModel(int isAssign){
		// Besides building the request, this sets deadTime, title, content, the three attachment
		// lists and delContextIds, all of which later steps read.
		RequestAssignModel requestModel = new RequestAssignModel();
		int assignType = getAssignType();
		
		requestModel.setAssignType(assignType);
		java.util.ArrayList<String> classeIdList = null;
		String userIds = null;
		// A student assignment goes to the first class in the app's class list with assign type 1,
		// regardless of the picked receivers.
		if(isStudentAssign){
			classeIdList = new ArrayList<String>();
			//学生作业时，班级id传学生的班级
			classeIdList.add(app.getClassList().get(0).getClassId());
			//此时为学生布置单人作业，assignType = 1
			requestModel.setAssignType(1);
		} else if (assignType == 3) {
			classeIdList = selectedClassIds;
			userIds = StringUtil.join(selectedUserIds, ",");
		} else if (assignType == 1) {
			classeIdList = selectedClassIds;
		} else if (assignType == 2) {
			// Users only: the class list holds the single id "0", and the users go into collector.
			classeIdList = new ArrayList<String>();
			classeIdList.add("0");
			userIds = StringUtil.join(selectedUserIds, ",");
		}
		
		requestModel.setClasses(classeIdList);
		requestModel.setCollector(userIds);
		requestModel.setCreator(app.getCurrentUser().getUserId());
		requestModel.setIsAssign(isAssign);
		requestModel.setCommitType(commitType);
		
		String oralContent = etOralContent.getText().toString();
		
		if(TYPE_ORAL.equals(curHomeworkType)){
			if(!StringUtils.isEmpty(oralContent)){
				etOralContent.setText(oralContent);
				requestModel.setEvaluateContent(oralContent);
			}
		}


		boolean hasOralContent = !StringUtils.isEmpty(etOralContent.getText().toString());

		boolean isOralType = TYPE_ORAL.equals(curHomeworkType);
		// Type code: oral with text gives 6, oral without text 5, and everything else 1. The oral
		// codes apply only when commitType is 1.
		if (commitType == 1 && isOralType && hasOralContent) {
			requestModel.setType(6);
		}else if(commitType == 1 && isOralType && !hasOralContent){
			requestModel.setType(5);
		}else{
			requestModel.setType(1);
		}
		
		requestModel.setFromApp(1);
		
		// An empty deadline field sends no deadline and sets deadTime to null.
		if(!mDeadlineDateText.getText().toString().equals("")){
			String deadTime = mDeadlineDateText.getText().toString() + ":00";
			try {
				// A deadline that has passed by submit time is replaced by the current time; a
				// parse error keeps the entered value.
				if(!DateUtil.beyondCurrTime(deadTime)){
					deadTime = DateUtil.getCurrTime() + ":00";
				}
			} catch (Exception e) {
			}
			// Spaces become %20 in the request copy, while deadTime keeps the space for the local
			// feed model.
			requestModel.setDeadLine(deadTime.replace(" ", "%20"));
			this.deadTime = deadTime;
		}else{
			this.deadTime = null;
		}
		
		try {
			// The title is trimmed and URL-encoded as UTF-8. The local feed models use the plain
			// trimmed text.
			title = java.net.URLEncoder.encode(mHomeWorkTitleEditP1.getText().toString().trim(),"UTF-8");
		} catch (Exception e) {
			title="";
		}
		requestModel.setTitle(title);
		//生成Attchaments
		generateAttachments();
		requestModel.setAttachInfoList(attachInfoList);
		//课程号
		requestModel.setSubjectCode(subject.getSubjectId());
		//公开模式
		requestModel.setPubLevel(mPublicMode);
		
		if(isStudentAssign){
			requestModel.setSubstitue(true);
		}else{
			requestModel.setSubstitue(false);
		}
		requestModel.setSubstitueUid(app.getCurrentUser().getUserId());
		
		if(!CollectionUtils.isEmpty(mHangupIdsList)){
			requestModel.setHangupIds(StringUtil.join(mHangupIdsList,","));
		}
		
		//对作业内容进行转码
		content = mHomeworkContentEdit.getText().toString();
		// Content is escaped for Java string syntax, then backslashes are doubled and the result
		// is URL-encoded. A failure in the first step keeps the raw text; a failure in the second
		// leaves the request content unset.
		try {
			content = Util.escapeJavaString(new String(content.getBytes(),"UTF-8"));
		} catch (Exception e1) {
		}
		try {
			requestModel.setContent(URLEncoder.encode(content.replace("\\", "\\\\"), "utf-8"));
		} catch (Exception e) {
		}
		return requestModel;
	}
	
	/**
	 * 标题是否只含:大写或者小写英文字母，特殊字符，汉字(包含日本韩国的),数字
	 * @return
	 */
	private boolean checkValidBeforePost(int isAssign){
		// Checks run in this order and stop at the first failure: empty title, length over 50,
		// disallowed characters, no receiver (teachers only), then the content rules for the
		// homework type.
		String title = mHomeWorkTitleEditP1.getText().toString().trim();
		// Spaces are removed before matching, while the separate length check below counts them.
		// Allowed characters are ASCII letters and digits, one East Asian character range,
		// punctuation, and + ~ ￥ $, with 1 to 50 of them.
		String rex = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]|[\\p{P}]|[\\+~￥$]){1," + MAX_TITLE_LENGTH + "}$";
		Pattern pattern = Pattern.compile(rex);
		Matcher matcher = pattern.matcher(title.replaceAll(" ", ""));
		if(StringUtils.isEmpty(title)){
			ToastUtil.showNoticeToast(this, res.getString(R.string.enter_title));
			return false;
		}
		if(title.length() > MAX_TITLE_LENGTH)
		{
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_title_too_long,MAX_TITLE_LENGTH));
			return false;
		}
		if(!matcher.matches()){
			ToastUtil.showNoticeToast(this,res.getString(R.string.error_text));
			return false;
		}
		if(!isStudentAssign && CollectionUtils.isEmpty(selectedClassIds) && CollectionUtils.isEmpty(selectedUserIds)){
			ToastUtil.showNoticeToast(app, res.getString(R.string.homework_receiver_not_empty));
			return false;
		}
		
		if(TYPE_NORMAL.equals(curHomeworkType)){
			String content = mHomeworkContentEdit.getText().toString().trim();
			if(content.length() > MAX_CONTENT_LENGTH){
				ToastUtil.showNoticeToast(app, res.getString(R.string.feed_content_overlimit));
				return false;
			}
			
			// Normal homework needs either text or an attachment; from is non-empty whenever
			// pictures or a recording are attached.
			boolean hasContent = !StringUtils.isEmpty(content);
			boolean hasOfRecord = !StringUtils.isEmpty(from);
			if(!hasOfRecord && !hasContent){
				ToastUtil.showNoticeToast(app, res.getString(R.string.homework_no_content));
				return false;
			}
		}
		else if(TYPE_ORAL.equals(curHomeworkType)){
			
			// Oral homework only has a length cap here; its character checks ran on page 0.
			String oralContent = etOralContent.getText().toString().trim();
			if(oralContent.length() > MAX_ORAL_CONTENT_LENGTH){
				ToastUtil.showNoticeToast(app, res.getString(R.string.homework_oral_too_long, MAX_ORAL_CONTENT_LENGTH));
				return false;
			}
		}
		return true;
	}

	/**
	 * 生成英语作业中的英文句子(删除中文)
	 * @param oralContent
	 * @return
	 */
	private String generateLegalEnglishOralContent(String oralContent)
	{
		// Keeps every character that the helper does not classify as Hanzi; for example, "Hi你好!"
		// gives "Hi!". Empty input returns "".
		if(StringUtils.isEmpty(oralContent)) return "";
		
		StringBuilder result = new StringBuilder();
		for (int i = 0;i < oralContent.length(); i++)
		{
			char c = oralContent.charAt(i);
			if(!cn.com.belterix.util.StringUtils.isHanzi(c)){
				result.append(c);
			}
		}
		return result.toString();
	}
	
	/**附件类型:0，图文作业；1，录音*/
	private int attachmentType;
	/**作业类型*/
	private int homeworkType;
	/**
	 * 生成作业附件列表
	 * 返回类型定义为Feed的Attachments
	 * @return
	 */
	private ArrayList<FeedAttachmentModel> generateAttachments(){
		
		//Model转化
		attachments.clear();
		// All three lists are rebuilt from scratch on each submit, so a failed attempt leaves no
		// stale entries.
		attachInfoList.clear();
		attachs.clear();
		int count = 0;
		// Edit mode compares the draft's server attachments with the current state to decide what
		// to delete (delContextIds) and what to upload.
		if(isInEditMode){
			StringBuilder sb = new StringBuilder();
			List<HomeworkCardAttachItemModel> imgModelList = new ArrayList<HomeworkCardAttachItemModel>();//图片的ModelList
			List<HomeworkCardAttachItemModel> toDeleteModelList = new ArrayList<HomeworkCardAttachItemModel>();;
			List<HomeworkCardAttachItemModel> notChangeModelList = new ArrayList<HomeworkCardAttachItemModel>();;
			List<HomeworkCardAttachItemModel> recordModelList = new ArrayList<HomeworkCardAttachItemModel>();;
			// Server attachments are split by type: 1 is a recording and 0 an image. If a
			// recording exists, it and the first image count as its pair; otherwise every image is
			// a candidate for deletion.
			if(!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())){
				for(int i=0;i < taskInfoModel.getAttacheList().size();i++){
					HomeworkCardAttachItemModel attachItemModel = taskInfoModel.getAttacheList().get(i);
					int type = attachItemModel.type;
					if(type == 1){
						recordModelList.add(attachItemModel);
					}else if(type == 0){
						imgModelList.add(attachItemModel);
					}
				}
				if(recordModelList.size() > 0){
					//带图片的录音
					HomeworkCardAttachItemModel recordModel = recordModelList.get(0);
					notChangeModelList.add(recordModel);
					if(imgModelList.size() > 0){
						notChangeModelList.add(imgModelList.get(0));
					}
				}else{
					toDeleteModelList.addAll(imgModelList);
				}
			}
			boolean hasChanged = false;
			//录音带图片
			if(FROM_RECORD.equals(from)){
				// A recording is attached now, so old standalone images are deleted. The old
				// recording and its image are deleted only if recordUrl no longer equals its
				// downloadUrl, as after recording again. With no old recording, the new one is
				// always uploaded.
				attachmentType = 1;
				homeworkType = 0;
				if(!CollectionUtils.isEmpty(toDeleteModelList)){
					for(int i=0;i < toDeleteModelList.size();i++){
						 sb.append(toDeleteModelList.get(i).contextId).append(",");
					}
					hasChanged = true;
				}
				
				if(!CollectionUtils.isEmpty(notChangeModelList)){
					int size = notChangeModelList.size();
					HomeworkCardAttachItemModel recordModel = notChangeModelList.get(0);
					//录音变了，删除原有的录音和图片
					if(!recordModel.downloadUrl.equals(recordUrl)){
						sb.append(notChangeModelList.get(0).contextId).append(",");
						if(size > 1){
							sb.append(notChangeModelList.get(1).contextId).append(",");
						}
						hasChanged = true;
					}	
				}else{
					hasChanged = true;
				}
				// Upload set for a changed recording: the audio file first, then its image if
				// there is one, with matching entries added to all three lists.
				if(hasChanged){
					//获得附件列表,创建附件Model传往后台
					File picFile = new File(recordUrl);
					attachments.add(picFile);
					attachmentType = 1;
					homeworkType = 0;
					AttachInfoModel attachInfoModel = new AttachInfoModel(1, 0, recordLength, 0, 0);
					
					attachInfoModel.setFileName(picFile.getName());
					attachInfoList.add(attachInfoModel);
					FeedAttachmentModel attachmentModel = new FeedAttachmentModel(picFile.getName(), recordUrl, recordUrl, recordUrl, 
							1, recordLength);
					attachs.add(attachmentModel);
					
					if(!StringUtil.isBlank(recordImageUrl)){
						File imgFile = new File(recordImageUrl);
						attachments.add(imgFile);
						AttachInfoModel imagAttachInfoModel = new AttachInfoModel(0, 0, 0, 1, 0);
						imagAttachInfoModel.setFileName(imgFile.getName());
						attachInfoList.add(imagAttachInfoModel);
						FeedAttachmentModel imgattachmentModel = new FeedAttachmentModel(imgFile.getName(), "file://"+recordImageUrl, "file://"+recordImageUrl, 
								"file://"+recordImageUrl, 0, 0);
						attachs.add(imgattachmentModel);
					}
				}

				// Drops the trailing comma; for example, "11,12," becomes "11,12".
				if(sb.length() > 0){
					sb.deleteCharAt(sb.length()-1);
					delContextIds = sb.toString();
				}
			}else if(FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)){
				// Pictures are attached now. Any old recording pair is deleted, old images whose
				// download URL is no longer in mPiclist are deleted, and only local pictures are
				// uploaded.
				attachmentType = 0;
				homeworkType = 0;
				List<HomeworkCardAttachItemModel> result = new ArrayList<HomeworkCardAttachItemModel>();
				for(int i=0;i < notChangeModelList.size();i++){
					result.add(notChangeModelList.get(i));
				}
				for (int i = 0; i < result.size(); i++) {
					sb.append(result.get(i).contextId).append(",");
				}
				List<PicModel> list = new ArrayList<PicModel>();
				for (PicModel model : mPiclist) {
					if(model.getFrom() == 3){
						list.add(model);
					}
				}
				if(!CollectionUtils.isEmpty(toDeleteModelList)){
					for (HomeworkCardAttachItemModel img : toDeleteModelList) {
						boolean isDelete = false;
						for (PicModel picModel : list) {
							if(picModel.getUrl().equals(img.downloadUrl)){
								isDelete = true;
								break;
							}
						}
						if(!isDelete){
							sb.append(img.contextId).append(",");
						}
					}
				}
				for (PicModel model : mPiclist) {
					if(model.getFrom() == 3){//网络图片不予处理
						continue;
					}
					else if(model.getFrom() != 0){
						File picFile = new File(model.getUrl());
						attachments.add(picFile);
						count++;
						// The fourth constructor argument is count - 1, the zero-based position
						// among uploaded pictures. Server images are skipped and do not advance
						// it.
						AttachInfoModel attachInfoModel = new AttachInfoModel(0, 0, 0, count-1, 0);
						attachInfoModel.setFileName(picFile.getName());
						attachInfoList.add(attachInfoModel);
						FeedAttachmentModel attachmentModel = new FeedAttachmentModel(picFile.getName(), "file://"+model.getUrl(), "file://"+model.getUrl(), 
								"file://"+model.getUrl(), 0, 0);
						attachs.add(attachmentModel);
					}
				}
				if(sb.length() > 0){
					//去掉最后一个","
					sb.deleteCharAt(sb.length()-1);
					delContextIds = sb.toString();
				}
			}else{
				// With no attachment now, every attachment of the draft is marked for deletion.
				if(!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())){
					for(int i=0;i < taskInfoModel.getAttacheList().size();i++){
						 sb.append(taskInfoModel.getAttacheList().get(i).contextId).append(",");
					}
					sb.deleteCharAt(sb.length()-1);
					delContextIds = sb.toString();
				}
			}
		}else{
			// New homework uploads the current attachment as it is: the recording with its
			// optional image, or every non-placeholder picture.
			if(FROM_RECORD.equals(from)){
				File picFile = new File(recordUrl);
				attachments.add(picFile);
				attachmentType = 1;
				homeworkType = 0;
				AttachInfoModel attachInfoModel = new AttachInfoModel(1, 0, recordLength, 0, 0);
				
				attachInfoModel.setFileName(picFile.getName());
				attachInfoList.add(attachInfoModel);
				FeedAttachmentModel attachmentModel = new FeedAttachmentModel(picFile.getName(), recordUrl, recordUrl, recordUrl, 
						1, recordLength);
				attachs.add(attachmentModel);
				
				if(!StringUtil.isBlank(recordImageUrl)){
					File imgFile = new File(recordImageUrl);
					attachments.add(imgFile);
					AttachInfoModel imagAttachInfoModel = new AttachInfoModel(0, 0, 0, 1, 0);
					imagAttachInfoModel.setFileName(imgFile.getName());
					attachInfoList.add(imagAttachInfoModel);
					FeedAttachmentModel imgattachmentModel = new FeedAttachmentModel(imgFile.getName(), "file://"+recordImageUrl, "file://"+recordImageUrl, 
							"file://"+recordImageUrl, 0, 0);
					attachs.add(imgattachmentModel);
				}
			}else if(FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)){
				attachmentType = 0;
				homeworkType = 0;
				for (PicModel model : mPiclist) {
					if (model.getFrom() != 0) {
						File picFile = new File(model.getUrl());
						attachments.add(picFile);
						count++;
						// With three pictures, the fourth argument is 0, 1 and 2 in list order.
						AttachInfoModel attachInfoModel = new AttachInfoModel(0, 0, 0, count-1, 0);
						attachInfoModel.setFileName(picFile.getName());
						attachInfoList.add(attachInfoModel);
						FeedAttachmentModel attachmentModel = new FeedAttachmentModel(picFile.getName(), "file://"+model.getUrl(), "file://"+model.getUrl(), 
								"file://"+model.getUrl(), 0, 0);
						attachs.add(attachmentModel);
					}
				}
			}
		}
		
		return attachs;
	}
	
	/**
	 * Fills the assignment part of the local feed item from the form so that it matches what was
	 * sent.
	 */
	private void generateHomeworkAssignNewModel(HomeworkAssignGetModel assignNewModel, int homeworkAssignId, int isAssign){
		
		assignNewModel.setContent(content);
		
		assignNewModel.setEvaluateContent(etOralContent.getText().toString());
		
		assignNewModel.setTitle(mHomeWorkTitleEditP1.getText().toString().trim());
		
		assignNewModel.setIsAssign(isAssign);

		assignNewModel.setAssignType(getAssignType());

		if (isStudentAssign) {
			assignNewModel.setIsSubstitute(1);
			assignNewModel.setSubstituteUserName(app.getCurrentUser().getUserName());
		} else {
			assignNewModel.setIsSubstitute(0);
		}

		assignNewModel.setSubstituteUserId(app.getCurrentUser().getUserId());
		
		assignNewModel.setCommitCout(0);
		
		if(mDeadlineDateText.getText().toString().equals("")){
			assignNewModel.setDeadline(null);
		}else{
			assignNewModel.setDeadline(deadTime);
		}
		
		String oralContent = etOralContent.getText().toString().trim();
		
		assignNewModel.setEvaluateContent(oralContent);
		
		assignNewModel.setHomeworkAssignId(homeworkAssignId);
		
		assignNewModel.setCommitType(commitType);
		
		// Same type rule as in the request, but without the commitType condition.
		boolean hasOralContent = !StringUtils.isEmpty(oralContent);
		int type= 1;
		if(TYPE_ORAL.equals(curHomeworkType) && !hasOralContent){
			type = 5;
		}else if(TYPE_ORAL.equals(curHomeworkType) && hasOralContent){
			type = 6;
		}
		assignNewModel.setType(type);
	}
	
	/**
	 * Owner model for non-teacher responses, built from the creator id, name and avatar the server
	 * returned.
	 */
	private UserModel generateUserModel(StuResult feedResult){
		UserModel userModel = new UserModel();
		userModel.setUserId(feedResult.creator);
		userModel.setUserName(feedResult.userName);
		AvatarModel avatarModel = new AvatarModel();
		avatarModel.setMiddle(feedResult.userAvatar);
		userModel.setAvatar(avatarModel);
		return userModel;
	}
	
	/**
	 * Builds the FeedModel that mHandler publishes, because the server response carries only ids.
	 * It uses content, deadTime and attachs prepared during generateAssignModel.
	 */
	private FeedModel generateFeedModel(int feedId, UserModel owner, int homeworkAssignId, int isAssign){
		FeedModel feed = new FeedModel();
		feed.setId(feedId);
		feed.setContent(content);
		feed.setFromApp(1);
		feed.setCreateTime(System.currentTimeMillis());
		
		if(mDeadlineDateText.getText().toString().equals("")){
			feed.setDeadline(null);
		}else{
			feed.setDeadline(deadTime);
		}
		/*
		 * 设置feed的班级
		 */
		int size = selectedClassIds.size();
		// Only selected classes found in the app's class list are added, each with its student
		// count and name.
		ArrayList<ClazzModel> classList = new ArrayList<ClazzModel>();
		for(int i=0;i<size;i++){
			for(int j=0;j<app.getClassList().size();j++){
				if (selectedClassIds.get(i).equals(app.getClassList().get(j).getClassId())) {
					ClazzModel clazzModel = new ClazzModel();
					clazzModel.setClassId(selectedClassIds.get(i));
				clazzModel.setStudentCount(app.getClassList().get(j).getStudentCount());
				clazzModel.setClassName(queryClassName(selectedClassIds.get(i)));
				classList.add(clazzModel);
				break;
				}
			}
		}
		feed.setClazzs(classList);
		/*
		 * labels_begin
		 */
		HomeworkAssignGetModel assignNewModel = new HomeworkAssignGetModel();
		generateHomeworkAssignNewModel(assignNewModel, homeworkAssignId, isAssign);
		// Label 1 "作业" is added only when commitType is 2.
		if(commitType == 2){
			ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();
			FeedLabelModel label = new FeedLabelModel();
			label.setLabelId(1);
			label.setLabelName("作业");
			labels.add(label);
			feed.setLabels(labels);
		}
		feed.setHomeworkAssignNew(assignNewModel);
		feed.setCurUser(owner);
		feed.setOwner(owner);
		feed.setTypeExt(1);
		feed.setAttachments(attachs);
		
		// Receivers carry only user ids.
		ArrayList<UserModel> receives = new ArrayList<UserModel>();
		int userSize = 0;
		if(!CollectionUtils.isEmpty(selectedUserIds)){
			userSize = selectedUserIds.size();
		}
		for(int i=0;i<userSize;i++){
			UserModel model = new UserModel();
			model.setUserId(selectedUserIds.get(i));
			receives.add(model);
		}
		feed.setRecievers(receives);
		return feed;
	}

	/**
	 * Linear search by id; an unknown id gives an empty name.
	 */
	private String queryClassName(String classId) {
		List<UserClazzModel> list = EClassApplication.getApplication()
				.getClassList();
		for (UserClazzModel model : list) {
			if (model.getClassId().equals(classId)) {
				return model.getClassName();
			}
		}
		return "";
	}
	
    /**
     * Weekday, then subject name, then "作业". With no subject or an empty name, the subject part is
     * left out, for example "周三作业".
     */
    private String getHomeworkTitle(){
    	String str = getWeekOfDate()+"作业";
    	
    	if(subject != null){
    		if(!StringUtils.isEmpty(subject.getSubjectName())){
    			return getWeekOfDate()+subject.getSubjectName()+"作业";
    		}
    	}
    	
    	return str;
    }

	private void initSubject(String subjectId) {
		// Student mode keeps catalogue subjects whose id appears in the "subjects" extra.
		if(isStudentAssign){
			List<SubjectModel> studentSubjetList = new ArrayList<SubjectModel>();
			for (int i=0;i<studentSubjectCode.size();i++)
			{
				for (int j = 0; j < list.size(); j++) {
					if (studentSubjectCode.get(i).equals(list.get(j).getSubjectId())) {
						SubjectModel model = new SubjectModel();
						model.setSubjectId(list.get(j).getSubjectId());
						model.setSubjectName(list.get(j).getSubjectName());
						studentSubjetList.add(model);
					}

				}
			}

			/*
			 * 按科目Id去重
			 */
			Set<String> subjectIdSet = new HashSet<String>();
			for (int k = 0; k < studentSubjetList.size(); k++) {
			    String sid = studentSubjetList.get(k).getSubjectId();
				// Skips empty and repeated ids, and oral homework keeps only the Chinese and
				// English ids. For example, ids 01, 02, 01, 03 yield 01 and 03 for oral homework.
				if(!StringUtils.isEmpty(sid) && !subjectIdSet.contains(sid) && 
					       (!TYPE_ORAL.equals(curHomeworkType) || SUBJECT_ID_ENGLISH.equals(sid) || SUBJECT_ID_CHINESE.equals(sid)) ){
							subjectIdSet.add(sid);
							SubjectModel model = new SubjectModel();
							model.setSubjectId(sid);
							model.setSubjectName(studentSubjetList.get(k).getSubjectName());
							subjectModels.add(model);
						}
			}
			/**
			 * 如果为空，添加语文
			 */
			if(CollectionUtils.isEmpty(subjectModels)){
				// Fallback so the list is never empty: Chinese with id "01".
				SubjectModel model = new SubjectModel();
				model.setSubjectId("01");
				model.setSubjectName("语文");
				subjectModels.add(model);
			}

		}else{
			
			/*
			 * 按科目Id去重
			 */
			Set<String> subjectIdSet = new HashSet<String>(); 
			// Teacher mode applies the same filtering to the current user's class-subject list.
			for (UserClazzModel usersubjectModel : app.getUserSubjectList()) {
				if(!StringUtils.isEmpty(usersubjectModel.getSubject()) && !subjectIdSet.contains(usersubjectModel.getSubject())
						&& (!TYPE_ORAL.equals(curHomeworkType) || SUBJECT_ID_ENGLISH.equals(usersubjectModel.getSubject()) || SUBJECT_ID_CHINESE.equals(usersubjectModel.getSubject())) ){
					subjectIdSet.add(usersubjectModel.getSubject());
					SubjectModel model = new SubjectModel();
					model.setSubjectId(usersubjectModel.getSubject());
					model.setSubjectName(usersubjectModel.getSubjectName());
					subjectModels.add(model);
				}
			}
			/**
			 * 如果为空，添加语文
			 */
			if(CollectionUtils.isEmpty(subjectModels)){
				SubjectModel model = new SubjectModel();
				model.setSubjectId("01");
				model.setSubjectName("语文");
				subjectModels.add(model);
			}
		}
		
		// With a subjectId the matching entry is chosen, and subject stays unchanged if none
		// matches; without one, the first entry is chosen.
		if(CollectionUtils.isEmpty(subjectModels)){
			return;
		}else if(!StringUtils.isEmpty(subjectId)){
			for (SubjectModel subjectModel : subjectModels) {
				if(subjectModel.getSubjectId().equals(subjectId)){
					subject = subjectModel;
					break;
				}
			}
		}else{
			
			subject = subjectModels.get(0);
		}
		
	}
	
	/**
	 * The list is capped at 200dp when there are more than 5 subjects. Picking a subject updates
	 * the hint and both title fields.
	 */
	private void showSubjectDialog(final TextView viewText) {
		
		DialogUtil.cancelDialog(subjectListDialog);
		subjectListDialog = new BottomListDialog(ctx);
        if(subjectModels.size() > 5){
        	subjectListDialog.setListHeight(MathUtils.dip2px(ctx, 200));
        }
        subjectListDialog.setAdapter(new QuickAdapter<SubjectModel>(app, R.layout.subject_list_item, subjectModels) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, SubjectModel item) {
				helper.setText(R.id.subjectName, item.getSubjectName());
			}
		});
		subjectListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DialogUtil.cancelDialog(subjectListDialog);
				SubjectModel model = subjectModels.get(position);
				// A new subject replaces both titles with a fresh default, discarding any typed
				// title.
				subject = model;

            	viewText.setText(model.getSubjectName());
            	
            	if(SUBJECT_ID_CHINESE.equals(subject.getSubjectId()))
    			{
    				etOralContent.setHint(R.string.homework_oral_tip_chinese);
    			}else{
    				etOralContent.setHint(R.string.homework_oral_tip_english);
    			}

				//作业标题也跟着改变
            	mHomeWorkTitleEditP1.setText(getHomeworkTitle());
            	mHomeWorkTitleEditP2.setText(getHomeworkTitle());
            	
            	}
		});
		subjectListDialog.show();
	}
	
	/**
	 * Variant of the subject picker that also clears the chosen receivers, because the receiver
	 * screen is opened with the subject id.
	 */
	private void showSubjectDialogNew() {

		DialogUtil.cancelDialog(subjectListDialog);
		subjectListDialog = new BottomListDialog(ctx);
		if(subjectModels.size() > 5){
			subjectListDialog.setListHeight(MathUtils.dip2px(ctx, 200));
		}
		subjectListDialog.setAdapter(new QuickAdapter<SubjectModel>(app, R.layout.subject_list_item, subjectModels) {

			@Override
			protected void convert(BaseAdapterHelper helper, SubjectModel item) {
				helper.setText(R.id.subjectName, item.getSubjectName());
			}
		});
		subjectListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				DialogUtil.cancelDialog(subjectListDialog);
				SubjectModel model = subjectModels.get(position);
				subject = model;

				//作业标题也跟着改变
				mHomeWorkTitleEditP1.setText(getHomeworkTitle());
				mHomeWorkTitleEditP2.setText(getHomeworkTitle());

				//课程切换，已选择的班级ids和用户ids都清空
				selectedUserIds.clear();
            	selectedClassIds.clear();
            	showSelectedTitle = "";
            	tvReceiver.setText(R.string.please_choose);

            	}
		});
		subjectListDialog.show();
	}
	
	/**
	 * For student assignments, back leads only to a confirmation that closes the screen; there is
	 * no draft option.
	 */
	private void showStudentDialog() {
		FoxConfirmDialog dialog = new FoxConfirmDialog(this,
				getString(R.string.notice_msg), 
				getString(R.string.view_system_homework_dialog));
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setOnNegativeButtonClickListener(null);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Teachers get a menu with save as draft, quit and, when editing, delete.
	 */
	private void showBackDialog() {
		if(isStudentAssign){
			showStudentDialog();
		}else{
			DialogUtil.cancelDialog(backDialog);
			backDialog = new BottomListDialog(ctx);
			// The menu items are built on the first show and reused afterwards.
			if(CollectionUtils.isEmpty(backMenuList)){
				backMenuList = new ArrayList<BackMenuItem>();
				BackMenuItem model = new BackMenuItem(MENU_ID_SAVE_STORE, res.getString(R.string.homework_arrange_menu_save_store));
				backMenuList.add(model);
				model = new BackMenuItem(MENU_ID_BACK, res.getString(R.string.homework_arrange_menu_quit));
				backMenuList.add(model);
				if(isInEditMode){
					model = new BackMenuItem(MENU_ID_DELETE_STORE, res.getString(R.string.homework_arrange_menu_delete_store));
					backMenuList.add(model);
				}
			}
			backDialog.setAdapter(new QuickAdapter<BackMenuItem>(app, R.layout.subject_list_item, backMenuList) {
				
				@Override
				protected void convert(BaseAdapterHelper helper, BackMenuItem item) {
					helper.setText(R.id.subjectName, item.title);
				}
			});
			backDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					DialogUtil.cancelDialog(backDialog);
					BackMenuItem model = backMenuList.get(position);
					// Save as draft submits with isAssign 0, as an update when editing.
					if(MENU_ID_SAVE_STORE.equals(model.id)){
						if(isInEditMode){
							homeworkUpdate(0);
						}else{
							homeworkAssign(0);
						}
					}else if(MENU_ID_DELETE_STORE.equals(model.id)){
						homeworkDelete();
					}else if(MENU_ID_BACK.equals(model.id)){
						finish();
					}
				}
			});
			backDialog.show();
		}
	}
	
	private String MENU_ID_SAVE_STORE = "save_store";
	
	private String MENU_ID_DELETE_STORE = "delete_store";
	
	private String MENU_ID_BACK = "back";

	/**
	 * Menu entry: id selects the action, and title is the label shown.
	 */
	class BackMenuItem{
		String title;
		String id;
		BackMenuItem(String id, String title)
		{
			this.title = title;
			this.id = id;
		}
	}
	
	/**
	 * Loads the homework to edit. Any failure closes the screen, since there is nothing to edit.
	 */
	private void getHomeworkInfoFromNet(){
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog("加载作业草稿");
		com.iflytek.eclass.http.RequestParams params = new com.iflytek.eclass.http.RequestParams();
		params.add("uid", app.getCurrentUser().getUserId());
		params.add("homeworkId", String.valueOf(homeworkId));
		String url = UrlConfig.TaskInformation;
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, res.getString(R.string.info_token_fail));
			DialogUtil.cancelDialog(mLoadingDialog);
			finish();
			return;
		}
		app.getClient().get(this,url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
				DialogUtil.cancelDialog(mLoadingDialog);
				finish();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				DialogUtil.cancelDialog(mLoadingDialog);
				try {
					JSONObject resultJson = new JSONObject(response);
					// A non-zero status or an empty result closes the screen. Status -4015 is
					// handled as already deleted: list screens get DELETE_ASSIGN_HOMEWORK and a
					// notice is shown. A missing result key throws JSONException and also
					// finishes.
					if(StringUtils.isEmpty(resultJson.getString("result")) || resultJson.getInt("statusCode") != 0){
						try {
							JSONObject json = new JSONObject(response);
							String statusMsg = json.getString("statusMsg");
							if (json.optInt("statusCode") == -4015) {
								EventBus.getDefault()
										.post(new BaseEvents(
												EventsConfig.DELETE_ASSIGN_HOMEWORK,
												homeworkId));
								ToastUtil.showNoticeToast(
										ctx,
										res.getString(R.string.homework_already_delete));
							} else {
								ToastUtil.showErrorToast(ctx, statusMsg == null ? "":statusMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}else{
						Gson gson = new Gson();
						Type type = new TypeToken<HomeworkDeatailInformationGet>() {
						}.getType();
						JSONObject deleteQuestionCard = resultJson.getJSONObject("result");
						// org.json's put with a null value removes the key. getString then
						// serializes this same child object, so the questionCard part never
						// reaches Gson.
						deleteQuestionCard.put("questionCard", null);
						String result = resultJson.getString("result");
						taskInfoModel = gson.fromJson(result, type);
						fillEditInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}
		});
	}
	
	/**
	 * Puts the loaded draft into the form, using the fields that a new homework uses, so that
	 * generateAttachments can later compare against taskInfoModel.
	 */
	private void fillEditInfo(){
		if (!CollectionUtils.isEmpty(subjectModels)) {
			for (SubjectModel subjectModel : subjectModels) {
				// The draft's subject is matched by id; if none matches, the subject picked in
				// initSubject stays.
				if(subjectModel.getSubjectId().equals(taskInfoModel.getSubjectCode())){
					subject = subjectModel;
					break;
				}
			}
		}
		else{
			subject = new SubjectModel();
			subject.setSubjectId(taskInfoModel.getSubjectCode());
			subject.setSubjectName(taskInfoModel.getSubjectName());
		}
		textViewChinese.setText(subject.getSubjectName());
		textViewChineseOne.setText(subject.getSubjectName());
		if(SUBJECT_ID_CHINESE.equals(subject.getSubjectId()))
		{
			etOralContent.setHint(R.string.homework_oral_tip_chinese);
		}else{
			etOralContent.setHint(R.string.homework_oral_tip_english);
		}
		
		title = taskInfoModel.getTitle();
		mHomeWorkTitleEditP1.setText(title);
		mHomeWorkTitleEditP2.setText(title);
		mHomeworkContentEdit.setText(taskInfoModel.getContent());
		
		// The oral text is stored inside the extInfo JSON; if the key is missing, the text is
		// empty.
		String extIfo = taskInfoModel.getExtInfo();
		if(!StringUtils.isEmpty(extIfo)){
			String evaluateContent = "";
			try {
				JSONObject extJson = new JSONObject(extIfo);
				evaluateContent = extJson.getString("evaluateContent");
			} catch (Exception e) {
			}
			taskInfoModel.setEvaluateContent(evaluateContent);
			etOralContent.setText(evaluateContent);
		}
		deadTime = taskInfoModel.getDeadLine();
		if(!StringUtils.isEmpty(deadTime)){
			// Only the first 16 characters are shown; generateAssignModel appends ":00" when
			// sending.
			String dateString = deadTime.substring(0, 16);
            mDeadlineDateText.setText(dateString);
		}
		mPublicMode = taskInfoModel.getPubLevel();
		// pubLevel 0 checks the public button, and any other value checks the private one.
		if (mPublicMode==0) {
			rbPublic.setChecked(true);
		}else {
			rbPrivate.setChecked(true);
		}
		if(!CollectionUtils.isEmpty(taskInfoModel.getAttacheList())){
			// Existing attachments disable the add buttons, just as a locally added attachment
			// does.
			setImgAndRecordBtnClickable(false);
			List<HomeworkCardAttachItemModel> imgModelList = new ArrayList<HomeworkCardAttachItemModel>();//图片的ModelList
			List<HomeworkCardAttachItemModel> recordModelList = new ArrayList<HomeworkCardAttachItemModel>();//录音的ModelList
			for(int i=0;i < taskInfoModel.getAttacheList().size();i++){
				HomeworkCardAttachItemModel attachItemModel = taskInfoModel.getAttacheList().get(i);
				int attachType = attachItemModel.type;
				if(attachType == 1){
					recordModelList.add(attachItemModel);
				}else if(attachType == 0){
					imgModelList.add(attachItemModel);
				}
			}
			
			// A recording takes priority: from becomes FROM_RECORD, and the first image, if any,
			// becomes its background. recordUrl is set to the server downloadUrl, which
			// generateAttachments compares to detect a new recording.
			if(recordModelList.size() > 0){
				from = FROM_RECORD;
				//带图片的录音
				HomeworkCardAttachItemModel recordModel = recordModelList.get(0);
				if(imgModelList.size() > 0){
					recordImageUrl = imgModelList.get(0).previewUrl;
				}
				recordName =recordModel.attachName;
		        recordUrl = recordModel.downloadUrl;
		        recordLength = recordModel.duration;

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
			}else{
				//作业列表为图片的情况
				from = FROM_ALBUM;
				// Images only: they enter mPiclist as server images (3) keyed by downloadUrl,
				// followed by the placeholder.
				mPiclist.clear();
				for (HomeworkCardAttachItemModel imgModel : imgModelList) {
					PicModel model = new PicModel();
					model.setFrom(3);
					model.setUrl(imgModel.downloadUrl);
					mPiclist.add(model);
				}
				PicModel model = new PicModel();
				model.setFrom(0);
				mPiclist.add(model);

				mPicadapter = new PicGridWithDeleteAdapter(HomeworkTeacherArrangeView.this, mPiclist, 1,
						callBack);
				mPicgrid.setAdapter(mPicadapter);
				mPicgrid.setOnItemClickListener(picgridItemclicklistener);
			}
		}
		
		//收件人显示
		ReceiverGetter.getReceiverList(new ReceiverGetter.GetListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onCompleted(boolean ok, List<ClazzConnectModel> list, String curSubjectId) {
				// Rebuilds the receiver summary and selection from the draft's classes and
				// individual students.
				if(!ok){
					return;
				}
					List<String> classIdList = new ArrayList<String>();
					List<String> userIdList = new ArrayList<String>();
					StringBuilder sb = new StringBuilder();
					//所有班级的人数
					int count = 0;
					showSelectedTitle = "";
					// Class names are listed first, then individual students found among the
					// connectors. count adds each selected class's connector count plus one per
					// matched student; for example, classes of 30 and 25 and one student give
					// "…等56人".
					for (int i=0;i<taskInfoModel.getClassInfoList().size();i++) {
						HashMap<String, String> classMap = taskInfoModel.getClassInfoList().get(i);
						classIdList.add(classMap.get("classId"));
						sb.append(classMap.get("className")).append("、");
					}
					//通过班级筛选的人数
					for (ClazzConnectModel clazzConnectModel : list) {
						for (String classId : classIdList) {
							if(clazzConnectModel.getClassId().equals(classId)){
								count = count+clazzConnectModel.getConnector().size();
							}
						}
					}

					//给学生布置单独的作业
					if(!CollectionUtils.isEmpty(taskInfoModel.getStudentIds())){
						userIdList.addAll(taskInfoModel.getStudentIds());
					}
					for (ClazzConnectModel clazzModel : list) {
						//将筛选出来的人员加进去
						for (UserModel user : clazzModel.getConnector()) {
							for (int i=0;i<userIdList.size();i++) {
								if(user.getUserId().equals(userIdList.get(i))){
									sb.append(user.getUserName()).append("、");
									count++;
								}
							}
						}

					}
					if(!CollectionUtils.isEmpty(classIdList)){
						selectedClassIds.clear();
						selectedClassIds.addAll(classIdList);
					}
					if(!CollectionUtils.isEmpty(userIdList)){
						selectedUserIds.clear();
						selectedUserIds.addAll(userIdList);
					}
					// Replaces the last "、" with the total.
					if(sb.length() > 0){
						sb.deleteCharAt(sb.length()-1);
						sb.append("等").append(count).append("人");
					}

					 showSelectedTitle = sb.toString();

					tvReceiver.setText(showSelectedTitle);


			}
		});
	}
		
	/**
	 * 删除作业
	 */
	private void homeworkDelete() {
		// Deletes the homework by its assign id from taskInfoModel. Success needs statusCode 0 and
		// result true; then list screens are notified and the screen closes.
		String url = UrlConfig.HOMEWORK_DELETE;
		if (EClassApplication.getApplication().getToken(url) == null) {
			ToastUtil.showErrorToast(app, res.getString(R.string.info_token_fail));
			return;
		}
		com.iflytek.eclass.http.RequestParams params = new com.iflytek.eclass.http.RequestParams();
		params.add("teacherId", app.getCurrentUser().getUserId());
		params.add("homeworkAssignId", String.valueOf(taskInfoModel.getId()));
		app.getClient().get(app, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				ToastUtil.showNoticeToast(app, res.getString(R.string.group_delete_fail));
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject json = new JSONObject(response);
					int value = json.optInt("statusCode");
					boolean result = json.optBoolean("result");
					if (value == 0 && result) {
						EventBus.getDefault().post(
								new BaseEvents(
										EventsConfig.DELETE_ASSIGN_HOMEWORK,
										homeworkId));
						EventBus.getDefault().post(new BaseEvents(EventsConfig.FEED_COUNT_CHANGE));
						ToastUtil.showNoticeToast(app,
								res.getString(R.string.group_delete_success));
						finish();
					} else {
						ToastUtil.showNoticeToast(app,
								res.getString(R.string.group_delete_fail));
					}
				} catch (Exception e) {
					ToastUtil.showNoticeToast(app,
							res.getString(R.string.group_delete_fail));
				}
			}
		});
	}
	
	/**
	 * Like homeworkAssign, but it calls the update method and adds teacherId, delContextIds and
	 * the draft's assign id.
	 */
	private void homeworkUpdate(final int isAssign){
		if(!Util.isNetOn()){
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		//分析布置准确性
		if (!checkValidBeforePost(isAssign)) {
			return;
		}
		isFinished = false;
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("method", "homeworkex.assign.update");

		// This call must come before delContextIds is read, because generateAttachments sets that
		// field inside it.
		RequestAssignModel assignModel = generateAssignModel(isAssign);
		if (assignModel != null) {
			Gson gson = new Gson();
			String jsonStr = gson.toJson(assignModel);
			params.put("assignModel", jsonStr);
			//校验teacherId
			params.put("teacherId", app.getCurrentUser().getUserId());
			//编辑模式下，需要删除的附件Id
			if(!StringUtils.isEmpty(delContextIds)){
				params.put("delContextIds", delContextIds);
			}
			//编辑模式下，该作业的homeworkAssignId
			params.put("homeworkAssignId", String.valueOf(taskInfoModel.getId()));
			showLoadingDialog(isAssign == 0 ? res.getString(R.string.store_ing): res.getString(R.string.post_ing));
			//获取附件信息
			if (!CollectionUtils.isEmpty(attachInfoList)) {
				postAttachmentAndHomeworkInfo(params, isAssign);
			} else {
				// 发送作业
				postHomeworkInfo(params, isAssign);
			}
		}
	}

	private void deleteNotChinese() {
	}
}
