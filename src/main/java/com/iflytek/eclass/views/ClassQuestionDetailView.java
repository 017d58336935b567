/*
 * Shows one wrong-question entry from a class: its images in a swipeable pager, plus tip,
 * knowledge point, sharer and date, with a button to collect it into the user's own wrong-question
 * book. onCreate reads mistakeId, builds the views and posts GET_QUESTION_DETAIL on EventBus.
 * onEventAsync receives that post on a background thread, runs the blocking HTTP request and posts
 * a success or failure event. onEventMainThread then parses the JSON with getQuestionModel and
 * fills the views through initData. Collecting follows the same post, request on a background
 * thread and UI update on the main thread.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.models.QuestionModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.HttpRequest;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.AdaptiveScrollView;
import com.iflytek.utilities.AlbumDetailFragmentQuestion;
import com.iflytek.utilities.HackyViewPager;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and the collect button, and as an EventBus
 * subscriber through the onEventAsync and onEventMainThread method names.
 */
public class ClassQuestionDetailView extends InsideActivity implements View.OnClickListener{

	public static final String TAG = "ClassQuestionDetailView";
	public static final String EXTRA_IMAGE_ARRAYS = "image_arrays";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private LinearLayout layoutTip;
	private RelativeLayout layoutBottom;
	private RelativeLayout layoutInfo;
	private ImageView imageJing;
	private TextView tvTip;
	private TextView tvKnowledge;
	private TextView tvQsIndex;
	private TextView tvPicIndex;

	private EClassApplication app;
	private HackyViewPager mPager;
	private LoadingDialog mLoadingDialog;
	private TextView question_detail_tv_sharer;// 分享者
	private TextView question_detail_date;// 日期

	private QuestionModel questionModel;
	private ImagePagerAdapter mAdapter;
	private LinearLayout cqdl_ll_bottom;// 底部
	private AdaptiveScrollView scrollViewTips;

	private TextView cqdl_btn_addMyCollection;// 收藏
	private RelativeLayout bottom_banner;
	/**
	 * Read from the intent extra "mistakeId"; -1 means none was passed.
	 */
	private int mistakeId;

	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * The same list object is handed to ImagePagerAdapter, so its size is both the pager's page
	 * count and the total in the picture indicator.
	 */
	private List<String> imageList = new ArrayList<String>();
	private int questionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.app = (EClassApplication) getApplicationContext();
		//设置统计用户ID
		if (null!=app.getCurrentUser()&&!TextUtils.isEmpty(app.getCurrentUser().getUserId())) {
			FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
		}
		//注册事件
		EventBus.getDefault().register(this);
		
