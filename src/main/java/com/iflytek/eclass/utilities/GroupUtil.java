/*
 * Static helpers for the class-group feed screens, with no state of their own. peiHeJieKou reads
 * each feed's JSON extension by its type code and dispatches to peiHeJieKou1 or peiHeJieKou2,
 * which copy the parsed values into the feed's homework-assignment object and both can rebuild its
 * attachment list through setInfoAttachTrans. Other helpers turn feeds and attachments into UI:
 * placeholder text for feeds with no text, navigation to detail, task, attachment and image-pager
 * activities, and clickable link spans in a TextView. The rest covers copying to the clipboard,
 * reading server status codes, MD5 hex strings, sizing audio views and formatting byte counts.
 */
package com.iflytek.eclass.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.FleafLinkify;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.JXTMain;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.fragments.TrendsFilteredByTagFragment;
import com.iflytek.eclass.media.MediaManager;
import com.iflytek.eclass.models.EvaluateResult;
import com.iflytek.eclass.models.ExtInfoAttachmentModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedInfoExtModel;
import com.iflytek.eclass.models.FeedInfoExtModelTask;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.eclass.views.FeedPcAttachView;
import com.iflytek.eclass.views.ImagePagerView;
import com.iflytek.eclass.views.TaskDetailView;
import com.iflytek.eclass.views.TrendsFilteredByTagActivity;
import com.iflytek.eclass.widget.AudioPlayView;
import com.iflytek.eclass.widget.RectAudioView;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupUtil {

	/**
	 * Shows a one-item dialog ("复制", copy) that can be dismissed by touching outside it. Picking
	 * the item copies the TextView's current text to the clipboard and shows a "copied" toast. The
	 * dialog is returned already shown, so callers can keep it or dismiss it.
	 */
	public static Dialog longClick(final Context context,
			final TextView view_txt_content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog dlg = builder.setItems(new String[] { "复制" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						copy(view_txt_content.getText().toString(), context);
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();

					}
				}).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}

	@SuppressWarnings("deprecation")
	private static void copy(String data, Context context) {
		// Uses the android.text ClipboardManager, which is why the deprecation warning is
		// suppressed. The text is trimmed before it is stored, so leading and trailing whitespace
		// is not copied, and a null string would throw.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(data.trim());
	}

	/**
	 * Returns false only when the JSON parses and its "statusCode" string is not "0". In that case
	 * the server's "statusMsg" is shown as a toast first. If parsing or either key lookup throws
	 * JSONException, the stack trace is printed and true is returned.
	 */
	public static boolean isSuccessComment(Context context, String requestResult) {
		try {
			JSONObject jo = new JSONObject(requestResult);
			if(!jo.getString("statusCode").equals("0")){
			ToastUtil.showNoticeToast(context,jo.getString("statusMsg"));
			return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * digits. It returns "" if MD5 is not available.
	 */
	public static String getMd5Value(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] b = bmd5.digest();
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so adding 256 maps them to 0..255. Values below 16 get a
				// leading "0" so each byte yields two digits: byte -1 becomes 255 and then "ff",
				// and byte 10 becomes "0a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Feeds modified in place: typeExt 1 goes to peiHeJieKou1 and typeExt 2 to peiHeJieKou2, and
	 * any other value is left untouched. An exception on one feed is logged and the loop goes on
	 * with the next one.
	 */
	public static void peiHeJieKou(ArrayList<FeedModel> listsDeepClone) {
		// 校正接口输出样式，便于处理
		for (int i = 0; i < listsDeepClone.size(); i++) {
			try {
				if (listsDeepClone.get(i).getTypeExt() == 1) {
					peiHeJieKou1(listsDeepClone.get(i));
				} else if (listsDeepClone.get(i).getTypeExt() == 2) {
					peiHeJieKou2(listsDeepClone.get(i));
				}
			} catch (Exception e) {
				LogUtil.error("Peihejiekou", "interfaceError");

			}
		}

	}

	/**
	 * Parses the feed's infoExt JSON as a FeedInfoExtModel and copies commit state, content,
	 * deadline, ids, title, commit type and substitute data into the homework assignment. The
	 * content is also copied to the feed itself. A parse failure or a null homework assignment is
	 * caught by the outer handler, which logs the raw JSON. Any fields set before the failure stay
	 * set.
	 */
	public static void peiHeJieKou1(FeedModel feedInfo)
			throws UnsupportedEncodingException {
		Gson gs = new Gson();
		try {
			Type type = new TypeToken<FeedInfoExtModel>() {
			}.getType();
			FeedInfoExtModel field = gs.fromJson(feedInfo.getInfoExt(), type);
			LogUtil.debug("InfoExt", feedInfo.getInfoExt());
			try {
				Integer numC = field.getCommitState().get("0");
				Integer numD = 0;
				// Commit count: if commitState maps "0" to 0, the total commitCount is used as is.
				// Otherwise the counts are summed for each class id in the application's class
				// list, and ids with no entry add nothing. For example, commitState {"a":3,"b":5}
				// with classes a, b, c gives 8. If this block throws, for instance because
				// commitState is null, the code falls back to commitCount.
				if (numC != null && numC == 0) {
					feedInfo.getHomeworkAssign()
							.setCommitCount(field.getCommitCount());
				} else {
					for (int i = 0; i < EClassApplication.getApplication()
							.getClassList().size(); i++) {
						Integer num = field.getCommitState().get(
								(EClassApplication.getApplication()
										.getClassList().get(i)).getClassId());
						if (num != null) {
							numD += num;
						}

					}
					feedInfo.getHomeworkAssign().setCommitCount(numD);
				}
			} catch (Exception e) {
				feedInfo.getHomeworkAssign()
						.setCommitCount(field.getCommitCount());
			}

			feedInfo.getHomeworkAssign().setCommitState(field.getCommitState());
			feedInfo.getHomeworkAssign().setContent(field.getContent());
			feedInfo.getHomeworkAssign().setDeadline(field.getDeadline());
			feedInfo.getHomeworkAssign().setHomeworkAssignId(
					field.getHomeworkAssignId());
			feedInfo.getHomeworkAssign().setTitle(field.getTitle());
			feedInfo.getHomeworkAssign().setCommitType(field.getCommitType());
			feedInfo.setContent(field.getContent());
			// The boolean substitute flag is stored as an int: 1 for true, 0 for false.
			if (field.isSubstitue()) {
				feedInfo.getHomeworkAssign().setIsSubstitute(1);
			} else {
				feedInfo.getHomeworkAssign().setIsSubstitute(0);
			}			
			feedInfo.getHomeworkAssign().setSubstituteUserName(field.getSubstitueUserName());
			setInfoAttachTrans(feedInfo, field.getAttachList());

		} catch (Exception e) {
			LogUtil.error("InfoExt", feedInfo.getInfoExt());
		}
	}

	/**
	 * Parses infoExt as a FeedInfoExtModelTask and fills the homework assignment with answer
	 * content, id, title, type, owner and error rate. The feed gets the commit id as a string, the
	 * answer publish time, the appraisal and the evaluation result. As in peiHeJieKou1, failures
	 * are caught and logged, and the fields set before the failure remain.
	 */
	public static void peiHeJieKou2(FeedModel feedInfo)
			throws UnsupportedEncodingException {
		Gson gs = new Gson();
		try {
			Type type = new TypeToken<FeedInfoExtModelTask>() {
			}.getType();
			FeedInfoExtModelTask field = gs.fromJson(feedInfo.getInfoExt(),
					type);
			LogUtil.debug("InfoExt", feedInfo.getInfoExt());
			feedInfo.getHomeworkAssign().setContent(field.getAnswerContent());
			feedInfo.getHomeworkAssign().setHomeworkAssignId(
					field.getHomeworkAssignId());
			feedInfo.getHomeworkAssign().setTitle(field.getTitle());
			feedInfo.getHomeworkAssign().setType(field.getType());
			feedInfo.setHomeworkCommitId(field.getHomeworkCommitId()+"");
			feedInfo.setAnswerPubTime(field.getAnswerPubTime());
			// If reading the appraisal throws, the appraisal is stored as 0 and the rest of the
			// copying carries on.
			try {
				feedInfo.setHomeworkAppraise(field.getAppraise());
			
				} catch (Exception e) {
				feedInfo.setHomeworkAppraise(0);
			}
			feedInfo.getHomeworkAssign()
					.setOwnerId(field.getHomeworkOwnerId());
			feedInfo.getHomeworkAssign().setErrorRate(field.getErrorRate());
			// Assignment types 2 and 3 skip the attachment conversion, so the feed keeps whatever
			// attachments it already had.
			if(feedInfo.getHomeworkAssign().getType()==3||feedInfo.getHomeworkAssign().getType()==2){
				
			}else{
			setInfoAttachTrans(feedInfo, field.getAttachList());
			}
			// Each evaluation field is copied into a new EvaluateResult. If getEvalResult() is
			// null, the outer catch logs the JSON and no evaluation result is set.
			EvaluateResult evaluateResult=new EvaluateResult();
			evaluateResult.setAccuracyScore(field.getEvalResult().getAccuracyScore());
			evaluateResult.setFluencyScore(field.getEvalResult().getFluencyScore());
			evaluateResult.setSpeakingSpeed(field.getEvalResult().getSpeakingSpeed());
			evaluateResult.setSndId(field.getEvalResult().getSndId());
			evaluateResult.setTotalScore(field.getEvalResult().getTotalScore());
			evaluateResult.setContent(field.getEvalResult().getContent());
			evaluateResult.setIntegrity(field.getEvalResult().getIntegrity());
			evaluateResult.setDetail(field.getEvalResult().getDetail());
			feedInfo.setEvaluateResult(evaluateResult);
		} catch (Exception e) {
			LogUtil.error("InfoExt", feedInfo.getInfoExt());
		}
	}

	/**
	 * Two passes keep the ordering rule. All entries other than type 4 are appended first, in
	 * order. Each type 4 entry is then put at its own index, so it must run after that list
	 * exists. The finished list then replaces the feed's attachments.
	 */
	private static void setInfoAttachTrans(FeedModel feedInfo,
			ArrayList<ExtInfoAttachmentModel> attachList) {
		// Each entry is copied field by field into a FeedAttachmentModel, with the cycore file id
		// becoming the file id.
		ArrayList<FeedAttachmentModel> attachments = new ArrayList<FeedAttachmentModel>();
		for (int i = 0; i < attachList.size(); i++) {
			if (attachList.get(i).getHomeworkAttachType() != 4) {
				FeedAttachmentModel feedAttachmentModel = new FeedAttachmentModel();
				feedAttachmentModel.setAttachId(attachList.get(i).getAttachId());
				feedAttachmentModel.setAttachName(attachList.get(i)
						.getAttachName());
				feedAttachmentModel.setAttachSize(attachList.get(i).getSize());
				feedAttachmentModel.setDownloadUrl(attachList.get(i)
						.getDownloadUrl());
				feedAttachmentModel.setPreviewUrl(attachList.get(i)
						.getPreviewUrl());
				feedAttachmentModel.setThumbUrl(attachList.get(i).getThumbUrl());
				feedAttachmentModel.setDuration(attachList.get(i).getDuration());
				feedAttachmentModel.setAttachType(attachList.get(i).getType());
				feedAttachmentModel.setViewCount(attachList.get(i)
						.getViewCount());
				feedAttachmentModel.setFileId(attachList.get(i)
						.getCycoreFileId());
				attachments.add(feedAttachmentModel);
			}
		}

		for (int i = 0; i < attachList.size(); i++) {
			if (attachList.get(i).getHomeworkAttachType() == 4) {
				FeedAttachmentModel feedAttachmentModel = new FeedAttachmentModel();
				feedAttachmentModel.setAttachId(attachList.get(i).getAttachId());
				feedAttachmentModel.setAttachName(attachList.get(i)
						.getAttachName());
				feedAttachmentModel.setAttachSize(attachList.get(i).getSize());
				feedAttachmentModel.setDownloadUrl(attachList.get(i)
						.getDownloadUrl());
				feedAttachmentModel.setPreviewUrl(attachList.get(i)
						.getPreviewUrl());
				feedAttachmentModel.setThumbUrl(attachList.get(i).getThumbUrl());
				feedAttachmentModel.setDuration(attachList.get(i).getDuration());
				feedAttachmentModel.setAttachType(attachList.get(i).getType());
				feedAttachmentModel.setViewCount(attachList.get(i)
						.getViewCount());
				feedAttachmentModel.setFileId(attachList.get(i)
						.getCycoreFileId());
				// An index outside the current list throws IndexOutOfBoundsException. The
				// exception is logged as bad server data and that entry is left out, while the
				// other entries are still placed.
				try {
					attachments.remove(attachList.get(i).getIndex());
					attachments.add(attachList.get(i).getIndex(),
							feedAttachmentModel);
				} catch (IndexOutOfBoundsException e) {
					LogUtil.error("GroupUtil", "数组越界错误，服务端返回数据异常");
				}
			}
		}
		feedInfo.setAttachments(attachments);
	}

	/**
	 * Builds placeholder text for a feed whose text is empty. Non-empty content, or an empty
	 * attachment list, is returned unchanged, and content must not be null. The placeholders are:
	 * first attachment of type 4 or 5 gives "[附件]"; a single attachment of type 0/1/3/2 gives
	 * image, audio, stroke-order or video; any other single type gives the empty content back. Two
	 * attachments with either one of type 1 give "[图片][音频]", and every other case gives "[图片]".
	 */
	public static String fillNonText(String content,
			ArrayList<FeedAttachmentModel> feedAttachmentModels) {
		if (content.length() > 0 || feedAttachmentModels.size() < 1) {
			return content;
		}
		if (feedAttachmentModels.size() > 0) {
			if (feedAttachmentModels.get(0).getAttachType() == 4
					|| feedAttachmentModels.get(0).getAttachType() == 5) {

				return "[附件]";
			} else {
				if (feedAttachmentModels.size() == 1) {
					if (feedAttachmentModels.get(0).getAttachType() == 0) {
						return "[图片]";
					} else if (feedAttachmentModels.get(0).getAttachType() == 1) {
						return "[音频]";
					} else if (feedAttachmentModels.get(0).getAttachType() == 3) {
						return "[汉字笔顺]";
					} else if (feedAttachmentModels.get(0).getAttachType() == 2) {
						return "[视频]";
					} else {
						return content;
					}
				} else if (feedAttachmentModels.size() == 2) {
					if (feedAttachmentModels.get(0).getAttachType() == 1
							|| feedAttachmentModels.get(1).getAttachType() == 1) {

						return "[图片][音频]";
					} else {

						return "[图片]";
					}

				} else {
					return "[图片]";
				}
			}
		} else {
			return content;
		}
	}

	/**
	 * 跳转到详情页
	 * */
	public static void goIntent(Context context, FeedModel bean,
			boolean isDeleted) {
		// For a deleted feed nothing is opened. Instead a hide-comment-layout event is posted, and
		// screens filtered by tag get their own event id.
		if (isDeleted) {
			
			if (context instanceof TrendsFilteredByTagActivity) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
			} else {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
			}

		} else {
			// The activity class is resolved against the application context, but the activity is
			// started from the caller's context.
			Intent intent = new Intent();
			intent.setClass(EClassApplication.getApplication(),FeedDetailView.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("feedInfo", bean);
			// Only a teacher inside JXTMain passes "class_id". The id comes from the fragment now
			// in the main tab container, and it is "" when that fragment is not a GroupFragment.
			if (context instanceof JXTMain && AppUtils.isTeacher()) {
				String cid = getGroupFragmentClassId((JXTMain) context);
				LogUtil.debug("GroupUtil", "goIntent(), retrieved class id: " + cid);
				mBundle.putString("class_id", cid);
			}
			intent.putExtras(mBundle);
			context.startActivity(intent);

		}
	}
	
	/**
	 * 跳转到任务详情页
	 * */
	@SuppressWarnings("static-access")
	public static void goTaskIntent(Context context, FeedModel bean,
			boolean isDeleted) {
		// Handles deletion the same way goIntent does. When the feed is not deleted, it opens
		// TaskDetailView with the feed under "FeedModel" and the assignment id under "taskId", so
		// the feed's homework assignment must not be null.
		if (isDeleted) {
			if (context instanceof TrendsFilteredByTagActivity) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
			} else {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
			}

		} else {
			Intent intent = new Intent();
			intent.setClass(EClassApplication.getApplication(), TaskDetailView.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("FeedModel", bean);
			mBundle.putSerializable("taskId", bean.getHomeworkAssign().getHomeworkAssignId());
			// Unlike goIntent, this takes the class id from the application's curGroupClassId
			// field instead of looking up the fragment.
			if (context instanceof JXTMain && AppUtils.isTeacher()) {
				String cid = EClassApplication.getApplication().curGroupClassId;
				LogUtil.debug("GroupUtil", "goTaskIntent(), retrieved class id: " + cid);
				mBundle.putString("class_id", cid);
			}
			intent.putExtras(mBundle);
			context.startActivity(intent);

		}
	}

	public static void goIntentAttachList(Context context,
			ArrayList<FeedAttachmentModel> attachments, boolean isDeleted) {
		// Handles deletion the same way goIntent does. When not deleted, it passes the attachment
		// list under "attaches" to FeedPcAttachView.
		if (isDeleted) {
			if (context instanceof TrendsFilteredByTagActivity) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT_TAG));
			} else {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.HIDE_COMMENTLAYOUT));
			}

		} else {
			Intent intent = new Intent();
			intent.setClass(EClassApplication.getApplication(), FeedPcAttachView.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("attaches", attachments);
			intent.putExtras(mBundle);
			context.startActivity(intent);

		}
	}

	/**
	 * Width grows linearly from 3× the view height at time 0 to 6× at 120, and stays at 6× from
	 * 120 on. For example, with height 40 and time 60 the width is 120 + 120*60/120 = 180. Integer
	 * division drops any remainder. The view's layout params must be LinearLayout.LayoutParams, or
	 * the cast throws.
	 */
	public static void setRecordWidth(AudioPlayView viewById, int curRecordTime) {
		LinearLayout.LayoutParams audioLp = (LinearLayout.LayoutParams) viewById
				.getLayoutParams();
		if (curRecordTime < 120) {
			audioLp.width = audioLp.height * 3 + (audioLp.height * 3)
					* curRecordTime / 120;
		} else {
			audioLp.width = audioLp.height * 6;
		}
		viewById.setLayoutParams(audioLp);

	}

	/**
	 * Same sizing rule as the AudioPlayView overload, here applied to a RectAudioView.
	 */
	public static void setRecordWidth(RectAudioView viewById, int curRecordTime) {
		LinearLayout.LayoutParams audioLp = (LinearLayout.LayoutParams) viewById
				.getLayoutParams();
		if (curRecordTime < 120) {
			audioLp.width = audioLp.height * 3 + (audioLp.height * 3)
					* curRecordTime / 120;
		} else {
			audioLp.width = audioLp.height * 6;
		}
		viewById.setLayoutParams(audioLp);

	}

	/**
	 * Returns the text after the last "/". With no slash, lastIndexOf gives -1 and the whole path
	 * is returned. A trailing slash gives "".
	 */
	public static String getFileName(String path) {
		int start = path.lastIndexOf("/");

		return path.substring(start + 1);

	}

	/**
	 * Opens the image pager at the given position, with the URL array under "image_urls" and the
	 * index under "image_index".
	 */
	public static void imageBrower(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * The same pager launch, with thumbnail URLs and thumbnail height and width arrays added as
	 * extras.
	 */
	public static void imageBrower(Context context, int position,
			String[] urls, String[] thumburls, int[] thumb_image_height,
			int[] thumb_image_width) {
		Intent intent = new Intent(context, ImagePagerView.class);

		intent.putExtra("image_urls", urls);
		intent.putExtra("thumb_image_height", thumb_image_height);
		intent.putExtra("thumb_image_width", thumb_image_width);
		intent.putExtra("thumb_image_urls", thumburls);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);

		context.startActivity(intent);
	}

	/**
	 * Launches the image pager with the audio URL added under "image_audio", next to the image
	 * arrays and the start index.
	 */
	public static void audioImageBrowers(Context context, int position,
			String[] thumbUrl, String audioUrl, String[] imageUrls,
			int[] imageHeight, int[] imageWidth) {
		Intent intent = new Intent(context, ImagePagerView.class);
		intent.putExtra("image_urls", thumbUrl);
		intent.putExtra("thumb_image_height", imageHeight);
		intent.putExtra("thumb_image_width", imageWidth);
		intent.putExtra("thumb_image_urls", imageUrls);
		intent.putExtra("image_index", position);
		intent.putExtra("image_audio", audioUrl);
		context.startActivity(intent);
	}

	/**
	 * Sizes below 1 MiB are divided by 1024 and get a "K" suffix, and larger sizes are divided by
	 * 1048576 and get "M". With pattern "0.0", 1536 gives "1.5K" and 3145728 gives "3.0M".
	 * Negative input takes the K branch.
	 */
	public static String byteConversion(int l, String pattern) {
		String size = "";
		DecimalFormat df = new DecimalFormat(pattern);
		if (l < 1024 * 1024) {
			size = df.format((double) l / 1024) + "K";
		} else {
			size = df.format((double) l / (1024 * 1024)) + "M";
		}
		return size;
	}

	/**
	 * Returns false on the first attachment whose type is not 0 (picture), and true for an empty
	 * list.
	 */
	public static boolean isAttchAllPic(
			ArrayList<FeedAttachmentModel> attachments) {
		boolean isPic = true;
		for (int i = 0; i < attachments.size(); i++) {
			if (attachments.get(i).getAttachType() != 0) {
				return false;
			}
		}

		return isPic;

	}

	/**
	 * True only when isOwner is set and the feed has a label with id 1. A null model gives false.
	 */
	public static boolean isNotice(FeedModel model, boolean isOwner) {
		if (model == null) {
			return false;
		}
		for (int i = 0; i < model.getLabels().size(); i++) {
			if (model.getLabels().get(i).getLabelId() == 1 && isOwner) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Turns URLs in the TextView's text into links that open through MyURLSpan. Nothing is changed
	 * when the text is null or the TextView does not hold a Spannable after the text is set again.
	 */
	public static void startLink(Context context, TextView txtContent) {
		if (txtContent != null) {
			if (txtContent.getText() == null)
				return;
			// 解析文字中的URL，转换为URLSpan
			txtContent.setText(txtContent.getText());
			CharSequence text = txtContent.getText();
			if (text instanceof Spannable) {
				Spannable sp = (Spannable) text;
				 FleafLinkify.addUrlLinks(sp);
			
				int end = text.length();

				URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
				// The spans are swapped in a SpannableString copy, and each URLSpan is replaced
				// over the same range. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span
				// does not grow when text is inserted at its edges. The copy is then set back on
				// the view.
				if (null != urlSpans && urlSpans.length > 0) {
					// 对ClickableSpan进行替换,为点击事件定制事件
					SpannableString currentSpanText = new SpannableString(text);
					for (URLSpan url : urlSpans) {
						int linkStart = currentSpanText.getSpanStart(url);
						int linkEnd = currentSpanText.getSpanEnd(url);
						currentSpanText.removeSpan(url);
						currentSpanText.setSpan(
								new MyURLSpan(context, url.getURL()),
								linkStart, linkEnd, 33);
					}

					txtContent.setText(currentSpanText);
				}
			}
		}

	}

	/**
	 * A link span drawn in the paint's link color, whose click hands the URL to MediaManager to
	 * open in a web browser. It holds the given context for as long as the span exists.
	 */
	public static class MyURLSpan extends ClickableSpan {
		private Context mContext = null;
		private String mUrl = "";

		public MyURLSpan(Context context, String url) {
			mContext = context;
			mUrl = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			// 去掉链接中的下划线
			ds.setUnderlineText(false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View widget) {
			MediaManager.getManager(mContext).startWebBrowser(mUrl);
		}
	}

	/**
	 * Error code 310 shows the "trend already deleted" string, and every other code shows the
	 * connection-timeout toast. An exception while showing the toast is printed rather than
	 * thrown.
	 */
	public static void deleteExpProcess(int exceptoin_code, Context context) {
		try {
			if (exceptoin_code == 310) {
				ToastUtil.showNoticeToast(context, context.getResources().getString(R.string.group_trend_ever_delete));

			} else {
				NetAlertEnum.CONNECT_TIMEOUT.showToast();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 处理展示内容
	public static String getTrendVisibilityText(FeedModel model) {

		// Requires a current user and a feed owner; a null for either would throw.
		String currentId = EClassApplication.getApplication().getCurrentUser()
				.getUserId();

		String txt = "";

		List classes = model.getClazzs();
		List<UserModel> users = model.getRecievers();
		// Returns "" unless the current user owns the feed and the receiver list is not empty; in
		// that case it returns the partial-people string.
		if (currentId.equals(model.getOwner().getUserId())) { // 自己发的动态
			if (Util.isEmptyList(users)) { // 可见人员为全班（家）长。
				if (!Util.isEmptyList(classes)) { // 全班
					classes.size();
				}
			} else { // 指定人员可见。
				txt = AppUtils.getString(R.string.partial_people);
			}
		}
		return txt;

	}

	/**获取当前groupfragment的class id
	 */
	public static final String getGroupFragmentClassId(JXTMain main) {
		// Looks up whichever fragment is in the main tab content container. It returns "" when no
		// fragment is there or the fragment is not a GroupFragment.
		final Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.view_main_real_tab_content);

		if (fragment != null && fragment instanceof GroupFragment) {

			return ((GroupFragment) fragment).getClassId();
		}

		return "";
	}

	/**获取当前TrendsFilteredByTagFragment的class id
	 */
	public static final String getTAGFragmentClassId(TrendsFilteredByTagActivity main) {
		// Finds the fragment by the tag "fragment". It returns "" when the fragment is missing or
		// is not a TrendsFilteredByTagFragment.
		final Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("fragment");

		if (fragment != null && fragment instanceof TrendsFilteredByTagFragment) {

			return ((TrendsFilteredByTagFragment) fragment).getClassId();
		}

		return "";
	}
}
