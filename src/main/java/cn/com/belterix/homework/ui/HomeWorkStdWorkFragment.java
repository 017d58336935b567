/*
 * Shows one student's submitted homework and, for a teacher, the controls to correct it: a score,
 * text and voice comments, edited images, marking the work excellent, or rejecting it. onCreate
 * reads the host's role and the launch arguments. onCreateView shows a loading dialog and asks
 * HomeworkStdWorkPresenter for either one student's work or the next uncorrected one, and the
 * presenter answers through the IHomeworkStdWorkView callbacks. Those callbacks store the record
 * in dto, copy its score, comment and voice into fields, and then rebuild the header, user info,
 * content, correction area and bottom bar in that order. A teacher's edits stay in those fields
 * until correctHomework sends them, and a successful correction or a rejection swaps in a fresh
 * fragment for the next student.
 */
package cn.com.belterix.homework.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.clover.widget.AttachLinearView;
import cn.com.belterix.clover.widget.FleafRecordView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.editimage.EditImageActivity;
import cn.com.belterix.editimage.EditImageBean;
import cn.com.belterix.homework.adapter.HomeWorkPicGridAdapter;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.homework.bean.HomeWorkUncorrectResult;
import cn.com.belterix.homework.presenter.HomeworkStdWorkPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkStdWorkView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageloadingListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates HomeWorkStdWorkFragmentPermissionsDispatcher from the annotated
 * methods below. The voice button calls that class instead of calling openRecord directly.
 */
@RuntimePermissions
public class HomeWorkStdWorkFragment extends BaseFragment implements IHomeworkStdWorkView{

	private static final String KEY_CORRECT_TIP = "correct_tip_";

	/**
	 * This container is set visible by the request callbacks only once a work record has arrived.
	 */
	@Bind(R.id.sl_homework_container)
	ScrollView slHomeworkContainer;//内容
	/**
	 * The recorder panel is made visible by openRecord. The listener that updateCorrectArea sets
	 * on it for teachers receives each finished recording.
	 */
	@Bind(R.id.recordView)
	FleafRecordView mRecordView;
	@Bind(R.id.ll_bottom_operate)
	LinearLayout llBottomOperate;//底部操作按钮
	@Bind(R.id.tv_operate_excellent)
	TextView tvOperateExcellent;//优秀作操作
	@Bind(R.id.tv_operate_voice)
	TextView tvOperateVoice;//语音批注
	@Bind(R.id.tv_operate_word)
	TextView tvOperateWord;//文字批注
	@Bind(R.id.tv_operate_reject)
	TextView tvOperateReject;//打回
	@Bind(R.id.tv_operate_score)
	TextView tvOperateScore;//评分
	@Bind(R.id.tv_show_correct_title)
	TextView tvShowCorrectTitle;//批改信息区域标题
	@Bind(R.id.ll_show_correct_score)
	LinearLayout llShowCorrectScore;//批改信息打分区域
	@Bind(R.id.tv_show_correct_score)
	TextView tvShowCorrectScore;//分数

	@Bind(R.id.rl_show_correct_comment)
	RelativeLayout rlShowCorrectComment;//批语
	@Bind(R.id.tv_show_correct_text_comment)
	TextView tvShowCorrectTextComment;//文本批语
	@Bind(R.id.ll_show_correct_audio_commment)
	LinearLayout llShowCorrectAudioCommment;//语音批语区域

	/**
	 * Plays the voice comment. It is bound either to the comment loaded from the server or to a
	 * teacher's fresh recording, whichever arrived last.
	 */
	@Bind(R.id.record_view)
	TweetPlayView vVoice;

	@Bind(R.id.rl_show_correct_reject)
	RelativeLayout rlShowCorrectReject;//打回信息
	@Bind(R.id.tv_show_correct_reject_title)
	TextView tvShowCorrectRejectTitle;//打回信息
	@Bind(R.id.tv_show_correct_reject_content)
	TextView tvShowCorrectRejectContent;//打回信息

	@Bind(R.id.header_layout_info)
	View headerLayoutInfo;//头部显示用户基本信息
	@Bind(R.id.img_photo)
	ImageView imgPhoto;//头像
	@Bind(R.id.tv_name)
	TextView tvName;//姓名
	@Bind(R.id.tv_date)
	TextView tvDate;//日期
	@Bind(R.id.iv_youxiu)
	ImageView ivYouxiu;//优秀作标识

	@Bind(R.id.tv_homework_content_title)
	TextView tvHomeworkContentTitle;//作业内容标题
	@Bind(R.id.rl_picture_gallery)
	RelativeLayout rlPictureGallery;
	@Bind(R.id.grid_only_one)
	ImageView ivGridOnlyOne;//单独显示一张图片时使用的控件
	@Bind(R.id.widget_class_pics_album_gridview)
	NoScrollGridView gridView;//作业内容图片（多张图片时使用）
	/**
	 * Frame for the grid of image comments. It is shown when the loaded work already has image
	 * comments or when the editor returns at least one edited image.
	 */
	@Bind(R.id.preview)
	View preview;
	/**
	 * Grid of the image comments and edited images, filled through editedAdapter.
	 */
	@Bind(R.id.edited_pic_list)
	NoScrollGridView editedGv;
	/**
	 * Holds the attachments that are neither the played answer audio nor a picture.
	 * AttachLinearView fills it.
	 */
	@Bind(R.id.attach_layout)LinearLayout attachLayout;

	@Bind(R.id.homework_audio_answer)
	TweetPlayView homeworkAudioAnswer;//语音答案

	@Bind(R.id.tv_show_english_read_sys_comment)
	TextView tvShowEnglishReadSysComment;//英语读写标准评语
	@Bind(R.id.ll_show_english_read_score)
	LinearLayout llShowEnglishReadScore;//英语读写分数
	@Bind(R.id.tv_show_english_read_score)
	TextView tvShowEnglishReadScore;
	@Bind(R.id.tv_show_english_read_score_title)
	TextView tvShowEnglishReadScoreTitle;
	
	/**
	 * Every request goes through the presenter, and every result comes back through the
	 * IHomeworkStdWorkView methods at the end of this class.
	 */
	private HomeworkStdWorkPresenter mPresenter = new HomeworkStdWorkPresenter(this);
	/**
	 * Passed to AttachLinearView so that its loading messages can show and hide this fragment's
	 * loading dialog.
	 */
	private MyHandler mHandler = new MyHandler(this);
	
	private HomeWorkStdWorkActivity ctx;
	private AppContext appContext;
	private BitmapManager bitManager;
	private View view;
	private InputMethodManager imm;//软键盘控制
	private TextView tvContent;//作业内容
	private LoadingDialog dialogLoading;//加载层
	private Resources res;
	private HttpUtils httpUtils;
	private HomeWorkPicGridAdapter gridAdapter;//作业内容图片
	
