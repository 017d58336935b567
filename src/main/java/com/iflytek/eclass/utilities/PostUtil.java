/*
 * Builds one post from text, tagged labels and local attachments, sends it, and reports the result
 * on the handler's thread. sureProcess drives the whole flow. It resets per-post state through
 * setData, then checks login, network and recipients. Next it builds URL parameters and labels,
 * gathers attachment files and encodes the text before sending the request and building a local
 * FeedModel. The response callback and a 60-second timer both post to mHandler, where isFinished
 * lets only the first of success, failure or timeout act. Recipients, notice flag and date must be
 * set through the setters, and setVideoParam or setRecordParam called, before sureProcess.
 */
package com.iflytek.eclass.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.emoji.EmojiEditTextView;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.PicModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.models.upload.LocalFileInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.AddGrowthView;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.jsoup.helper.StringUtil;

public class PostUtil {
	/**
	 * FROM_RECORD, FROM_CAMERA, FROM_ALBUM and FROM_VIDEO are the values of sureProcess's from
	 * argument that choose the branch in getAttaches.
	 */
	public static final String FROM_RECORD = "from_record";
	public static final String FROM_CAMERA = "from_camera";
	public static final String FROM_ALBUM = "from_album";
	public static final String FROM_VIDEO = "from_video";
	public static final String FROM_TYPE = "from_type";

	/**
	 * Static, so shared by every instance; set by setVideoParam and read by getAttaches for a
	 * FROM_VIDEO post.
	 */
	public static String videoUrl;
	public static int videoLength;
	public static String videoPreviewUrl;

	/**
	 * Set by setRecordParam and read by getAttaches for FROM_RECORD; when recordImageUrl is blank
	 * no image is attached.
	 */
	public static String recordImageUrl;
	public static String recordName;
	public static String recordUrl;
	public static long recordLength;

	/**
	 * Milliseconds before the timer posts TIME_OUT: 60 000 ms.
	 */
	private static final int TIME_LIMIT = 60 * 1000;

	/**
	 * The handler switches on the literal values 0, 1 and 2, so these codes must keep those
	 * numbers.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private static final int TIME_OUT = 2;
	private static final int MSG_CANCEL_LOADING_DIALOG = 3;

	private LoadingDialog mLoadingDialog;
	private Activity mActivity;
	private Context mContext;

	/**
	 * Set once success, failure or timeout has been handled so later messages for the same post do
	 * nothing; reset by setData.
	 */
	private boolean isFinished;

	/**
	 * Filled by getAttaches together with attachInfos and attaches, one entry in each per file and
	 * in the same order.
	 */
	List<File> attachments = new ArrayList<File>();

	/**
	 * Upper bound in characters on the trimmed text, checked by processContent.
	 */
	private final int MAXCONTENT = 1000;
	private String content;
	private FeedModel newFeed = new FeedModel();
	private List<Map<String, Object>> attachInfos = new ArrayList<Map<String, Object>>();
	private boolean isSharing = true;
	boolean isNotice = false;
	private ArrayList<FeedLabelModel> labels = new ArrayList<FeedLabelModel>();
	final ArrayList<FeedAttachmentModel> attaches = new ArrayList<FeedAttachmentModel>();

