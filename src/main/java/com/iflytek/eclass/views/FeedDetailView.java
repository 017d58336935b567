/*
 * An Android screen that shows one feed entry with its comment list, its action bar (like,
 * collect, comment, growth record) and an owner-only delete menu. init binds the views and takes a
 * starting model from the intent, either a serialized feed or the application's current feed when
 * the action is "fromPicWall". It then starts a pull refresh whose listener calls getFeedBaseId,
 * which refetches the feed, rebuilds the adapter, redraws the action bar, wires its click handlers
 * and calls getScansInfo to load comments and the growth flag into detailInfoModel. Action
 * handlers change feedDetails and the views first and then send the request through urlRequest,
 * which posts EventBus events so other screens can follow. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy, and receives events in onEventMainThread.
 */
package com.iflytek.eclass.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.InputHelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.adapters.GroupDetailsAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.CommentModel;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.DetailInfoModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.PopupwindowUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.eclass.widget.comment.GroupCommentBox;
import com.iflytek.network.DataProvider;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.InputMethodRelativeLayout;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the comment box's response listener, so results of sending a comment arrive in
 * onCommentResponse.
 */
public class FeedDetailView extends InsideActivity implements GroupCommentBox.OnCommentResponseListener {

	/**
	 * Application object; it supplies the current user, the HTTP client and the per-URL tokens
	 * used by every request here.
	 */
	private EClassApplication app;
	private final String TAG = "FeedDetailView";
	private XListView feedDetailListView;
	private LinearLayout onload;
	/**
	 * Intent extra key for the class ids sent with the detail-info request; a missing or empty
	 * value is sent as an empty string.
	 */
	public static final String CLASS_ID = "class_id";
	private GroupCommentBox mCommentBox;
	private GroupDetailsAdapter groupDetailsAdapter;
	/**
	 * The feed being shown. It starts as an empty FeedModel and is replaced by the intent's model
	 * or by each successful fetch. Every handler reads this field at run time, so they always act
	 * on the latest model.
	 */
	private FeedModel feedDetails;
	/**
	 * Detail data from getScansInfo: the comment list, the growth-record flag and the deleted
	 * flag. It starts empty and is replaced on each successful detail load.
	 */
	private DetailInfoModel detailInfoModel;
	private ImageView handleMore;
	public TextView talk_collection_tv, talk_praise_tv, talk_comment_tv;
	public ImageView talk_collection_img, talk_comment_img, talk_praise_img,
			grow_record_img;
	public LinearLayout talk_praise_layout, talk_collection_layout,
			talk_comment_layout, grow_record_layout;
	public TextView grow_record_tv;
	public LinearLayout operater_layout;