	private String homeWorkId;//作业ID
	private HWStudentWorksDTO dto;//学生作业
	private String stuUid;//学生uid
	private String stuHid;//学生hid
	private String stuName;//学生name;
	private long stuDateline;//学生提交作业的时间;
	/**
	 * The teacher's entered score. An empty string means none was entered. It is preloaded from
	 * dto.getMyScore when the work has full marks, and compared with that value on a repeated
	 * correction.
	 */
	private String score = "";//作业评分
	/**
	 * The full marks for the homework. A non-null value shows the score button, and an empty value
	 * makes a score not count when deciding whether a correction is filled in. Students and
	 * parents get it from the loaded record.
	 */
	private String homeworkScore;//作业总分
	private long voiceAnswerlength;//答案语音长度
	/**
	 * Local file of the teacher's new voice comment. It is set by each finished recording and set
	 * back to null when that recording is deleted, and only a non-empty value counts as a voice
	 * change.
	 */
	private String voicePath;//作业语音批注地址
	private String textComment;//文字批注
	/**
	 * Duration sent with a correction. It is set from the loaded comment's scaled duration and
	 * replaced by each new recording's raw duration.
	 */
	private long length;//批注语音时长
	/**
	 * True once the loaded work has any state other than 0. In that case correctHomework treats
	 * the submit as a repeated correction and requires a change.
	 */
	private boolean isCorrected;//是否已经批改
	private String readResource;//作业附件
	private boolean isStudent;
	private boolean isTeacher;
	private boolean isParent;
	private int attachIconSize;
	private TweetItem mVoiceItem;	//作业的语音数据
	private TweetItem mVoiceAnswerItem;	//答案的语音数据
	/**
	 * The value "-1", together with isCanEndUp, decides whether a student sees the resubmit
	 * button.
	 */
	private String getEnd = "";
	private boolean isCanEndUp;
	/**
	 * A value of 1 hides the resubmit button whatever getEnd says.
	 */
	private int diff = 0;

	/**
	 * Edit state of each image sent to EditImageActivity. It is filled from the image list only on
	 * the first edit, and each bean's edited flag stays true across later edits.
	 */
	private ArrayList<EditImageBean> desResourceIds = new ArrayList<>();
	private HomeWorkPicGridAdapter editedAdapter;
	private static final int REQUEST_EDIT_PIC = 1;
	private SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
	/**
	 * Id of the loaded voice comment after the teacher taps its delete action. It is sent with the
	 * next correction and counts as a change.
	 */
	private String attachDelId = "";
	/**
	 * Comma-separated module ids of the image comments the work was loaded with. It is sent with
	 * every correction.
	 */
	private String imageDelId;