	private List<String> selectedUserList = new ArrayList<String>();
	private List<String> selectedClassList = new ArrayList<String>();
	/**
	 * Passed to asyncUploadFiles: getAttaches sets 2 for a recording, 3 for pictures and 1 for
	 * video.
	 */
	private int uploadFileType = 2;
	/**
	 * Value returned by sendGroupInfo, handed back to asyncUploadFiles after a successful
	 * response.
	 */
	private String tweetContent = "";
	private String from;
	private String selectedDate;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success: posts the feed and its labels only when sharing, always posts an
				// ARCHIVE_GROWTH_UPDATE map, then finishes the activity and stops the timer.
				if (!isFinished) {
					FeedModel newFeed = (FeedModel) msg.obj;
					DialogUtil.cancelDialog(mLoadingDialog);
					if (isSharing) {
						EventBus.getDefault().post(
								new BaseEvents(EventsConfig.NEW_TREND, newFeed));

						/**
						 * add label to global event bus.
						 */
						if (newFeed.getLabels() != null
								&& newFeed.getLabels().size() > 0) {
							EventBus.getDefault().post(new BaseEvents(EventsConfig.NEW_TREND_LABEL,newFeed.getLabels()));
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("data", newFeed);
					map.put("type", newFeed);
					// The "from" key is added only when the feed has exactly one attachment whose
					// download URL ends in ".mp4", as with a single video post.
					if (newFeed.getAttachments().size() > 0
							&& newFeed.getAttachments().size() == 1
							&& newFeed.getAttachments().get(0).getDownloadUrl()
									.endsWith(".mp4")) {
						map.put("from", newFeed);
					}

					EventBus.getDefault().post(new BaseEvents(EventsConfig.ARCHIVE_GROWTH_UPDATE,map));

					mActivity.finish();
					isFinished = true;
					timer.cancel();
				}
				break;
			// Failure: shows the server's response_msg when one was passed, else the generic
			// post_failed text.
			case 1:
				if (!isFinished) {
					DialogUtil.cancelDialog(mLoadingDialog);

					if (msg.obj != null) {
						ToastUtil.showErrorToast(mContext, msg.obj.toString());
					} else {
						ToastUtil.showErrorToast(mContext,
								mContext.getResources().getString(
										R.string.post_failed));
					}
					isFinished = true;
					timer.cancel();
				}
				break;
			// Timeout: shows post_timeout and cancels the HTTP task; the scheduled task fires
			// once, so nothing is left to cancel here.
			case 2:
				if (!isFinished) {
					DialogUtil.cancelDialog(mLoadingDialog);
					ToastUtil.showErrorToast(
							mContext,
							mContext.getResources().getString(
									R.string.post_timeout));

					ApiHttpManager.getManager().cancelTask(true);
					isFinished = true;
				}
				break;
			// The callback sends this after every success or failure message, so the dialog is
			// dismissed even when isFinished made the earlier case skip.
			case MSG_CANCEL_LOADING_DIALOG:
				DialogUtil.cancelDialog(mLoadingDialog);
			default:
				break;
			}
			// Runs for every message, including the extra cancel message, so the file list is
			// emptied after each outcome and AddGrowthView gets seSureClickable.
			attachments.clear();
			if (mActivity.getClass().getSimpleName().equals("AddGrowthView")) {
				((AddGrowthView) mContext).seSureClickable();
			}
		}
	};

	/**
	 * Validates and sends one post, returning early without a request when the user is offline
	 * (and is logged out), the network is off, no recipient is chosen, a notice has no text or a
	 * past date, or the content is empty or too long. For AddGrowthView the recipient is always
	 * the first class in the app's class list.
	 */
	public void sureProcess(Activity activity, EClassApplication currentApp,
			List<FeedLabelModel> topicList, String from,
			ArrayList<PicModel> attachmentFiles,
			EmojiEditTextView emojiEditTextView, String method,
			boolean isSharing) {
		if (EClassApplication.getApplication().checkOfflineStatus()) {
			ToastUtil.showNoticeToast(activity, R.string.msg_online_logout);
			EClassApplication.getApplication().logout(activity);
			return;
		}
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		String etContent = emojiEditTextView.getText().toString().trim();
		// Must come before any step that reads mActivity or mContext, and clears the previous
		// post's files, labels and feed.
		setData(activity, isSharing, from);
		if (!mActivity.getClass().getSimpleName().equals("AddGrowthView")) {
			if (selectedUserList.size() == 0 && selectedClassList.size() == 0) {
				ToastUtil.showNoticeToast(mContext, mContext.getResources()
						.getString(R.string.choose_contacter_first));
				return;
			}
		} else {
			// Growth posts ignore any selected classes and go to the first class of the current
			// app.
			selectedClassList.clear();
			if (CollectionUtils.isEmpty(currentApp.getClassList())) {
				UIhelper.showClassListException(mContext);
				return;
			}
			UserClazzModel userClazzModel = currentApp.getClassList().get(0);
			selectedClassList.add(userClazzModel.getClassId());
		}
		// Built before the notice checks because judgeMessageTime adds smsSetTime to this map.
		Map<String, Object> urlParam = getUrlParam(method, currentApp,
				topicList);
		if (isNotice && etContent.length() == 0) {
			ToastUtil.showNoticeToast(mContext, "通知内容不能为空哦！");
			isFinished = true;
			return;
		}
		if (isNotice) {
			if (!judgeMessageTime(urlParam)) {
				return;
			}
		}
		// Must run before processContent, which allows empty text only when at least one file was
		// added.
		getAttaches(from, attachmentFiles);
		if (!processContent(etContent, emojiEditTextView)) {
			return;
		}

		String url = null;
		try {
			url = UrlConfig.getUrl(urlParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.debug("FeedPost", url);
		mTweetInfoResponseCallback.setUrl(url);
		tweetContent = ApiHttpManager.getManager().sendGroupInfo(url,
				getRequestParam(currentApp), attachments,
				mTweetInfoResponseCallback);
		// The local feed is built after sending; the callback later sets its id and passes it to
		// the handler.
		generateFeedModel(etContent, currentApp.getCurrentUser());
		// Started after the request; the handler cancels it on success or failure.
		setTimeOutProcess();
	}

	/**
	 * Dismisses any dialog still open so only one loading dialog is shown.
	 */
	private void showLoadingDialog(String msg, Context context) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(context, msg);
		mLoadingDialog.show();
	}

	/**
	 * Returns false only for a non-empty date that is not after the current time; if that check
	 * throws, the date is still sent. Spaces in the date become %20 for the URL.
	 */
	private boolean judgeMessageTime(Map<String, Object> urlParam) {
		if (!StringUtils.isEmpty(selectedDate)) {
			try {
				if (!DateUtil.beyondCurrTime(selectedDate)) {
					ToastUtil.showNoticeToast(mContext, mContext.getResources()
							.getString(R.string.before_curr_time));
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			urlParam.put("smsSetTime", selectedDate.replace(" ", "%20"));
		}
		return true;
	}

	/**
	 * The preview URL swaps the last four characters for ".png", so "/v/clip.mp4" gives
	 * "/v/clip.png".
	 */
	public static void setVideoParam(Intent intent) {
		videoUrl = intent.getStringExtra("videoUrl");
		videoPreviewUrl = videoUrl.substring(0, videoUrl.length() - 4) + ".png";
		videoLength = intent.getIntExtra("time", 0);
	}

	/**
	 * Missing extras leave the fields null and the length 0.
	 */
	public static void setRecordParam(Intent intent) {
		recordImageUrl = intent.getStringExtra("record_image");
		recordName = intent.getStringExtra("record_name");
		recordUrl = intent.getStringExtra("record_url");
		recordLength = intent.getLongExtra("record_length", 0L);
	}

	// 处理用户选择的标签
	private List<Integer> processLabels(List<FeedLabelModel> label) {
		// Keeps only labels whose tag is 1, storing them in labels for the local feed and
		// returning their ids for labelIds.
		List<Integer> labelIds = new ArrayList<Integer>();
		for (FeedLabelModel feedLabel : label) {
			if (feedLabel.getTag() == 1) {
				labelIds.add(feedLabel.getLabelId());
				labels.add(feedLabel);
			}
		}

		return labelIds;
	}

	/**
	 * Adds to attachments, attachInfos and attaches in step for the chosen source; any other from
	 * value adds nothing. attachType 1 is a recording, 0 an image and 2 a video, matching the type
	 * argument of FeedAttachmentModel.
	 */
	private ArrayList<FeedAttachmentModel> getAttaches(String from,
			ArrayList<PicModel> tempAttachments) {
		if (FROM_RECORD.equals(from)) {
			uploadFileType = 2;

			File recordFile = new File(recordUrl);
			attachments.add(recordFile);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("attachType", 1);
			params.put("duration", recordLength);
			params.put("fileName", recordFile.getName());
			attachInfos.add(params);

			attaches.add(new FeedAttachmentModel(recordFile.getName(),
					recordUrl, recordUrl, recordUrl, 1, recordLength));

			if (!StringUtil.isBlank(recordImageUrl)) {
				File recordImgFile = new File(recordImageUrl);
				attachments.add(recordImgFile);

				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("attachType", 0);
				params1.put("duration", 0);
				params1.put("fileName", recordImgFile.getName());
				attachInfos.add(params1);
				attaches.add(new FeedAttachmentModel(recordImgFile.getName(),
						"file://" + recordImageUrl, "file://" + recordImageUrl,
						"file://" + recordImageUrl, 0, 0L));
			}
		} else if (FROM_ALBUM.equals(from) || FROM_CAMERA.equals(from)) {
			uploadFileType = 3;

			for (PicModel pic : tempAttachments) {
				// Pictures whose from is 0 are skipped.
				if (pic.getFrom() != 0) {
					File f = new File(pic.getUrl());
					attachments.add(f);

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("attachType", 0);
					params.put("duration", 0);
					params.put("fileName", f.getName());
					attachInfos.add(params);

					attaches.add(new FeedAttachmentModel(f.getName(), "file://"
							+ pic.getUrl(), "file://" + pic.getUrl(), "file://"
							+ pic.getUrl(), 0, 0L));
				}
			}
		} else if (FROM_VIDEO.equals(from)) {
			uploadFileType = 1;

			File videoFile = new File(videoUrl);
			attachments.add(videoFile);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("attachType", 2);
			params.put("duration", videoLength);
			params.put("fileName", videoFile.getName());
			attachInfos.add(params);

			// The preview is derived as in setVideoParam, by replacing the last four characters
			// with ".png".
			attaches.add(new FeedAttachmentModel(videoFile.getName(),
					"file://" + videoUrl.substring(0, videoUrl.length() - 4)
							+ ".png", "file://" + videoUrl, "file://"
							+ videoUrl, 2, videoLength));
		}
		return attaches;
	}

	// 生成Feed的Model对象
	private void generateFeedModel(String etContent, UserModel currentUser) {
		// The avatar is set on currentUser, who is also the owner: a parent host gets the current
		// child's id, any other host its own id, and a parent with no current child keeps the
		// existing avatar.
		newFeed.setContent(etContent);
		newFeed.setLabels(labels);
		newFeed.setOwner(currentUser);
		// avatar
		ContactItem contact = AppContext.getInstance().getHost();
		if (contact.isParent()) {
			ChildThirdBean child = AppContext.getInstance().getCurrentChild();
			if (child != null) {
				currentUser.getAvatar().setMiddle(
						Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
								child.getId()));
			}
		} else {
			currentUser.getAvatar().setMiddle(
					Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
							contact.getId()));
		}

		newFeed.setCreateTime(new Date().getTime());

		// The recording is always first because getAttaches adds it before its image.
		if (FROM_RECORD.equals(from)) {
			attaches.get(0).setLocal(true);
		}
		if (mActivity.getClass().getSimpleName().equals("AddGrowthView")) {
			newFeed.getHomeworkAssign().setHomeworkAssignId(-1);
		}

		// Copied so that setData clearing attaches for the next post leaves this feed's list
		// intact.
		newFeed.setAttachments(new ArrayList<FeedAttachmentModel>(attaches));
		addReceiverInfo();
	}

	/**
	 * Classes carry an id and a name from queryClassName; users carry only their id.
	 */
	private void addReceiverInfo() {
		ArrayList<ClazzModel> clazzes = new ArrayList<ClazzModel>();
		ArrayList<UserModel> users = new ArrayList<UserModel>();
		for (int i = 0; i < selectedClassList.size(); i++) {
			ClazzModel bean = new ClazzModel();
			String id = selectedClassList.get(i);
			bean.setClassId(id);
			bean.setClassName(queryClassName(id));
			clazzes.add(bean);
		}
		newFeed.setClazzs(clazzes);

		for (int i = 0; i < selectedUserList.size(); i++) {
			UserModel user = new UserModel();
			user.setUserId(selectedUserList.get(i));
			users.add(user);
		}
		newFeed.setRecievers(users);
	}

	/**
	 * Returns "" when the id is not in the application's class list.
	 */
	private String queryClassName(String classId) {
		EClassApplication cApp = EClassApplication.getApplication();
		List<UserClazzModel> clazzs = cApp.getClassList();
		for (UserClazzModel clazz : clazzs) {
			if (clazz.getClassId().equals(classId)) {
				return clazz.getClassName();
			}
		}
		return "";
	}

	/**
	 * Runs at the start of each sureProcess so one PostUtil can send several posts; recipients,
	 * isNotice and selectedDate are kept.
	 */
	private void setData(Activity activity, boolean isSharing, String from) {
		mActivity = activity;
		mContext = mActivity;
		attachments.clear();
		attachInfos.clear();
		attaches.clear();
		labels = new ArrayList<FeedLabelModel>();
		newFeed = new FeedModel();
		isFinished = false;
		this.isSharing = isSharing;
		this.from = from;
	}

	private boolean processContent(String etContent,
			EmojiEditTextView emojiEditTextView) {
		// Empty text passes only when at least one attachment was added.
		if (etContent.equals("") && attachments.size() == 0) {
			if (!mActivity.getClass().getSimpleName().equals("AddGrowthView")) {
				ToastUtil.showNoticeToast(mContext, mContext.getResources()
						.getString(R.string.feed_no_content));
			} else {
				ToastUtil.showNoticeToast(mContext, mContext.getResources()
						.getString(R.string.archive_add_content));
				((AddGrowthView) mContext).seSureClickable();
			}
			return false;
		}

		if (etContent.length() > MAXCONTENT) {
			ToastUtil.showNoticeToast(mContext, mContext.getResources()
					.getString(R.string.feed_content_overlimit));
			return false;
		}

		// The loading dialog appears only after validation passes; the handler dismisses it.
		showLoadingDialog(mContext.getResources().getString(
				R.string.send_posting), mContext);
		// Uses the untrimmed text: it is escaped first, then newlines become <br>, then the result
		// is URL-encoded as UTF-8.
		content = "";
		// 将回车转化为<br>标签
		try {
			content = emojiEditTextView.getText().toString();
			content = Util.escapeJavaString((content));
			content = URLEncoder.encode(content.replace("\n", "<br>"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Tagged label ids are joined with commas, so ids 3 and 7 give "3,7"; labelIds is left out
	 * when none is tagged.
	 */
	private Map<String, Object> getUrlParam(String method,
			EClassApplication currentApp, List<FeedLabelModel> topicList) {
		Map<String, Object> urlParam = new HashMap<String, Object>();
		urlParam.put("method", method);
		urlParam.put("ownerId", currentApp.getCurrentUser().getUserId());
		urlParam.put("fromApp", 1);
		urlParam.put("channelId", currentApp.getChannelName());
		urlParam.put("isAsyn", true);
		List<Integer> labels = processLabels(topicList);
		if (labels.size() > 0) {

			String joinLabel = StringUtil.join(labels, ",");
			urlParam.put("labelIds", joinLabel);
		}

		return urlParam;
	}

	/**
	 * A private post goes to the current user alone with empty classIds, a growth post to the
	 * first class, and others to the comma-joined selections. attachInfo is the JSON array of
	 * attachInfos.
	 */
	private Map<String, String> getRequestParam(EClassApplication currentApp) {
		Map<String, String> param = new HashMap<String, String>();
		Gson gson = new Gson();
		String json = gson.toJson(attachInfos);

		param.put("content", content);
		if (!isSharing) {
			param.put("userIds", currentApp.getCurrentUser().getUserId());
			param.put("classIds", "");
		} else if (mActivity.getClass().getSimpleName()
				.equals("AddGrowthView")) {
			param.put("classIds", currentApp.getClassList().get(0)
					.getClassId());
		} else {
			param.put("userIds", StringUtil.join(selectedUserList, ","));
			param.put("classIds", StringUtil.join(selectedClassList, ","));
		}

		param.put("attachInfo", json);

		return param;
	}

	TextHttpResponseHandler mTweetInfoResponse = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, String responseString) {
		}

		@Override
		public void onFailure(int statusCode, Throwable error) {

		}
	};

	/**
	 * onResponse treats status_id 0 as success; any other result becomes MSG_FAILURE. Every path
	 * also sends MSG_CANCEL_LOADING_DIALOG.
	 */
	private ResultCallback<String> mTweetInfoResponseCallback = new ResultCallback<String>() {
		private Map<String, Object> resultMap;

		@Override
		public void onError(Request request, Exception e) {
			mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
			mHandler.sendEmptyMessage(MSG_CANCEL_LOADING_DIALOG);
		}

		@Override
		public void onResponse(String response) {
			resultMap = ApiHttpManager.getManager()
					.handleResponse(getUrl(), response, attachments);
			if (resultMap != null) {
				if (resultMap.containsKey("filterData")) {
					String filterData = (String) resultMap.get("filterData");
				}
			}
			if (resultMap != null && (Integer) resultMap.get("status_id") == 0) {
				int id = (Integer) resultMap.get("id");
				// When files were added, the post id and the server's fileInfos start a separate
				// upload with each file's name and absolute path.
				if (attachments.size() > 0) {
					List fileInfos = (List) resultMap.get("fileInfos");
					List<LocalFileInfo> fileNames = new ArrayList<LocalFileInfo>();
					for (File f : attachments) {
						fileNames.add(new LocalFileInfo(f.getName(), f
								.getAbsolutePath()));
					}
					ApiHttpManager.getManager().asyncUploadFiles(
							mContext, fileInfos, fileNames,
							tweetContent, uploadFileType, id);
				}
				// Gives the local feed the server id before the handler broadcasts it.
				newFeed.setId(id);
				newFeed.setFromApp(1);
				mHandler.obtainMessage(MSG_SUCCESS, newFeed).sendToTarget();

				mHandler.sendEmptyMessage(MSG_CANCEL_LOADING_DIALOG);
			} else {
				if (resultMap != null && resultMap.containsKey("response_msg")) {
					mHandler.obtainMessage(MSG_FAILURE,
							resultMap.get("response_msg")).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				}

				mHandler.sendEmptyMessage(MSG_CANCEL_LOADING_DIALOG);
			}
		}

	};

	private Timer timer;

	/**
	 * One-shot timer; TIME_OUT reaches the handler after TIME_LIMIT unless success or failure
	 * cancels it first.
	 */
	private void setTimeOutProcess() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = TIME_OUT;
				mHandler.sendMessage(msg);
			}
		}, TIME_LIMIT);
	}

	/**
	 * These setters must be called before sureProcess; each stores the caller's reference rather
	 * than a copy.
	 */
	public void setSelectedUserList(List<String> selectedUserList) {
		this.selectedUserList = selectedUserList;
	}

	public void setSelectedClassList(List<String> selectedClassList) {
		this.selectedClassList = selectedClassList;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}
}
