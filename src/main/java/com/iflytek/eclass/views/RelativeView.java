/*
 * Hosts a two-page pager of message lists for the current user, with comment messages on the first
 * page and like messages on the second. A title indicator above the pager follows swipes and
 * switches pages when a title is tapped. Each page is a fragment that requests its list page by
 * page through GroupMsgController and fills an XListView through its adapter. Each fragment also
 * caches the accumulated list as JSON in its own SharedPreferences file under a per-user key. Both
 * fragments keep the next page number in the list view's tag and request page 1 on refresh;
 * tapping a row opens FeedDetailView for that row's feed.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.LogUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.MessageCommentAdapter;
import com.iflytek.eclass.adapters.MessageLikeAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.HttpRequester;
import com.iflytek.eclass.models.MessageCommentModel;
import com.iflytek.eclass.models.MessageLikeModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.widget.ViewPagerIndicator;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeView extends InsideActivity{
	
	@Bind(R.id.viewPager)
	ViewPager pager;
	@Bind(R.id.pageIndicator)
	ViewPagerIndicator pagerIndicator;
	HeaderView headerView;
	/**
	 * Title string ids in page order: index 0 matches MsgCommentView and index 1 matches
	 * MsgLikeFragment, which initPager adds in the same order.
	 */
	private int[] titles = {R.string.comment, R.string.praise};
	/**
	 * Holds the fragment instances the adapter hands back; getItem returns these stored objects
	 * rather than creating new ones.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("relative onCreate");
		// The layout must be set before initPager runs, because it dereferences the bound pager
		// and pagerIndicator fields.
		setContentView(R.layout.relative_view);
		
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.view_settings_related_me);
		
		initPager();
	}
	
	private void initPager(){
		fragmentList.add(new MsgCommentView());
		fragmentList.add(new MsgLikeFragment());
		
		FragmentPagerAdapter fgPaAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}
			@Override
			public Fragment getItem(int itemPosition) {
				return fragmentList.get(itemPosition);
			}
		};
		// Forwards the scroll position and its fractional offset so the indicator moves with the
		// swipe; the other two callbacks do nothing.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				pagerIndicator.scroll(position, positionOffset);
			}
			
			@Override
			public void onPageSelected(int position) {
			}
		});
		pager.setAdapter(fgPaAdapter);
		pagerIndicator.setTitles(titles);
		pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped title view's tag holds its page index as an Integer, which selects
				// the matching pager page.
				int position = (Integer) v.getTag();
				pager.setCurrentItem(position);
			}
		});
	}
	
	/**
	 * Comment-message page. commentList is created in onCreate and handed to the adapter in
	 * onCreateView. After that it is only cleared or appended to, never reassigned, and the
	 * adapter is notified after each response.
	 */
	public static class MsgCommentView extends BaseFragment {
		private final String TAG = "MessageCommentView";
		
		private EClassApplication app;
		private MessageCommentAdapter adapter;

		private List<MessageCommentModel> commentList;
		private LinearLayout noContentLayout;
		private SharedPreferences preferences;
		private String spName;
		private XListView mFeedListView;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			app = (EClassApplication) getActivity().getApplicationContext();
			FlowerCollector.setUserID(getActivity(), app.getCurrentUser().getUserId());
			// The cache key is the user id joined to TAG, so each user's list is stored under its
			// own key inside the UserComment preferences file.
			spName = app.getCurrentUser().getUserId().toString() + "_" + TAG;
			preferences = getActivity().getSharedPreferences("UserComment",Context.MODE_PRIVATE);
			commentList = new ArrayList<MessageCommentModel>();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.group_message_comment_view, null);
			// Drops the inflated layout's first child view before the list and empty-state views
			// are looked up.
			layout.removeViewAt(0);
			adapter = new MessageCommentAdapter(getActivity(), commentList);
			mFeedListView = (XListView) layout.findViewById(R.id.message_list);
			// The list stays hidden until the first request succeeds or fails; both callbacks make
			// it visible.
			mFeedListView.setVisibility(View.GONE);
			mFeedListView.setPullRefreshEnable(true);
			mFeedListView.setPullLoadEnable(true);
			mFeedListView.setAdapter(adapter);
			// The tag holds the next page number that load-more will request, starting at page 1.
			mFeedListView.setTag(1);
			
			noContentLayout = (LinearLayout) layout.findViewById(R.id.no_content_layout);

			mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Row 0 is skipped and rows are shifted by one, so tapping row 3 opens the
					// feed at commentList index 2.
					if (position > 0) {
						MessageCommentModel model = commentList.get(position - 1);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), FeedDetailView.class);
						intent.putExtra("feedId", model.getFeedInfo().getId());
						startActivity(intent);
					}
				}
			});

			mFeedListView.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					// Refresh re-enables load-more, which may have been turned off after a short
					// last page, and requests page 1 as type 1.
					mFeedListView.setPullLoadEnable(true);
					ListMessageCommentAsyncTask(1);
				}
				@Override
				public void onLoadMore() {
					// Load-more on an empty list only stops the spinner, since there is no first
					// page to continue from.
					if (!Util.isEmptyList(commentList))
						ListMessageCommentAsyncTask(2);
					else mFeedListView.stopLoadMore();
				}
			});
			// Type 0 is the initial load: it requests page 1 and has no refresh or load-more
			// indicator to stop afterwards.
			ListMessageCommentAsyncTask(0);
			return layout;
		}
		
		/**
		 * type selects the request kind: 0 is the initial load, 1 is refresh and 2 is load-more.
		 * Only type 2 reads the page from the list tag; the others ask for page 1. Every request
		 * uses a limit of 20.
		 */
		private void ListMessageCommentAsyncTask(final int type) {
			int page = 1;
			if (type == 2) {
				page = (Integer) mFeedListView.getTag();
			}
			final int inPage = page;
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", app.getCurrentUser().getUserId());
			params.put("page", page);
			params.put("limit", 20);
			String token = app.getToken(UrlConfig.MessageGet_Comment);
			// Without a token for the comment URL, an error toast is shown and the method returns
			// before any request is made.
			if (token == null) {
				ToastUtil.showErrorToast(app, app.getResources().getString(R.string.info_token_fail));
				return;
			}
			
			GroupMsgController.INSTANCE.getCommentMessage(getActivity(), params, new OnControllerResponseHandler<List<MessageCommentModel>>(){
								
				@Override
				public void onSuccess(MessageModel message, List<MessageCommentModel> t) {
					try {
						Gson gson = new Gson();
						List<MessageCommentModel> responseModel = t;
						// Items with typeExt 1 or 2 have their feed info passed to the matching
						// GroupUtil helper. An exception on one item is swallowed, so the loop
						// goes on with the next item.
						for(int i = 0 ; i < responseModel.size();i++)
						try {
							if(responseModel.get(i).getFeedInfo().getTypeExt() == 1)
								GroupUtil.peiHeJieKou1(responseModel.get(i).getFeedInfo());
							else if(responseModel.get(i).getFeedInfo().getTypeExt() == 2)
								GroupUtil.peiHeJieKou2(responseModel.get(i).getFeedInfo());
						} catch (Exception e) {
						}
						// The empty view is shown only for an empty first page; an empty later
						// page leaves it as it was.
						if (responseModel.size() == 0 && inPage == 1) {
							noContentLayout.setVisibility(View.VISIBLE);
						} else if (responseModel.size() > 0) {
							noContentLayout.setVisibility(View.GONE);
						}

						// Page 1 replaces the list contents; later pages are appended.
						if (inPage == 1)
							commentList.clear();
						commentList.addAll(responseModel);
						
						// The whole accumulated list, not just this page, is serialized and
						// written synchronously with commit.
						preferences.edit().putString(spName, gson.toJson(commentList)).commit();
						if (type == 1)
							mFeedListView.stopRefresh();
						else if (type == 2)
							mFeedListView.stopLoadMore();
						// A short page ends paging. For example, page 1 returns 20 items, and a
						// size of 20 is not below 20, so the tag becomes 2. Page 2 then returns 7,
						// and a size of 27 is below 40, so load-more is disabled.
						if (commentList.size() < inPage * 20)
							mFeedListView.setPullLoadEnable(false);
						else
							mFeedListView.setTag(inPage + 1);
						
					} catch (Exception e) {
						// Any exception while handling the response shows the incorrect-response
						// toast; the list is still made visible and the adapter notified below.
						e.printStackTrace();
                        NetAlertEnum.RESPONSE_INCORRECT.showToast();
					}					

					if (mFeedListView.getVisibility() == View.GONE) {
						mFeedListView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(MessageModel t) {
					// On failure the list contents stay unchanged; only visibility, the active
					// indicator and an error toast are handled.
					if (mFeedListView.getVisibility() == View.GONE) {
						mFeedListView.setVisibility(View.VISIBLE);
					}
					if (type == 1)
						mFeedListView.stopRefresh();
					else if (type == 2)
						mFeedListView.stopLoadMore();
					
					ToastUtil.showErrorToast(getActivity(), t.getMessage());
				}
			});

		}
		
		public void buttonClick(View v) {
			v.getId();
		}
		
		@Override
		public void onDestroy() {
			// Asks the shared HttpRequester singleton to cancel all requests before the fragment's
			// own teardown.
			HttpRequester.getInstance().cancelAllRequest();
			super.onDestroy();
		}

	}
	
	
	/**
	 * Like-message page that follows the same request, paging and caching flow as MsgCommentView.
	 * It keeps its list in likeList, caches it in the UserLike preferences file, and makes no
	 * token check before requesting.
	 */
	public static class MsgLikeFragment extends BaseFragment {
		private final String TAG = "MessageLikeView";

		private EClassApplication app;
		private MessageLikeAdapter adapter;

		private List<MessageLikeModel> likeList;
		private LinearLayout noContentLayout;
		private SharedPreferences preferences;
		private String spName;
		private XListView mFeedListView;
		private String cacheString;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			app = (EClassApplication) getActivity().getApplicationContext();
			FlowerCollector.setUserID(getActivity(), app.getCurrentUser().getUserId());
			spName = app.getCurrentUser().getUserId().toString() + "_" + TAG;
			preferences = getActivity().getSharedPreferences("UserLike",Context.MODE_PRIVATE);
			likeList = new ArrayList<MessageLikeModel>();
		}

		@Override
		public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.group_message_like_view, null);
			layout.removeViewAt(0);
			adapter = new MessageLikeAdapter(getActivity(), likeList);
			mFeedListView = (XListView) layout.findViewById(R.id.message_list);
			mFeedListView.setVisibility(View.GONE);
			mFeedListView.setPullRefreshEnable(true);
			mFeedListView.setPullLoadEnable(true);
			mFeedListView.setAdapter(adapter);
			mFeedListView.setTag(1);
			
			noContentLayout = (LinearLayout) layout.findViewById(R.id.no_content_layout);
			
			mFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Besides skipping row 0, a tap also requires an attached activity; the feed
					// id travels in a Bundle as a Serializable extra.
					if (position > 0 && getActivity() != null) {
						MessageLikeModel model = likeList.get(position - 1);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), FeedDetailView.class);
						Bundle data = new Bundle();
						data.putSerializable("feedId", model.getFeedInfo().getId());
						intent.putExtras(data);
						startActivity(intent);
					}
				}
			});
			
			mFeedListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					mFeedListView.setPullLoadEnable(true);
					ListMessageLikeAsyncTask(1);
				}
				@Override
				public void onLoadMore() {
					if (!Util.isEmptyList(likeList))
						ListMessageLikeAsyncTask(2);
					else mFeedListView.stopLoadMore();
				}
			});
			ListMessageLikeAsyncTask(0);
			return layout;
		}
		
		/**
		 * Uses the same type and page rules as the comment request: only type 2 reads the page
		 * from the tag.
		 */
		private void ListMessageLikeAsyncTask(final int type) {
			int page = 1;
			if (type == 2) {
				page = (Integer) mFeedListView.getTag();
			}
			final int inPage = page;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", app.getCurrentUser().getUserId());
			params.put("page", page);
			params.put("limit", 20);
			GroupMsgController.INSTANCE.getLikeMessage(getActivity(), params, new OnControllerResponseHandler<List<MessageLikeModel>>() {
				
				@Override
				public void onSuccess(MessageModel message, List<MessageLikeModel> responseModel) {
					try {
						Gson gson = new Gson();
						for(int i = 0 ; i < responseModel.size();i++)
						try {
							if(responseModel.get(i).getFeedInfo().getTypeExt() == 1)
								GroupUtil.peiHeJieKou1(responseModel.get(i).getFeedInfo());
							else if(responseModel.get(i).getFeedInfo().getTypeExt() == 2)
								GroupUtil.peiHeJieKou2(responseModel.get(i).getFeedInfo());
						} catch (Exception e) {
						}
						if (responseModel.size() == 0 && inPage == 1) {
							noContentLayout.setVisibility(View.VISIBLE);
						} else if (responseModel.size() > 0) {
							noContentLayout.setVisibility(View.GONE);
						}

						if (inPage == 1)
							likeList.clear();
						likeList.addAll(responseModel);

						preferences.edit().putString(spName, gson.toJson(likeList)).commit();
						if (type == 1)
							mFeedListView.stopRefresh();
						else if (type == 2)
							mFeedListView.stopLoadMore();
						// Uses the same 20-per-page rule as the comment list: a short accumulated
						// total disables load-more, and a full one advances the tag.
						if (likeList.size() < inPage * 20)
							mFeedListView.setPullLoadEnable(false);
						else
							mFeedListView.setTag(inPage + 1);
					} catch (Exception e) {
						e.printStackTrace();
                        NetAlertEnum.RESPONSE_INCORRECT.showToast();
					}
					if (mFeedListView.getVisibility() == View.GONE) {
						mFeedListView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailure(MessageModel message) {
					
					if (mFeedListView.getVisibility() == View.GONE) {
						mFeedListView.setVisibility(View.VISIBLE);
					}
					if (type == 1)
						mFeedListView.stopRefresh();
					else if (type == 2)
						mFeedListView.stopLoadMore();
					
					ToastUtil.showErrorToast(getActivity(), message.getMessage());
				}
			});
		}
		
		public void buttonClick(View v) {
			v.getId();
		}
		
		@Override
		public void onDestroy() {
			HttpRequester.getInstance().cancelAllRequest();
			super.onDestroy();
		}

	}

}
