/*
 * Collects the student's feedback on a homework and then submits it. The feedback is an amount
 * rating and a difficulty rating of one to five stars each, plus time spent chosen on hour and
 * minute wheels. The submit button becomes clickable only when both ratings are shown, the time
 * wheels are visible and the total time is above zero. On submit, an answer-card model takes the
 * doCommitAnswerCard/doCardInfoCommit path; otherwise getAttaches builds attachment lists from the
 * record, album, camera or video extras and homeworkCommit builds the request. Either path calls
 * mCommit: an upload-style call when attachments exist, which reports MSG_ASYNC_SUCCESS, or a
 * plain request whose JSON reply is parsed into a FeedModel and sent as MSG_SUCCESS. Every
 * outcome, including a 60-second timeout, ends in mHandler on the main thread, where isFinished
 * lets only the first outcome close the dialog and the screen.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.api.asyncupload.HomeworkAsyncCommitImple;
import com.iflytek.eclass.api.asyncupload.HomeworkCommit;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.HomeworkAssignGetModel;
import com.iflytek.eclass.models.HomeworkCardAttachInfoItemModel;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.requestModel.AttachInfoModel;
import com.iflytek.eclass.models.requestModel.FeedBackModel;
import com.iflytek.eclass.models.requestModel.RequestCommitModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.WheelView;
import com.tools.CacheUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.helper.StringUtil;

/**
 * Screen for the second submission step; it is its own click listener for the stars, the time row
 * and the submit button.
 */
public class HomeworkCommitStepTwoView extends InsideActivity implements View.OnClickListener {

	private static final String TAG = "HomeworkCommitStepTwoView";
	private HomeworkCardSubmitModel mAnswerCardModel;
	private String mHomeworkId;
	private ImageView mCountStar1, mCountStar2, mCountStar3, mCountStar4, mCountStar5;
	private ImageView mDifficultyStar1, mDifficultyStar2, mDifficultyStar3, mDifficultyStar4, mDifficultyStar5;
	private TextView mHomeworkCountText, mHomeworkDifficultyText;
	private WheelView mHourPicker, mMinPicker;
	private RelativeLayout mHomeworkCostTimeLayout;
	private LinearLayout mTimerLayout, mTimerTitleLayout;
	private TextView mHomeworkCostTimeText;
	private TextView mSubmitText;
	/**
	 * 0 means no amount star chosen yet; 1 to 5 is the number of lit stars and is sent as the
	 * feedback amount.
	 */
	private int mHomeworkCountFlag = 0;
	private String mHomeworkContent;
	private int mHomeworkType;
	/**
	 * Optional image that goes with a recording; getAttaches adds it as a second upload only when
	 * it is not blank.
	 */
	private String recordImageUrl;
	private String recordUrl;
	/**
	 * Read from the "homeworkId" extra with a default of -1; used in the cache key and in the
	 * delete event for status -4015.
	 */
	private int mMediaHomeworkId;
	private String[] mins;
	/**
	 * The FROM_* values are matched against the "from" extra in getAttaches to pick which
	 * attachment branch runs.
	 */
	public static final String FROM_VIDEO ="from_video";
	public static final String FROM_RECORD ="from_record";
	public static final String FROM_ALBUM ="from_album";
	public static final String FROM_CAMERA ="from_camera";

	/**
	 * Set by getAttaches: 2 for a recording, 3 for album or camera, 1 for video; it stays -1 when
	 * no branch matches and is passed to the upload call.
	 */
	public int fromType = -1;

	private String[] mHomeworkCountString, mHomeworkDifficultyString;
	/**
	 * 0 means no difficulty star chosen; 1 to 5 is sent as the feedback difficulty.
	 */
	private int mHomeworkDifficultyFlag = 0;
	private LoadingDialog mLoadingDialog;

	/**
	 * Always read from the "recordUrl" extra, while recordUrl may come from "recordOralUrl"; this
	 * one goes into the displayed attachment and recordUrl is the uploaded file.
	 */
	private String recordUrlMp3;

	private long recordLength;
	private String videoUrl;
	private int videoLength;

	/**
	 * The constant sits on the left of each equals call in getAttaches, so a null "from" extra
	 * matches no branch.
	 */
	private String from = "";

    public ArrayList<PicModel> mPiclist = new ArrayList<PicModel>();
	/**
	 * Plain submissions whose content is longer than 500 characters are refused with a toast.
	 */
	final private int MAXCONTENT = 500;
	/**
	 * These codes are the what values that mHandler switches on.
	 */
	final private static int MSG_SUCCESS = 0;
	final private static int MSG_FAILURE = 1;
	final private static int TIME_OUT = 2;
	final private static int HOMEWORK_DELETE = 3;
	final private static int HOMEWORK_COMMIT_REPEAT = 4;
	final private static int MSG_BEFORE_JOIN = 5;
	final private static int MSG_ASYNC_SUCCESS = 6;
	/**
	 * Files to upload, kept in the same order as attachInfoList; every handler message clears the
	 * list.
	 */
	final List<File> attachments = new ArrayList<File>();
	/**
	 * Sixty seconds, in milliseconds, used both by the delayed TIME_OUT message and by the Timer
	 * in setTimeOutProcess.
	 */
	private static final int TIME_LIMIT = 60 * 1000;
    /**
     * One entry per file in attachments, at the same index; getAttachInfoList reads file names by
     * that index.
     */
    private ArrayList<AttachInfoModel> attachInfoList = new ArrayList<AttachInfoModel>();
	private CacheUtils cacheUtils;
    /**
     * Reset to false when a submit starts; the first success, failure or timeout sets it to true,
     * and later messages for that submit are ignored.
     */
    boolean isFinished = false;
    private EClassApplication app;
    /**
     * Sent as the contextIds parameter in both commit paths; nothing in the shown code assigns it.
     */
    String contextIds = "";
    /**
     * Key of the cache entry removed on success; built in initData from the user id and
     * mMediaHomeworkId.
     */
    private String cache_name;
    final ArrayList<FeedAttachmentModel> attachs = new ArrayList<FeedAttachmentModel>();
    /**
     * Holds the escaped content and is assigned only in homeworkCommit; both response parsers copy
     * it into the feed they build.
     */
    private String content;
    private HomeworkCommit mCommit;
    private String[] hours;
    /**
     * Created by setTimeOutProcess for each plain submission and cancelled by the MSG_SUCCESS and
     * failure branches.
     */
    private Timer timer;

