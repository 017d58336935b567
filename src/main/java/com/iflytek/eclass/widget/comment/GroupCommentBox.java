/*
 * A comment box that posts a reply to a group feed item, either text with image files or one audio
 * clip, and reports the result to a registered listener. The box registers itself as its own sent
 * listener, so the base class's send action lands in onCommentSent. That method checks the network
 * and login state, then picks a send method by mode. Each send method posts the request, uploads
 * any files once the server accepts it, and builds a local CommentModel. Success, failure and
 * timeout all pass through one handler, which lets a two-minute timeout suppress late results;
 * onDestroy clears it.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.interf.UploadFileInerface;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.models.upload.UploadFileInfos;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.utilities.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCommentBox extends CommentBox implements
        CommentBox.OnCommentSentListener {

	/**
	 * Internal message codes for the handler; the public STATUS_ codes below are what the listener
	 * receives.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private static final int MSG_TIMEOUT = 2;
	/** success */
	public static final int STATUS_SUCCESS = 0;
	/** failure */
	public static final int STATUS_FAILURE = 1;
	/** comment time out */
	public static final int STATUS_TIMEOUT = 2;

	/**
	 * 2 * 60 * 1000 = 120000 ms, so a send that has no outcome within two minutes is reported as
	 * STATUS_TIMEOUT.
	 */
	private static final long TIME_OUT_COMMENT = 2 * 60 * 1000;
	
	private OnCommentResponseListener mListener;
	/**
	 * Created during field initialisation, on the thread that constructs the box, so listener
	 * callbacks run on that thread; onDestroy sets it to null, and every network callback checks
	 * for that before posting.
	 */
	private Handler mHandler = new CommentHandler(this);

	private LoadingDialog mLoadingDialog;

	/**
	 * Passed to Integer.parseInt when the local model is built, so it must hold a decimal number.
	 */
	private String mFeedId;//评论的id
    private String mToUserId;//评论向谁提问
    private String mSendUserId;//谁发出的评论
	private String mToUserName;
	private Context mContext;
	/**
	 * Reset to false before each send and set to true when the timeout message is handled; while
	 * true, success and failure messages are dropped.
	 */
	private boolean isTimeOut;
	
	public GroupCommentBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public GroupCommentBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public GroupCommentBox(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * The sender id is read once here, so the self-reply checks below compare against the user who
	 * was current when the box was constructed.
	 */
	private void initialize(Context context) {
		mContext = context;
		mSendUserId = EClassApplication.getApplication().getCurrentUser().getUserId();
		setOnCommentSentListener(this);
	}
	
	public void setOnCommentResponseListener(OnCommentResponseListener listener) {
		mListener = listener;
	}

    /**
     * 弹出评论框
     * @param feedID 评论的id
     * @param toUserId 向谁提问（应该是toQuestionUserId）
     * @param toUserName 被回复用户的名字
     */
    public void show(String feedID, String toUserId, String toUserName) {
        // The draft text is kept only when the box is reopened for the same feed and the same
        // target user; for example show("12","u1",…) followed by show("12","u2",…) clears it. Both
        // ids must be non-null, because equals is called on them.
        if (!feedID.equals(mFeedId) || !toUserId.equals(mToUserId)) {
            setCommentText("");
            mFeedId = feedID;
            mToUserId = toUserId;
            mToUserName = toUserName;
        }
        // A reply to oneself, or a reply with no target name, opens the box with no prefix;
        // otherwise the reply prefix string followed by the target's name is passed to the base
        // class.
        if (TextUtils.equals(mSendUserId, mToUserId) || TextUtils.isEmpty(mToUserName)) {
            super.show();
        } else {
            final String extraText = AppUtils.getString(R.string.group_fragment_answer) + mToUserName;
            super.show(extraText);
        }
    }
	
	@Override
	public void onCommentSent(int mode, String content, ArrayList<CommentAttachInfo> attach) {
		// Without a network connection, or when the session is offline, no request is made and the
		// listener is not called.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
            hideBox();
			return;
		}
		
		if (EClassApplication.getApplication().checkOfflineStatus()) {
			ToastUtil.showNoticeToast(mContext, R.string.msg_online_logout);
			// logout
			EClassApplication.getApplication().logout(mContext);
            hideBox();
			return;
		}
		
		// Mode 0 is text with images and mode 1 is audio; any other mode sends nothing, but the
		// box is still hidden.
		switch (mode) {
			case 0:
				sendImageTextComment(content, attach);
				break;
			case 1:
				sendAudioComment(attach);
				break;
			default:
				break;
		}
		
		// The box hides right after the request is dispatched; the outcome arrives later through
		// the listener.
		hide();
	}

	private void sendAudioComment(ArrayList<CommentAttachInfo> attach) {
		RequestParams params = new RequestParams();
		params.add("userId", EClassApplication.getApplication()
				.getCurrentUser().getUserId());// 当前用户的ID
		params.add("feedId", mFeedId);// 评论id
		List<File> attachFiles = new ArrayList<File>();
		List<Map<String, Object>> attachInfo = new ArrayList<Map<String, Object>>();
		// At least one attachment is required here, and only the first one is sent.
		File file = new File(attach.get(0).path);
		attachFiles.add(file);
		Map<String, Object> audio = new HashMap<String, Object>();
		// attachType 1 marks audio, while the image path uses 0.
		audio.put("attachType", 1);
		audio.put("duration", attach.get(0).duration);
		audio.put("fileName", file.getName());
		attachInfo.add(audio);
		// replyUserId is sent only for a real reply to another user; the local model uses the same
		// test to fill in toUser.
		if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
			params.add("replyUserId", mToUserId);// 回复用户id
		}
		final String conUrl = UrlConfig.Comment;
		// If no token is available, the method returns before any dialog or timeout is set up, so
		// the listener is never called for this attempt.
		if (EClassApplication.getApplication().getToken(conUrl) == null) {
			ToastUtil.showErrorToast(mContext,
					AppUtils.getString(R.string.info_token_fail));
			return;
		}
		showLoadingDialog(AppUtils.getString(R.string.comment_post_ing));
		params.add("attachInfo", new Gson().toJson(attachInfo));
		params.add("content", "");// 评论内容
		// This clears a timeout left pending by an earlier send and resets the flag, so each
		// request gets its own two-minute window.
		mHandler.removeMessages(MSG_TIMEOUT);
		isTimeOut = false;
		ApiHttpManager.getManager().sendComment(conUrl, params,
				new TextHttpResponseHandler() {
					private Map<String, Object> resultMap;
					@Override
					public void onSuccess(int statusCode, String responseString) {
						// A null handler means onDestroy has already run, so the response is
						// ignored.
						if (mHandler == null) {
							return;
						}
						if (TextUtils.isEmpty(responseString)) {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
							return;
						}
						
						// handleResponse turns the raw body into a map. When the map has
						// filterData, that string replaces the body for the success check that
						// follows.
						resultMap = ApiHttpManager.getManager()
								.handleResponse(conUrl, responseString,
										attachFiles);
						if (resultMap != null
								&& resultMap.containsKey("filterData")) {
							responseString = (String) resultMap
									.get("filterData");
						}
						
						// No message is posted on this path, so the dialog stays open until the
						// pending timeout fires and reports STATUS_TIMEOUT.
						if (!GroupUtil.isSuccessComment(mContext,responseString)) {
							return;
						}
						// A status_id of 0 means the server accepted the comment. The files are
						// then uploaded using the fileInfos it returned, and success is reported
						// only after the upload finishes.
						if (resultMap != null
								&& (Integer) resultMap.get("status_id") == 0) {
							if (attachFiles.size() > 0) {
								ApiHttpManager.getManager().handleUploadFile(
										(List<UploadFileInfos>) resultMap
												.get("fileInfos"), attachFiles,
										new UploadFileInerface() {

											@Override
											public void start(
													UploadFileInfos info,
													String modelId,
													String filePath) {

											}

											@Override
											public void onSuccess() {
												// The id is converted with + "", so a missing id
												// becomes the string "null".
												handleAudioComment(
														resultMap.get("id") + "",
														attach);
											}

											@Override
											public void onFail(
													UploadFileInfos info,
													String modelId,
													String filePath,
													String msg) {
												if (mHandler != null) {
													mHandler.obtainMessage(
															MSG_FAILURE)
															.sendToTarget();
												}
											}
										});
							} else {
								handleAudioComment(resultMap.get("id") + "",
										attach);
							}
						} else {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						if (mHandler != null) {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						}
					}
				});

		// The timeout is armed after the request is handed off, and it is cancelled by a success,
		// a failure or onDestroy.
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIME_OUT_COMMENT);
		
	}

	private void sendImageTextComment(final String mComment,
			ArrayList<CommentAttachInfo> attach) {
		// The 200-character limit applies to the raw text before escaping; a 201-character comment
		// shows a toast and sends nothing.
		if (mComment.length() > 200) {
			ToastUtil.showNoticeToast(mContext,
					AppUtils
							.getString(R.string.group_comment_too_long));
			return;
		}
		
		RequestParams params = new RequestParams();
		params.add("userId", EClassApplication.getApplication()
				.getCurrentUser().getUserId());// 当前用户的ID
		params.add("feedId", mFeedId);// 评论id
		if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
			params.add("replyUserId", mToUserId);// 回复用户id
		}
		final String conUrl = UrlConfig.Comment;
		if (EClassApplication.getApplication().getToken(conUrl) == null) {
			ToastUtil.showErrorToast(mContext,
					AppUtils.getString(R.string.info_token_fail));
			return;
		}

		// A text-only comment shows no loading dialog.
		if (attach.size() > 0) {
			showLoadingDialog(AppUtils.getString(R.string.comment_post_ing));
		}
		final List<File> attachFiles = new ArrayList<File>();
		List<Map<String, Object>> attachInfo = new ArrayList<Map<String, Object>>();
		for (int i = 0, len = attach.size(); i < len; i++) {
			CommentAttachInfo commentAttachInfo = attach.get(i);
			File file = new File(commentAttachInfo.path);
			attachFiles.add(file);
			Map<String, Object> image = new HashMap<String, Object>();
			image.put("attachType", 0);
			image.put("duration", 0);
			image.put("fileName", file.getName());
			attachInfo.add(image);
		}
		// If escaping throws, the content stays ""; if only encoding throws, the escaped text is
		// sent unencoded. For example, "a b" encodes to "a+b". The local model keeps the raw
		// mComment.
		String com = "";
		try {
			com = Util.escapeJavaString(mComment);
			com=URLEncoder.encode(com,"UTF-8");//再做一次url（utf-8）编码
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将文本内容作为参数传递过去
		params.put("attachInfo", new Gson().toJson(attachInfo));
		params.put("content", com);// 评论内容
		mHandler.removeMessages(MSG_TIMEOUT);
		isTimeOut = false;
		ApiHttpManager.getManager().sendComment(conUrl, params,
				new TextHttpResponseHandler() {
					private Map<String, Object> resultMap;
					@Override
					public void onSuccess(int statusCode, String responseString) {
						if (mHandler == null) {
							return;
						}
						if (TextUtils.isEmpty(responseString)) {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
							return;
						}
						
						resultMap = ApiHttpManager.getManager()
								.handleResponse(conUrl, responseString,
										attachFiles);
						if (resultMap != null
								&& resultMap.containsKey("filterData")) {
							responseString = (String) resultMap
									.get("filterData");
						}
						
						if (!GroupUtil.isSuccessComment(mContext,responseString)) {
							return;
						}
						if (resultMap != null
								&& (Integer) resultMap.get("status_id") == 0) {
							if (attachFiles.size() > 0) {
								ApiHttpManager.getManager().handleUploadFile(
										(List<UploadFileInfos>) resultMap
												.get("fileInfos"), attachFiles,
										new UploadFileInerface() {

											@Override
											public void start(
													UploadFileInfos info,
													String modelId,
													String filePath) {

											}

											@Override
											public void onSuccess() {
												handleComment(resultMap.get("id") + "", attach,
														mComment);
											}

											@Override
											public void onFail(
													UploadFileInfos info,
													String modelId,
													String filePath,
													String msg) {
												if (mHandler != null) {
													mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
												}
											}
										});
							} else {
								handleComment(resultMap.get("id") + "", attach,
										mComment);
							}
						} else {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						if (mHandler != null) {
							mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						}
					}
				});
		
		mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIME_OUT_COMMENT);
	}
	
	/**
	 * Process comment and update ui.
	 */
	private void handleAudioComment(String responseString,
			ArrayList<CommentAttachInfo> attach) {
		// The parameter holds the new comment's id, not a response body. This builds the model the
		// listener will receive, then posts it as a success.
		if (mHandler == null) {
			return;
		}
		// build comment model and refresh ui
		CommentModel cm = new CommentModel();
		cm.setCommentId(responseString);
		cm.setContent("");
		cm.setCreateTime(DateUtil.getCurrentDate().getTime());
		// A non-numeric feed id throws NumberFormatException here.
		cm.setFeedId(Integer.parseInt(mFeedId));
		ArrayList<FeedAttachmentModel> attachmentLists = new ArrayList<FeedAttachmentModel>();
		String pathAudio = attach.get(0).path;
		FeedAttachmentModel audioAttachmentModel = new FeedAttachmentModel(
				new File(pathAudio).getName(), pathAudio, pathAudio, pathAudio,
				1, attach.get(0).duration);
		audioAttachmentModel.setLocal(true);
		attachmentLists.add(audioAttachmentModel);
		cm.setAttachments(attachmentLists);
		
		if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
			UserModel toUser = new UserModel();
			toUser.setUserId(mToUserId);
			toUser.setUserName(mToUserName);
			cm.setToUser(toUser);
		} else {
			cm.setToUser(null);
		}
		cm.setFromUser(EClassApplication.getApplication().buildUserModelByRole());
		
		// Removing the timeout before posting stops it from overriding this success.
		mHandler.removeMessages(MSG_TIMEOUT);
		Message message = Message.obtain();
		message.what = MSG_SUCCESS;
		message.obj = cm;
		mHandler.sendMessage(message);
	}
	
	/**
	 * Process comment and update ui.
	 */
	private void handleComment(String responseString,
			ArrayList<CommentAttachInfo> attach, String mComment) {
		if (mHandler == null) {
			return;
		}
		// build comment model and refresh ui
		CommentModel cm = new CommentModel();

		cm.setCommentId(responseString);
		cm.setContent(mComment);
		cm.setCreateTime(DateUtil.getCurrentDate().getTime());
		cm.setFeedId(Integer.parseInt(mFeedId));
		// Only the first image is added to the local model, although every attached file was
		// uploaded.
		if (attach.size() > 0) {
			ArrayList<FeedAttachmentModel> attachmentLists = new ArrayList<FeedAttachmentModel>();
			String path = attach.get(0).path;// 只处理单图
			FeedAttachmentModel fam = new FeedAttachmentModel(
					new File(path).getName(), "file://" + path,
					"file://" + path, "file://" + path, 0, 0L);
			attachmentLists.add(fam);
			cm.setAttachments(attachmentLists);
		}
		if (!TextUtils.isEmpty(mToUserId) && !TextUtils.equals(mToUserId, mSendUserId)) {
			UserModel toUser = new UserModel();
			toUser.setUserId(mToUserId);
			toUser.setUserName(mToUserName);
			cm.setToUser(toUser);
		} else {
			cm.setToUser(null);
		}
		cm.setFromUser(EClassApplication.getApplication().buildUserModelByRole());
		
		mHandler.removeMessages(MSG_TIMEOUT);
		Message message = Message.obtain();
		message.what = MSG_SUCCESS;
		message.obj = cm;
		mHandler.sendMessage(message);
	}

    /**
     * Any earlier dialog is cancelled first, so only one is shown and the field always points to
     * the visible dialog.
     */
    private void showLoadingDialog(String loadText) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(mContext, loadText);
		mLoadingDialog.show();
	}
	
	/**
	 * The weak reference means a pending two-minute timeout message does not keep the box alive;
	 * once the box is collected, messages are dropped.
	 */
	private static class CommentHandler extends Handler {
		
		private WeakReference<GroupCommentBox> ref;
		
		private CommentHandler(GroupCommentBox commentBox) {
			ref = new WeakReference<GroupCommentBox>(commentBox);
		}

		@Override
		public void handleMessage(Message msg) {
			final GroupCommentBox box = ref.get();
			if (box == null) {
				return;
			}
			
			// The dialog is cancelled for every message type, including timeout, before the switch
			// runs.
			DialogUtil.cancelDialog(box.mLoadingDialog);
			switch (msg.what) {
			case MSG_SUCCESS:
				// A result that arrives after the timeout, for example at 2 minutes 5 seconds, is
				// dropped because the listener has already received STATUS_TIMEOUT.
				if (box.isTimeOut) {
					return;
				}
				removeMessages(MSG_TIMEOUT);
				if (box.mListener != null) {
					box.mListener.onCommentResponse(STATUS_SUCCESS, (CommentModel) msg.obj);
				}
				
				break;
			case MSG_FAILURE:
				if (box.isTimeOut) {
					return;
				}
				removeMessages(MSG_TIMEOUT);
				if (box.mListener != null) {
					box.mListener.onCommentResponse(STATUS_FAILURE, null);
				}
				
				break;
			// The request itself is not cancelled; only its later success or failure message is
			// ignored.
			case MSG_TIMEOUT:
				box.isTimeOut = true;
				if (box.mListener != null) {
					box.mListener.onCommentResponse(STATUS_TIMEOUT, null);
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Removing messages before nulling the handler stops a queued timeout from firing. Network
	 * callbacks that return after this see null and stop, and the box must not send again after
	 * this call.
	 */
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = null;
	}
	
	/**
	 * The model is non-null only when the status is STATUS_SUCCESS.
	 */
	public static interface OnCommentResponseListener {
		
		public void onCommentResponse(int status, CommentModel model);
		
	}
}