	public ImageView last_operate_divider;
	/**
	 * Not read inside this class except through the accessors below.
	 */
	public boolean nonScanStrech = false, scansStrech = false,
			zansStrech = false;
	private MenuDialog mMenuDialog;
	private ChooseDialog mChooseDialog;
	/**
	 * Set only after detail info loads without the deleted flag. Until then agreeWithTrends posts
	 * nothing, so a half-loaded screen never pushes its comment list back to other screens.
	 */
	private boolean isLoaded = false;
	/**
	 * True when the screen was opened with action "fromPicWall" and no feedId. The header line,
	 * the collect button and the delete menu are then hidden, and the adapter's hideHider reports
	 * it.
	 */
	private boolean hideHeader;
	/**
	 * Preference key for the one-time growth-record tip; the stored value defaults to true and is
	 * set to false once the tip has been shown.
	 */
	public static String IS_GROW_RECORD_FIRST_SHOW = "is_grow_record_first_show";
	private View firstLine;
	private InputMethodRelativeLayout softImmRelativeLayout;
	/**
	 * Y position of the item being replied to, below the status bar. sizeChangedListenner uses it
	 * to scroll that item above the keyboard, and a value of 0 means no scroll.
	 */
	private int viewBottomY;
	/**
	 * Current user's id, cached in onCreate and used as the acting user in operation requests.
	 */
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_feed_detail_view);
		app = (EClassApplication) getApplicationContext();
		// The input workaround runs only on API 19 and 20, with the comment box as the view to
		// keep in focus.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			InputHelper.assistActivity(this).setTarget(new InputHelper.FocusTarget(){
				@Override
				public View getFocusView() {
					return mCommentBox;
				}
			});
		}
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		userId = app.getCurrentUser().getUserId();
		// Registered before init so events posted while the first load runs are not missed;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// init declares UnsupportedEncodingException; it is only printed here, so the activity
		// stays open with whatever views init set up before the throw.
		try {
			init();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any audio started from this screen before the listeners go away.
		PlayAudioManager.getInstance().stopAudio();
		EventBus.getDefault().unregister(this);
		mCommentBox.onDestroy();
		// Dismisses a menu dialog that is still open so it is not left attached to a finished
		// activity.
		DialogUtil.cancelDialog(mMenuDialog);
		super.onDestroy();
	};
	
	@Override
	public int onBackKeyPressed() {
		if (mCommentBox.isShowing()) {
			hideCommentBox();
		} else {
			agreeWithTrends();
			finish();
		}
		return 0;
	}

	private void showCommentBox(String itemId, String replyUserId,
			String replyUserName) {
		mCommentBox.show(itemId, replyUserId, replyUserName);
	}

	private void hideCommentBox() {
		mCommentBox.hide();
	}
	
	/**
	 * Returns true only when the box was showing and has just been hidden, and false when nothing
	 * changed.
	 */
	public boolean getCommentBoxHidden() {
		if (mCommentBox.isShowing()) {
			mCommentBox.hide();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 16 with RESULT_OK carries a new appraise level, default 0 when the extra is
		// missing. It is written into the model and the list is redrawn.
		if (requestCode == 16 && resultCode == RESULT_OK) {
			int appraiseLevel = data.getIntExtra("appraise_level", 0);
			feedDetails.setHomeworkAppraise(appraiseLevel);
			groupDetailsAdapter.notifyDataSetChanged();
		}
	}

	

	/**
	 * Opens the comment box only after the asynchronous speech-ban check; banned users get a
	 * notice instead. refY is a screen Y value: for refY 900 and a 60 px status bar, viewBottomY
	 * becomes 840.
	 */
	public void clickComment(final UserModel model, final int refY) {
		DataProvider.isSpeechBanned(this, new DataProvider.DataCallback() {
			@Override
			public void onResult(boolean isBan) {
				if (isBan) {
					ToastUtil.showNoticeToast(FeedDetailView.this,
							CommonUtil.getBanSpeechNotice());
				} else {
					// A null model means a comment on the feed itself, with empty reply ids.
					// viewBottomY is cleared, so no reply-driven scroll is set up.
					if (model == null) {
						viewBottomY = 0;
						showCommentBox(String.valueOf(feedDetails.getId()), "",
								"");
					} else {
						viewBottomY = refY - Util.getStatusBarHeight();
						showCommentBox(String.valueOf(feedDetails.getId()),
								model.getUserId(), model.getUserName());
					}
				}
			}
		});
	}

	/**
	 * Toggles collection on the spot, then sends it to the server. For example, an uncollected
	 * feed with 3 collects becomes collected with 4 and sends isDelete=false, while uncollecting a
	 * feed with 1 collect drops it to 0 and shows the plain collect label instead of "0".
	 */
	public void clickCollection() {

		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();

		params.add("feedId", "" + feedDetails.getId());
		params.add("userId", userId);
		params.add("operation", "collect");

		// isDelete is chosen from the state before the toggle: collecting sends false and
		// uncollecting sends true.
		if (!feedDetails.isCollected()) {
			params.add("isDelete", "false");
			feedDetails.setCollected(true);
			feedDetails.setCollectCount(feedDetails.getCollectCount() + 1);
			talk_collection_tv.setText(feedDetails.getCollectCount() + "");

			if (Constants.isXFNormal()) {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.banner_color));
			}
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_collect_pre);
			talk_collection_img.setImageDrawable(drawable);

		} else {
			params.add("isDelete", "true");
			feedDetails.setCollected(false);

			feedDetails.setCollectCount(feedDetails.getCollectCount() - 1);
			if (feedDetails.getCollectCount() > 0) {
				talk_collection_tv.setText(feedDetails.getCollectCount() + "");
			} else {
				talk_collection_tv.setText(getResources().getString(
						R.string.group_fragment_collect));
			}

			if (Constants.isXFNormal()) {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			}

			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_collect_nor);
			talk_collection_img.setImageDrawable(drawable);

		}
		// The request goes out after the local change. urlRequest's failure handler only logs, so
		// the values set above stay in place.
		urlRequest(UrlConfig.Operaters, params);
		groupDetailsAdapter.notifyDataSetChanged();

	}

	/**
	 * Toggles the like on the spot: it flips the flag, adjusts the count and label, edits the
	 * liker list and posts count events. Then it sends the "like" operation with isDelete set to
	 * the reverse of the new state.
	 */
	public void clickZan() {

		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}

		RequestParams params = new RequestParams();

		params.add("feedId", "" + feedDetails.getId());
		params.add("userId", userId);
		params.add("operation", "like");

		if (feedDetails.isLiked()) {
			feedDetails.setLiked(false);
			feedDetails.setLikeCount(feedDetails.getLikeCount() - 1);
			if (feedDetails.getLikeCount() > 0) {
				talk_praise_tv.setText(feedDetails.getLikeCount() + "");
			} else {
				talk_praise_tv.setText(getResources().getString(
						R.string.group_fragment_zan));
			}
			if (Constants.isXFNormal()) {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			}

			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_zan_nor);
			talk_praise_img.setImageDrawable(drawable);

			params.add("isDelete", "true");
			// Removes only the first liker entry whose user id matches the current user.
			for (int i = 0; i < feedDetails.getListUped().size(); i++) {
				if (feedDetails.getListUped().get(i).getUserId()
						.equals(app.getCurrentUser().getUserId())) {
					feedDetails.getListUped().remove(i);
					break;
				}
			}

			// ZANED_CHANGE is always posted with -1 on unlike. ZAN_CHANGE follows only when the
			// current user owns the feed.
			EventBus.getDefault().post(
					new BaseEvents(EventsConfig.ZANED_CHANGE, -1));
			if (feedDetails.getOwner().getUserId()
					.equals(app.getCurrentUser().getUserId())) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.ZAN_CHANGE, -1));
			}

		} else {
			feedDetails.setLiked(true);
			feedDetails.setLikeCount(feedDetails.getLikeCount() + 1);
			talk_praise_tv.setText(feedDetails.getLikeCount() + "");
			if (Constants.isXFNormal()) {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.banner_color));
			}
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_zan_pre);
			talk_praise_img.setImageDrawable(drawable);
			params.add("isDelete", "false");
			// The new liker entry is built for the current user's role and put first in the list,
			// the same place the list view shows it.
			UserModel temp = EClassApplication.getApplication()
					.buildUserModelByRole();
			feedDetails.getListUped().add(0, temp);

			// Mirrors the unlike branch with +1 for both events.
			EventBus.getDefault().post(
					new BaseEvents(EventsConfig.ZANED_CHANGE, 1));

			if (feedDetails.getOwner().getUserId()
					.equals(app.getCurrentUser().getUserId())) {
				EventBus.getDefault().post(
						new BaseEvents(EventsConfig.ZAN_CHANGE, 1));
			}

		}
		urlRequest(UrlConfig.Operaters, params);
		groupDetailsAdapter.notifyDataSetChanged();

	}

	/**
	 * Adds the feed to the growth record or removes it from it. The request carries the feed id
	 * and the current user id as parentId.
	 */
	public void clickAddGrow() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		params.add("feedId", feedDetails.getId() + "");
		params.add("parentId", userId);
		// The click is ignored while the detail model or its growth flag is null, so it only works
		// after getScansInfo has returned a flag.
		if(detailInfoModel==null||detailInfoModel.getIsAddGrowth() == null) {
			return;
		}
		// opType reflects the state before the toggle: "0" means not yet added, so this is an add;
		// "1" means a removal. urlRequest checks this value to build its event.
		params.add("opType", detailInfoModel.getIsAddGrowth().getResult() ? "1"
				: "0");
		// Adding is applied and sent at once. Removing first asks for confirmation in
		// isSureCancel, which changes the state and sends the request only on confirm.
		if (!detailInfoModel.getIsAddGrowth().getResult()) {

			detailInfoModel.getIsAddGrowth().setResult(true);

			grow_record_tv.setText(getResources().getString(
					R.string.group_fragment_cancel_grow));
			grow_record_tv.setTextColor(getResources().getColor(
					R.color.banner_color));
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_minus_pre);
			grow_record_img.setImageDrawable(drawable);
			urlRequest(UrlConfig.DetailAddGrow, params);
		} else {
			isSureCancel(params);
		}

	}

	public boolean isScansStrech() {
		return scansStrech;
	}

	public void setScansStrech(boolean scansStrech) {
		this.scansStrech = scansStrech;
	}

	public boolean isZansStrech() {
		return zansStrech;
	}

	public void setZansStrech(boolean zansStrech) {
		this.zansStrech = zansStrech;
	}

	public boolean isNonScanStrech() {
		return nonScanStrech;
	}

	public void setNonScanStrech(boolean nonScanStrech) {
		this.nonScanStrech = nonScanStrech;
	}

	/**
	 * Any click while the comment box is open only closes the box and does nothing else.
	 */
	public void buttonClick(View v) {
		if (mCommentBox.isShowing()) {
			mCommentBox.hide();
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.back:
		case R.id.back_text:
			onBackKeyPressed();
			break;
		// The overflow menu shows a delete entry. Its confirmation text depends on typeExt: 1 or 2
		// get the homework text, any other value gets the feed text.
		case R.id.handle:
			showMenuDialog(getResources().getString(R.string.delete),
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (feedDetails.getTypeExt() == 1
									|| feedDetails.getTypeExt() == 2) {
								handleButton1Click(getResources().getString(
										R.string.homework_delete));
							} else {
								handleButton1Click(getResources().getString(
										R.string.group_delete_trend));
							}

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.cancelDialog(mMenuDialog);
						}
					});

			break;
		}
	}

	/**
	 * Shows the confirm dialog. The first button only closes it, and the second runs trendDelete
	 * and then closes it. The menu dialog is closed afterwards so only the confirmation stays on
	 * screen.
	 */
	private void handleButton1Click(String msg) {
		showChooseDialog(msg, getResources().getString(R.string.cancel),
				getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.cancelDialog(mChooseDialog);

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						trendDelete();
						DialogUtil.cancelDialog(mChooseDialog);

					}
				});
		DialogUtil.cancelDialog(mMenuDialog);
	}

	/**
	 * Id used by pull refresh. It is -1 when the intent has no "feedId"; in that case init
	 * replaces it with the id of the model taken from the intent.
	 */
	int feedId;
	/**
	 * Reacts to the root layout resizing as the soft keyboard opens or closes. A taller layout
	 * means the keyboard closed: an open comment box being edited is hidden, and a pending reply
	 * scroll is cleared.
	 */
	private InputMethodRelativeLayout.OnSizeChangedListenner sizeChangedListenner = new InputMethodRelativeLayout.OnSizeChangedListenner() {
		
		private int deltaHeight;

		@Override
		public void onSizeChange(boolean sizeChanged, int oldHeight, int newHeight) {
			if(newHeight > oldHeight) {
				if(mCommentBox.isShowing() && mCommentBox.isEditingComment()) {
					hideCommentBox();
					// Clears the reply position only when a scroll was actually set up, so the
					// next comment starts without a stale offset.
					if(deltaHeight != 0) {
						viewBottomY = 0;
						deltaHeight = 0;
					}
				}
			} else {
				// A shorter layout means the keyboard opened. With a reply position, the list
				// scrolls by viewBottomY minus the new height plus the box height: for 840, 600
				// and 120 that is 360 px. The scroll is posted so it runs after the resize is laid
				// out.
				if(viewBottomY != 0) {
					deltaHeight = viewBottomY - newHeight + mCommentBox.getHeight();
					getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							feedDetailListView.smoothScrollBy(deltaHeight, 50);
						}
					});
				}
			}
		}
	};
	/**
	 * Must run once from onCreate before any handler, because every other method uses the view
	 * fields bound here.
	 */
	private void init() throws UnsupportedEncodingException {
		firstLine = findViewById(R.id.first_line);
		handleMore = (ImageView) findViewById(R.id.handle);
		// The delete handle stays hidden until initHandle checks permission after a successful
		// fetch.
		handleMore.setVisibility(View.GONE);
		if (Constants.isXFNormal()) {
			handleMore.setBackgroundResource(R.drawable.point_more);
		}

		feedDetailListView = (XListView) findViewById(R.id.details);
		onload = (LinearLayout) findViewById(R.id.list_header_view);

		mCommentBox = (GroupCommentBox) findViewById(R.id.input_Editext);

		talk_collection_tv = (TextView) findViewById(R.id.talk_collection_tv);
		talk_collection_img = (ImageView) findViewById(R.id.talk_collection_img);
		talk_collection_layout = (LinearLayout) findViewById(R.id.talk_collection_layout);
		talk_praise_img = (ImageView) findViewById(R.id.talk_praise_img);
		talk_praise_tv = (TextView) findViewById(R.id.talk_praise_tv);
		talk_praise_layout = (LinearLayout) findViewById(R.id.talk_praise_layout);
		talk_comment_img = (ImageView) findViewById(R.id.talk_comment_img);
		talk_comment_tv = (TextView) findViewById(R.id.talk_comment_tv);
		talk_comment_layout = (LinearLayout) findViewById(R.id.talk_comment_layout);
		grow_record_layout = (LinearLayout) findViewById(R.id.grow_record_layout);
		mCommentBox.setOnCommentResponseListener(this);

		grow_record_img = (ImageView) findViewById(R.id.grow_record_img);
		grow_record_tv = (TextView) findViewById(R.id.grow_record_tv);

		operater_layout = (LinearLayout) findViewById(R.id.oprater_layout);
		last_operate_divider = (ImageView) findViewById(R.id.last_operater_divider);
		softImmRelativeLayout = (InputMethodRelativeLayout) findViewById(R.id.softImm_relayout);
		softImmRelativeLayout.setOnSizeChangedListenner(sizeChangedListenner);

		// Placeholder models keep the first showHandleLayout call and the adapter working before
		// any data arrives.
		feedDetails = new FeedModel();
		detailInfoModel = new DetailInfoModel();

		Intent intent = getIntent();
		feedId = intent.getIntExtra("feedId", -1);
		// Without a feedId the model comes from the application (pic wall) or from the serialized
		// "feedInfo" extra, and the adapter is created at once so content shows before the
		// refresh. With a feedId the adapter stays null until the first fetch succeeds.
		if (feedId == -1) {
			hideHeader = "fromPicWall".equals(getIntent().getAction());
			if(hideHeader) {
				firstLine.setVisibility(View.GONE);
				talk_collection_layout.setVisibility(View.GONE);
			}
			feedDetails = hideHeader? app.curFeedModel : (FeedModel) intent.getSerializableExtra("feedInfo");
			if (feedDetails.getTypeExt() == 2) {
				GroupUtil.peiHeJieKou2(feedDetails);
			} else if (feedDetails.getTypeExt() == 1) {
				GroupUtil.peiHeJieKou1(feedDetails);
			}

			// hideHider returns the field itself, so the adapter always sees the current value of
			// hideHeader.
			groupDetailsAdapter = new GroupDetailsAdapter(this, feedDetails, detailInfoModel, curListType) {
				@Override
				protected boolean hideHider() {
					return hideHeader;
				}
			};
			feedDetailListView.setAdapter(groupDetailsAdapter);
			feedId = feedDetails.getId();
		}

		// Draws the action bar from the current model, which is the empty placeholder when only an
		// id was passed.
		showHandleLayout();
		// Touching the list closes an open comment box. Returning false lets the list still scroll
		// and take clicks.
		feedDetailListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mCommentBox.isShowing()) {
					hideCommentBox();
				}
				return false;
			}
		});

		// Only pull-to-refresh is enabled; load-more is turned off and its callback is empty.
		feedDetailListView.setPullRefreshEnable(true);
		feedDetailListView.setPullLoadEnable(false);
		feedDetailListView.setXListViewListener(listviewListener);
		// Starts the refresh; the listener's onRefresh is what loads the feed from the server.
		feedDetailListView.startRefresh();
	}

	/**
	 * Shows the growth-record tip only for parents and only while the preference is still true.
	 * The flag is cleared after the popup is shown, and the 150 ms delay posts the popup after the
	 * current work on the main thread.
	 */
	private void showFirstLaunchTip() {
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean firstShow = sp.getBoolean(IS_GROW_RECORD_FIRST_SHOW, true)
				&& AppUtils.isParent();
		if (!firstShow)
			return;
		Runnable showTipTask = new Runnable() {
			
			@Override
			public void run() {
				PopupwindowUtil.showPopupwindow(app.getApplicationContext(),
						R.drawable.popwindow_down_right,
						R.string.guide_grow_record, 3, grow_record_layout);
				sp.edit()
				.putBoolean(IS_GROW_RECORD_FIRST_SHOW, false)
				.commit();
			}
		};
		getHandler().postDelayed(showTipTask, 150);
	}

	/**
	 * The one-argument form passes isSync false, so a failed fetch also closes the screen.
	 */
	private void getFeedBaseId(int feedId) {
		getFeedBaseId(feedId, false);
	}
	
	/**
	 * Fetches the full feed by id. isSync true keeps the screen open on failure; refresh and
	 * TASK_DATA_SYN use that mode.
	 */
	private void getFeedBaseId(int feedId, final boolean isSync) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			feedDetailListView.stopRefresh();
			return;
		}
		RequestParams params = new RequestParams();

		params.put("feedId", feedId);
		params.put("userId", app.getCurrentUser().getUserId());
		String url = UrlConfig.GetFeed;
		// A missing token only shows a toast here, and the request is still sent.
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this,
					getResources().getString(R.string.info_token_fail));
		}
		LogUtil.debug(TAG, url);

		// On success the whole feed replaces the model, is shared through AppContext, and gets a
		// new adapter built around it.
		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					Gson gson = new Gson();
					feedDetails = gson.fromJson(content, FeedModel.class);
					AppContext.getInstance().curFeedModel = feedDetails;
					if (feedDetails.getTypeExt() == 2) {
						GroupUtil.peiHeJieKou2(feedDetails);
					} else if (feedDetails.getTypeExt() == 1) {
						GroupUtil.peiHeJieKou1(feedDetails);
					}
					

					groupDetailsAdapter = new GroupDetailsAdapter(
							FeedDetailView.this, feedDetails, detailInfoModel,
							curListType) {
						@Override
						protected boolean hideHider() {
							return hideHeader;
						}
					};
					feedDetailListView.setAdapter(groupDetailsAdapter);
				} catch (Exception ex) {
					ex.printStackTrace();
					if (groupDetailsAdapter == null) {
						feedDetailListView.stopRefresh();
						return;
					}
				}

				// The refresh indicator is closed after 100 ms.
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						feedDetailListView.stopRefresh();

					}
				}, 100);
				// These three calls run even if parsing above threw, as long as an adapter already
				// exists, using the previous model and adapter. getScansInfo needs
				// groupDetailsAdapter to be non-null.
				showHandleLayout();
				initHandle();
				getScansInfo();
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				// The failure message is read as JSON. Code "310" means the feed was deleted: a
				// notice is shown and the screen closes. Other codes show a timeout toast, and a
				// message that is not JSON shows nothing.
				try {
					JSONObject data = new JSONObject(error.getMessage());
					String code = data.getString("code");
					if ("310".equals(code)) {
						ToastUtil.showNoticeToast(
								FeedDetailView.this,
								getResources().getString(
										R.string.group_trend_ever_delete));
						finish();
					} else {
						NetAlertEnum.CONNECT_TIMEOUT.showToast();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				feedDetailListView.stopRefresh();
				// Non-sync callers also close the screen after any failure.
				if (!isSync) {
					finish();
				}
				
			}
		});

	}

	/**
	 * Loads detail info (comments, growth flag, deleted flag) for the current feed, with the
	 * adapter's progress indicator on while it runs. groupDetailsAdapter must already exist when
	 * this is called.
	 */
	private void getScansInfo() {

		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		groupDetailsAdapter.setProgressShow(true);
		groupDetailsAdapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.add("userId", app.getCurrentUser().getUserId());
		params.add("feedId", feedDetails.getId() + "");

		String classId = getIntent().getStringExtra(CLASS_ID);

		// classIds falls back to an empty string when the extra is missing or empty.
		params.add("classIds", TextUtils.isEmpty(classId) ? "" : classId);

		String url = UrlConfig.GetTrendDetailInfo;

		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this,
					getResources().getString(R.string.info_token_fail));
			return;
		}
		LogUtil.debug("GetFeedDetailInfo", url + "&" + params);

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
				groupDetailsAdapter.setProgressShow(false);
				groupDetailsAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// A body that is not JSON is ignored and the current detail model is kept.
				if (!StringUtils.isJson(content)) {
					return;
				}
				Gson gson = new Gson();
				Type type = new TypeToken<DetailInfoModel>() {
				}.getType();
				detailInfoModel = gson.fromJson(content, type);

				// A deleted feed shows a notice, tells other screens to remove it by id, and
				// closes this one.
				if (detailInfoModel.isDelete()) {
					ToastUtil.showNoticeToast(FeedDetailView.this,
							getResources()
									.getString(
											R.string.group_trend_ever_delete));

					EventBus.getDefault().post(
							new BaseEvents(EventsConfig.REMOVE_DELETE_TREND,
									feedDetails.getId()));
					finish();
				} else {
					// A flag of false shows the add state. A true or missing flag shows the cancel
					// state.
					if (detailInfoModel.getIsAddGrowth() != null
						&& !detailInfoModel.getIsAddGrowth().getResult()) {

						grow_record_tv.setText(getResources().getString(
								R.string.group_fragment_grow));
						grow_record_tv.setTextColor(getResources().getColor(
								R.color.comment_non_send));
						Drawable drawable = getResources().getDrawable(
								R.drawable.feed_detail_add_record);
						grow_record_img.setImageDrawable(drawable);
					} else {
						grow_record_tv.setText(getResources().getString(
								R.string.group_fragment_cancel_grow));
						grow_record_tv.setTextColor(getResources().getColor(
								R.color.banner_color));
						Drawable drawable = getResources().getDrawable(
								R.drawable.group_ico_minus_pre);
						grow_record_img.setImageDrawable(drawable);
					}
					// The adapter gets the new model before it is redrawn, and isLoaded now lets
					// agreeWithTrends publish the comments.
					groupDetailsAdapter.setDetailModel(detailInfoModel);
					groupDetailsAdapter.setProgressShow(false);
					groupDetailsAdapter.notifyDataSetChanged();
					isLoaded = true;
				}
			}
		});

	}
	
	/**
	 * Shared sender for the like, collect and growth requests. Their local state is already
	 * updated, so the response is only used to post follow-up events.
	 */
	private void urlRequest(final String baseurl,
			final RequestParams params) {

		if (app.getToken(baseurl) == null) {
			ToastUtil.showErrorToast(this,
					getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(this, baseurl, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable error) {
						LogUtil.error(TAG, "feed caozuo fail");
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						// err stays 0 when the body is not JSON or has no integer statusCode, and
						// such replies go down the normal path.
						int err = 0;
						try {

							JSONObject data = new JSONObject(content);
							err = data.getInt("statusCode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// -3004 means the feed no longer exists; only a notice is shown.
						if (err == -3004) {
							ToastUtil.showNoticeToast(FeedDetailView.this,
									getResources().getString(
											R.string.group_trend_ever_delete));
						} else {
							// Event contents are read back from params.toString(). For growth,
							// "opType=0" (an add) puts the feed under "type", and a removal puts
							// null there.
							if (baseurl.equals(UrlConfig.DetailAddGrow)) {
								Map<String, Object> bundles = new HashMap<String, Object>();
								bundles.put("data", feedDetails);
								if (params.toString().contains("opType=0")) {
									bundles.put("type", feedDetails);
								} else {
									bundles.put("type", null);
								}

								EventBus.getDefault().post(
										new BaseEvents(
												EventsConfig.ARCHIVE_GROWTH_UPDATE,
												bundles));
							} else if (baseurl.equals(UrlConfig.Operaters)) {
								// Any operation request with isDelete=true matches, so both
								// uncollect and unlike post FEED_CANCEL_COLLECT.
								if (params.toString().contains("isDelete=true")) {
									Map<String, Object> bundles = new HashMap<String, Object>();
									bundles.put("data", feedDetails);
									EventBus.getDefault().post(
											new BaseEvents(
													EventsConfig.FEED_CANCEL_COLLECT,
													bundles));
								}
							}
						}
					}

				});

	}

	/**
	 * List tab given to each adapter when it is created. It changes only through changeTab, so a
	 * new value reaches the next adapter built.
	 */
	private String curListType = "list_comment";

	public void changeTab(String type) {
		// Null or empty tab types are ignored and the current tab is kept.
		if (StringUtils.isEmpty(type)) {

			return;
		}
		curListType = type;

	}

	@SuppressWarnings("deprecation")
	private void showHandleLayout() {

		if (feedDetails.isCollected()) {
			talk_collection_tv.setText(feedDetails.getCollectCount() + "");
			if (Constants.isXFNormal()) {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.banner_color));
			}
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_collect_pre);
			talk_collection_img.setImageDrawable(drawable);
		} else {
			// A count of 0 shows the action's name instead of a number, the same rule the click
			// handlers use.
			if (feedDetails.getCollectCount() > 0) {
				talk_collection_tv.setText(feedDetails.getCollectCount() + "");
			} else {
				talk_collection_tv.setText(getResources().getString(
						R.string.group_fragment_collect));
			}
			if (Constants.isXFNormal()) {
				talk_collection_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				// The inactive state uses a color state list so the label's color can follow the
				// button's pressed state.
				talk_collection_tv
						.setTextColor(getResources()
								.getColorStateList(
										R.color.feed_color_change_click_front));
			}

			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_collect_nor);
			talk_collection_img.setImageDrawable(drawable);

		}

		if (feedDetails.isLiked()) {
			talk_praise_tv.setText(feedDetails.getLikeCount() + "");
			if (Constants.isXFNormal()) {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.banner_color));
			}
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_zan_pre);
			talk_praise_img.setImageDrawable(drawable);
		} else {

			if (feedDetails.getLikeCount() > 0) {
				talk_praise_tv.setText(feedDetails.getLikeCount() + "");
			} else {
				talk_praise_tv.setText(getResources().getString(
						R.string.group_fragment_zan));
			}
			if (Constants.isXFNormal()) {
				talk_praise_tv.setTextColor(getResources().getColor(
						R.color.comment_non_send));
			} else {
				talk_praise_tv
						.setTextColor(getResources()
								.getColorStateList(
										R.color.feed_color_change_click_front));
			}
			Drawable drawable = getResources().getDrawable(
					R.drawable.group_ico_zan_nor);
			talk_praise_img.setImageDrawable(drawable);
		}

		// Comment count uses the same rule: a number when positive, the label otherwise.
		if (feedDetails.getCommentCount() > 0) {
			talk_comment_tv.setText(feedDetails.getCommentCount() + "");
		} else {
			talk_comment_tv.setText(getResources().getString(
					R.string.group_fragment_comment));
		}

	}

	/**
	 * Runs after each successful fetch. It shows the action bar and replaces the click listeners,
	 * so repeated calls do not stack handlers.
	 */
	private void initHandle() {
		operater_layout.setVisibility(View.VISIBLE);

		// Only the like button checks the speech ban here; the comment button checks it inside
		// clickComment, and collect and growth do not check it.
		talk_praise_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataProvider.isSpeechBanned(FeedDetailView.this,
						new DataProvider.DataCallback() {

							@Override
							public void onResult(boolean isBan) {
								if (isBan) {
									ToastUtil
											.showNoticeToast(
													FeedDetailView.this,
													CommonUtil
															.getBanSpeechNotice());
								} else {
									clickZan();
								}
							}
						});
			}
		});

		talk_collection_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCollection();
			}
		});
		talk_comment_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickComment(null, 0);
			}
		});
		grow_record_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAddGrow();
			}
		});
		if (hideHeader) {
			handleMore.setVisibility(View.GONE);
		} else {
			// 判断是否有权限显示删除按钮
			handleMore.setVisibility(isHaveDeleteAuth() ? View.VISIBLE
					: View.GONE);
		}

		showGrow();
	}

	/**
	 * The "ACTION_FROM_PUBLISHED" action always grants delete. A teacher may delete anything
	 * except another teacher's feed. Any other role may delete only feeds owned by the current
	 * child's school user id, or by the user's own id when no child is set.
	 */
	private boolean isHaveDeleteAuth() {
		if ("ACTION_FROM_PUBLISHED".equals(getIntent().getAction())) {
			return true;
		}
		String roleName = app.getCurrentUser().getRoleName();
		String userId = app.getCurrentUser().getUserId();
		boolean isHaveDeleteAuth = true;
		if ("teacher".equals(roleName)) {
			if ("teacher".equals(feedDetails.getOwner().getRoleName())) {
				if (!userId.equals(feedDetails.getOwner().getUserId()))
					isHaveDeleteAuth = false;
			}
		} else {
			if (AppContext.getInstance().getCurrentChild() != null) {
				String schoolId = AppContext.getInstance().getCurrentChild()
						.getSchoolUserId();
				isHaveDeleteAuth = feedDetails.getOwner().getUserId()
						.equals(schoolId);
			} else {
				isHaveDeleteAuth = feedDetails.getOwner().getUserId()
						.equals(app.getCurrentUser().getUserId());
			}
		}
		return isHaveDeleteAuth;
	}

	/**
	 * Sets the action bar's weight sum to match the visible buttons: 4 on pic-wall screens, 6 when
	 * the growth button is hidden, and 9 when it is shown.
	 */
	private void showGrow() {
		if(hideHeader) {
			operater_layout.setWeightSum(4.0f);
			return;
		}
		// The growth button is hidden for teachers and when the first attachment has type 3.
		if (app.getCurrentUser().getRoleName().equals("teacher")
				|| (feedDetails.getAttachments().size() > 0 && feedDetails
						.getAttachments().get(0).getAttachType() == 3)) {
			grow_record_layout.setVisibility(View.GONE);
			operater_layout.setWeightSum(6.0f);
			last_operate_divider.setVisibility(View.GONE);
		} else {
			grow_record_layout.setVisibility(View.VISIBLE);
			operater_layout.setWeightSum(9.0f);
			last_operate_divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Copies the loaded comment list and its size onto the feed and posts it, so other screens
	 * pick up comments made here. It does nothing before the first successful detail load.
	 */
	private void agreeWithTrends() {
		if (!isLoaded) {
			return;
		}

		feedDetails.setComments(detailInfoModel.getCommentList());
		feedDetails.setCommentCount(detailInfoModel.getCommentList().size());

		EventBus.getDefault().post(
				new BaseEvents(EventsConfig.AGREE_WITH_TRENDS, feedDetails));

	}
	/**
	 * Closes any earlier menu dialog before creating a new one, so only one menu is open at a
	 * time.
	 */
	private void showMenuDialog(String btn1Str,String btn2Str,DialogInterface.OnClickListener btn1 ,DialogInterface.OnClickListener btn2) {
		DialogUtil.cancelDialog(mMenuDialog);
		mMenuDialog = DialogUtil.createMenuDialog(this,btn1Str,btn2Str,btn1,btn2,null);
		mMenuDialog.show();
	}
	/**
	 * Picks the delete endpoint by typeExt. 2 sends the homework commit id and owner as student; 1
	 * sends the current user as teacher and the assign id; any other value deletes the plain feed
	 * for its owner.
	 */
	private void trendDelete() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		RequestParams params = new RequestParams();
		String url = "";
		if (feedDetails.getTypeExt() == 2) {
			// 删除

			params.add("homeworkCommitId", feedDetails.getHomeworkCommitId()
					+ "");
			params.add("studentId", feedDetails.getOwner().getUserId());

			url = UrlConfig.HomeWorkTrendDelete;
		} else if (feedDetails.getTypeExt() == 1) {
			params.add("teacherId", app.getCurrentUser().getUserId() + "");

			params.add("homeworkAssignId", feedDetails.getHomeworkAssign()
					.getHomeworkAssignId()
					+ "");

			url = UrlConfig.HOMEWORK_DELETE;
		} else {
			params.add("feedId", feedDetails.getId() + "");
			params.add("userId", feedDetails.getOwner().getUserId());

			url = UrlConfig.TrendDelete;
		}

		// Without a token the delete is not sent.
		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this,
					getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
				ToastUtil.showNoticeToast(FeedDetailView.this,
						getResources().getString(R.string.group_delete_fail));
			}

			@Override
			public void onSuccess(int statusCode, String content) {

				// On success the deletion is broadcast. Homework types also post their task
				// events, growth records get a null-type update, and feed counts are told to
				// change before the screen closes.
				try {
					EventBus.getDefault().post(
							new BaseEvents(EventsConfig.DELETE_TREND, feedDetails.getId()));

					if (feedDetails.getTypeExt() == 2) {

						EventBus.getDefault().post(
								new BaseEvents(EventsConfig.DELETE_TASK,
										feedDetails.getHomeworkAssign()
												.getHomeworkAssignId()));
						// Stores the deleted submission's owner in a static field of
						// TaskDetailView for other screens to read.
						TaskDetailView.DELETEHOMEWORKUID = feedDetails
								.getOwner().getUserId();
						EventBus.getDefault().post(
								new BaseEvents(
										EventsConfig.REMOVE_TASK,
										feedDetails));
					} else if (feedDetails.getTypeExt() == 1) {

						EventBus.getDefault().post(
								new BaseEvents(
										EventsConfig.DELETE_ASSIGN_HOMEWORK,
										feedDetails.getHomeworkAssign()
												.getHomeworkAssignId()));
						EventBus.getDefault().post(
								new BaseEvents(
										EventsConfig.REMOVE_TASK,
										feedDetails));
					}
					Map<String, Object> bundles = new HashMap<String, Object>();
					bundles.put("data", feedDetails);
					bundles.put("type", null);

					EventBus.getDefault().post(
							new BaseEvents(EventsConfig.ARCHIVE_GROWTH_UPDATE,
									bundles));
					EventBus.getDefault().post(
							new BaseEvents(
									EventsConfig.FEED_COUNT_CHANGE));
					// If any post above throws IndexOutOfBoundsException, it is swallowed and the
					// screen stays open.
					finish();
				} catch (IndexOutOfBoundsException ex) {

				}
			}
		});

	}

	private XListView.IXListViewListener listviewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			
			// Refresh always uses sync mode, so a failed pull keeps the screen open.
			getFeedBaseId(feedId, true);
		}

		@Override
		public void onLoadMore() {
		}

	}
	;

	/**
	 * EventBus delivers events to this method on the main thread, so views can be touched here
	 * directly.
	 */
	public void onEventMainThread(BaseEvents events) throws InterruptedException {
		
		switch(events.getType()) {
		case EventsConfig.TASK_DATA_SYN:
			// Refetches the current feed when task data changes elsewhere, keeping the screen open
			// on failure.
			getFeedBaseId(feedDetails.getId(), true);
			break;
		case EventsConfig.BEGIN_DOWNLOAD_RECORD:
			DataInfoModel model = (DataInfoModel) events.getData();
			// Download events for records shown elsewhere are ignored; only those sent from the
			// detail view are handled.
			if(model.getFrom() != ShowFrom.Detail) {
				return;
			}
			LogUtil.debug("RECORD", "BEGIN VIEW:"+model.getView());
			if(model.getView() != null) {
				model.getView().beginDownload();
			}
			break;
		case EventsConfig.END_DOWNLOAD_RECORD:
			DataInfoModel info = (DataInfoModel) events.getData();
			if(info.getFrom() != ShowFrom.Detail) {
				return;
			}
			LogUtil.debug("RECORD", "END VIEW:"+info.getView());
			if(info.getView() != null) {
				info.getView().downLoadDone();
			}
			// When play was requested, the downloaded file at the record folder path plus the file
			// name and ".mp3" is played if it exists. Otherwise a notice is shown.
			if (info.getPlayFlag()) {
				File file = new File(AppConstants.RECORD_DOWNLOAD_PATH + info.getFileName() + ".mp3");
				if (file.exists()) {
					LogUtil.debug("RECORD", "play");
					PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH
							+ info.getFileName() + ".mp3", info.getFrom());
				} else {
					ToastUtil.showNoticeToast(this, "文件不存在");
				}
			}
			
			break;
		// Redraws the list and the comment count after another part of the screen changed the
		// model.
		case EventsConfig.NOTIFICHANGED_DETAIL: {
			groupDetailsAdapter.notifyDataSetChanged();

			if (feedDetails.getCommentCount() > 0) {
				talk_comment_tv.setText(feedDetails.getCommentCount() + "");
			} else {
				talk_comment_tv.setText(getResources().getString(
						R.string.group_fragment_comment));
			}
			break;
		}
		
		}
	}
	/**
	 * Like showMenuDialog, closes any earlier choose dialog first so only one is open at a time.
	 */
	private void showChooseDialog(String chooseTip,String btn1,String btn2,DialogInterface.OnClickListener ibtn1,DialogInterface.OnClickListener ibtn2) {
		DialogUtil.cancelDialog(mChooseDialog);
		mChooseDialog = DialogUtil.createChooseDialog(this,chooseTip,btn1,btn2,ibtn1,ibtn2);
		mChooseDialog.show();
	} 
	/**
	 * Confirms removing the feed from the growth record. Cancel only closes the dialog. Confirm
	 * resets the flag, restores the add look and sends the params built in clickAddGrow, which
	 * carry opType "1".
	 */
	private void isSureCancel(final RequestParams params) {
		showChooseDialog(getResources().getString(R.string.add_growth_cancel_quit),getResources().getString(R.string.send_cancel),getResources().getString(R.string.send_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtil.cancelDialog(mChooseDialog);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						DialogUtil.cancelDialog(mChooseDialog);
						detailInfoModel.getIsAddGrowth().setResult(false);
						grow_record_tv.setText(getResources().getString(
								R.string.group_fragment_grow));
						grow_record_tv.setTextColor(getResources().getColor(
								R.color.comment_non_send));
						Drawable drawable = getResources().getDrawable(
								R.drawable.feed_detail_add_record);
						grow_record_img.setImageDrawable(drawable);

						urlRequest(UrlConfig.DetailAddGrow, params);
					}
				});
	}

	@Override
	public void onCommentResponse(int responseCode, CommentModel comment) {
		switch (responseCode) {
		case 0: // 发送成功
			detailInfoModel.getCommentList().add(comment);
			feedDetails.setCommentCount(feedDetails.getCommentCount() + 1);
			talk_comment_tv.setText(feedDetails.getCommentCount() + "");
			
			EventBus.getDefault().post(new BaseEvents(EventsConfig.COMMENT_CHANGE, 1));
			EventBus.getDefault().post(new BaseEvents(EventsConfig.PIC_WALL_UPDATE
					, feedDetails));
			groupDetailsAdapter.notifyDataSetChanged();
			break;
		case 1:
			ToastUtil.showNoticeToast(this, getResources().getString(
					R.string.group_fragment_send_fail));
			break;
		case 2:
			ToastUtil.showNoticeToast(this, getResources().getString(
					R.string.group_fragment_send_time_out));
			break;
		}

	}

}
