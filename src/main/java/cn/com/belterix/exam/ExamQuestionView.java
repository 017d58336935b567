/*
 * Runs one exam screen. It loads the exam's questions in a background task, shows one fragment per
 * question in a ViewPager, and counts graded results into right, wrong and unsure totals, which
 * drive the submit button and what back does. On submit, answers held in answerDatas are merged
 * with fill-in and matching answers from the application's shared lists and counted, and a Handler
 * message then picks one of several confirmation dialogs. Confirming posts the non-empty answers
 * to the server and reloads the questions. Image attachments open in a gallery, audio attachments
 * are downloaded and played in a dialog, and onDestroy empties the shared exam state held by the
 * application object.
 */
package cn.com.belterix.exam;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ExamMenu;
import cn.com.belterix.clover.utils.MatchHelper;
import cn.com.belterix.clover.view.BaseStackActivity;
import cn.com.belterix.clover.widget.AttachLinearView;
import cn.com.belterix.clover.widget.Cloze;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exam.api.ExamApi;
import cn.com.belterix.exam.api.ExamApiImpl;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.exam.bean.ExamDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxMedia;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试
 */
public class ExamQuestionView extends BaseStackActivity {

    /**
     * Assigned directly by the generated view binder, so these fields cannot be private.
     */
    @Bind(R.id.tvExamName)
	TextView tvExamName;
	@Bind(R.id.pager)
	ViewPager examPager;

	/**
	 * Handler message code for opening an image attachment; its obj is the map with url and resId
	 * entries built in loadAttachFile.
	 */
	public static final int GO_SHOW_PIC = 10002;

	/**
	 * Each code selects one branch in mHandler.handleMessage; submitDatasTask sends
	 * QUESTION_FINISHED, QUESTION_NOT_FINISH and NOT_ANSWER_SUBMIT.
	 */
	private static final int INIT_VIEW = 1;
	private static final int NETWORK_ERROR = -1;
	private static final int QUESTION_NOT_FINISH = 1002;
	private static final int QUESTION_FINISHED = 1003;
	private static final int NOT_ANSWER_SUBMIT = 1004;
	private static final int NO_DATAS = 10001;
	private static final int SUBMIT_SUCCESS = 1001;
	private static final int SUBMIT_FAIL = 1000;

	/**
	 * Question type codes: ExamPagerAdapter.create parses each question's type string and picks
	 * the fragment class for the matching value.
	 */
	private static final int QUESTION_TYPE_DANXUAN = 0;
	private static final int QUESTION_TYPE_DUOXUAN = 1;
	private static final int QUESTION_TYPE_WENDA = 2;
	private static final int QUESTION_TYPE_TIANKONG = 3;
	private static final int QUESTION_TYPE_PIPEI = 4;
	private static final int QUESTION_TYPE_PUANDUAN = 5;

	private ExamApi tweetService;
	private Context mContext;
	/**
	 * Set by setView: true when the user is a student and fewer questions are graded than exist,
	 * which makes back ask before leaving instead of closing at once.
	 */
	private boolean finishedFlag;
	ExamMenu examMenu;
	private ImageView headerBack;
	ExamPagerAdapter pagerAdapter;
	private TextView btnSubmit;

	/**
	 * Questions of the loaded exam. The same list instance is filled in place on each load and
	 * cleared on a successful submit and in onDestroy.
	 */
	private ArrayList<ExamCourseDTO> examCourseDatas = new ArrayList<ExamCourseDTO>();

	private FoxConfirmDialog dialogSubmitAnswer;
	private FoxConfirmDialog dialogGiveUpAnswer;
	private FoxConfirmDialog dialogContinueAnswer;
	private FoxConfirmDialog dialogFinishedAnswer;
	private AppContext appContext;
	private HeaderView headerview;
	private LoadingDialog dialogLoading;
	// 未答题数量
	private int answerednull = 0;

	/**
	 * Answers collected for submission. Three fragment types receive this list, and
	 * submitDatasTask merges fill-in and matching answers into it; contains and indexOf rely on
	 * QuestionAnswerBean equality to find an existing entry.
	 */
	private ArrayList<QuestionAnswerBean> answerDatas = new ArrayList<QuestionAnswerBean>();

	/**
	 * Handler that reaches the activity only through a WeakReference; see mHandler.
	 */
	Handler mHandler = new mHandler(this);