	/**
	 * Bound to the main looper so that results from network callbacks and from the Timer thread
	 * reach the views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			// Each outcome first drops the pending files and re-enables submit, so the user can
			// retry after a failure.
			attachments.clear();
            mSubmitText.setClickable(true);
			switch (msg.what) {
			// msg.obj must be the FeedModel built by a response parser; other screens learn of the
			// new feed through the posted events before this one closes.
			case MSG_SUCCESS:
				if (!isFinished) {
					deleteInfoCache();
					FeedModel feed = (FeedModel) msg.obj;
					DialogUtil.cancelDialog(mLoadingDialog);
					ToastUtil.showHookToast(HomeworkCommitStepTwoView.this, getResources().getString(R.string.homework_commit_success));
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.HOMEWORK_COMMIT_DONE, feed));
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND_TASK, feed));
                    // The label event is posted only when the feed carries at least one label.
                    if (feed.getLabels() != null && feed.getLabels().size() > 0) {
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND_LABEL, feed.getLabels()));
                    }
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.FINISH_HOMEWORK_COMMIT));
					finish();
					isFinished = true;
					if (timer != null)
						timer.cancel();
				}
				break;
			// The upload-style path returns no parsed feed, so a placeholder feed with id
			// mHomeworkId and uploading status 2 is posted; mHomeworkId must hold a decimal
			// integer here, or Integer.valueOf throws.
			case MSG_ASYNC_SUCCESS:
				if (!isFinished) {
					deleteInfoCache();
					DialogUtil.cancelDialog(mLoadingDialog);
                    FeedModel feedModel = new FeedModel();
                    feedModel.setId(Integer.valueOf(mHomeworkId));
                    feedModel.setUploadingStatus(2);
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.UPDATE_UPLOAD_STATUS, feedModel));
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.FINISH_HOMEWORK_COMMIT));
					finish();
					isFinished = true;
				}
				break;
			case MSG_FAILURE:
				commitFailure(getResources().getString(R.string.homework_commit_fail));
				break;
			// msg.obj is the token given by setTimeOutProcess to the plain commit call, or null
			// when the message comes from the delayed empty message in doCommitAnswerCard.
			case TIME_OUT:
				if (!isFinished) {
					mCommit.cancelHomeworkCommit(msg.obj);
					DialogUtil.cancelDialog(mLoadingDialog);
					ToastUtil.showErrorToast(HomeworkCommitStepTwoView.this, getResources().getString(R.string.homework_commit_timeout));
					isFinished = true;
				}
				break;
			// HOMEWORK_DELETE, HOMEWORK_COMMIT_REPEAT and MSG_BEFORE_JOIN come from
			// processStatusExcep and differ only in the toast text.
			case HOMEWORK_DELETE:
				commitFailure(getResources().getString(R.string.homework_already_delete));
				break;
			case HOMEWORK_COMMIT_REPEAT:
				commitFailure(getResources().getString(R.string.homework_commit_repeat));
				break;
			case MSG_BEFORE_JOIN:
				commitFailure(getResources().getString(R.string.homework_commit_before_join));
				break;
			default:
				break;
			}
		}
	};
    private String homeworkTitle = "";
    /**
     * Parses any non-empty reply with jsonFromCommitResult; errors are dropped without a message
     * to the handler.
     */
    ResultCallback<String> callBack = new ResultCallback<String>() {

        @Override
        public void onResponse(String result) {
            if (!TextUtils.isEmpty(result)) {
                jsonFromCommitResult(result);
            }
        }

        @Override
        public void onError(Request request, Exception e) {

        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData reads app while building cache_name, so app must be set before initData runs,
		// and initUI needs the layout from setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_commit_steptwo);
        app = EClassApplication.getApplication();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        cacheUtils = AppContext.getInstance().getCacheUtils();

		// Both arrays are read at index flag - 1 by the star listeners, so each needs exactly five
		// entries.
		mHomeworkCountString = new String[] { getResources().getString(R.string.homework_count_one), getResources().getString(R.string.homework_count_two),
				getResources().getString(R.string.homework_count_three), getResources().getString(R.string.homework_count_four),
				getResources().getString(R.string.homework_count_five) };
		mHomeworkDifficultyString = new String[] { getResources().getString(R.string.homework_difficulty_one), getResources().getString(R.string.homework_difficulty_two),
				getResources().getString(R.string.homework_difficulty_three), getResources().getString(R.string.homework_difficulty_four),
				getResources().getString(R.string.homework_difficulty_five) };

		// Lifts all StrictMode checks on this thread, so disk or network work on the main thread
		// is not reported by StrictMode.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		initData();

		initUI();
        // The commit helper is fetched last; only the submit paths use it.
        mCommit = HomeworkAsyncCommitImple.getInstance(this);
    }


	private void initUI() {
		// Every star, the time row and the submit text send their clicks to onClick.
		mCountStar1 = (ImageView) findViewById(R.id.homework_count_star1);

		mCountStar1.setOnClickListener(this);
		mCountStar2 = (ImageView) findViewById(R.id.homework_count_star2);
		mCountStar2.setOnClickListener(this);
		mCountStar3 = (ImageView) findViewById(R.id.homework_count_star3);
		mCountStar3.setOnClickListener(this);
		mCountStar4 = (ImageView) findViewById(R.id.homework_count_star4);
		mCountStar4.setOnClickListener(this);
		mCountStar5 = (ImageView) findViewById(R.id.homework_count_star5);
		mCountStar5.setOnClickListener(this);

		mDifficultyStar1 = (ImageView) findViewById(R.id.homework_difficulty_star1);
		mDifficultyStar1.setOnClickListener(this);
		mDifficultyStar2 = (ImageView) findViewById(R.id.homework_difficulty_star2);
		mDifficultyStar2.setOnClickListener(this);
		mDifficultyStar3 = (ImageView) findViewById(R.id.homework_difficulty_star3);
		mDifficultyStar3.setOnClickListener(this);
		mDifficultyStar4 = (ImageView) findViewById(R.id.homework_difficulty_star4);
		mDifficultyStar4.setOnClickListener(this);
		mDifficultyStar5 = (ImageView) findViewById(R.id.homework_difficulty_star5);
		mDifficultyStar5.setOnClickListener(this);

		mHomeworkCountText = (TextView) findViewById(R.id.homework_count_des);
		mHomeworkDifficultyText = (TextView) findViewById(R.id.homework_difficulty_des);
		mHomeworkCostTimeLayout = (RelativeLayout) findViewById(R.id.homework_cost_time_layout);
		mHomeworkCostTimeLayout.setOnClickListener(this);
		mHomeworkCostTimeText = (TextView) findViewById(R.id.homework_commit_choose_cost_time);
		mHourPicker = (WheelView) findViewById(R.id.hour_picker);
		mMinPicker = (WheelView) findViewById(R.id.min_picker);

		mTimerTitleLayout = (LinearLayout) findViewById(R.id.homework_commit_cost_time_title_layout);
		mTimerLayout = (LinearLayout) findViewById(R.id.homework_commit_cost_time_layout);

        // initTimer must run after both wheels are found, since it fills and configures them.
        initTimer();

		mSubmitText = (TextView) findViewById(R.id.post_save);
		mSubmitText.setOnClickListener(this);
	}

	private void initData() {
		// The card model is read only when the "src" extra says the caller is the answer-card
		// screen; otherwise mAnswerCardModel stays null and homeworkSubmit takes the plain path.
		if (getIntent() != null) {

            String src = getIntent().getStringExtra("src");
            if (null != src && src.equals("HomeworkCardActivity")) {

                boolean get_from_TDM = getIntent().getBooleanExtra("submit_model_in_TDM", false);
                // The "submit_model_in_TDM" flag chooses between taking the model from
                // TransDataManager and deserialising it from the intent.
                if (get_from_TDM)
                    mAnswerCardModel = (HomeworkCardSubmitModel) TransDataManager.getInstance()
                            .get(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, true);
                else
                    mAnswerCardModel = (HomeworkCardSubmitModel) getIntent().getSerializableExtra("card_detail_model");
                // In the card path the homework id comes from "homework_id"; the plain path later
                // replaces mHomeworkId from "homeworkIds".
                mHomeworkId = getIntent().getStringExtra("homework_id");
            }
			mHomeworkContent = getIntent().getStringExtra("content");
			// Defaults to type 1 when the extra is missing.
			mHomeworkType = getIntent().getIntExtra("homeworkType", 1);

			mMediaHomeworkId = getIntent().getIntExtra("homeworkId", -1);
			from = getIntent().getStringExtra("from");

			recordImageUrl = getIntent().getStringExtra("recordImageUrl");
			// For homework types 5 and 6 the uploaded recording comes from "recordOralUrl"; for
			// every other type it comes from "recordUrl".
			if (mHomeworkType == 5 || mHomeworkType == 6) {
				recordUrl = getIntent().getStringExtra("recordOralUrl");
			} else {
				recordUrl = getIntent().getStringExtra("recordUrl");
			}
			recordUrlMp3 = getIntent().getStringExtra("recordUrl");
			recordLength = getIntent().getLongExtra("recordLength", 0);

			videoUrl = getIntent().getStringExtra("videoUrl");
			videoLength = getIntent().getIntExtra("videoLength", 0);

            // Unchecked cast of a serialized list; it is null when the extra is absent, and
            // getAttaches iterates it only for album or camera.
            mPiclist = (ArrayList<PicModel>) getIntent().getSerializableExtra("picList");
            homeworkTitle = getIntent().getStringExtra("homeworktitle");
			// For example, user id "u1" with mMediaHomeworkId 42 gives the key
			// "stu_homework_u1_42".
			cache_name = "stu_homework_" + app.getCurrentUser().getUserId() + "_" + mMediaHomeworkId;
		}
	}

    private void initTimer() {
        // Each item is padded with two spaces on both sides, so every later read trims the text
        // before comparing or parsing it.
        hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = "  " + i + "  ";
        }
        // The hour wheel starts at index 2 (two hours), which matches the "2小时" text that
        // homeworkCostTime shows first.
        mHourPicker.iPos = 2;
        mHourPicker.setSeletion(2);
        mHourPicker.setItems(Arrays.asList(hours));
        mHourPicker.setOnWheelViewListener(mHourPicker.new OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // There are four display cases: 0 h 0 m shows "0分钟", hours with zero minutes shows
                // hours only, zero hours shows minutes only, and otherwise both; for example hour
                // "  1  " and minute "  30  " give "1小时30分钟".
                if (mHourPicker.getSeletedItem().trim().equals("0") && mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mMinPicker.getSeletedItem().trim() + "分钟");
                else if (!mHourPicker.getSeletedItem().trim().equals("0") && mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mHourPicker.getSeletedItem().trim() + "小时");
                else if (mHourPicker.getSeletedItem().trim().equals("0") && !mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mMinPicker.getSeletedItem().trim() + "分钟");
                else
                    mHomeworkCostTimeText.setText(mHourPicker.getSeletedItem().trim() + "小时" + mMinPicker.getSeletedItem().trim() + "分钟");
                // Submit is disabled first and then checkCanCommit turns it back on only if every
                // condition still holds.
                mSubmitText.setClickable(false);
                mSubmitText.setTextColor(getResources().getColor(R.color.transparent40));
                checkCanCommit();
            }
        });

        // The minute wheel offers 0 to 59 and starts at 0.
        mins = new String[60];
        for (int i = 0; i < 60; i++) {
            mins[i] = "  " + i + "  ";
        }
        mMinPicker.iPos = 0;
        mMinPicker.setSeletion(0);
        mMinPicker.setItems(Arrays.asList(mins));
        mMinPicker.setOnWheelViewListener(mMinPicker.new OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (mHourPicker.getSeletedItem().trim().equals("0") && mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mMinPicker.getSeletedItem().trim() + "分钟");
                else if (!mHourPicker.getSeletedItem().trim().equals("0") && mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mHourPicker.getSeletedItem().trim() + "小时");
                else if (mHourPicker.getSeletedItem().trim().equals("0") && !mMinPicker.getSeletedItem().trim().equals("0"))
                    mHomeworkCostTimeText.setText(mMinPicker.getSeletedItem().trim() + "分钟");
                else
                    mHomeworkCostTimeText.setText(mHourPicker.getSeletedItem().trim() + "小时" + mMinPicker.getSeletedItem().trim() + "分钟");
                mSubmitText.setClickable(false);
                mSubmitText.setTextColor(getResources().getColor(R.color.transparent40));
                checkCanCommit();
            }
        });
    }

    public void homeworkCommit() {
		Map<String, String> params = new HashMap<String, String>();
        // A parent submits on behalf of the current child's school user id; any other role submits
        // under their own user id.
        String studentId = AppContext.getInstance().getHost().isParent()?AppContext.getInstance().getCurrentChild().getSchoolUserId():app.getCurrentUser().getUserId();
        params.put("studentId", studentId);
		// Replaces mHomeworkId with the "homeworkIds" extra, which is the value that
		// MSG_ASYNC_SUCCESS later parses as an integer.
		mHomeworkId = getIntent().getStringExtra("homeworkIds");
		params.put("homeworkId", mHomeworkId);
        params.put("contextIds", contextIds);
        // Uses the first class in the list, so the class list must not be empty.
        String classId = app.getClassList().get(0).getClassId();
        params.put("classId", classId);

		FeedBackModel feedbackModel = new FeedBackModel();
		feedbackModel.setAmount(mHomeworkCountFlag);
		feedbackModel.setDifficulty(mHomeworkDifficultyFlag);
        // Despite its name, hours accumulates total minutes; for example hour "1" and minute "30"
        // give 60 + 30 = 90, and index 0 on either wheel adds nothing and is not parsed.
        int hours = 0;
		if (mHourPicker.getSeletedIndex() > 0)
			hours += Integer.valueOf((mHourPicker.getSeletedItem()).trim()) * 60;
		if (mMinPicker.getSeletedIndex() > 0)
			hours += Integer.valueOf((mMinPicker.getSeletedItem()).trim());
		// When neither star rating is set, the time spent is sent as 0.
		if (mHomeworkCountFlag == 0 && mHomeworkDifficultyFlag == 0)
			hours = 0;
		feedbackModel.setTimeCost(hours);

		RequestCommitModel requestCommitModel = new RequestCommitModel();
		requestCommitModel.setFeedback(feedbackModel);
        requestCommitModel.setAttachInfoList(attachInfoList);
		requestCommitModel.setFromApp(1);
		content = "";
        LogUtil.error(TAG, "homeworkcommit content is " + mHomeworkContent);
		// The escaped text is kept in the field so the response parsers can put it on the new
		// feed.
		content = Util.escapeJavaString(mHomeworkContent);
		requestCommitModel.setContent(content);
		Gson gson = new Gson();
		String requestCommitJsonModel = gson.toJson(requestCommitModel);
        LogUtil.error(TAG, "requestCommitModel to json " + requestCommitJsonModel);
		try {
			// The JSON is URL-encoded as UTF-8; Java always supports UTF-8, so the catch only
			// logs.
			params.put("commitModel", URLEncoder.encode(requestCommitJsonModel, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        LogUtil.error("生成接口参数完成 610行", "接口参数为字符串json：" + requestCommitJsonModel);
        // A fresh token ties this request to its timeout; setTimeOutProcess later hands the same
        // object to cancelHomeworkCommit.
        Object object = new Object();
		// Any attachment selects the upload-style call, which also receives the files, info list,
		// display models, JSON of the info list and fromType; with none, a plain request is sent
		// and its reply is parsed by jsonFromCommitResult.
		if (attachInfoList.size() > 0) {
			mCommit.homeworkCommit(params, attachments, attachInfoList, attachs, new Gson().toJson(attachInfoList), fromType, new ResultCallback<String>() {

                @Override
                public void onResponse(String s) {
                    mHandler.obtainMessage(MSG_ASYNC_SUCCESS).sendToTarget();
                }

                @Override
                public void onError(Request request, Exception e) {
                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                }
            }, 1, "-1",homeworkTitle);
		} else {
			mCommit.homeworkCommit(params, new ResultCallback<String>() {

                @Override
                public void onResponse(String s) {
                    jsonFromCommitResult(s);
                }

                @Override
                public void onError(Request request, Exception e) {
                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                }
            }, object, 1,homeworkTitle);
		}
        // The timeout is armed for both branches and fires TIME_OUT with the token after
        // TIME_LIMIT.
        setTimeOutProcess(object);
	}

    private void deleteInfoCache() {
        // Called only on success, so the cached entry survives a failed or timed-out submission.
        cacheUtils.deleteCache(cache_name);
	}

	private void commitFailure(String msg) {
		// Only the first outcome of a submission shows its toast; later failures or timeouts are
		// ignored through isFinished.
		if (!isFinished) {
			DialogUtil.cancelDialog(mLoadingDialog);
			ToastUtil.showNoticeToast(HomeworkCommitStepTwoView.this, msg);
			isFinished = true;
			if (timer != null)
				timer.cancel();
		}
	}

	public void homeworkCountListener() {
		// All five stars are reset to gray and then the first mHomeworkCountFlag stars are lit, so
		// moving from 4 stars to 2 dims the last two.
		mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mCountStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mCountStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mCountStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mCountStar5.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		// The text is made visible before checkCanCommit because checkCanCommit treats visibility
		// as proof that a rating was chosen.
		mHomeworkCountText.setVisibility(View.VISIBLE);
        mSubmitText.setClickable(false);
        mSubmitText.setTextColor(getResources().getColor(R.color.transparent40));
        checkCanCommit();
		// Flag 0 matches no case, which leaves every star gray and the text unchanged.
		switch (mHomeworkCountFlag) {
		case 1:
			mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkCountText.setText(mHomeworkCountString[0]);
			break;
		case 2:
			mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkCountText.setText(mHomeworkCountString[1]);
			break;
		case 3:
			mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkCountText.setText(mHomeworkCountString[2]);
			break;
		case 4:
			mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkCountText.setText(mHomeworkCountString[3]);
			break;
		case 5:
			mCountStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mCountStar5.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkCountText.setText(mHomeworkCountString[4]);
			break;
		default:
			break;
		}
	}

	public void homeworkDifficultyListener() {
		// Same scheme as homeworkCountListener, applied to the difficulty stars and
		// mHomeworkDifficultyString.
		mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mDifficultyStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mDifficultyStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mDifficultyStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mDifficultyStar5.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_gray));
		mHomeworkDifficultyText.setVisibility(View.VISIBLE);
        mSubmitText.setClickable(false);
        mSubmitText.setTextColor(getResources().getColor(R.color.transparent40));
        checkCanCommit();
		switch (mHomeworkDifficultyFlag) {
		case 1:
			mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkDifficultyText.setText(mHomeworkDifficultyString[0]);
			break;
		case 2:
			mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkDifficultyText.setText(mHomeworkDifficultyString[1]);
			break;
		case 3:
			mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkDifficultyText.setText(mHomeworkDifficultyString[2]);
			break;
		case 4:
			mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkDifficultyText.setText(mHomeworkDifficultyString[3]);
			break;
		case 5:
			mDifficultyStar1.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar2.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar3.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar4.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mDifficultyStar5.setImageDrawable(getResources().getDrawable(R.drawable.ico_star_yellow));
			mHomeworkDifficultyText.setText(mHomeworkDifficultyString[4]);
			break;
		default:
			break;
		}
	}

	public void checkCanCommit() {
        // The total is computed in minutes exactly as in homeworkCommit, so 0 h 0 m gives 0 and
        // keeps submit disabled.
        int hours = 0;
        if (mHourPicker.getSeletedIndex() > 0) {
            hours += Integer.valueOf(mHourPicker.getSeletedItem().trim()) * 60;
        }
        if (mMinPicker.getSeletedIndex() > 0) {
            hours += Integer.valueOf(mMinPicker.getSeletedItem().trim());
        }
        // This method can only enable submit, never disable it, so every caller first makes the
        // button unclickable and dim.
        if (mHomeworkCountText.getVisibility() == View.VISIBLE &&
                mHomeworkDifficultyText.getVisibility() == View.VISIBLE &&
                mTimerLayout.getVisibility() == View.VISIBLE &&
                hours > 0) {
            mSubmitText.setClickable(true);
            mSubmitText.setTextColor(getResources().getColor(R.color.header_back_text_color));
        }
    }
	/**
	 * 监听每个按钮
	 * 
	 * @param v
	 */
	public void buttonClick(View v) {
		LogUtil.createEventLog();
		// Only the back id is handled here; it closes the screen without submitting.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		}
	}

	private void showLoadingDialog(String title) {
		// Any dialog already shown is dismissed first, so repeated submits never stack loading
		// dialogs.
		if (mLoadingDialog != null) {
			DialogUtil.cancelDialog(mLoadingDialog);
		}
		mLoadingDialog = DialogUtil.createLoadingDialog(HomeworkCommitStepTwoView.this, title);
		mLoadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away so its window is not left attached
		// to a destroyed activity.
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = null;
		super.onDestroy();
	}

	private void doCommitAnswerCard() {
		// Without a network the loading dialog opened by homeworkSubmit is closed and submit is
		// re-enabled, because no handler message will come to do it.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			DialogUtil.cancelDialog(mLoadingDialog);
			mSubmitText.setClickable(true);
			return;
		}
		doCardInfoCommit();
		// Resetting after the commit call is sound because its callbacks reach the UI only through
		// mHandler, which cannot run until this method returns.
		isFinished = false;
		// Any earlier pending TIME_OUT is removed so only one timeout, with a null obj, is pending
		// for this submission.
		if (mHandler.hasMessages(TIME_OUT)) {
			mHandler.removeMessages(TIME_OUT);
		}
		mHandler.sendEmptyMessageDelayed(TIME_OUT, TIME_LIMIT);
	}

	private void getAttaches() {
        // All three lists are cleared so a retried submission does not upload or show the same
        // files twice.
        attachInfoList.clear();
        attachments.clear();
        attachs.clear();
		if (FROM_RECORD.equals(from)) {//录音
			fromType = 2;
			// The recording is added first, and its optional image follows with index 1 in its
			// AttachInfoModel.
			recordProcess(new File(recordUrl));
			if (!StringUtil.isBlank(recordImageUrl)) {//录音附带的图片
				File file = new File(recordImageUrl);
				attachments.add(file);
				AttachInfoModel attachInfoModel = new AttachInfoModel(0, 3, 0, 1, 0);
				attachInfoModel.setFileName(file.getName());
                attachInfoList.add(attachInfoModel);
                attachs.add(new FeedAttachmentModel(file.getName(), "file://" + recordImageUrl, "file://" + recordImageUrl, "file://" + recordImageUrl, 0, 0));
            }
        } else if (FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)) {//相册
            // Album and camera share this branch; pictures whose getFrom() is 0 are skipped.
            fromType = 3;
            int index = 0;
            for(PicModel model : mPiclist){
                // Skipped pictures do not use up an index, so indexes stay contiguous; for example
                // from values [0, 1, 1] give indexes 0 and 1.
                if(model.getFrom() == 0){
                    continue;
                }
                File file = new File(model.getUrl());
                attachments.add(file);
                AttachInfoModel attachInfoModel = new AttachInfoModel(0, 3, 0, index, 0);
                attachInfoModel.setFileName(file.getName());
                attachInfoList.add(attachInfoModel);
                attachs.add(new FeedAttachmentModel(file.getName(), "file://" +  model.getUrl(), "file://" + model.getUrl(), "file://" + model.getUrl(), 0, 0));
                index ++;
            }
        } else if (FROM_VIDEO.equals(from)) {//录像
            fromType = 1;
            File file = new File(videoUrl); // 取文件
            attachments.add(file);
            AttachInfoModel attachInfoModel = new AttachInfoModel(2, 3, videoLength, 0, 0);
            attachInfoModel.setFileName(file.getName());
            attachInfoList.add(attachInfoModel);
            attachs.add(new FeedAttachmentModel(file.getName(), "file://" + videoUrl.substring(0, videoUrl.length() - 4) + ".png", "file://" + videoUrl, "file://" + videoUrl, 2, videoLength));
        }
    }

	private void recordProcess(File file) {
		attachments.add(file);
		AttachInfoModel attachInfoModel = new AttachInfoModel(1, 3, recordLength, 0, 0);
		attachInfoModel.setFileName(file.getName());
		attachInfoList.add(attachInfoModel);
		attachs.add(new FeedAttachmentModel(new File(recordUrlMp3).getName(), recordUrlMp3, recordUrlMp3, recordUrlMp3, 1, recordLength));
	}

	/**
	 * 上传卡片附加信息
	 */
	private void doCardInfoCommit() {
		//作业卡业务模型对象
		LogUtil.debug(TAG, "mAnswerCardModel: " + mAnswerCardModel);
        // Card parameters start from the model's own map; here studentId is always the current
        // user's id, unlike the parent case in homeworkCommit.
        Map<String, String> params = mAnswerCardModel.toRequestParamsMap();
        String studentId = EClassApplication.getApplication().getCurrentUser().getUserId();
        params.put("studentId", studentId);
        params.put("homeworkId", mHomeworkId);
        params.put("contextIds", contextIds);
        String classId = app.getClassList().get(0).getClassId();
        params.put("classId", classId);
		Object object = new Object();
		// getAttachInfoList reads file names from attachments by index, so the files must be
		// copied in before it runs.
		if (!Util.isEmptyList(mAnswerCardModel.attachments)) {
			attachments.clear();
			attachments.addAll(mAnswerCardModel.attachments);

            attachInfoList = getAttachInfoList(mAnswerCardModel.attachInfo);
            mCommit.homeworkCommit(params, attachments, attachInfoList ,attachs , new Gson().toJson(attachInfoList), fromType, new ResultCallback<String>() {

                @Override
                public void onResponse(String s) {
                    mHandler.obtainMessage(MSG_ASYNC_SUCCESS).sendToTarget();
                }

                @Override
                public void onError(Request request, Exception e) {
                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                }
            }, 2, String.valueOf(getIntent().getIntExtra("error_rate", -1)),homeworkTitle);
		} else {
			// With no files the card's attach info is emptied and a plain request is sent, whose
			// reply goes to parseCardInfoResponse; no Timer is set on this branch.
			mAnswerCardModel.attachInfo.clear();
            mCommit.homeworkCommit(params, new ResultCallback<String>() {

                @Override
                public void onResponse(String s) {
                    parseCardInfoResponse(s);
                }

                @Override
                public void onError(Request request, Exception e) {
                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                }
            }, object, 2,homeworkTitle);
		}
	}

    private ArrayList<AttachInfoModel> getAttachInfoList(ArrayList<HomeworkCardAttachInfoItemModel> attachInfoItemModels) {
        ArrayList<AttachInfoModel> attachInfoModels = new ArrayList<AttachInfoModel>();
        // A null or empty list gives an empty result.
        if (!Util.isEmptyList(attachInfoItemModels)) {
            for (int index = 0; index < attachInfoItemModels.size(); index++) {
                HomeworkCardAttachInfoItemModel attachInfoMOdelTemp = attachInfoItemModels.get(index);
                AttachInfoModel attachInfoModel = new AttachInfoModel(attachInfoMOdelTemp.type, attachInfoMOdelTemp.homeworkAttachType, attachInfoMOdelTemp.duration, attachInfoMOdelTemp.index, attachInfoMOdelTemp.questionIndex);
                // The i-th info item takes the name of the i-th file, so attachments must hold at
                // least as many files as there are items, or get(index) throws.
                attachInfoModel.setFileName(attachments.get(index).getName());
                attachInfoModels.add(attachInfoModel);
            }
        }
        return attachInfoModels;
    }

	private void jsonFromCommitResult(String result) {
		// An empty reply counts as failure; any other reply must be JSON in the FeedResult shape.
		if (result.equals("")) {
            LogUtil.error("获取result的result为空字符串有问题1211 行", result);
			mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
		} else {
            LogUtil.error("获取result的result非空开始执行 1214行", result);
			Gson mGson = new Gson();
			FeedResult feedResult = mGson.fromJson(result, FeedResult.class);
			// A non-zero status is turned into one of the specific failure messages by
			// processStatusExcep.
			if (feedResult.statusCode != 0) {
                LogUtil.error("获取statusCode不为0 1218行", feedResult.statusCode + "");
				processStatusExcep(feedResult.statusCode);
			} else {
                LogUtil.error("获取statusCode为0 1224行", "进行结果解析生成feedModel");
				Result model = feedResult.result;
				FeedModel feedModel = model.feedModel;
				// The parsed feed gets the commit id plus local details (display attachments,
				// escaped content, current time, user and owner) before it is handed to the
				// handler.
				feedModel.setHomeworkCommitId(String.valueOf(model.homeworkCommitId));
                feedModel.setAttachments(attachs);
                feedModel.setContent(content);
                feedModel.setCreateTime(System.currentTimeMillis());
                feedModel.setFromApp(1);
                feedModel.setCurUser(app.getCurrentUser());
				feedModel.setOwner(EClassApplication.getApplication().buildUserModelByRole());
				HomeworkAssignGetModel assignNew = new HomeworkAssignGetModel();
				// The assign id comes from the "homeworkIds" extra, which must hold a decimal
				// integer.
				assignNew.setHomeworkAssignId(Integer.valueOf((getIntent().getStringExtra("homeworkIds"))));
				assignNew.setContent(content);
				feedModel.setHomeworkAssignNew(assignNew);
				mHandler.obtainMessage(MSG_SUCCESS, feedModel).sendToTarget();
                LogUtil.error("获取statusCode为0 1241行", "结果解析成功，完成提交");
			}
		}
	}

	private void processStatusExcep(int statusCode) {
		// -4013 maps to a repeated commit, -4015 to a deleted homework, -4030 to a homework from
		// before joining, and any other code to a general failure.
		if (statusCode == -4013) {
			mHandler.obtainMessage(HOMEWORK_COMMIT_REPEAT).sendToTarget();
		} else if (statusCode == -4015) {
            // Before the toast, other screens are told to drop the homework identified by
            // mMediaHomeworkId.
            EventBus.getDefault().post(new BaseEvents(EventsConfig.DELETE_ASSIGN_HOMEWORK, mMediaHomeworkId));
			mHandler.obtainMessage(HOMEWORK_DELETE).sendToTarget();
		} else if (statusCode == -4030) {
			mHandler.obtainMessage(MSG_BEFORE_JOIN).sendToTarget();
		} else {
			mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
		}
	}

	/**
	 * Mirrors the reply JSON: statusCode, statusMsg, and a result object holding feedModel and
	 * homeworkCommitId.
	 */
	class FeedResult {
		public int statusCode;
		public String statusMsg;
		public Result result;
	}

	class Result {
		public FeedModel feedModel;
		public int homeworkCommitId;
	}

	@Override
	public void onClick(View v) {
		LogUtil.createEventLog();
        // Star ids map to values 1 to 5 in order, and the time row opens the wheels.
        switch (v.getId()) {
            case R.id.homework_count_star1:
                homeworkQuantity(1);
                break;
            case R.id.homework_count_star2:
                homeworkQuantity(2);
                break;
            case R.id.homework_count_star3:
                homeworkQuantity(3);
                break;
            case R.id.homework_count_star4:
                homeworkQuantity(4);
                break;
            case R.id.homework_count_star5:
                homeworkQuantity(5);
                break;
            case R.id.homework_difficulty_star1:
                homeworkDifficuly(1);
                break;
            case R.id.homework_difficulty_star2:
                homeworkDifficuly(2);
                break;
            case R.id.homework_difficulty_star3:
                homeworkDifficuly(3);
                break;
            case R.id.homework_difficulty_star4:
                homeworkDifficuly(4);
                break;
            case R.id.homework_difficulty_star5:
                homeworkDifficuly(5);
                break;
            case R.id.homework_cost_time_layout:
                homeworkCostTime();
                break;
            case R.id.post_save:
                // Submit disables itself before any work starts, to block double taps; every
                // handler outcome and each early return turn it back on.
                mSubmitText.setClickable(false);
                homeworkSubmit();
                break;
            default:
                break;
        }
	}

	private void homeworkQuantity(int count) {
        // The flag is set before the refresh, because homeworkCountListener reads it to decide how
        // many stars to light.
        mHomeworkCountFlag = count;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeworkCountListener();
            }
        });
	}

	private void homeworkDifficuly(int difficuly) {
        // Same pattern as homeworkQuantity, for the difficulty rating.
        mHomeworkDifficultyFlag = difficuly;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeworkDifficultyListener();
            }
        });
	}

	private void homeworkCostTime() {
		// The wheels open only the first time; once the layout is visible, further taps on the row
		// do nothing.
		if (mTimerLayout.getVisibility() == View.INVISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimerTitleLayout.setVisibility(View.VISIBLE);
                    mTimerLayout.setVisibility(View.VISIBLE);
                    mHomeworkCostTimeText.setTextColor(getResources().getColor(R.color.banner_color));
                    // "2小时" matches the hour wheel's starting index of 2 and minute index of 0, so
                    // the label and the wheels agree before any scroll.
                    mHomeworkCostTimeText.setText("2小时");
                    mSubmitText.setClickable(false);
                    mSubmitText.setTextColor(getResources().getColor(R.color.transparent40));
                    checkCanCommit();
                }
            });
		}
	}

	private void homeworkSubmit() {
		// An offline session is logged out instead of submitting; the submit button stays disabled
		// because the user is sent away.
		if (EClassApplication.getApplication().checkOfflineStatus()) {
			Util.hideKeyboardLayout(mSubmitText);
			ToastUtil.showNoticeToast(HomeworkCommitStepTwoView.this, R.string.msg_online_logout);
			EClassApplication.getApplication().logout(HomeworkCommitStepTwoView.this);
			return;
		}
		if (mAnswerCardModel != null) {// 作业卡
			// Rating and total minutes are written into the card model's feedback, using the same
			// minute rule as homeworkCommit.
			mAnswerCardModel.feedback.amount = mHomeworkCountFlag;
			mAnswerCardModel.feedback.difficulty = mHomeworkDifficultyFlag;
            int hours = 0;
            if (mHourPicker.getSeletedIndex() > 0)
                hours += Integer.valueOf((mHourPicker.getSeletedItem()).trim()) * 60;
            if (mMinPicker.getSeletedIndex() > 0)
                hours += Integer.valueOf((mMinPicker.getSeletedItem()).trim());
            if (mHomeworkCountFlag == 0 && mHomeworkDifficultyFlag == 0)
                hours = 0;
            mAnswerCardModel.feedback.timeCost = hours;
			showLoadingDialog(getResources().getString(R.string.homework_commiting));
			// The network check happens inside doCommitAnswerCard, which is why the dialog is
			// shown before it.
			doCommitAnswerCard();
		} else {
			if (!Util.isNetOn()) {
				NetAlertEnum.NO_NET.showToast();
				mSubmitText.setClickable(true);
				return;
			}
			isFinished = false;
			// mHomeworkContent must not be null here; exactly 500 characters is still accepted.
			if (!(mHomeworkContent.length() > MAXCONTENT)) {
				showLoadingDialog(getResources().getString(R.string.homework_commiting));
				// getAttaches must run first, because homeworkCommit picks its branch from the
				// size of attachInfoList.
				getAttaches();
				homeworkCommit();
			} else {
				ToastUtil.showNoticeToast(HomeworkCommitStepTwoView.this, getResources().getString(R.string.feed_content_overlimit));
				mSubmitText.setClickable(true);
			}
		}
	}
    private void setTimeOutProcess(final Object obj) {
        // A new Timer replaces the field each time; the task runs once on the Timer's own thread
        // and hands the token to mHandler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = TIME_OUT;
                message.obj = obj;
                mHandler.sendMessage(message);
            }
        }, TIME_LIMIT);
	}

	/**
	 * 服务器响应包解析
	 * 
	 * @param response
	 */
	private void parseCardInfoResponse(String response) {
		// The reply must start with a JSON object; a non-object value makes the cast throw
		// ClassCastException, which the JSONException catch does not handle.
		JSONTokener jsonTokener = new JSONTokener(response);
		try {
			JSONObject data = (JSONObject) jsonTokener.nextValue();
			int state = data.getInt("statusCode");
			// Status 0 builds the feed; any other status goes to processStatusExcep like the plain
			// path.
			if (state == 0) {
				FeedModel feed = new FeedModel();
				JSONObject result = data.getJSONObject("result");
                Gson json = new Gson();
                Type type = new TypeToken<FeedModel>() {}.getType();
                feed = json.<FeedModel>fromJson(result.getJSONObject("feedModel").toString(), type);
				// homeworkCommitId is read as a string here, while jsonFromCommitResult reads it
				// as an int through Gson.
				feed.setHomeworkCommitId(result.getString("homeworkCommitId"));
                LogUtil.info(TAG, "FeedModel: " + feed);
				feed.setContent(content);
                feed.setCreateTime(System.currentTimeMillis());
                feed.setCurUser(app.getCurrentUser());
				feed.setOwner(app.getCurrentUser());
                LogUtil.debug(TAG, "err_rate = " + getIntent().getIntExtra("error_rate", -1));
				// The error rate text is "-1" when the "error_rate" extra is absent.
				feed.setSubjectErrorRate(String.valueOf(getIntent().getIntExtra("error_rate", -1)));
				HomeworkAssignGetModel assignNew = new HomeworkAssignGetModel();
				// The card path takes the assign id from the "homework_id" extra, which must hold
				// a decimal integer.
				assignNew.setHomeworkAssignId(Integer.valueOf((getIntent().getStringExtra("homework_id"))));
				assignNew.setContent(content);
				feed.setHomeworkAssignNew(assignNew);
				mHandler.obtainMessage(MSG_SUCCESS, feed).sendToTarget();
			} else {
				processStatusExcep(state);
			}
		} catch (JSONException e) {
			// On a parse error only a short toast with the raw reply is shown; no handler message
			// is sent.
			Toast.makeText(HomeworkCommitStepTwoView.this, "返回数据解析异常: " + response, Toast.LENGTH_SHORT).show();
		}
	}
}