	/**
	 * True when this teacher has not yet dismissed the one-time correction tip.
	 */
	private boolean needPopTips;
    private TweetItem activeTweetItem;
    /**
     * Stays null until the content has attachments other than the played audio and the pictures.
     * Every use checks for null first.
     */
    private AttachLinearView attachLinearView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx = (HomeWorkStdWorkActivity)getActivity();
		appContext = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		bitManager = appContext.getBitmapManager();
		res = appContext.getResources();
		isTeacher = appContext.getHost().isTeacher();
		isStudent = appContext.getHost().isStudent();
		isParent = appContext.getHost().isParent();
		attachIconSize = res.getDimensionPixelSize(R.dimen.icon_size_medium);
		Bundle arg = getArguments();
		// A fragment made by toCorrectNextStuHomework has no arguments, so stuUid stays null. Its
		// teacher path then asks for the next uncorrected work instead of one named student.
		if(arg != null){
			homeWorkId = arg.getString("HomeWorkId");
			stuUid = arg.getString("StudentUid");
			stuName = arg.getString("StudentName");
			stuDateline = arg.getLong("StudentDateline");
			readResource = arg.getString("ReadResource");
			getEnd= arg.getString("getEnd");
			isCanEndUp = arg.getBoolean("isCanEndUp", false);
			homeworkScore = arg.getString("homeworkScore");
			stuHid = arg.getString("stuHid");
			diff = arg.getInt("diff");
		}
        // The preference key is the prefix plus the host id, so each teacher account sees the tip
        // once. It defaults to true until onViewCreated clears it.
        if (isTeacher){
            needPopTips = prefer.getBoolean("correct_tip_" + appContext.getHost().getId(), true);
        }
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		view = inflater.inflate(R.layout.homework_std_submit_layout, null);
		tvContent = (TextView) view.findViewById(R.id.homework_content);
		dialogLoading = new LoadingDialog(getActivity());
		dialogLoading.setCanceledOnTouchOutside(false);
		// Touching outside the dialog is turned off, so only a cancel, such as the back key,
		// reaches this. The cancel stops any attachment download that showed the dialog.
		dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (attachLinearView != null) {
					attachLinearView.interrupt(false);
				}
			}
		});
		// The dialog is shown before the request goes out. Each presenter callback, and showError,
		// hides it again.
		showLoadingDialog();
		requestHomeWorks();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // The flag is stored as false right after the dialog is shown, so the tip does not come
        // back on the next open, even if it is not read.
        if (needPopTips){
            UIhelper.showDialog(getActivity(), R.string.temp_tips);
            prefer.put("correct_tip_" + appContext.getHost().getId(), false);
		}
	}

	/**
	 * toCorrectNextStuHomework uses these setters to pass state into a new fragment instead of
	 * using arguments.
	 */
	public void setHomeWorkId(String homeWorkId) {
		this.homeWorkId = homeWorkId;
	}

	public void setHomeworkScore(String homeworkScore) {
		this.homeworkScore = homeworkScore;
	}

	public void setCorrect(boolean correct) {
		isCorrected = correct;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// hideSoftInput relies on this field, so the keyboard can be hidden only after this
		// callback has run.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(View v){
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//作业提交成功后
	public void showCorrectTips(String msg){
		FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), appContext.getString(R.string.notice_msg),msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Activity aty = getActivity();
				if(aty != null){
					aty.setResult(Activity.RESULT_OK);
					ActivityManager.getInstance().finishActivity(getActivity());
				}
			}
		});
		dialog.setPositiveButtonText(R.string.confirm);
		dialog.show();
	}

	/**
	 * With isEdit true, this opens EditImageActivity at the given index over desResourceIds, and
	 * the result returns through onActivityResult. Otherwise it shows the pictures in the gallery,
	 * falling back to the loaded image comments when the list is null.
	 */
	private void editOrViewItem(int position, ArrayList<HomeWorkAttachDTO> imageComment, boolean isEdit) {
		if(isEdit) {
			// desResourceIds is built only while it is empty. The list passed on the first edit
			// therefore fixes the ids and their order for every later edit.
			if (desResourceIds.size() == 0 && imageComment != null) {
				for (int i = 0; i < imageComment.size(); i++) {
					HomeWorkAttachDTO attachDTO = imageComment.get(i);
					EditImageBean bean = new EditImageBean();
					bean.setId(attachDTO.getId());
					desResourceIds.add(bean);
				}
			}
			Intent intent = new Intent(getActivity(), EditImageActivity.class);
			intent.putExtra(Intent.EXTRA_STREAM, desResourceIds);
			intent.putExtra("def_index", position);
			startActivityForResult(intent, REQUEST_EDIT_PIC);
		}else {
			List<HomeWorkAttachDTO> pictures = imageComment;
			// The edited-image grid passes null here, so viewing an unedited image comment reads
			// the image comments of the loaded work.
			if (pictures == null) {
				pictures = dto.getImageComment();
			}
			if (pictures == null) {
				return;
			}
			GalleryParam[] params = new GalleryParam[pictures.size()];
			for (int i = 0; i < pictures.size(); i++) {
				HomeWorkAttachDTO pic = pictures.get(i);
				GalleryParam param = new GalleryParam();
				// The subtitle counts from one: the third of five pictures reads "3/5".
				param.setSubTitle((i + 1) + "/" + pictures.size());
				// resourceId is used when present; otherwise the URL is built from resModuleId.
				param.setUrl(Constants.buildFileUrl(httpUtils.getHost(),pic.getResourceId() == null ? pic.getResModuleId() : pic.getResourceId()));
				params[i] = param;
			}
			UIhelper.showPicInGallery(getActivity(), GalleryType.tweetImages.getType(),position, params);
		}
	}
	
	//提交批改
	private void correctHomework(){
		stopAudio();
		List<String> imagePaths = null;
		// Only images marked edited are uploaded, as id + ".png" under the file path. The list
		// stays null when no image was edited, and a non-null list counts as filled below.
		if (desResourceIds.size() > 0) {
			imagePaths = new ArrayList<>(desResourceIds.size());
			for (EditImageBean bean : desResourceIds) {
				if (bean.isEdited()) {
					imagePaths.add(Constants.buildFilePath() + bean.getId() + ".png");
				}
			}
			if (imagePaths.isEmpty()) {
				imagePaths = null;
			}
		}

		boolean isInfoFill = false;//信息是否填写完整
		String type = "";
		boolean hasText = !StringUtils.isEmpty(textComment);
		boolean hasVoice = !StringUtils.isEmpty(voicePath);
		boolean hasScore = !StringUtils.isEmpty(homeworkScore);
		boolean hasMyScore = !StringUtils.isEmpty(score);
		// Type "aa" marks a repeated correction, and a first correction sends an empty type. Any
		// one of the checks below counts as a change.
		if (isCorrected){//再次提评论时未改变批注是不让提交
			type = "aa";
			boolean hasChange = false;
			// Clearing the text does not count as a change, because hasText is then false. Equal
			// text, such as "Good" against a stored "Good", does not count either.
			if(hasText && !textComment.equals(dto.getComment())){
				hasChange = true;
			}
			if(hasVoice){
				hasChange = true;
			}
			if(!StringUtils.isEmpty(attachDelId)){
				hasChange = true;
			}
			// The score is compared only when the homework has full marks and a score is entered.
			// For example, "80" against a stored "80" is no change.
			if(hasScore && hasMyScore){
				if(!score.equals(dto.getMyScore())){
					hasChange = true;
				}
			}
			if(imagePaths != null){
				hasChange = true;
			}
			isInfoFill = hasChange;

			if(!hasChange){//未有信息改变时跳到下一个学生的作业
				toCorrectNextStuHomework();
				return;
			}
		}else{
			// A first correction needs at least one item: an edited image, text, a new recording,
			// or a score on homework that has full marks.
			isInfoFill = imagePaths != null || hasText
					|| hasVoice || (hasScore && hasMyScore);//初次提交如果文字评语、语言评语、打分都为空返回
		}
		// A repeated correction with no change has already returned above, so this warning is
		// reached only by an empty first correction.
		if(!isInfoFill){
			FoxToast.showWarning(appContext, R.string.warn_fill_in_comments, Toast.LENGTH_SHORT);
			return;
		}
		showLoadingDialog();
		// The duration goes as a string. The answer arrives in onCorrectSuccess, or in showError,
		// and either one hides the dialog.
		mPresenter.CorrectHomework(dto.getUid(), homeWorkId, textComment, voicePath, String.valueOf(length),
				score, type, attachDelId, imageDelId, imagePaths);
	}
	
	/**
	 * 跳到下一个学生的作业
	 */
	private void toCorrectNextStuHomework(){
		HomeWorkStdWorkActivity activity = remarkHomeworkCorrected();
		//下一个代批改的学生
		if(activity != null){
			HomeWorkStdWorkFragment fragment = new HomeWorkStdWorkFragment();
			fragment.setHomeWorkId(homeWorkId);
			fragment.setHomeworkScore(homeworkScore);
			activity.addFragment(fragment);
		}
	}

	/**
	 * 标记作业已批改
     */
	private HomeWorkStdWorkActivity remarkHomeworkCorrected(){
		// The cast assumes the host is HomeWorkStdWorkActivity. Setting its flag here is what lets
		// the host know that something was corrected in this session.
		HomeWorkStdWorkActivity activity = (HomeWorkStdWorkActivity) getActivity();
		activity.corrected_just_now = true;
		return activity;
	}

    /**
     * The player is shared app-wide through AppContext, so this stops any voice that is playing,
     * not only this screen's.
     */
    private void stopAudio() {
        if (getMediaPlayerInstance().isPlaying()){
        getMediaPlayerInstance().stop();
        }
    }

    private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
        return AppContext.getInstance().getOpenMediaPlayer();
    }

    //显示学生作业内容
	private void updateStuHomeworkContent(){
		tvHomeworkContentTitle.setVisibility(View.VISIBLE);
		String content = dto.getContent();
		if(!StringUtils.isEmpty(content)){
			tvContent.setVisibility(View.VISIBLE);
			// Newlines become <br/> because the text is rendered as HTML, where a bare newline
			// would not break the line.
			content = content.replaceAll("\n", "<br/>");
            buildImageGetter(tvContent, content);
        } else{
            tvContent.setVisibility(View.GONE);
        }
		ArrayList<HomeWorkAttachDTO> attachList = dto.getAnswers();

        // English reading work with a read resource hides the system comment and score rows.
        if("english_read".equals(dto.getHomeworkType()) && !StringUtils.isEmpty(readResource)){
            tvShowEnglishReadSysComment.setVisibility(View.GONE);
			llShowEnglishReadScore.setVisibility(View.GONE);
        }
		if(!CollectionUtils.isEmpty(attachList)){
			ArrayList<HomeWorkAttachDTO> audios = new ArrayList<>();
			// The placeholder stays in place when no playable audio exists, and the removal below
			// is then given this placeholder.
			HomeWorkAttachDTO audio = new HomeWorkAttachDTO();
			final ArrayList<HomeWorkAttachDTO> pictures = new ArrayList<>();
			for(final HomeWorkAttachDTO attach : attachList){
				if("audio".equals(attach.getFileType())){
					// Audio with zero duration is not collected, so it stays in the list and is
					// shown as an attachment below.
					if (attach.getDuration() > 0){
						audios.add(attach);
					}
				} else if("image".equals(attach.getFileType())){
					pictures.add(attach);
				}
			}
			if (audios.size() > 0){
				// Only the first playable audio becomes the answer player. Any further audios stay
				// in the list for AttachLinearView.
				audio = audios.get(0);
				homeworkAudioAnswer.setVisibility(View.VISIBLE);
				FoxAudio answerVoice = new FoxAudio();
				answerVoice.setResSuffix(audio.getSuffix());
				// The size must be a decimal string, because Long.parseLong throws on anything
				// else.
				answerVoice.setLength(Long.parseLong(audio.getSize()));
				answerVoice.setSuffix(audio.getSuffix());
				answerVoice.setId(audio.getId());
				answerVoice.setFileName(answerVoice.getId() + "." + answerVoice.getResSuffix());
				// The duration is multiplied by 1000, so 12 becomes 12000.
				answerVoice.setDuration(audio.getDuration() * 1000L);
				// The CDN URL is used when a trans path exists; otherwise the file URL is built
				// from the id.
				answerVoice.setUrl(!StringUtils.isEmpty(audio.getTransPath()) ? Constants.buildAttachCDNUrl(audio) : Constants.buildFileUrl(httpUtils.getHost(), audio.getId()));
				LogUtils.d(audio.getSuffix() + "-----------" + audio.getDuration() + "-----" + audio.getId() + "-----" + audio.getResourceId());
				answerVoice.setFilePath(Constants.buildFilePath());

				mVoiceAnswerItem = new TweetItem();
				mVoiceAnswerItem.setId(answerVoice.getId());
				mVoiceAnswerItem.setVoice(answerVoice);
				homeworkAudioAnswer.bindListener(mVoiceAnswerItem);
				homeworkAudioAnswer.setDeleteActionVis(false);
			} else {
				homeworkAudioAnswer.setVisibility(View.GONE);
			}
			if (pictures.size() > 0){
				rlPictureGallery.setVisibility(View.VISIBLE);
				if(pictures.size() == 1){
					ivGridOnlyOne.setVisibility(View.VISIBLE);
					bitManager.cancelDisplayTask(ivGridOnlyOne);//清除imageview关联的图片下载任务
					String pictureUrl = Constants.buildFileUrl(httpUtils.getHost(), pictures.get(0).getResourceId());
					ImageLoaderBuilder builder = new ImageLoaderBuilder();
					builder.build1(R.drawable.half_rect_bg).imageloadingListener(new ImageloadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// This scales the whole source to screen width, with the height
							// scaled by the same ratio. A 2160x1440 image on a 1080-wide screen
							// becomes 1080x720.
							if(loadedImage.getWidth() > UIhelper.getScreenWidth()){
								Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, UIhelper.getScreenWidth(), loadedImage.getHeight()*UIhelper.getScreenWidth()/loadedImage.getWidth(), true);
								ivGridOnlyOne.setImageBitmap(bitmap);
							}
						}
					});
					bitManager.displayImage(pictureUrl, ivGridOnlyOne , builder);
					ivGridOnlyOne.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isTeacher chooses the mode: teachers open the image editor, and
							// everyone else opens the gallery.
							editOrViewItem(0, pictures, isTeacher);
						}
					});
				} else {
					ivGridOnlyOne.setVisibility(View.GONE);
					gridAdapter = new HomeWorkPicGridAdapter(getActivity());
					gridView.setAdapter(gridAdapter);
					gridAdapter.setGrid(pictures);
					gridAdapter.setListener(new HomeWorkPicGridAdapter.ItemClickListener() {
						@Override
						public void onImgClick(View v, int position) {
							editOrViewItem(position, pictures, isTeacher);
						}
					});
				}
			}
			// ArrayList.clone gives a shallow copy, so the removals below leave the answer list
			// held by dto unchanged.
			attachList = (ArrayList<HomeWorkAttachDTO>) attachList.clone();
			attachList.remove(audio);
			attachList.removeAll(pictures);
			// When nothing but the answer audio and pictures remains, no attachment view is built.
			if(attachList.size() == 0) {
				return;
			}
			// AttachLinearView reports loading through mHandler, which shows and hides this
			// fragment's dialog.
			attachLinearView = new AttachLinearView(appContext, mHandler, attachList, attachLayout);
			attachLinearView.setExpandSupport(false);
			attachLinearView.create(httpUtils, attachIconSize);
			attachLinearView.setActivity(getActivity());
		}
	}
	
	//更新底部操作栏
	private void updateBottomOperate(){
        if (isTeacher){//老师可以批改
            llBottomOperate.setVisibility(View.VISIBLE);
            // State 10 is what onRejectHomework writes after a successful rejection.
            boolean isRejected = dto.getHasCorrected() == 10;//是否已经打回
            // isExcellent already includes isRejected, so this flag is true when the work is
            // rejected or already excellent.
            boolean isExcellent = isRejected || dto.getExcellent() == 1;//是否已经打回或是优秀作
            boolean isRejectedOrExcellent = isExcellent || isRejected;

            if(isRejectedOrExcellent){//如果打回或者优秀作操作使文字设置为灰色
                tvOperateExcellent.setOnClickListener(null);
                tvOperateExcellent.setTextColor(getResources().getColor(R.color.gray));
            } else{
                tvOperateExcellent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mPresenter.setExcellentHomework(homeWorkId, dto.getUid(), 1);
                    }
                });
            }
            
            if(isRejected){
                tvOperateVoice.setOnClickListener(null);
                tvOperateVoice.setTextColor(getResources().getColor(R.color.gray));
            } else{
                tvOperateVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The generated dispatcher calls openRecord once RECORD_AUDIO is granted.
                        // Otherwise it routes to showRation or askPermissonForRecord.
                        HomeWorkStdWorkFragmentPermissionsDispatcher.openRecordWithPermissionCheck(HomeWorkStdWorkFragment.this);
                    }
                });
            }
            
            if(isRejected){
                tvOperateWord.setOnClickListener(null);
                tvOperateWord.setTextColor(getResources().getColor(R.color.gray));
            } else{
                tvOperateWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = res.getString(R.string.homework_operate_word);
                        final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), title, "");
                        dialog.setEditTextVisbile();
                        dialog.setDismissDisable();//防止中途消失
                        dialog.hideContentTextView();
                        final EditText et = dialog.getEditView();
                        dialog.setPositiveButtonText(R.string.confirm).
                                setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        // textComment takes the box's text before the empty check,
                                        // so confirming an empty box leaves it empty while the
                                        // dialog stays open.
                                        textComment = et.getText().toString();
                                        if(StringUtils.isEmpty(textComment)){
                                            FoxToast.showException(ctx, R.string.classfile_search_content, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        hideSoftInput(et);
                                        showCorrectText(textComment);
                                        dialog.dismiss();
                                    }
                                });

                        dialog.setNegativeButtonText(R.string.cancel).
                                setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        hideSoftInput(et);
                                        dialog.dismiss();
                                    }
                                });

                        // Reopening the dialog pre-fills the last confirmed comment, with the
                        // cursor placed at its end.
                        String content = textComment;
                        int height = MathUtils.dip2px(getActivity(), 100);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        et.setLayoutParams(lp);
                        if(!StringUtils.isEmpty(content)){
                            et.setText(content);
                            et.setSelection(content.length());
                        }
                        dialog.show();
                    }
                });
            }
            
            // A non-null full mark shows the score button, even when the mark is an empty string.
            boolean isHomeworkScoreInputDisable = homeworkScore != null;
            boolean isAsScore = !isRejected;//是否可以打分
            if(isHomeworkScoreInputDisable){
                tvOperateScore.setVisibility(View.VISIBLE);
                if(isAsScore){//未打回则可以打分
                    tvOperateScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String totalScore = res.getString(R.string.homework_operate_score) + getString(R.string.full_mark, homeworkScore);
                            final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), totalScore, "");
                            dialog.setEditTextVisbile();
                            dialog.hideContentTextView();
                            dialog.setDismissDisable();
                            final EditText et = dialog.getEditView();
                            dialog.setPositiveButtonText(R.string.confirm).
                                    setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int which) {
                                            hideSoftInput(et);
                                            String score = et.getText().toString();
                                            boolean isScoreEmpty = StringUtils.isEmpty(score);
                                            int hScore = 0;
                                            boolean isMtoNScore = false;
                                            try {
                                                // The input is accepted only if both strings parse
                                                // as int and the entered value is at most full
                                                // marks and not negative. With full marks 100: "95"
                                                // passes; "101", "9.5", "" and "-5" are refused.
                                                hScore = Integer.parseInt(homeworkScore);
                                                if(!isScoreEmpty && Integer.parseInt(score) <= hScore && Integer.parseInt(score) >= 0){
                                                    isMtoNScore = true;
                                                }
                                            } catch (Exception e) {
                                                //分数格式不正确
                                            }

                                            if(!isMtoNScore){//输入的分数大于最高分
                                                FoxToast.showException(ctx, R.string.homewrok_score_warning, Toast.LENGTH_SHORT);
                                                return;
                                            }
                                            //设置评分
                                            HomeWorkStdWorkFragment.this.score = score;
                                            // The field holds the score until correctHomework
                                            // sends it. The display only shows it.
                                            showCorrectScore(HomeWorkStdWorkFragment.this.score);
                                            dialog.dismiss();
                                        }
                                    });

                            dialog.setNegativeButtonText(R.string.cancel).
                                    setOnNegativeButtonClickListener(null);

                            // Reopening the dialog pre-fills the last accepted score.
                            String defaultScore = HomeWorkStdWorkFragment.this.score;
                            if(!StringUtils.isEmpty(defaultScore)){
                                et.setText(defaultScore);
                                et.setSelection(defaultScore.length());
                            }
                            dialog.show();
                        }
                    });
                } else{
                    tvOperateScore.setOnClickListener(null);
                    tvOperateScore.setTextColor(getResources().getColor(R.color.gray));
                }
            } else{
                tvOperateScore.setVisibility(View.GONE);
            }
            
            // Rejecting is allowed unless the state is 10 or 1.
            boolean isRejectable = dto.getHasCorrected() != 10
                    && dto.getHasCorrected() != 1;//是否可以打回
            if(isRejectable){
                tvOperateReject.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("ConstantConditions")
					@Override
                    public void onClick(View v) {
                        String msg = res.getString(R.string.homework_reject_reason);
                        final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), msg, "");
                        dialog.setEditTextVisbile();
                        dialog.hideContentTextView();
                        dialog.setDismissDisable();//防止中途消失
                        final EditText et = dialog.getEditView();
                        //设置打回理由的输入框高度
                        int height = MathUtils.dip2px(getActivity(), 100);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        et.setLayoutParams(lp);

                        dialog.setPositiveButtonText(R.string.homework_reject_confirm).
                                setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        hideSoftInput(et);
                                        String reason = et.getText().toString();
                                        if(StringUtils.isEmpty(reason)){
                                            FoxToast.showException(ctx, R.string.group_notice_input_content, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        dialog.dismiss();
                                        // The presenter gets the student's hid from dto. For a
                                        // single-student load, that value comes from the launch
                                        // arguments.
                                        mPresenter.rejectHomework(homeWorkId, dto.getStuHid(), reason);
                                    }
                                });

                        dialog.setNegativeButtonText(R.string.cancel).
                                setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int which) {
                                        dialog.dismiss();
                                        hideSoftInput(et);
                                    }
                                });
                        dialog.show();
                    }
                });
            } else{
                tvOperateReject.setOnClickListener(null);
                tvOperateReject.setTextColor(getResources().getColor(R.color.gray));
            }
        } else {
            llBottomOperate.setVisibility(View.GONE);
        }
	}

	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	void openRecord() {
		stopAudio();
		mRecordView.setVisibility(View.VISIBLE);
		if (voicePath != null) {//删除之前录制的语音
			FileUtils.deleteFile(new File(voicePath));
		}
		mRecordView.openRecord();//开始录音
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO)
	void showRation(PermissionRequest request) {
		UIhelper.showRationale(getActivity(), request, appContext.getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
	void askPermissonForRecord() {
		UIhelper.showLauncherSetting(getActivity(), appContext.getString(R.string.permission_for_record));
	}

	//显示作业批改分数
	private void showCorrectScore(String score){
		if(tvShowCorrectTitle.getVisibility() != View.VISIBLE){
			tvShowCorrectTitle.setVisibility(View.VISIBLE);
		}
		llShowCorrectScore.setVisibility(View.VISIBLE);
		tvShowCorrectScore.setTextColor(res.getColor(R.color.green));
		tvShowCorrectScore.setText(appContext.getString(R.string.socre_suffix, score));
	}
	
	//显示作业批改文本评论
	private void showCorrectText(String text){
		if(tvShowCorrectTitle.getVisibility() != View.VISIBLE){
			tvShowCorrectTitle.setVisibility(View.VISIBLE);
		}
		if(rlShowCorrectComment.getVisibility() != View.VISIBLE){
			rlShowCorrectComment.setVisibility(View.VISIBLE);
		}
		tvShowCorrectTextComment.setVisibility(View.VISIBLE);
		buildImageGetter(tvShowCorrectTextComment, text);
	}

	//显示打回理由
	private void showCorrectReject(String reason){
		if(tvShowCorrectTitle.getVisibility() != View.VISIBLE){
			tvShowCorrectTitle.setVisibility(View.VISIBLE);
		}
		rlShowCorrectReject.setVisibility(View.VISIBLE);
		tvShowCorrectRejectContent.setText(reason);
	}
	
	//更新作业批改相关信息
	private void updateCorrectArea(){
		if(this.isCorrected){
			// The stored score is shown only when the homework has full marks.
			if(!StringUtils.isEmpty(homeworkScore)){//需要评分
				String score = dto.getMyScore();//作业分数
				if(!StringUtils.isEmpty(score)){
					showCorrectScore(score);
				}
			}
			
			String comment = dto.getComment();//文字
			if(!StringUtils.isEmpty(comment)){
				showCorrectText(comment);
			}
			if (mVoiceItem != null){
				if(tvShowCorrectTitle.getVisibility() != View.VISIBLE){
					tvShowCorrectTitle.setVisibility(View.VISIBLE);
				}
				if(rlShowCorrectComment.getVisibility() != View.VISIBLE){
					rlShowCorrectComment.setVisibility(View.VISIBLE);
				}
				final FoxAudio voice = mVoiceItem.getVoice();
				if (voice != null){
					llShowCorrectAudioCommment.setVisibility(View.VISIBLE);
					// The voice's duration was already multiplied by 1000 when it was loaded, so a
					// server value of 8 gives 8000 here.
					length = voice.getDuration();
					if (isTeacher) {
						vVoice.setDeleteActionVis(true);
						vVoice.setOnDeleteListener(new View.OnClickListener() {
							@Override
							public void onClick(View do_delete) {
								// Tapping delete only records the id. The deletion is sent with
								// the next correction.
								attachDelId = voice.getId();
							}
						});
					} else {
						vVoice.setDeleteActionVis(false);
					}

				}
			}
		}
		
		if(dto.getHasCorrected() == 10){//打回理由
			String reason = dto.getBackReason();//打回理由
			showCorrectReject(reason);
		}
		if (isTeacher) {
			// Each finished recording replaces mVoiceItem and voicePath. The player is rebound to
			// the new file, and its progress starts at zero.
			mRecordView.setRecordListener(new FleafRecordView.RecordListener(){
				@Override
				public void onRecordComplete(String id, String path, long duration) {
					SeekBar seekbar = (SeekBar) vVoice.findViewById(R.id.seekbar);
					seekbar.setProgress(0);

					if(tvShowCorrectTitle.getVisibility() != View.VISIBLE){
						tvShowCorrectTitle.setVisibility(View.VISIBLE);
					}
					if(rlShowCorrectComment.getVisibility() != View.VISIBLE){
						rlShowCorrectComment.setVisibility(View.VISIBLE);
					}
					llShowCorrectAudioCommment.setVisibility(View.VISIBLE);
					length = duration;
					voicePath = path;
					FoxAudio voice = new FoxAudio();
					voice.setSuffix("amr");//后缀名
					voice.setFileName(id + ".amr");
					voice.setUrl(voicePath);
					voice.setUri(voicePath);

					mVoiceItem = new TweetItem();
					mVoiceItem.setId(id);
					// The voice's display name is built from a device-info string plus ".amr".
					voice.obj = appContext.getString(R.string.sys_voice_from_android, appContext.getDevicesInfo()) + ".amr";
					voice.setLength(length);
					// The size is stored in whole kilobytes: a 5120-byte file gives 5, and 5700
					// bytes gives 6.
					voice.setSize(Math.round(new File(path).length() / 1024f));
					// length keeps the raw duration, while the voice gets that value times 1000.
					voice.setDuration(length * 1000);
					voice.setFilePath(Constants.buildFilePath());

					mVoiceItem.setVoice(voice);

					vVoice.bindListener(mVoiceItem);
					vVoice.setOnDeleteListener(new View.OnClickListener() {
						@Override
						public void onClick(View do_delete) {
							// Deleting the new recording clears voicePath, so it no longer counts
							// as a change and is not sent.
							voicePath=null;
						}
					});
					vVoice.setVisibility(View.VISIBLE);
					vVoice.setDeleteActionVis(true);
				}
			});
		}
	}

	//更新头部信息
	private void updateHeader(){
        HeaderView header = ctx.getHeaderView();
        TextView operate = header.getOperateTextView();
        if(isTeacher){//可批注
            // Rejected work cannot be corrected again, so the button moves on to the next student
            // instead.
            if(dto.getHasCorrected() != 10){
                operate.setVisibility(View.VISIBLE);
                operate.setText(R.string.corrects_submit);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        correctHomework();
                    }
                });
            } else{
                operate.setVisibility(View.VISIBLE);
                operate.setText(R.string.homework_correct_next);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCorrectNextStuHomework();
                    }
                });
            }
        } else{
            // Only states 10 and 0 give a resubmit button. In any other state the button is left
            // as it was.
            if(dto.getHasCorrected() == 10
                    || dto.getHasCorrected() == 0){
				// diff 1 hides the button. Otherwise getEnd "-1" shows it only when isCanEndUp is
				// true, and any other getEnd shows it. The listener is set whether or not the
				// button is shown.
				if(diff ==1){
					operate.setVisibility(View.GONE);
				}else if("-1".equals(getEnd)){
					if(isCanEndUp){
						operate.setVisibility(View.VISIBLE);
					}else {
						operate.setVisibility(View.GONE);
					}
				}else {
					operate.setVisibility(View.VISIBLE);
				}
				operate.setText(R.string.homework_submit_again);
				operate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if("english_read".equals(dto.getHomeworkType()) && !StringUtils.isEmpty(readResource)){
							Intent intent = new Intent(getActivity(), HomeWorkEnglishReadActivity.class);
							intent.putExtra("HomeWorkId", homeWorkId);
							intent.putExtra("RepartSubmit", true);
							intent.putExtra("ReadResource", readResource);
							intent.putExtra("StudentWork", dto);
							// The old answer voice id is passed on when one was loaded.
							if (mVoiceAnswerItem!= null && mVoiceAnswerItem.getVoice() != null){
								intent.putExtra("OldVoiceId", mVoiceAnswerItem.getVoice().getId());
							}
							startActivity(intent);
							getActivity().finish();
						} else {
							// Content with HTML paragraphs cannot be edited on the phone.
							// Resubmitting after the warning clears the content first, so the
							// submit screen starts empty.
							if(checkHasHtmlContent(dto.getContent())){
								final FoxConfirmDialog exitDialog = new FoxConfirmDialog(ctx,
										R.string.notice_msg, R.string.homework_unable_edit_by_htmltag_inphone);
								exitDialog.setPositiveButtonText(R.string.homework_submit_again);
								exitDialog.setNegativeButtonText(R.string.cancel);
								exitDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(getActivity(), HomeWorkSubmitActivity.class);
										intent.putExtra("HomeWorkId", homeWorkId);
										intent.putExtra("HomeworkType", dto.getHomeworkType());
										intent.putExtra("RepartSubmit", true);
										dto.setContent("");
										intent.putExtra("StudentWork", dto);
										startActivity(intent);
										getActivity().finish();
									}
								});

								exitDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

								exitDialog.show();
							} else {
								Intent intent = new Intent(getActivity(), HomeWorkSubmitActivity.class);
								intent.putExtra("HomeWorkId", homeWorkId);
								intent.putExtra("HomeworkType", dto.getHomeworkType());
								intent.putExtra("RepartSubmit", true);
								intent.putExtra("StudentWork", dto);
								startActivity(intent);
								getActivity().finish();
							}
						}
					}
				});
			}
        }
		String title = dto.getName();
        // Only teachers with a known student name get the "submitted homework" title; everyone
        // else gets the fixed title.
        if(title != null && appContext.getHost().isTeacher()){//老师查看时
            header.setTitle(getString(R.string.format_submit_homework, title));
        } else{
            header.setTitle(R.string.hw_homework_content_title2);
        }
	}

	/*
	 * hasHtmlTag
	 */
	private boolean checkHasHtmlContent(String content) {
		//同时包含<p>和</p>时才认为含有html内容
		if(StringUtils.isEmpty(content)) return false;
		int comparator = -1;
		// indexOf returns -1 when the tag is absent: "<p>hi</p>" gives true and "<p>hi" gives
		// false.
		return content.indexOf("<p>") != comparator && content.indexOf("</p>") != comparator;
	}

	//更新用户信息
	private void updateUserInfo(){
		if(!isStudent && !isParent){
			// This local variable is the header divider and hides the field view inside this
			// method.
			View view = this.view.findViewById(R.id.header_divider);
			String url = Constants.buildAvatarUrl(httpUtils.getHost(), dto.getUid());
			bitManager.displayAvatarImage(url, imgPhoto);
			imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIhelper.toSinature(ctx, dto.getUid(), null, dto.getName());
				}
			});
			tvName.setText(dto.getName());
			// The dateline is multiplied by 1000 before formatting.
			String dateStr = DateUtils.getDateToStr(dto.getDateline() * 1000);
			tvDate.setText(dateStr);

			if (dto.getExcellent() == 1){
				ivYouxiu.setVisibility(View.VISIBLE);
			} else {
				ivYouxiu.setVisibility(View.GONE);
			}

			headerLayoutInfo.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	//加载数据
	private void requestHomeWorks(){
		// The results arrive in onRequestHomeworkSuccess or onRequestUncorrectSuccess.
		if(isTeacher){//老师批注学生作业
			if(!StringUtils.isEmpty(stuUid)){
				//老师加载单个学生作业
				mPresenter.requestHomework(stuUid, homeWorkId);
			} else{
				//老师加载多个未批注的学生作业
				mPresenter.requestUncorrectHomework(homeWorkId);
			}
		} else{//学生加载自己作业 提交状态
			mPresenter.requestHomework(appContext.getHost().getId(), homeWorkId);
		}
	}


	
	//友秀作分享
	private void shareExcellentHomework(){
		BaseTask<Void, Result> shareTask = new BaseTask<Void, Result>() {
			
			@Override
			protected Result doInBackground(Void... params) {
				return null;
			}
		};
		shareTask.setTaskListener(new BaseTask.TaskListener<Result>(){
			@Override
			public void onSuccess(Result t) {
				hideLoadingDialog();
				if(t.isSuccess()){
					FoxToast.showException(appContext, R.string.homework_share_success_tip, Toast.LENGTH_SHORT);
				} else{
					String toastText = StringUtils.isEmpty(t.getMessage()) ?
							res.getString(R.string.ex_network_status_error) : t.getMessage();
					FoxToast.showException(appContext, toastText, Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		});
		shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(attachLinearView != null){
			attachLinearView.interrupt(false);
			attachLinearView.stopAudio();
		}
		stopAudio();

	}

	/**
	 * The dialog exists only after onCreateView, so earlier calls do nothing.
	 */
	private void showLoadingDialog() {
		if (dialogLoading != null){
			dialogLoading.show();
		}
	}

	/**
	 * hide keeps the dialog for reuse. It is dismissed only in onDestroyView.
	 */
	private void hideLoadingDialog() {
		if (dialogLoading != null){
			dialogLoading.hide();
		}
	}

	/**
	 * Renders the text as HTML through HtmlImageUtils, which sets it on the TextView.
	 */
	private void buildImageGetter(TextView textView, String text){
		HtmlImageUtils.setHtmlText(textView, text);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRecordView.releaseRecord();
		if(attachLinearView != null) {
			attachLinearView.destroyDownload();
		}
		if (dialogLoading != null) {
			dialogLoading.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		homeworkAudioAnswer.unbindListener();
		vVoice.unbindListener();
		mPresenter.clearTasks();
	}

	@Override
	public void onRequestHomeworkSuccess(HWStudentWorksDTO result) {
		if(result != null){
			dto = result;
			if (!CollectionUtils.isEmpty(result.getImageComment())) {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				// The loop variable hides the field dto. Ids are joined with commas, so A and B
				// give "A,B".
				for (HomeWorkAttachDTO dto : result.getImageComment()) {
					if(!first) {
						sb.append(",");
					}
					sb.append(dto.getResModuleId());
					first = false;
				}
				imageDelId = sb.toString();
				initEditAdapter();
				editedAdapter.setGrid(result.getImageComment());
				preview.setVisibility(View.VISIBLE);
			}
			//学生登陆时不能查看其他学生的作业，因此学生的名字自己设置
			dto.setHomeworkScore(homeworkScore);

			// Copies the answer into answers, which is the list updateStuHomeworkContent reads.
			dto.setAnswers(dto.getAnswer());//添加答案到附件进行展示
			dto.setStuHid(stuHid);
			dto.setDateline(stuDateline);
			if(isStudent){//学生时
				homeworkScore = dto.getScore();//作业总分
				dto.setUid(appContext.getHost().getId());
				dto.setName(appContext.getHost().getName());
			}else if(isParent){//家长看到的是自己孩子的批改结果及作业的评分总分
				homeworkScore = dto.getScore();//作业总分
				dto.setUid(stuUid);
				dto.setName(stuName);
			} else{
				dto.setUid(stuUid);
				dto.setName(stuName);
			}
			dto.setCorrect(true);
			// State 0 means not yet corrected. Any other value, such as 10, means corrected.
			isCorrected = dto.getHasCorrected() != 0;//作业是否已经批改
			if(!StringUtils.isEmpty(homeworkScore)){
				score = dto.getMyScore();//作业分数
			}
			textComment = dto.getComment();//文字批注
			List<FoxAudio> voiceComments = result.getAudioComment();
			if (!CollectionUtils.isEmpty(voiceComments)){
				// Only the last voice comment in the list is played.
				FoxAudio voiceComment = voiceComments.get(voiceComments.size() - 1);
				voiceComment.setSuffix(voiceComment.getResSuffix());
				voiceComment.setFilePath(Constants.buildFilePath());
				voiceComment.setFileName(voiceComment.getId() + "." + voiceComment.getResSuffix());
				voiceComment.setUrl(voiceComment.getUrl());
				voiceComment.setUri(voiceComment.getUri());
				// The duration is multiplied by 1000: 8 becomes 8000.
				voiceComment.setDuration(voiceComment.getDuration() * 1000L);
				mVoiceItem = new TweetItem();
				mVoiceItem.setId(voiceComment.getId());
				mVoiceItem.setVoice(voiceComment);
				vVoice.bindListener(mVoiceItem);
				vVoice.setVisibility(View.VISIBLE);
			}

			if(isStudent && dto.getExcellent() == 1){
				FoxToast.showToast(appContext, R.string.homework_is_operated_excellent, Toast.LENGTH_SHORT);
			}

			//更新状态
			updateHeader();
			// These updates run after dto, score, textComment and mVoiceItem are set, because each
			// of them reads those values.
			updateUserInfo();
			slHomeworkContainer.setVisibility(View.VISIBLE);
			updateStuHomeworkContent();
			updateCorrectArea();
			updateBottomOperate();
		} else{
			FoxToast.showToast(appContext, R.string.no_data_msg, Toast.LENGTH_SHORT);
		}
		hideLoadingDialog();
	}

	@Override
	public void onRequestUncorrectSuccess(HomeWorkUncorrectResult result) {
		hideLoadingDialog();
		if(result != null && result.isSuccess()){
			dto = result.getHomeworkLogMap();
			dto.setHomeworkScore(homeworkScore);
			// The copy here goes from answers to answer, the opposite direction from the
			// single-student load.
			dto.setAnswer(dto.getAnswers());
			dto.setDateline(dto.getOrgiDateline());
			isCorrected = false;
			//更新状态
			updateHeader();
			updateUserInfo();
			slHomeworkContainer.setVisibility(View.VISIBLE);
			updateStuHomeworkContent();
			updateCorrectArea();
			updateBottomOperate();
		} else{
			if(result != null && !result.isSuccess()){
				showCorrectTips(result.getMsg());
			} else{
				FoxToast.showException(getActivity().getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onCorrectSuccess(Boolean result) {
		hideLoadingDialog();
		if(result){
			toCorrectNextStuHomework();
		}
	}

	@Override
	public void onSetExcellent(MsgResult result, int excellent) {
		hideLoadingDialog();
		if(result.isSuccess()){
			remarkHomeworkCorrected();
			if(excellent == 1){//标记优秀作（设置为优秀作之后不可更改）
				FoxToast.showToast(getActivity().getApplicationContext(), R.string.homework_operate_excellent_success_tip, Toast.LENGTH_SHORT);
				isCorrected = true;
				dto.setExcellent(1);
				tvOperateExcellent.setTextColor(getResources().getColor(R.color.gray));
				tvOperateExcellent.setOnClickListener(null);
				tvOperateReject.setOnClickListener(null);
				tvOperateReject.setTextColor(getResources().getColor(R.color.gray));
				ivYouxiu.setVisibility(View.VISIBLE);
			}
		} else{
			String toastText = StringUtils.isEmpty(result.getMsg()) ?
					res.getString(R.string.ex_network_status_error) : result.getMsg();
			FoxToast.showException(appContext, toastText, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onRejectHomework(MsgResult result, String reason) {
		hideLoadingDialog();
		if(result.isSuccess()){
			remarkHomeworkCorrected();
			FoxToast.showToast(appContext, R.string.homework_reject_success_tip, Toast.LENGTH_SHORT);
			dto.setBackReason(reason);//打回理由
			isCorrected = true;
			dto.setHasCorrected(10);
			ctx.getHeaderView().getOperateTextView().setText(R.string.homework_correct_next);
			ctx.getHeaderView().getOperateTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toCorrectNextStuHomework();
				}
			});
			updateBottomOperate();
			showCorrectReject(reason);
			if(ivYouxiu.getVisibility() == View.VISIBLE){//把优秀作标识关闭
				ivYouxiu.setVisibility(View.GONE);
			}
			toCorrectNextStuHomework();
		} else{
			String toastText = StringUtils.isEmpty(result.getMsg()) ?
					res.getString(R.string.ex_network_status_error) : result.getMsg();
			FoxToast.showException(appContext, toastText, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void showError(String msg) {
        if (StringUtils.isEmpty(msg)){
            FoxToast.showException(appContext, R.string.ex_network_status_error, Toast.LENGTH_SHORT);
        } else {
            FoxToast.showException(appContext, msg, Toast.LENGTH_SHORT);
        }
		hideLoadingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT_PIC) {
			List<String> edited = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
			ArrayList<HomeWorkAttachDTO> images = new ArrayList<>();
			// A null or empty list from the editor leaves the edit state and the grid as they
			// were.
			if(CollectionUtils.isEmpty(edited)) {
				return;
			}
			for(int i =0 ;i<desResourceIds.size(); i++ ) {
				EditImageBean item = desResourceIds.get(i);
				// Edited flags are never cleared here. With beans a, b and c, where a was edited
				// earlier and b is returned now, the grid shows a and b.
				if(edited.contains(item.getId())) {
					item.setEdited(true);
				}
				if(item.isEdited()) {
					HomeWorkAttachDTO imageAttach = new HomeWorkAttachDTO();
					imageAttach.setResourceId(item.getId());
					imageAttach.setEdited(item.isEdited());
					images.add(imageAttach);
				}
			}
			initEditAdapter();
			if(images.size() > 0) {
				preview.setVisibility(View.VISIBLE);
				editedAdapter.setGrid(images);
			}
		}
	}

	/**
	 * Builds the edited-image adapter only once and reuses it on later calls.
	 */
	private void initEditAdapter() {
		if(editedAdapter == null) {
			editedAdapter = new HomeWorkPicGridAdapter(getContext());
			editedGv.setAdapter(editedAdapter);
			editedAdapter.setListener(new HomeWorkPicGridAdapter.ItemClickListener() {
				@Override
				public void onImgClick(View v, int position) {
					HomeWorkAttachDTO item = (HomeWorkAttachDTO) editedAdapter.getItem(position);
					int index = 0;
					for(EditImageBean bean : desResourceIds) {
						if(bean.getId().equals(item.getResourceId())) {
							break;
						}
						index++;
					}
					// An edited image reopens the editor at its index in desResourceIds, so with
					// beans a, b and c, tapping b gives 1. Any other image opens the gallery at
					// the tapped position.
					editOrViewItem(item.isEdited() ? index : position, null, item.isEdited());
				}
			});
		}
	}

	/**
	 * The weak reference lets the fragment be collected while messages are still queued. Message
	 * codes other than the two handled here are ignored.
	 */
	private static class MyHandler extends Handler{
		WeakReference<HomeWorkStdWorkFragment> reference;

		public MyHandler(HomeWorkStdWorkFragment fragment) {
			reference = new WeakReference<>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			final HomeWorkStdWorkFragment fragment = reference.get();
			if(fragment == null) return;
			switch (msg.what) {
				case AttachLinearView.ATTACH_LOADING:
					fragment.showLoadingDialog();
					break;
				case AttachLinearView.ATTACH_LOADING_SUCCESS:
					fragment.hideLoadingDialog();
					break;
			}
		}
	}
}
