/*
 * Shows a paged list of micro-course video feeds and opens a feed's detail screen when a row is
 * tapped. onCreateView shows the progress bar and calls doGetLabelId, which looks up the label
 * named LABEL_TEXT and then chains into doGetMicroCourseData to fetch feeds 10 at a time for that
 * label. Each response is parsed with Gson, filtered to feeds whose first attachment has type 2,
 * converted to MicroCourseData rows and drawn by CourseAdapter. The flags isPullRefreshing and
 * isLoadingMore mark which request is in flight and decide whether the result replaces or extends
 * the list. resumeListStatus clears both flags and hides the progress bar when a request ends in
 * success or failure.
 */
package com.iflytek.eclass.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.databody.MicroCourseData;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedLabelModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.FeedDetailView;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 微课视频
 * 
 */
public class MicroCourseFragment extends BaseFragment {

	private static final String TAG = "MicroCourseFragment";
	/**
	 * Matched with equals against each fetched label's name to find labelId, so the match must be
	 * exact.
	 */
	private static final String LABEL_TEXT = "微课视频";
	/**
	 * Stays empty until a label named LABEL_TEXT is found; while empty, refresh and load more both
	 * retry the label lookup before fetching feeds, and the value is sent as the labelIds
	 * parameter.
	 */
	private String labelId;
	/**
	 * Set in onRefresh so that repeated pulls are ignored until resumeListStatus clears it.
	 */
	private boolean isPullRefreshing;
	/**
	 * True while a load-more request is pending; the feed request reads it to send a paging
	 * cursor, and onSuccess reads it to append rather than replace.
	 */
	private boolean isLoadingMore;
	private LinearLayout mProgressLayout;
	private XListView mXListView;
	private TextView mEmptyView;

	/**
	 * Rows shown by the adapter, built from mFeedDataList in the same order, so index i in both
	 * lists refers to the same feed.
	 */
	private ArrayList<MicroCourseData> mListData;
	private CourseAdapter mAdapter;
	
	/**
	 * Feeds kept after filtering.
	 */
	private ArrayList<FeedModel> mFeedDataList ;