	private HttpUtils httpUtils;
	private AttachLinearView attachLinearView;
	private boolean studentFlag;
	private Dialog audioDialog;
	private MediaPlayer mediaPlayer;
	private String attachmentPath;
	private boolean isParent, isStudent;
	private Resources res;
	private ExamDTO examDTO;
	int optionRadioSize, optionContentMargin;

	/**
	 * isAnsweredFlag becomes true when a load finds graded questions before any submit in this
	 * session; isSubmitedFlag becomes true after a successful submit and changes the result code
	 * set on exit.
	 */
	private boolean isAnsweredFlag = false;
	private boolean isSubmitedFlag = false;
	private int examPosition;
	private long uid;
	private String noticeMsg;
	private LoadingWindow mWindow;
	private LoadingWindow mLoading;

	/**
	 * Order matters here: res is assigned before init, which reads a string from it. init starts
	 * the question request only if the extras carried an ExamDTO, and the header and pager adapter
	 * that the request's callback uses are built right after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_question_layout);

		appContext = (AppContext) getApplication();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = new ExamApiImpl();
		// Hands the question list instance to the application object; onDestroy sets it back to
		// null.
		appContext.setExamItems(examCourseDatas);

		mediaDownloadManager = MediaDownloadManager.getInstance();
		isStudent = appContext.getHost().isStudent();
		isParent = appContext.getHost().isParent();
		mContext = getApplicationContext();

        dialogLoading = new LoadingDialog(this);
        dialogLoading.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog interrupts the attachment view's work, if one is set.
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (attachLinearView != null) {
                    attachLinearView.interrupt(false);
                }
            }
        });

        res = appContext.getResources();
		optionRadioSize = res.getDimensionPixelSize(R.dimen.exam_option_size);
		optionContentMargin = res.getDimensionPixelSize(R.dimen.exam_option_margin_top);

		// Extras: ExamDTO, POSITION (returned in the result intent), StudentFlag (chooses the
		// header type) and UID (the user id for loading when the host is neither student nor
		// parent). Without extras examDTO stays null and nothing is loaded.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			examDTO = bundle.getParcelable("ExamDTO");
			examPosition = bundle.getInt("POSITION");
			studentFlag = bundle.getBoolean("StudentFlag");
			uid = bundle.getLong("UID");
		}
		init();
		initHeaderview(savedInstanceState);
		pagerAdapter = new ExamPagerAdapter(getSupportFragmentManager());
		examPager.setAdapter(pagerAdapter);
	}

	/**
	 * With studentFlag the header is the FROM_EXAM type, whose close button calls resertStack;
	 * otherwise a plain header is used. The submit button starts hidden and setView decides
	 * whether to show it.
	 */
	private void initHeaderview(Bundle savedInstanceState) {
		if (studentFlag) {
			headerview = new HeaderView(this, ViewType.FROM_EXAM);
			headerview.onCreate(savedInstanceState);
			headerview.getTvClose().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					resertStack();
				}
			});
		} else {
			headerview = new HeaderView(this);
			headerview.onCreate(savedInstanceState);
		}
		headerview.setTitle(R.string.titile_exam_question_header);
		btnSubmit = headerview.getOperateTextView();
		btnSubmit.setText(R.string.tv_submit);
		btnSubmit.setVisibility(View.GONE);

		headerBack = headerview.getRivBack();
		final TextView navBtn = headerview.getOptionTv();
		navBtn.setVisibility(View.VISIBLE);
		navBtn.setText(R.string.nav_text);
		// The menu is created on the first tap and refreshed on later ones; each time it gets the
		// current right, wrong and unsure totals, and its item clicks move the pager through
		// menuItemListener.
		navBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (examMenu == null) {
					examMenu = new ExamMenu(ExamQuestionView.this, view);
					examMenu.setOnItemClickListener(menuItemListener);
				} else {
					examMenu.refreshData();
				}
				examMenu.initstatistics(right, wrong, unSure, studentFlag || isStudent || isParent);
				examMenu.show();
			}
		});
		// A student with ungraded questions is asked to confirm giving up. Otherwise, after a
		// submit that left nothing ungraded, result code 2 with POSITION is set before finishing.
		headerBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (finishedFlag && isStudent) {
					showDialogGiveUpAnswer();
				} else {
					if (isSubmitedFlag && !finishedFlag) {
						Intent intent = new Intent();
						intent.putExtra("POSITION", examPosition);
						setResult(2, intent);
					}
					finish();
				}
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitDatas();
			}
		});
	}

	/**
	 * Reads the dialog title text and takes the application's shared fill-in and matching lists,
	 * which submitDatasTask reads and a successful submit clears.
	 */
	public void init() {
		noticeMsg = res.getString(R.string.notice_msg);
		this.listblank = appContext.getListblank();
		this.listmatch = appContext.getListmatcher();

		if (examDTO != null)
		{
            showLoadingView();
			requestQueContentList();
		}
	}

    /**
     * 显示loading
     */
    private void showLoadingView() {
        // The loading window is created over the decor view on first use and reused afterwards.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingView() {
        // Expects showLoadingView to have created mLoading already.
        mLoading.dismiss();
    }

	/**
	 * 请求考试所有题干
	 */
	private void requestQueContentList() {
		// A non-empty result replaces examCourseDatas in place, sets the exam name as title and
		// recomputes the totals through setView; a null or empty result hides submit and shows the
		// no-data toast. The loading view is hidden in both callbacks.
		RequestQueContentTask task = new RequestQueContentTask();
		task.setTaskListener(new TaskListener<ArrayList<ExamCourseDTO>>() {

			@Override
			public void onSuccess(ArrayList<ExamCourseDTO> data) {
				if (data != null && data.size() > 0) {
					examCourseDatas.clear();
					examCourseDatas.addAll(data);
					headerview.setTitle(String.valueOf(examDTO.getExamName()));
					setView();
				} else {
					btnSubmit.setVisibility(View.GONE);
					networkError(R.string.no_data_msg);
				}
                hideLoadingView();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
                hideLoadingView();
				FoxToast.showWarning(ExamQuestionView.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Students and parents load with their own host id; any other user loads with the UID
		// extra.
		if (isStudent || isParent) {
			task.execute(appContext.getHost().getId(), examDTO.getId() + "");
		} else {
			task.execute(uid + "", examDTO.getId() + "");
		}
	}

	/**
	 * Arguments are the user id string and the exam id as decimal text. An HttpException is
	 * reported through publishProgress as an HttpConnectException and null is returned.
	 */
	private class RequestQueContentTask extends BaseTask<String, ArrayList<ExamCourseDTO>> {
		@Override
		protected ArrayList<ExamCourseDTO> doInBackground(String... arg) {
			try {
				String uid = arg[0];
				long examId = Long.parseLong(arg[1]);
				return tweetService.loadExam(uid, examId, ExamQuestionView.this);
			} catch (HttpException e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}
	}

	/**
	 * answeredCount counts graded questions only. Example: 10 questions with 6 graded gives 6, so
	 * a student sees submit and finishedFlag becomes true; with all 10 graded, or for a
	 * non-student, submit is hidden and the flag is false.
	 */
	public void setView() {
		initstatistics();
		pagerAdapter.notifyDataSetChanged();
		int answeredCount = (right + wrong + unSure);
		if (answeredCount > 0 && !isSubmitedFlag) {
			isAnsweredFlag = true;
		}
		if (isStudent && answeredCount < examCourseDatas.size()) {
			btnSubmit.setVisibility(View.VISIBLE);
			finishedFlag = true;
		} else {
			btnSubmit.setVisibility(View.GONE);
			finishedFlag = false;
		}
	}
	
	//正确
	int right;
	//错误
	int wrong;
	//不确定
	int unSure;
	
	/**
	 * Tallies success codes: 1 counts as right, 0 as wrong, any other integer as unsure, and an
	 * empty value is skipped. Example: codes 1, 0, 2 and empty give right 1, wrong 1, unSure 1.
	 */
	private void initstatistics() {
		right = 0;
		wrong = 0;
		unSure = 0;
		for (ExamCourseDTO examCourseDTO : examCourseDatas) {
			if (!TextUtils.isEmpty(examCourseDTO.getSuccess())) {
				int success = Integer.parseInt(examCourseDTO.getSuccess());
				if (success == 1)
					right++;
				else if (success == 0)
					wrong++;
				else
					unSure++;
			}
		}
	}

	/**
	 * Parses a decimal string and truncates toward zero: 12.7 gives 12 and -3.9 gives -3; an empty
	 * string gives 0.
	 */
	private int strDoubleToInteger(String num) {
		if (StringUtils.isEmpty(num)) {
			return 0;
		} else {
			double total = Double.valueOf(num);
			return (int) (total / 1);
		}

	}

	/**
	 * Same truncation without the empty check, returned as text: 105.0 becomes 105.
	 */
	private String strDoubleToStr(String num) {
		double total = Double.valueOf(num);
		return String.valueOf((int) (total / 1));
	}

	private MediaDownloadManager mediaDownloadManager;

	/**
	 * 多媒体下载监听器
	 */
	private MediaDownloadManager.OnMediaDownloadListener listener = new MediaDownloadManager.OnMediaDownloadListener() {

		// Both callbacks store the media's uri as attachmentPath and then, on the UI thread, hide
		// the loading dialog, show the audio dialog and start playback, so a fresh download and an
		// existing file end up the same way.
		@Override
		public void onMediaDownloaded(Object e) {
			attachmentPath = ((FoxMedia) e).getUri();
			ExamQuestionView.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
					showAudioDialog();
					playAudio();
				}
			});
		}

		@Override
		public void onMediaAlreadyExist(Object e) {
			Log.e("zs", "onMediaAlreadyExist()..");
			attachmentPath = ((FoxMedia) e).getUri();
			ExamQuestionView.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoadingDialog();
					showAudioDialog();
					playAudio();
				}
			});
		}

	};

	private ArrayList<Cloze> listblank;
	private ArrayList<MatchHelper> listmatch;
	private String submitStr;
	/**
	 * Runs on the caller's thread, since submitDatas calls run directly; the messages it sends are
	 * handled by mHandler after it returns.
	 */
	private Runnable submitDatasTask = new Runnable() {
		@Override
		public void run() {
			// A fill-in answer is taken only when the concatenated text values of its parts are
			// non-empty. An already present bean is removed and reinserted at the same index, so
			// list order is kept.
			if (!listblank.isEmpty()) {
				for (Cloze blank : listblank) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> answers = (List<Map<String, String>>) blank.getAnswerBean().getAnswer();
					StringBuffer buffer = new StringBuffer();
					int siz = answers.size();
					for (int i = 0; i < siz; i++) {
						buffer.append(answers.get(i).get("text"));
					}
					if (!"".equals(buffer.toString())) {
						if (!answerDatas.contains(blank.getAnswerBean())) {
							answerDatas.add(blank.getAnswerBean());
						} else {
							int index = answerDatas.indexOf(blank.getAnswerBean());
							answerDatas.remove(index);
							answerDatas.add(index, blank.getAnswerBean());
						}
					}
				}
			}
			// Matching answers are merged the same way whenever the helper has a bean.
			if (!listmatch.isEmpty()) {
				for (MatchHelper match : listmatch) {
					if (match.getAnswerBean() != null) {
						if (!answerDatas.contains(match.getAnswerBean())) {
							answerDatas.add(match.getAnswerBean());
						} else {
							int index = answerDatas.indexOf(match.getAnswerBean());
							answerDatas.remove(index);
							answerDatas.add(index, match.getAnswerBean());
						}
					}
				}
			}

			// Adds the number of null or empty-string answers to answerednull; each dialog's
			// button and cancel handlers set it back to 0 for the next submit.
			for (int i = answerDatas.size() - 1; i > -1; i--) {
				if (answerDatas.get(i).getAnswer() == null || "".equals(answerDatas.get(i).getAnswer())) {
					answerednull++;
				}
			}
			// Example: 10 questions, 3 already graded, and 5 collected answers of which 1 is empty
			// give answeredCount 4 and unAnsweredCount 10 - 4 - 3 = 3. That sends
			// QUESTION_NOT_FINISH with arg1 4 and fills the message text with 4 and 3. An
			// unanswered count of 0 sends QUESTION_FINISHED, and no answers at all sends
			// NOT_ANSWER_SUBMIT.
			int answeredCount = (answerDatas.size() - answerednull);
			int unAnsweredCount = (examCourseDatas.size() - answeredCount - right - wrong - unSure);
			if (unAnsweredCount == 0) {
				mHandler.sendEmptyMessage(QUESTION_FINISHED);
			} else {
                if (answeredCount == 0) {
                    mHandler.sendEmptyMessage(NOT_ANSWER_SUBMIT);
                } else {
                    String string = mContext.getResources().getString(R.string.submit_msg_info);
                    submitStr = String.format(string, answeredCount, unAnsweredCount);
                    Message message = new Message();
                    message.arg1 = answeredCount;
                    message.what = QUESTION_NOT_FINISH;
                    mHandler.sendMessage(message);
                }
			}
		}
	};

	private void submitDatas() {
		submitDatasTask.run();
	}
	/**
	 * 显示所有题目
	 */
	private class ExamPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * One page per entry in examCourseDatas. This counter holds how many coming
		 * getItemPosition calls still answer POSITION_NONE after the last notifyDataSetChanged.
		 */
		private int mChildCount = 0;
		public ExamPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * The question type string is parsed as an integer and passed to create with the page
		 * position.
		 */
		@Override
		public Fragment getItem(int i)
		{
			return create(Integer.valueOf(examCourseDatas.get(i).getQuestionType()), i);
		}

		@Override
		public int getCount()
		{
			return examCourseDatas.size();
		}

		/**
		 * Fill-in and matching fragments are not given answerDatas; their answers reach submission
		 * only through listblank and listmatch. A type outside 0 to 5 yields null.
		 */
		private Fragment create(int type, int position)
		{
			switch(type)
			{
				case QUESTION_TYPE_DANXUAN:
					return SingleOptionFragment.newInstance(position, studentFlag, answerDatas);
				case QUESTION_TYPE_DUOXUAN:
					return McqFragment.newInstance(position, studentFlag, answerDatas);
				case QUESTION_TYPE_WENDA:
					return EssayQuestionFragment.newInstance(position, studentFlag, answerDatas);
				case QUESTION_TYPE_TIANKONG:
					return BlankFillingFragment.newInstance(position, studentFlag);
				case QUESTION_TYPE_PIPEI:
					return MatchingFormatFragment.newInstance(position, studentFlag);
				case QUESTION_TYPE_PUANDUAN:
					return JudgeQuestionFragment.newInstance(position, studentFlag, answerDatas);
				default:
					return null;
			}
		}

		/**
		 * Records the page count at refresh time so getItemPosition can answer for that many
		 * pages.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * FragmentStatePagerAdapter otherwise reports POSITION_UNCHANGED, so the pager would keep
		 * old fragments after a reload. Returning POSITION_NONE for the next mChildCount calls
		 * makes it destroy and rebuild those pages; later calls fall back to the default.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			if (mChildCount > 0)
			{
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

	private void networkError(int strId) {
		FoxToast.showWarning(ExamQuestionView.this, strId, Toast.LENGTH_SHORT);
	}

	/**
	 * Stops the attachment view's audio first. The cid is a decimal string such as 105.0, which
	 * becomes 105 in the file URL. Images go to the Handler as GO_SHOW_PIC; audio shows the
	 * loading dialog and starts a download whose listener plays the file; any other content type
	 * does nothing more.
	 */
	public void loadAttachFile(String contentType, String cid, String localPath,
	                           String suffix, String cdnKey) {
		if (attachLinearView != null) {
			attachLinearView.stopAudio();
		}
		String url;
		String resId = String.valueOf(cid);
		String originId = strDoubleToStr(resId);
		url = Constants.buildFileUrl(httpUtils.getHost(), originId);

		if (contentType.equals("image")) {
			Message msg = new Message();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("url", url);
			data.put("resId", resId);

			msg.what = GO_SHOW_PIC;
			msg.obj = data;
			mHandler.sendMessage(msg);
		} else if (contentType.equals("audio")) {
			showLoadingDialog();
			FoxMedia attach = new FoxMedia();
			attach.setFileName(localPath);
			attach.setDownloadState(0);
			attach.setId(cid);
			attach.obj = cid;
			attach.setFilePath(Constants.buildFilePath());
			// A CDN key selects the CDN URL and suffix; otherwise the URL is built from the host
			// and the cid string as given.
			if (!StringUtils.isEmpty(cdnKey)) {
				attach.setUrl(Constants.getCDNUrl(cdnKey));
				attach.setSuffix(suffix);
			} else {
				attach.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String) attach.obj));
			}
			// The listener is set on the manager instance before downloading so its callbacks
			// reach this activity; onDestroy sets it back to null.
			mediaDownloadManager.setOnMediaDownloadListener(listener);
			mediaDownloadManager.download(attach);
		}
	}

	/**
	 * Dismisses any confirmation dialog still held, empties the question list and the
	 * application's shared exam lists, stops attachment downloads, detaches the download listener
	 * and releases the player.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (dialogGiveUpAnswer != null) {
			dialogGiveUpAnswer.dismiss();
			dialogGiveUpAnswer = null;
		}
		if (dialogContinueAnswer != null) {
			dialogContinueAnswer.dismiss();
			dialogContinueAnswer = null;
		}
		if (dialogFinishedAnswer != null) {
			dialogFinishedAnswer.dismiss();
			dialogFinishedAnswer = null;
		}
		if (dialogSubmitAnswer != null) {
			dialogSubmitAnswer.dismiss();
			dialogSubmitAnswer = null;
		}
		examCourseDatas.clear();
		appContext.setExamItems(null);
		appContext.getExamViews().clear();

		appContext.getListblank().clear();
		appContext.getListmatcher().clear();
		if (attachLinearView != null) {
			attachLinearView.destroyDownload();
		}
		mediaDownloadManager.setOnMediaDownloadListener(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Removing the support library's saved fragment state means pages are not recreated from the
	 * bundle on restore; the adapter builds them again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.remove("android:support:fragments");
	}

	/**
	 * 提交dialog
	 * 
	 * @param answeredCount
	 */
	private void showDialog(String msg, final int answeredCount) {

		// Confirms a partial submit: the positive button posts answers only when answeredCount is
		// not zero. Every handler resets answerednull; the buttons only hide the dialog, while
		// cancel also clears the field.
		dialogSubmitAnswer = new FoxConfirmDialog(ExamQuestionView.this, noticeMsg, msg);
		dialogSubmitAnswer.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (answeredCount != 0) {
					respondDatas();
				}
				answerednull = 0;
				dialogSubmitAnswer.hide();

			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerednull = 0;
				dialogSubmitAnswer.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
		dialogSubmitAnswer.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				answerednull = 0;
				if (dialogSubmitAnswer != null) {
					dialogSubmitAnswer = null;
				}
			}
		});
		dialogSubmitAnswer.show();
	}

	/**
	 * 放弃作答
	 * */
	private void showDialogGiveUpAnswer() {

		// The positive button finishes the activity, first setting result code 1 with POSITION
		// when a submit happened and no graded answers were found before it; the negative button
		// keeps the user in the exam.
		dialogGiveUpAnswer = new FoxConfirmDialog(ExamQuestionView.this, R.string.sys_exit_title,
				R.string.dialog_giveup_content);
		dialogGiveUpAnswer.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isSubmitedFlag && !isAnsweredFlag) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", examPosition);
					setResult(1, intent);
				}
				finish();
				dialogGiveUpAnswer.hide();
			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerednull = 0;
				dialogGiveUpAnswer.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
		dialogGiveUpAnswer.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				answerednull = 0;
				if (dialogGiveUpAnswer != null) {
					dialogGiveUpAnswer = null;
				}
			}
		});
		dialogGiveUpAnswer.show();
	}

	/**
	 * 确定答题
	 */
	private void showContinueAnswer() {

		// Shown when nothing was answered; its single button only closes it.
		dialogContinueAnswer = new FoxConfirmDialog(ExamQuestionView.this, R.string.sys_exit_title,
				R.string.dialog_continue_content);
		dialogContinueAnswer.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerednull = 0;
				dialogContinueAnswer.hide();

			}
		}).setPositiveButtonText(R.string.btn_dialog_confirm);
		dialogContinueAnswer.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				answerednull = 0;
				if (dialogContinueAnswer != null) {
					dialogContinueAnswer = null;
				}
			}
		});
		dialogContinueAnswer.show();
	}

	/**
	 * 提交dialog
	 */
	private void showQueFinishDialog() {

		// Shown when no question is left unanswered; confirming posts the answers.
		dialogFinishedAnswer = new FoxConfirmDialog(ExamQuestionView.this, R.string.sys_exit_title,
				R.string.dialog_finished_content);
		dialogFinishedAnswer.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				respondDatas();
				answerednull = 0;
				dialogFinishedAnswer.hide();

			}
		}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answerednull = 0;
				dialogFinishedAnswer.hide();
			}
		}).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
		dialogFinishedAnswer.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				answerednull = 0;
				if (dialogFinishedAnswer != null) {
					dialogFinishedAnswer = null;
				}
			}
		});
		dialogFinishedAnswer.show();
	}

	/**
	 * A reply whose JSON result is "success" clears all answer and question state, empties the
	 * pager, reloads the questions and sets isSubmitedFlag; any other reply or a parse error shows
	 * the failure toast, and a null reply only closes the loading window. The window shown over
	 * the pager is dismissed in both callbacks.
	 */
	private void respondDatas() {
		RespondDatasTask task = new RespondDatasTask(answerDatas);
		task.setTaskListener(new TaskListener<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						String resultString = object.optString("result").toString();
						if (resultString != null && "success".equals(resultString)) {
							listblank.clear();
							listmatch.clear();
							answerDatas.clear();
							examCourseDatas.clear();
							appContext.getExamViews().clear();
							pagerAdapter.notifyDataSetChanged();
							requestQueContentList();
							isSubmitedFlag = true;
						} else {
							FoxToast.showToast(ExamQuestionView.this, R.string.fail_msg, Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						FoxToast.showToast(ExamQuestionView.this, R.string.fail_msg, Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				}
				if (mWindow != null)
				{
					mWindow.dismiss();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showToast(ExamQuestionView.this, R.string.fail_msg, Toast.LENGTH_SHORT);
				if (mWindow != null)
				{
					mWindow.dismiss();
				}
			}
		});
		// Submission always uses the host's id, while loading may use the UID extra.
		task.execute(appContext.getHost().getId(), examDTO.getId() + "");
		if (mWindow == null)
		{
			mWindow = new LoadingWindow(this, examPager);
		}
		mWindow.show();
	}

	/**
	 * Holds the activity's own answer list, so the removals in doInBackground shorten that list
	 * too. With no answers left it returns null without calling the service; any exception is
	 * reported through publishProgress.
	 */
	class RespondDatasTask extends BaseTask<String, String> {

		private ArrayList<QuestionAnswerBean> answerDatas;

		public RespondDatasTask(ArrayList<QuestionAnswerBean> answerDatas) {
			this.answerDatas = answerDatas;
		}

		@Override
		protected String doInBackground(String... arg) {
			try {
				String uid = arg[0];
				long examId = Long.parseLong(arg[1]);
				// Walks backwards so remove(i) does not shift entries still to be checked.
				for (int i = answerDatas.size() - 1; i > -1; i--) {
					if (answerDatas.get(i).getAnswer() == null || "".equals(answerDatas.get(i).getAnswer())) {
						answerDatas.remove(i);
					}
				}
				if (answerDatas.size() == 0)
					return null;
				return tweetService.submitAnswerDatas(uid, answerDatas, examId, ExamQuestionView.this);
			} catch (Exception e) {
				e.printStackTrace();
				publishProgress(new HttpConnectException(e));
			}
			return null;
		}
	}

	/**
	 * Static, with a WeakReference, so queued messages do not keep a finished activity alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	static class mHandler extends Handler {

		WeakReference<ExamQuestionView> reference;

		public mHandler(ExamQuestionView activity) {
			reference = new WeakReference<ExamQuestionView>(activity);
		}

		public void handleMessage(Message msg) {
			ExamQuestionView activity = reference.get();
			if (activity == null)
				return;
			switch (msg.what) {
			// show / hide the loading dialog
			case -1000:
				activity.showLoadingDialog();
				break;
			case -1001:
				activity.hideLoadingDialog();
				break;
			case SUBMIT_FAIL:
				FoxToast.showToast(activity, R.string.fail_msg, Toast.LENGTH_SHORT);
				activity.mWindow.dismiss();
				break;
			case NETWORK_ERROR:
				activity.hideLoadingView();
				activity.networkError(R.string.ex_network_error);
				break;
			// Same steps as the success path of requestQueContentList, with the question list
			// carried in msg.obj.
			case INIT_VIEW:
				activity.examCourseDatas.clear();
				@SuppressWarnings("unchecked")
				ArrayList<ExamCourseDTO> arrayList = (ArrayList<ExamCourseDTO>) msg.obj;
				activity.examCourseDatas.addAll(arrayList);
                activity.hideLoadingView();
				activity.headerview.setTitle(String.valueOf(activity.examDTO.getExamName()));
				activity.setView();
				break;
            case NO_DATAS:
                activity.hideLoadingView();
                activity.btnSubmit.setVisibility(View.GONE);
                activity.networkError(R.string.no_data_msg);
                break;
            case QUESTION_FINISHED:
                activity.showQueFinishDialog();
                break;
            case QUESTION_NOT_FINISH:
                activity.showDialog(activity.submitStr, msg.arg1);
                break;
            case NOT_ANSWER_SUBMIT:
                activity.showContinueAnswer();
                break;
            // Same reset and reload as a successful reply in respondDatas, followed by closing the
            // loading window.
            case SUBMIT_SUCCESS:
                activity.listblank.clear();
                activity.listmatch.clear();
                activity.answerDatas.clear();
                activity.examCourseDatas.clear();
                activity.appContext.getExamViews().clear();
                activity.pagerAdapter.notifyDataSetChanged();
                activity.requestQueContentList();
                activity.isSubmitedFlag = true;
                activity.mWindow.dismiss();
                break;
            case GO_SHOW_PIC:
                try
                {
                    // The URL is taken from the "url" entry built in loadAttachFile.
                    if (msg.obj == null)break;

                    @SuppressWarnings("unchecked")
                    Map<String, String> data = (Map<String, String>) msg.obj;
                    String url = data.get("url");
                    // The gallery opens at index 0 with this URL as its only thumbnail; exceptions
                    // are caught and logged.
                    GalleryParam para = new GalleryParam();
                    para.setThumbUrl(url);
                    UIhelper.showPicInGallery(activity, GalleryType.tweetImages.getType(), 0, para);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
		}
	}

	/**
	 * Menu rows map one to one to pager positions.
	 */
	private OnItemClickListener menuItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            examPager.setCurrentItem(position);
		}
	};

	/**
	 * The back key follows the same rules as the header back button and is handled without calling
	 * super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (finishedFlag && isStudent) {
				showDialogGiveUpAnswer();
			} else {
				if (isSubmitedFlag && !finishedFlag) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", examPosition);
					setResult(2, intent);
				}
                finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 播放音频dialog
	 */
	private void showAudioDialog() {
		// The dialog is created once, but its stop button and dismiss listener are attached again
		// on every show; both stop playback.
		if (audioDialog == null) {
			audioDialog = new Dialog(ExamQuestionView.this, R.style.Updatedialog);
			audioDialog.setContentView(R.layout.dialog_playing_attach_audio);
			audioDialog.setCanceledOnTouchOutside(false);
		}
		audioDialog.findViewById(R.id.btn_dialog_playing_audio_stop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				stopAudio();
				audioDialog.dismiss();
			}
		});
		audioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				stopAudio();
			}
		});
		audioDialog.show();
	}

	/**
	 * 显示加载框
	 */
	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}

	/**
	 * 隐藏加载框
	 */
	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}

	/**
	 * 播放音频
	 */
	private void playAudio() {
		// The player is created once with its listeners and reset on later calls. Returning false
		// from onError makes the player also call the completion listener, which stops playback.
		// An IOException shows the broken-audio warning and closes the dialog; the other
		// exceptions only stop the player.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					if (audioDialog != null) {
						audioDialog.dismiss();
					}
					stopAudio();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
					if (audioDialog != null) {
						audioDialog.dismiss();
					}
					return false;
				}
			});
		} else {
			mediaPlayer.reset();
		}
		if (mediaPlayer.isPlaying()) {
			stopAudio();
		} else {
			try {
				PhoneUtils.playAudio(mediaPlayer, attachmentPath);
			} catch (IllegalArgumentException e) {
				stopAudio();
				e.printStackTrace();
			} catch (SecurityException e) {
				stopAudio();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				stopAudio();
				e.printStackTrace();
			} catch (IOException e) {
				FoxToast.showWarning(appContext, R.string.ex_audio_is_broken, Toast.LENGTH_SHORT);
				if (audioDialog != null) {
					audioDialog.dismiss();
					stopAudio();
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止音频
	 */
	private void stopAudio() {
		// Stops without releasing; the player is released in onDestroy.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}


	/**
	 * Leaving the screen stops this activity's player, closes the audio dialog, and stops the
	 * attachment view's audio and work.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.e("zs", "onPause()...");
		this.stopAudio();
		if (audioDialog != null) {
			audioDialog.dismiss();
		}
		if (attachLinearView != null) {
			attachLinearView.stopAudio();
			attachLinearView.interrupt(false);
		}
	}
}