		mistakeId = this.getIntent().getIntExtra("mistakeId", -1);
		// Without an id the activity shows a toast and stops here, so setContentView never runs
		// and every view field stays null.
		if(mistakeId == -1){
			ToastUtil.showNoticeToast(ClassQuestionDetailView.this, getResources().getString(R.string.question_none));
			return;
		}
		// init must run before listener, because listener attaches handlers to mPager and the
		// collect button that init looks up.
		init();
		// The request itself runs in onEventAsync while the loading dialog is showing; the
		// main-thread success and failure handlers close the dialog.
		EventBus.getDefault().post(new BaseEvents(EventsConfig.GET_QUESTION_DETAIL));
		showLoadingDialog("加载中...");
		listener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Closes the loading dialog if the activity ends while the request is still running.
		DialogUtil.cancelDialog(mLoadingDialog);
	}

	public void init() {

		this.setContentView(R.layout.class_question_detail_layout);
		
		layoutInfo = (RelativeLayout)this.findViewById(R.id.question_info);
		imageJing = (ImageView) this.findViewById(R.id.class_question_detail_jing);

		tvQsIndex = (TextView) this.findViewById(R.id.question_detail_question_index);
		tvPicIndex = (TextView) this.findViewById(R.id.question_detail_pic_index);
		layoutTip = (LinearLayout) this.findViewById(R.id.question_detail_layout_tip);
		tvTip = (TextView) this.findViewById(R.id.question_detail_tv_tip);
		// layoutBottom and bottom_banner both refer to R.id.bottom_banner; initData changes its
		// visibility through bottom_banner.
		layoutBottom = (RelativeLayout) this.findViewById(R.id.bottom_banner);
		question_detail_date = (TextView) this.findViewById(R.id.question_detail_date);
		mPager = (HackyViewPager) findViewById(R.id.question_detail_pager);
		question_detail_tv_sharer = (TextView) this.findViewById(R.id.question_detail_tv_sharer);
		tvKnowledge = (TextView) this.findViewById(R.id.question_detail_know);
		cqdl_btn_addMyCollection = (TextView) this.findViewById(R.id.cqdl_btn_addMyCollection);
		cqdl_ll_bottom = (LinearLayout) this.findViewById(R.id.cqdl_ll_bottom);
		bottom_banner = (RelativeLayout) this.findViewById(R.id.bottom_banner);
		scrollViewTips = (AdaptiveScrollView)this.findViewById(R.id.scrollview_tips);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Runs on the main thread once the detail has been parsed; with no model, only the title
		// is set.
		tvQsIndex.setText("错题详情");

		if (null != questionModel) {
			final QuestionModel model = this.questionModel;
			// Appends to the list the adapter shares, so the pager sees these URLs directly.
			imageList.addAll(model.getPics());

			mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageList);
			mPager.setAdapter(mAdapter);
			mPager.setCurrentItem(0);

			// Sets the first indicator; onPageSelected updates it later. With 3 pictures this
			// reads "(1/3)".
			tvPicIndex.setText("(1/" + imageList.size() + ")");

			// cDate holds the first ten characters of cTime. transmitDate takes characters 5–6 as
			// the month and 8–9 as the day and returns "MM月dd日".
			question_detail_date.setText(transmitDate(model.getcDate()));

			if (model.isRefine()) {
				//精
				imageJing.setVisibility(View.VISIBLE);
			} else {
				imageJing.setVisibility(View.GONE);
			}

			// getQuestionModel turns a missing or "null" tip into "", so an empty string here
			// means no tip was added. Otherwise the tip is parsed as HTML.
			if("".equals(model.getDescribe())){
				tvTip.setText("错题贴士：未添加");
			}else{
				tvTip.setText("错题贴士： " + Html.fromHtml(model.getDescribe()));
			}
			
			if("".equals(model.getKnowledgeName()) || "".equals(model.getKnowledgeName())){
				tvKnowledge.setText("知识点：未选择");
			}else{
				tvKnowledge.setText("知识点：" + model.getKnowledgeName());
			}

			//显示 “分享者:XXX”
			question_detail_tv_sharer.setText("分享者： " + model.getSharerName());

			// The collect banner is hidden for teachers and for the user who shared the question;
			// every other user sees it. The role must match "teacher" exactly.
			if ((app.getCurrentUser().getRoleName().equals("teacher") || app.getCurrentUser().getUserId().equals(model.getUserId()))) {
				bottom_banner.setVisibility(View.GONE);
			} else {
				bottom_banner.setVisibility(View.VISIBLE);
			}

			// The collected state comes from the server's hasAdded flag. An already collected
			// question gets a disabled button.
			if (model.isAddCollection()) {
				cqdl_btn_addMyCollection.setText("已收藏到我的错题本");
				cqdl_btn_addMyCollection.setEnabled(false);
			} else {
				cqdl_btn_addMyCollection.setText("收藏到我的错题本");
				cqdl_btn_addMyCollection.setEnabled(true);

			}

		}
	}

	/**
	 * 添加事件
	 * 
	 */
	public void listener() {
		findViewById(R.id.top_button_left).setOnClickListener(this);

		cqdl_btn_addMyCollection.setOnClickListener(this);

		//翻页时更新图片页码
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position counts from 0, so the second of four pages passes 2 and 4 to the
				// viewpager_indicator format string.
				final int count = mPager.getAdapter().getCount();
				final String indicator = getString(R.string.viewpager_indicator,
						position + 1, count);
				tvPicIndex.setText(indicator);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	//返回
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the top-left button: finish with the left_in/right_out
		// transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 实现一个放问题的当前项位置到bundle
		if (mPager != null) {
			// mPager is null when onCreate returned early, so nothing is saved in that case.
			outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_button_left:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.cqdl_btn_addMyCollection:
			// With no network, a toast is shown and no request is posted.
			if (!Util.isNetOn()) {
				NetAlertEnum.NO_NET.showToast();
				return;
			}
			// Posting COLLECTION_QUESTION hands the request to onEventAsync. Nothing is posted
			// once the question is marked as collected.
			if (!questionModel.isAddCollection()) {
				EventBus.getDefault().post(new BaseEvents(EventsConfig.COLLECTION_QUESTION));
			}

			break;
		default:
			break;
		}
	}

	//转换日期
	private String transmitDate(String date) {
		// A null or empty date gives ""; any other value must be at least ten characters long for
		// the substrings to work.
		if (date == null || date.equals(""))
			return "";
		String day = date.substring(8,10);
		String month = date.substring(5, 7);
		return month + "月" + day + "日";
	}
	
	//后台线程处理
	public void onEventAsync(BaseEvents event) {
		switch (event.getType()) {

		case EventsConfig.GET_QUESTION_DETAIL:
			RequestParams params = new RequestParams();
			params.put("userId", app.getCurrentUser().getUserId());
			params.put("mistakeId", String.valueOf(mistakeId));
			String result = HttpRequest.sendGet(UrlConfig.GET_QUESTION_DETAIL, UrlConfig.preRequestParams(UrlConfig.GET_QUESTION_DETAIL, params).toString());
			try {
				JSONObject json = new JSONObject(result);
				// A statusCode of 0 means success, and the "result" object is sent to the
				// main-thread handler as the event data.
				if (json.getInt("statusCode") == 0) {
					EventBus.getDefault().post(new BaseEvents(EventsConfig.GET_QUESTION_DETAIL_SUCCESS,json.get("result")));
				} else {
					EventBus.getDefault().post(new BaseEvents(EventsConfig.GET_QUESTION_DETAIL_FAILURE));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EventBus.getDefault().post(new BaseEvents(EventsConfig.GET_QUESTION_DETAIL_FAILURE));
			}
			break;
		case EventsConfig.COLLECTION_QUESTION:
			RequestParams params2 = new RequestParams();
			params2.put("userId", app.getCurrentUser().getUserId());
			params2.put("mistakeId", questionModel.getQid());
			String result2 = HttpRequest.sendGet(UrlConfig.COLLECTOIN_QUESTION_URL, UrlConfig.preRequestParams(UrlConfig.COLLECTOIN_QUESTION_URL, params2).toString());
			try {
				JSONObject json = new JSONObject(result2);
				// This endpoint reports success through the "return" field, not through
				// "statusCode".
				if (json.getInt("return") == 0) {
					questionModel.setAddCollection(true);
					EventBus.getDefault().post(new BaseEvents(EventsConfig.COLLECTION_QUESTION_SUCCESS,questionModel));
				} else {
					EventBus.getDefault().post(new BaseEvents(EventsConfig.COLLECTION_QUESTION_FAILURE));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EventBus.getDefault().post(new BaseEvents(EventsConfig.COLLECTION_QUESTION_FAILURE));
			}
			break;
		}

	}

	//主线程处理
	public void onEventMainThread(BaseEvents event) {
		switch (event.getType()) {
		// The model flag is set again here and the button is switched to its collected, disabled
		// state on the UI thread.
		case EventsConfig.COLLECTION_QUESTION_SUCCESS:
			questionModel.setAddCollection(true);
			cqdl_btn_addMyCollection.setText("已收藏到我的错题本");
			cqdl_btn_addMyCollection.setEnabled(false);
			break;

		case EventsConfig.COLLECTION_QUESTION_FAILURE:
			DialogUtil.cancelDialog(mLoadingDialog);
			ToastUtil.showNoticeToast(ClassQuestionDetailView.this, "收藏失败");
			break;

		case EventsConfig.GET_QUESTION_DETAIL_SUCCESS:
			// The event data is the "result" JSONObject forwarded by onEventAsync.
			questionModel = getQuestionModel((JSONObject) event.getData());
			initData();
			DialogUtil.cancelDialog(mLoadingDialog);
			break;
		case EventsConfig.GET_QUESTION_DETAIL_FAILURE:
			ToastUtil.showErrorToast(ClassQuestionDetailView.this,"获取错题失败");
			DialogUtil.cancelDialog(mLoadingDialog);
			break;
		// Toggles the overlay: the bottom bar, the info header and the tips are shown or hidden
		// together, based on whether cqdl_ll_bottom is currently visible.
		case EventsConfig.ALBUM_DETAIL_CLICK:
			if (cqdl_ll_bottom.getVisibility() == View.VISIBLE) {
				cqdl_ll_bottom.setVisibility(View.GONE);
				layoutInfo.setVisibility(View.GONE);
				scrollViewTips.setVisibility(View.GONE);
			} else {
				cqdl_ll_bottom.setVisibility(View.VISIBLE);
				layoutInfo.setVisibility(View.VISIBLE);
				scrollViewTips.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	// 将服务器返回信息转化为QustionModel格式
	public QuestionModel getQuestionModel(JSONObject questionJsonObj) {

		// With org.json, optString returns the literal "null" for JSON null, which is why each
		// text field checks for both "null" and "" and then stores "".
		QuestionModel model = new QuestionModel();

		try {

			model.setQid(questionJsonObj.optInt("mistakeId"));
			model.setCollectionId(questionJsonObj.optString("collectionId"));

			if (1 == questionJsonObj.optInt("isRefine", 0)) {
				model.setRefine(true);
			} else {
				model.setRefine(false);
			}

			model.setSkill(questionJsonObj.optInt("masterLevel", 0));

			if ("null".equals(questionJsonObj.optString("knowledgeCode", "")) || "".equals(questionJsonObj.optString("knowledgeCode", ""))) {
				model.setKnowledgeCode("");
			} else {
				model.setKnowledgeCode(questionJsonObj.optString("knowledgeCode"));
			}

			if ("null".equals(questionJsonObj.optString("knowledgeName", "")) || "".equals(questionJsonObj.optString("knowledgeName", ""))) {
				model.setKnowledgeName("");
			} else {
				model.setKnowledgeName(questionJsonObj.optString("knowledgeName"));
			}

			if ("null".equals(questionJsonObj.optString("tips", "")) || "".equals(questionJsonObj.optString("tips", ""))) {
				model.setDescribe("");
			} else {
				model.setDescribe(questionJsonObj.optString("tips", ""));
			}

			if ("null".equals(questionJsonObj.optString("avatar", "")) || "".equals(questionJsonObj.optString("avatar", ""))) {
				model.setSharerAvatarUrl("");
			} else {
				model.setSharerAvatarUrl(questionJsonObj.optString("avatar", ""));
			}

			if ("null".equals(questionJsonObj.optString("userName", "")) || "".equals(questionJsonObj.optString("userName", ""))) {
				model.setSharerName("");
			} else {
				model.setSharerName(questionJsonObj.optString("userName", ""));
			}

			model.setAddCollection(questionJsonObj.optBoolean("hasAdded", false));
			model.setUserId(questionJsonObj.optString("userId", ""));
			model.setShareRoleName(questionJsonObj.optString("roleName"));

			if (1 == questionJsonObj.optInt("isRefine", 0)) {
				model.setRefine(true);
			} else {
				model.setRefine(false);
			}

			// The first attachment's thumbUrl becomes the preview picture. Only entries with a
			// usable previewUrl go into pics, but questionCount counts every entry: with 3
			// attachments and one missing previewUrl, pics has 2 entries and the count is 3.
			JSONArray pics = questionJsonObj.optJSONArray("attachList");
			List<String> mPics = new ArrayList<String>();
			if (null != pics) {
				for (int i = 0; i < pics.length(); i++) {
					JSONObject json = pics.getJSONObject(i);

					if (i == 0) {
						if ("null".equals(json.optString("thumbUrl", ""))
								|| "".equals(json.optString("thumbUrl", ""))) {
							model.setPrePicUrl("");
						} else {
							model.setPrePicUrl(json.optString("thumbUrl", ""));
						}

					}
					if (!"null".equals(json.optString("previewUrl",
							""))
							&& !"".equals(json.optString(
									"previewUrl", ""))) {
						mPics.add(json.getString("previewUrl"));
					}
				}
			}
			model.setPics(mPics);
			model.setQuestionCount(pics == null ? 0 : pics.length());

			model.setShareType(questionJsonObj.optInt("shareType", 0));
			// cTime is read with getString, so if it is missing a JSONException skips the
			// remaining setters. The fields set before that point are kept.
			model.setcDate(questionJsonObj.getString("cTime").substring(0, 10));
			model.setTransmitDate(transmitTime(questionJsonObj.getString("cTime")));
			model.setGradeCode(questionJsonObj.optString("grade"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;

	}

	//转换时间
	private static String transmitTime(String time) {
		String day = time.substring(8, 10);
		String month = time.substring(5, 7);

		if ("01".equals(month)) {
			month = "一月";
		} else if ("02".equals(month)) {
			month = "二月";
		} else if ("03".equals(month)) {
			month = "三月";
		} else if ("04".equals(month)) {
			month = "四月";
		} else if ("05".equals(month)) {
			month = "五月";
		} else if ("06".equals(month)) {
			month = "六月";
		} else if ("07".equals(month)) {
			month = "七月";
		} else if ("08".equals(month)) {
			month = "八月";
		} else if ("09".equals(month)) {
			month = "九月";
		} else if ("10".equals(month)) {
			month = "十月";
		} else if ("11".equals(month)) {
			month = "十一月";
		} else if ("12".equals(month)) {
			month = "十二月";
		} else {
			month = "一月";
		}
		return day + " " + month;

	}

	//adapter
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A bad index or a null list is caught, and the page is built with an empty URL
			// instead.
			String url = "";
			try {
				url = fileList.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return AlbumDetailFragmentQuestion.newInstance(url, false);
		}
	}

	private void showLoadingDialog(String message){
		// Any dialog already showing is cancelled first, so at most one loading dialog is
		// referenced at a time.
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(this, message);
		mLoadingDialog.show();
	}

	
}