	/**
	 * Id of the last fetched feed before filtering, used as the load-more cursor.
	 */
	private String lastFeedIdGet;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public MicroCourseFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isLoadingMore = false;
		// Both lists are created here, before onCreateView starts any request, so the response
		// handlers never find them null.
		mListData = new ArrayList<MicroCourseData>();
		mFeedDataList = new ArrayList<FeedModel>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_micro_course,
				container, false);
		mProgressLayout = (LinearLayout) rootView
				.findViewById(R.id.list_header_view);// 进度条
		mXListView = (XListView) rootView.findViewById(R.id.x_list);
		mEmptyView = (TextView) rootView.findViewById(R.id.empty_text);

		mXListView.setPullLoadEnable(true);
		// Pull refresh starts disabled; showProgress(false) turns it on, so the user can only pull
		// once the first load has ended.
		mXListView.setPullRefreshEnable(false);
		mAdapter = new CourseAdapter();
		mXListView.setAdapter(mAdapter);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!isPullRefreshing) {
					isPullRefreshing = true;
					// A failed earlier label lookup leaves labelId empty, so the lookup is retried
					// before the feeds.
					if (TextUtils.isEmpty(labelId)) {
						doGetLabelId();
					} else {
						doGetMicroCourseData();
					}
				}
			}

			@Override
			public void onLoadMore() {
				// With nothing fetched there is no cursor, so load more stops at once.
				if (Util.isEmptyList(mFeedDataList) && TextUtils.isEmpty(lastFeedIdGet)) {
					mXListView.stopLoadMore();
					return;
				}
				// A second load-more gesture while one is pending only closes the footer, so the
				// same page is never requested twice at once.
				if (isLoadingMore) {
					mXListView.stopLoadMore();
				} else {
					isLoadingMore = true;
					if (TextUtils.isEmpty(labelId)) {
						doGetLabelId();
					} else {
						doGetMicroCourseData();
					}
				}
			}

		});

		// Both flags are false here, so the first result goes through handlePullRefreshOkay and
		// replaces the list.
		showProgress(true);
		doGetLabelId();
		return rootView;
	}

	/**
	 * 启动视频详情页面
	 * 
	 * @param feedId
	 */
	private void startFeedDetailActivity(int feedId) {
		Intent intent = new Intent(getActivity(), FeedDetailView.class);
		intent.putExtra("feedId", feedId);
		startActivity(intent);
	}

	// 获取labelId
	private void doGetLabelId() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			resumeListStatus();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("labelType", 3);

		String tag = UrlConfig.GET_GROWTH_LABLES;
		String token = EClassApplication.getApplication().getToken(tag);
		if (token == null) {
			ToastUtil.showErrorToast(getActivity(),
					getString(R.string.info_token_fail));
			resumeListStatus();
			return;
		}

		EClassApplication.getApplication().getClient()
				.get(getActivity(), tag, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int httpCodeOrCustomerCode,
							Throwable error) {
						NetAlertEnum.showHttpFailureToast(httpCodeOrCustomerCode);
						handleGetFail();
					}

					@Override
					public void onSuccess(int statusCode, String responseString) {
						processGetLabelOkay(responseString);
					}
				});
	}

	/**
	 * The response must be a top-level JSON array; any other shape, or a parse error, lands in the
	 * catch block, which resets the list state. The first label whose name matches wins.
	 */
	private void processGetLabelOkay(String responseString) {
		try {
			JSONArray labelArr = (JSONArray) new JSONTokener(responseString)
					.nextValue();

			if (labelArr != null && labelArr.length() > 0) {
				List<FeedLabelModel> bList = new ArrayList<FeedLabelModel>();
				JSONObject jsonObj = null;
				for (int i = 0; i < labelArr.length(); ++i) {
					jsonObj = labelArr.getJSONObject(i);
					FeedLabelModel label = new FeedLabelModel();
					label.toModel(jsonObj);
					bList.add(label);
				}
				for (FeedLabelModel label : bList) {
					if (label.getLabelName().equals(LABEL_TEXT)) {
						labelId = String.valueOf(label.getLabelId());
						break;
					}
				}
			}
			// No matching label, including an empty array: the user gets an error toast and no
			// feed request is made.
			if (TextUtils.isEmpty(labelId)) {
				ToastUtil.showErrorToast(getActivity(),
						getResources().getString(R.string.msg_label_is_empty));
				if (isLoadingMore) {
					mXListView.stopLoadMore();
					isLoadingMore = false;
				}

				if (isProgressVisible()) {
					showProgress(false);
				}
				resumeListStatus();
				return;
			}
			// The flags are still set here, so the feed result is routed to the refresh path or
			// the load-more path that started this chain.
			doGetMicroCourseData();
		} catch (Exception e) {
			e.printStackTrace();
			resumeListStatus();
		}
	}

	private void handleGetFail() {

		resumeListStatus();
	}

	// 拉取微课视频数据
	private void doGetMicroCourseData() {

		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			resumeListStatus();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("labelIds", labelId);
		params.put("userId", EClassApplication.getApplication()
				.getCurrentUser().getUserId());
		params.put("limit", 10);
		params.put("type", 0);
		if (isLoadingMore) {
			// Load more pages by feed id: the id of the last fetched feed is the cursor, else the
			// last kept feed. onLoadMore only gets here with a cursor or a non-empty
			// mFeedDataList, so get(size-1) has an element.
			params.put("feedIdGet", !TextUtils.isEmpty(lastFeedIdGet) ? lastFeedIdGet
					: String.valueOf(mFeedDataList.get(mFeedDataList.size()-1).getId()));
		} else {
			params.put("feedIdGet", "");
		}

		String tag = UrlConfig.Trends;
		EClassApplication.getApplication().getClient()
				.get(getActivity(), tag, params, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int httpCodeOrCustomerCode,
							Throwable error) {
						handleGetFail();
					}

					@Override
					public void onSuccess(int statusCode, String responseString) {
						
						// If parsing throws, the empty list is used, so a refresh empties the
						// screen and a load more appends nothing.
						ArrayList<FeedModel> list = new ArrayList<FeedModel>();
						try {
							 list = trendsJasonAls(responseString);
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						// The flag is still set because resumeListStatus only runs inside the two
						// handlers below.
						if (isLoadingMore) {
							handleLoadMoreOkay(list);
						} else {
							handlePullRefreshOkay(list);
						}
					}
				});
	}

	// 列表数据下拉刷新成功后更新页面
	private void handlePullRefreshOkay(ArrayList<FeedModel> list) {
		resumeListStatus();

		mFeedDataList.clear();
		lastFeedIdGet = Util.isEmptyList(list) ? null
				: String.valueOf(list.get(list.size()-1).getId());
		filterFeedList(list);
		mFeedDataList.addAll(list);
		mListData.clear();
		mListData.addAll(convertFeedData(mFeedDataList));

		showEmptyView();
		mAdapter.notifyDataSetChanged();
		// Scrolls back to the first row after the data is replaced.
		mXListView.setSelection(0);
	}

	/**
	 * mListData为空时显示 "空"的提示;
	 */
	private void showEmptyView() {
		if (mListData.isEmpty()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	// 下拉刷新和进入页面取数据后移除进度条
	private void resumeListStatus() {
		if (isPullRefreshing) {
			mXListView.stopRefresh();
			isPullRefreshing = false;
		}
		if (isLoadingMore) {
			mXListView.stopLoadMore();
			isLoadingMore = false;
		}

		if (isProgressVisible()) {
			showProgress(false);
		}
	}

	// 上拉自动加载数据完毕后更新页面
	private void handleLoadMoreOkay(ArrayList<FeedModel> list) {
		resumeListStatus();
		if (!Util.isEmptyList(list)) {
			lastFeedIdGet = String.valueOf(list.get(list.size()-1).getId());
		}
		filterFeedList(list);
		mFeedDataList.addAll(list);
		mListData.addAll(convertFeedData(list));
		mAdapter.notifyDataSetChanged();
	}

	// 只保留首个附件类型为2的动态
	private void filterFeedList(ArrayList<FeedModel> list) {
		ArrayList<FeedModel> cachedList = new ArrayList<FeedModel>();
		if (!Util.isEmptyList(list)) {
			for (FeedModel m : list) {
				if (!Util.isEmptyList(m.getAttachments())
						&& m.getAttachments().get(0).getAttachType() == 2) {
					cachedList.add(m);
				}
			}
		}
		list.clear();
		list.addAll(cachedList);
	}

	// 进度条展现控制
	private void showProgress(boolean visible) {
		mProgressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		mXListView.setPullRefreshEnable(!visible);
	}

	// 进度条是否展现
	private boolean isProgressVisible() {
		return mProgressLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Maps each feed to a row: content becomes the title, infoExt the knowledge point, and the
	 * first attachment's thumbnail the preview. thumbUrl stays unset for a feed without
	 * attachments.
	 */
	private ArrayList<MicroCourseData> convertFeedData(
			ArrayList<FeedModel> feedList) {
		ArrayList<MicroCourseData> dataList = new ArrayList<MicroCourseData>();
		if (!Util.isEmptyList(feedList)) {
			FeedModel model = null;
			MicroCourseData data = null;
			for (int i = 0; i < feedList.size(); ++i) {
				model = feedList.get(i);
				data = new MicroCourseData();
				data.createTime = model.getCreateTime();
				data.title = model.getContent();
				data.provider = model.getOwner().getUserName();
				if (!Util.isEmptyList(model.getAttachments()))
					data.thumbUrl = model.getAttachments().get(0).getThumbUrl();
				data.knowledgePoint = model.getInfoExt();
				data.feedId = model.getId();
				dataList.add(data);
			}
		}
		return dataList;
	}

	
	/**
	 * Reads the "data" field of the top-level JSON object as a string and has Gson parse it into a
	 * list of FeedModel. The TypeToken keeps the element type, which erasure would otherwise lose.
	 * A missing "data" field throws JSONException, and the list then goes to GroupUtil.peiHeJieKou
	 * before it is returned.
	 */
	private ArrayList<FeedModel> trendsJasonAls(String responseString) throws JSONException{
		
		Gson gson = new Gson();
        Type type = new TypeToken<List<FeedModel>>() {
        }.getType();
		ArrayList<FeedModel> FeedModels = new ArrayList<FeedModel>();
		JSONObject json = new JSONObject(responseString);
		FeedModels = gson.fromJson(json.getString("data"), type);
		GroupUtil.peiHeJieKou(FeedModels);
		return FeedModels;
	}
	
	/**
	 * Renders mListData. getItem returns the position itself, not the row data.
	 */
	public class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflated rows keep their child views in a ViewHolder stored as the tag, so recycled rows
		 * skip the findViewById calls.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_micro_course_adapter, parent, false);
				holder = new ViewHolder();

				holder.thumbImg = (ImageView) convertView
						.findViewById(R.id.video_preview_image);
				holder.maskImg = (ImageView) convertView
						.findViewById(R.id.video_preview_image_mask);
				holder.iconImg = (ImageView) convertView
						.findViewById(R.id.icon_play_video);

				holder.titleText = (TextView) convertView
						.findViewById(R.id.course_name_text);
				holder.knowledgeText = (TextView) convertView
						.findViewById(R.id.course_catagory_text);
				holder.providerText = (TextView) convertView
						.findViewById(R.id.provider_name_text);

				holder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.content_layout);

				holder.dateLayout = (LinearLayout) convertView
						.findViewById(R.id.date_layout);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.time_day);
				holder.dividerLineTop = convertView
						.findViewById(R.id.divide_line_top);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MicroCourseData data = mListData.get(position);
			ImageLoader.getInstance().displayImage(data.thumbUrl,
					holder.thumbImg,
					EClassApplication.getApplication().getOptionsForThumb());
			holder.titleText.setText(data.title);
			// INVISIBLE rather than GONE keeps the layout space when there is no knowledge point.
			if (TextUtils.isEmpty(data.knowledgePoint)) {
				holder.knowledgeText.setVisibility(View.INVISIBLE);
			} else {
				holder.knowledgeText.setVisibility(View.VISIBLE);
				holder.knowledgeText.setText(String.format(
						getString(R.string.formater_knowledge_point),
						data.knowledgePoint));
			}
			holder.providerText.setText(String.format(
					getString(R.string.formater_provider), data.provider));

			// The first row is compared against time 0, which makes getTimelineDate always give it
			// a date header. Later rows get a header only when their day differs from the row
			// above, and the top divider shows otherwise.
			long lastTime = position == 0 ? 0 : mListData.get(position-1).createTime;
			String dateStr = getTimelineDate(lastTime, data.createTime);
			if (!TextUtils.isEmpty(dateStr)) {
				holder.dateLayout.setVisibility(View.VISIBLE);
				holder.dividerLineTop.setVisibility(View.GONE);
				holder.dateText.setText(dateStr);
			} else {
				holder.dateLayout.setVisibility(View.GONE);
				holder.dividerLineTop.setVisibility(View.VISIBLE);
			}

			// A new listener is bound on each call, so a recycled row opens the feed it now shows,
			// not the one it was first built for.
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startFeedDetailActivity(data.feedId);
				}
			};
			holder.contentLayout.setOnClickListener(clickListener);
			holder.maskImg.setOnClickListener(clickListener);
			holder.iconImg.setOnClickListener(clickListener);

			return convertView;
		}
		
		/**
		 * Builds the date header text. For the first row (lastTime 0) it gives today, yesterday,
		 * "M月D日" within the current year, or "Y.M.D" for an older year. For a later row it gives
		 * "" on the same day as the row above, "M月D日" for another day of that year when it is the
		 * current year, and "Y.M.D" otherwise. Example: the first row is from today and the second
		 * from yesterday; the second gets "M月D日", because the yesterday label is only checked for
		 * the first row.
		 */
		private String getTimelineDate(long lastTime, long createTime) {
			String timeStr = "";
			int[] currentDate = getYMDHmS(System.currentTimeMillis());
			// Yesterday is now minus 86400000 ms, that is 24 hours, read in the device's default
			// time zone.
			int[] yesDate = getYMDHmS(System.currentTimeMillis()-86400000);
			int[] lastDate = null;
			if (lastTime != 0) {
				lastDate = getYMDHmS(lastTime);
			}
			int[] date = getYMDHmS(createTime);
			// The six fields are joined with no separators, so this log line is only for rough
			// debugging.
			LogUtil.debug(TAG, "date: "+new StringBuffer().append(date[0]).append(date[1]).append(date[2]).append(date[3]).append(date[4]).append(date[5]).toString());
			if (lastTime == 0) {
				if (date[0] == currentDate[0] && date[1] == currentDate[1] && date[2] == currentDate[2]) {
					timeStr = getString(R.string.today);
				} else if(date[0] == yesDate[0] && date[1] == yesDate[1] && date[2] == yesDate[2]) {
					timeStr = getString(R.string.yesterday);
				} else if(date[0] == currentDate[0]){
					timeStr = String.format("%1$d月%2$d日", date[1],date[2]);
				} else {
					timeStr = String.format("%1$d.%2$d.%3$d", date[0],date[1],date[2]);
				}
			} else {
				if(date[0] == lastDate[0]) {
					if (date[1] == lastDate[1] && date[2] == lastDate[2]) {
						timeStr = "";
					} else {
						timeStr = String.format("%1$d月%2$d日", date[1],date[2]);
						if (date[0] != currentDate[0]) {
							timeStr = String.format("%1$d.%2$d.%3$d", date[0],date[1],date[2]);
						}
					}
				} else {
					timeStr = String.format("%1$d.%2$d.%3$d", date[0],date[1],date[2]);
				}
			}
			return timeStr;
		}
		/**
		 * Splits a millisecond time into year, month, day, hour, minute and second in the default
		 * time zone. Calendar.MONTH counts from 0, so 1 is added to make January 1.
		 */
		private int[] getYMDHmS(long time) {
			int[] result = new int[6];
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			
			result[0] = calendar.get(Calendar.YEAR);
			result[1] = calendar.get(Calendar.MONTH)+1;
			result[2] = calendar.get(Calendar.DAY_OF_MONTH);
			result[3] = calendar.get(Calendar.HOUR_OF_DAY);
			result[4] = calendar.get(Calendar.MINUTE);
			result[5] = calendar.get(Calendar.SECOND);
			
			return result;
		}
	}

	/**
	 * Holds the row views found once at inflation and reused through the row's tag.
	 */
	public class ViewHolder {
		public LinearLayout contentLayout;
		public ImageView thumbImg;
		public ImageView maskImg;
		public ImageView iconImg;
		public TextView titleText;
		public TextView knowledgeText;
		public TextView providerText;

		public LinearLayout dateLayout;
		public TextView dateText;
		public View dividerLineTop;
	}
}
