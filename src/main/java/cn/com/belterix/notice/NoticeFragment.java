/*
 * Shows a paged list of notices for the current user, backed by a local cache and a network API.
 * The first refresh returns the cached list alone. Later refreshes post the cache as a preview and
 * then fetch page one from the network, and load-more fetches the next page. Results reach
 * afterExec, which rewrites the cache, clears the new-notice badge or restores the saved scroll
 * position depending on forceRefresh. The header lets teachers switch between all notices and
 * their own and open publishing menus. Registration with MsgObservable updates receipt states or
 * schedules a delayed refresh when a TweetItem arrives.
 */
package cn.com.belterix.notice;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.ClassCreateActivity;
import cn.com.belterix.classcenter.JoinClassByCodeActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.common.WeakReferenceHandler;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.Pager;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.notice.adapter.NoticeListAdapter;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.TweetList;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NoticeFragment extends ListFragment<ArrayList<TweetItem>, TweetItem> implements Observer{
	
	public static final String TAG = "Clover-TweetView";

  	/**
  	 * These are filled by the generated ViewBinder and nulled on unbind, so they can only be used
  	 * while the view exists.
  	 */
  	@Bind(R.id.listview)			IXListView lvTweets;
  	@Bind(R.id.add_layout)			View addLayout;
  	@Bind(R.id.add_class)			TextView addTextView;
  	@Bind(R.id.create_class)		TextView createTextView;
  	@Bind(R.id.tv1)					TextView addTtitle;
  	@Bind(R.id.header_title)		TextView title;
  	@Bind(R.id.header_plus)			View rivPlus;
  	@Bind(R.id.header_back)			View back;
  	@Bind(R.id.tv_back)				TextView tvBack;

    //adapter
    private NoticeListAdapter adtTweets;
    
    //Object
    private boolean isExistMoreData = false;
	/**
	 * Holds the page last requested, where 1 means a refresh. It is derived from the cache size
	 * when the cache is served and is passed with isExistMoreData to the detail screen.
	 */
	private int currentPage = 1;
	private int type;							// 加载类型：273 刷新，272 加载更多
    private AppContext appContext;
    private CacheUtils cacheUtilsForTweet;
    private NoticeApi noticeApi;
	private TweetApi tweetService;
	/**
	 * Only the latest load task is kept here; loadNotices cancels it if it is still running before
	 * starting another.
	 */
	private BaseTask<Void, ArrayList<TweetItem>> mTask;
	private Pager<TweetItem> pager;

	private RTListWindow mListWindow;
	private SettingManager setting;
	/**
	 * Set by update. It makes the next onRefresh post DELAY_REFRESH after 2 seconds instead of
	 * loading at once.
	 */
	private boolean needDelayRefresh;
	private int y;
	private boolean isMyPub; // 是否是我发布的
	private PopupListWindow mFiterWindow;
	private FilterAdapter adapter;
	private boolean isSelected; // 标题是否需要回缩
	private boolean forceRefresh; // 是否刷新网络数据，并写入缓存

	/**
	 * Setting this true makes the next refresh post the cache as a preview and then fetch from the
	 * network, instead of returning the cache alone.
	 */
	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	/**
	 * DELAY_REFRESH and PRE_LOAD are message codes for mHandler. NOT_READ and HAS_READ are
	 * read-status values compared with TweetItem fields.
	 */
	static final int DELAY_REFRESH = 1;
    Handler mHandler = new MyHandler(this);
	static final int PRE_LOAD = 2;
    static final int NOT_READ = 1;			// 未读
	static final int HAS_READ = 2;

	/**
	 * Holds the fragment weakly and handles messages on the looper of the thread that constructs
	 * the fragment, so the background task can hand cached data to the UI through it.
	 */
	static class MyHandler extends WeakReferenceHandler<NoticeFragment> {
        public MyHandler(NoticeFragment reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

			switch (msg.what) {
				case DELAY_REFRESH:
					get().onRefresh();
					break;

				case PRE_LOAD:
					// PRE_LOAD carries the cached list from the background task. The displayed
					// data is replaced wholesale and redrawn while the network request is still
					// running.
					ArrayList<TweetItem> list = (ArrayList<TweetItem>) msg.obj;
					get().datas.clear();
					get().datas.addAll(list);
					get().getAdapter().notifyDataSetChanged();
					break;

				default:
					break;
			}
        }
    }
	@Override
	public void onLoadMore() {
		// The counter advances before the pager is built, so page 2 follows page 1. A cache
		// restore may already have moved it past the cached pages.
		currentPage++;
		pager = new Pager<TweetItem>(15, currentPage);
		loadNotices(pager);
	}

	@Override
	public void onRefresh() {
		updateEmptyStatus(false);

		// This is one-shot: the flag is cleared here, so the DELAY_REFRESH that fires 2 seconds
		// later takes the else branch and actually loads.
		if (needDelayRefresh) {
			needDelayRefresh = false;
			mHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 2000);
		} else {
			currentPage = 1;
			pager = new Pager<TweetItem>(15, currentPage);

			// 将位置重置到顶部
			lvTweets.setSelection(0);

			loadNotices(pager);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
        tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
        noticeApi = new NoticeApiImpl();
		cacheUtilsForTweet = appContext.getCacheUtils();
		setting = appContext.getSettingManager();
		// Registers for update callbacks; onDestroy removes the registration.
		MsgObservable.getInstance().addObserver(this);
    }

    @Override
	protected void afterExec(int what, Object result) {
		super.afterExec(what, result);
		// A refresh served from the network (forceRefresh true) rewrites the cache, clears the
		// badge and scrolls to the top. A refresh served only from cache turns forceRefresh on, so
		// the next refresh goes to the network, and scrolls back to the saved position.
		if (what == CODE_SUCCESS) {
			if (type == LOAD_REFREASH) {
				if(forceRefresh) {
					refreshCache(); // 如果已经刷新网络数据，则重置缓存
					refreshNewNoticeTips(); // 刷新通知提醒
					lvTweets.setSelection(0);
				} else {
					forceRefresh = true;
					restoreList();
				}
			} else {
				// After load-more, the whole of datas is written to the cache, and the pull-load
				// state is kept for the detail screen.
				refreshCache();
				this.isExistMoreData = lvTweets.isEnablePullLoad();
			}
		}
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

		TweetItem tweetItem = (TweetItem) l.getAdapter().getItem(position);
		if (null == tweetItem) {
			return;
		}

		int readCount = tweetItem.getReadCount();
		int notReadCount = tweetItem.getNotReadCount();
		// Marks the item read locally before opening it. For example, readCount 3 and notReadCount
		// 5 become 4 and 4; items already read keep their counts.
		if (NOT_READ == tweetItem.getReadStatus()) {
			readCount++;
			notReadCount--;
			tweetItem.setReadCount(readCount);
			tweetItem.setNotReadCount(notReadCount);
			tweetItem.setReadStatus(HAS_READ);
		}

        Intent intent = new Intent(getActivity(), NoticeDetailView.class);
        intent.putExtra("position", position);
        intent.putExtra("isExistMoreData", isExistMoreData);
        intent.putExtra("currentPage", currentPage);

		// isMyPub is put only when the host id equals the item's uid, so otherwise the extra is
		// absent.
		if (appContext.getHost().getId().equals(tweetItem.getUid())) {
			intent.putExtra("isMyPub", true);
		}
        startActivity(intent);
    }

    @Override
    public void onCreateView(BaseFragment.BaseLayoutInflater inflater, View view) {
        //头部布局准备
        initHeader();
		appContext.setNoticeItems(datas);
        // Each newly created view starts again at page 1.
        currentPage = 1;
    }

    @Override
	protected BaseAdapter getAdapter() {
		// Created lazily once and bound to the same datas list, so later changes to datas appear
		// after notifyDataSetChanged.
		if (null == this.adtTweets) {
			this.adtTweets = new NoticeListAdapter(getActivity());
			adtTweets.setList(datas);
		}
		return this.adtTweets;
	}

    /**
     * 上次缓存数据
     */
    private List<TweetItem> loadDataFromCache() {
        List<TweetItem>tweetItems = tweetService.loadTweetFromCache(appContext.getNotificationTweetCacheName());
        if (!CollectionUtils.isEmpty(tweetItems)) {
        	// Derives the page from the cache size in blocks of 15. 37 items give 2 full pages
        	// plus 7, so currentPage becomes 3 and no more data is assumed. 30 items give
        	// currentPage 2 with more data possible. An empty cache leaves both fields untouched.
        	int resCode = tweetItems.size() % 15;
            this.currentPage = tweetItems.size() / 15;
            if (resCode != 0) {
            	this.isExistMoreData =  false;
            	this.currentPage++;
			} else {
				this.isExistMoreData =  true;
			}
        }
        return tweetItems;
    }

    /**
     * 初始化头部信息
     */
    private void initHeader() {
		// One listener pops the back stack for both the text and the icon back buttons.
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		};
		tvBack.setOnClickListener(back);
		this.back.setOnClickListener(back);

		if (appContext.getHost().isTeacher()) {
			title.setText(R.string.all_notification);
			rivPlus.setVisibility(View.VISIBLE);

			if (setting.isHaveClass()) {
				title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.action_expand, 0);
				title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelected = !isSelected;
						v.setSelected(isSelected);

						showFilterListPopup();
					}
				});
			}

			rivPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean mHaveSchoolNotice = setting
							.isHaveSchoolNotice();
					boolean mHaveClass = setting.isHaveClass();

					// With both flags true, the menu shows. With school notice alone, the menu
					// shows only when key_is_school_management_notice is 1; otherwise the publish
					// view opens with true. With class alone, the publish view opens with false.
					// With neither flag, the join-class dialog shows.
					if (mHaveSchoolNotice && mHaveClass) {
						showListPopup();
					} else if (mHaveSchoolNotice && !mHaveClass) {
						if (setting
								.getInt("key_is_school_management_notice") == 1) {
							showListPopup();
						} else {
							UIUtils.toTweetPubView(getActivity(),
									ViewType.TWEET_PUB_NOTIFACATION, true);
						}
					} else if (!mHaveSchoolNotice && mHaveClass) {
						UIUtils.toTweetPubView(getActivity(),
								ViewType.TWEET_PUB_NOTIFACATION, false);
					}else {
						UIhelper.showJoinClassDialog(getActivity(), null);
					}
				}
			});
		} else {
			title.setText(R.string.from_notification);
		}

		tvBack.setTag("tag2");
		// The text back button is visible only in the JXT custom version.
		if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			this.tvBack.setVisibility(View.VISIBLE);
		} else {
			this.tvBack.setVisibility(View.GONE);
		}
    }

    private void showFilterListPopup() {
		if (null == mFiterWindow) {
			// The popup is built on first use and reused afterwards; y is the vertical offset of
			// the drop-down below the title.
			y = getResources().getDimensionPixelSize(
					R.dimen.class_window_y_offset);
			mFiterWindow = new PopupListWindow(getActivity());
			// This local datas shadows the field and holds only the filter labels.
			List<String> datas = Arrays.asList(app.getResources()
					.getStringArray(R.array.notice_fiters));
			adapter = new FilterAdapter(datas);
			mFiterWindow.setAdapter(adapter);
			mFiterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mFiterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissing restores the alpha lowered on show, un-selects the title and
					// resets its text to match the current filter.
					mFiterWindow.setWindowAlpha(1f);
					isSelected = false;
					title.setSelected(isSelected);
					if (isMyPub) {
						title.setText(R.string.my_notification);
					} else {
						if (appContext.getHost().isTeacher()) {
							title.setText(R.string.all_notification);
						} else {
							title.setText(R.string.from_notification);
						}
					}
				}
			});
			mFiterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					boolean preFilterMode = isMyPub;
					// Row 0 selects all notices and any other row only the user's own. A refresh
					// starts only if the mode changed, so tapping row 0 while already showing all
					// just closes the popup.
					isMyPub = !(position == 0);
					mFiterWindow.dismiss();
					adapter.setClick(position);
					if (preFilterMode != isMyPub) {
						mListView.startRefresh();
					}
				}
			});
		}

		mFiterWindow.setWindowAlpha(0.8f);
		mFiterWindow.showAsDropDown(title, 0, y);
	}

	private void showListPopup() {
		// Both branches create mListWindow only once, so the item set chosen on the first call is
		// the one shown on later calls.
		if (setting.getInt("key_is_school_management_notice") == 1) {
			if (mListWindow == null) {
				List<OperItem> list = new ArrayList<OperItem>();

				OperItem noticeItem = new OperItem(R.string.notice_tv_title_admin, R.drawable.ic_popup_school_notice);
				OperItem authItem = new OperItem(R.string.authoritySetting, R.drawable.ic_setting);
				list.add(noticeItem);
				list.add(authItem);
				mListWindow = new RTListWindow(getActivity());
				mListWindow.setList(list);
				mListWindow
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								// Row 0 opens the publish view with true; any other row opens the
								// authority list.
								if (position == 0) {
									UIUtils.toTweetPubView(getActivity(),
											ViewType.TWEET_PUB_NOTIFACATION, true);
								} else {
									Intent intent = new Intent(getActivity(),
											AuthorityListActivity.class);
									startActivity(intent);
								}

								mListWindow.dismiss();
							}
						});
			}
			mListWindow.show(rivPlus);
		} else {
			if (mListWindow == null) {
				List<OperItem> list = new ArrayList<OperItem>();

				OperItem classItem = new OperItem(R.string.notice_tv_title, R.drawable.ic_popup_class_notice);
				OperItem schoolItem = new OperItem(R.string.notice_tv_title_admin, R.drawable.ic_popup_school_notice);
				list.add(classItem);
				list.add(schoolItem);
				mListWindow = new RTListWindow(getActivity());
				mListWindow.setList(list);
				mListWindow
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								if (position == 0) {
									// Row 0 needs a class. Without one, the join-class dialog
									// shows and the return skips the dismiss below.
									if (!setting.isHaveClass()) {
										UIhelper.showJoinClassDialog(getActivity(), null);
										return;
									}

									UIUtils.toTweetPubView(getActivity(),
											ViewType.TWEET_PUB_NOTIFACATION, false);
								} else {
									UIUtils.toTweetPubView(getActivity(),
											ViewType.TWEET_PUB_NOTIFACATION, true);
								}

								mListWindow.dismiss();
							}
						});
			}
			mListWindow.show(rivPlus);
		}
	}

	private void refreshNewNoticeTips() {
		 //清空小红点
		if(XmppMsgController.noticeCounter.get() > 0){
			XmppMsgController.Factory.create(0).reset(SysType.NEW_NOTICE);//重置新通知未读数量
			XmppMsgController.Factory.create(0).refresh();
			if(Constants.SCHOOL_TYPE == CustomVersion.DAXING && !AppContext.getInstance().getHost().isParent()){
				XmppMsgController.Factory.create(4).reset(SysType.NEW_NOTICE);//重置新通知未读数量
				XmppMsgController.Factory.create(4).refresh();
			}
		}
	}

    /**
     * 通知列表显示动态数据
     */
	private void loadNotices(final Pager<TweetItem> pager) {
		BaseTask<Void, ArrayList<TweetItem>> task = this.mTask;
		// An earlier running task is cancelled so only the latest request delivers results. Page 1
		// marks the load as a refresh, any other page as load-more.
		if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		type = pager.getCurrentPage() == 1
				? LOAD_REFREASH : LOAD_MORE;

		mTask = new BaseTask<Void, ArrayList<TweetItem>>() {
			@Override
			protected ArrayList<TweetItem> doInBackground(Void... params) {
				// The cache is read only when refreshing all notices. With forceRefresh off, a
				// non-empty cache is returned directly and no request is made. With it on, the
				// cache is posted as PRE_LOAD and currentPage is reset to the pager's page before
				// the request.
				if (!isMyPub && type == LOAD_REFREASH) {
					List<TweetItem> list = loadDataFromCache();
					if (!CollectionUtils.isEmpty(list)) {
						if (!forceRefresh) {
							return (ArrayList<TweetItem>) list;
						} else {
							mHandler.obtainMessage(PRE_LOAD, list).sendToTarget();
							currentPage = pager.getCurrentPage();
						}
					}
				}

				// From here on every refresh goes to the network, even after a start served from
				// cache.
				forceRefresh = true;
				try {
					noticeApi.loadSimpleNoticeList(
							appContext.getHost().getId(), pager, isMyPub,
							getActivity());
				} catch (Exception e) {
					// A failed request is reported through progress, and the pager content is
					// still returned below.
					publishProgress(new HttpConnectException(appContext
							.getString(R.string.ex_request_error)));
				}

                return (ArrayList<TweetItem>) pager.getContent();
			}
		};

		// The listener receives the same type value that afterExec later reads from the field.
		mTask.setTaskListener(new TaskListenerAdapter(type));
		mTask.execute();
	}

	@Override
	public void onResume() {
		// isAuth returns true, so the list branch is taken. The other branch replaces the list
		// with prompts to join or create a class.
		if (!isAuth()) { // 未创建班级
			lvTweets.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);

			if (!appContext.getHost().isParent()) { // 教师显示创建班级入口
				addTtitle.setText(R.string.no_class_id_warning);
				addTextView.setText(Html.fromHtml("<u>"
						+ getString(R.string.join_code_title) + "</u>"));
				addTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								JoinClassByCodeActivity.class);
						startActivity(intent);
					}
				});

				if (appContext.getHost().isTeacher()) {
					boolean isCreated = AppContext.getSharedPreferenceUtils()
							.getBoolean("key_createClass", false);
					// The create-class link shows only for teachers whose key_createClass
					// preference is true.
					if (isCreated) {
						createTextView.setVisibility(View.VISIBLE);
						createTextView.setText(Html.fromHtml("<u>" + getString(R.string.create_class_title) + "</u>"));
						createTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(), ClassCreateActivity.class);
								startActivity(intent);
							}
						});
					}
				}
			} else {
				addTtitle.setText("");
				addTextView.setText(R.string.child_no_classid);
			}
		} else { // 创建班级或加入班级
			addLayout.setVisibility(View.GONE);
			lvTweets.setVisibility(View.VISIBLE);
		}
		// Redraws in case an item was marked read in onListItemClick while another screen was
		// shown.
		if (null != adtTweets) {
			adtTweets.notifyDataSetChanged();
		}
		super.onResume();
	}

    /**
     * 监听Back键按下事件，返回true表示已处理该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the fragment back stack through UIhelper and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UIhelper.toPopBackStack((BaseActivity) getActivity());

            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
	protected boolean needRecycle() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_notice_list;
	}

	private void saveListState() {
		if (isMyPub) {
			return;
		}

		// Stores the first visible row and its pixel offset for restoreList. This is skipped in
		// my-notices mode, which is never cached.
		View itemView = lvTweets.getChildAt(0);
		if (itemView != null) {
			int top = itemView.getTop();
			int pos = lvTweets.getFirstVisiblePosition();

			setting.setNoticeVisPos(pos);
			setting.setNoticeTopOffet(top);

			// When the list is scrolled to the top and longer than one page, only the first 15
			// items are cached. The next cache restore then computes currentPage 1 with more data
			// possible.
			if (datas.size() > 15 && pos == 0) {
				refreshCache(15);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveListState();
		// Drops pending DELAY_REFRESH, PRE_LOAD and scroll-restore work so none of it runs against
		// a destroyed view.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		tweetHandler.removeCallbacksAndMessages(null);
		MsgObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private Handler tweetHandler = new Handler();

	@Override
	public void update(Observable observable, Object data) {
		// Message payloads carry receipt updates. A TweetItem payload schedules a forced refresh
		// one second later, which onRefresh then defers another two seconds through
		// needDelayRefresh.
		if (data instanceof Message) {
			Message msg = (Message) data;
			switch (msg.what) {
			case MsgObservable.TYPE_RECEIPT_SENDED: // 回执状态更新
				// indexOf matches by equals against the shown items. An unknown item is ignored,
				// and the message is recycled either way.
				int position = datas.indexOf(msg.obj);
				if (position != -1) {
					refreshReceiptCache(position);
				}

				msg.recycle();
				break;
			}
		} else if (data instanceof TweetItem) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					forceRefresh = true;
					needDelayRefresh = true;
					mListView.startRefresh();
				}
			}, 1000);
		}
	}

	private void refreshReceiptCache(int position) {
		TweetItem item = datas.get(position);
		// Only the in-memory item changes here; the cache is not rewritten.
		item.setReceiptStatus(HAS_READ);

		adtTweets.notifyDataSetChanged();
	}

	private void refreshCache() {
		if (isMyPub) {
			return;
		}
		refreshCache(-1);
	}

	private void refreshCache(int limit) {
		if (isMyPub) {
			return;
		}

		// Holds the lock on datas while it is copied and saved. A positive limit caches at most
		// that many leading items, for example 15 of 40, while -1 caches all. An empty list is
		// never written, so the previous cache stays in place.
		synchronized (datas) {
			List<TweetItem> temp;
			if (limit > 0) {
				limit = Math.min(limit, datas.size());

				temp = new ArrayList<TweetItem>();
				for (int i = 0; i < limit; i++) {
					temp.add(datas.get(i));
				}
			} else {
				temp = datas;
			}

			if (!CollectionUtils.isEmpty(temp)) {
				cacheUtilsForTweet.saveObject(new TweetList(temp),
						appContext.getNotificationTweetCacheName());
			}
		}
	}

	private void restoreList() {
		final int top = setting.getNoticeTopOffet();
		final int position = setting.getNoticeVisPos();

		// The position saved by saveListState is applied after 100 ms through mHandler, so
		// onDestroyView's removal cancels it if the view is destroyed first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lvTweets.setSelectionFromTop(position, top);
			}
		}, 100);
	}

	private boolean isAuth() {
		return true;
	}

	class FilterAdapter extends BaseAdapter {
		/**
		 * Index of the highlighted row. 0 matches the default all-notices filter, since isMyPub
		 * starts false.
		 */
		int select = 0;
		List<String> list;

		public FilterAdapter(List<String> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setClick(int select) {
			this.select = select;
			notifyDataSetChanged();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			String data = (String) getItem(position);

			// Rows are recycled, and the holder kept in the tag avoids repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.textview, null);
				holder.textView = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(data);
			// The selected row uses the theme colour and all other rows a fixed grey.
			if (position == select) {
				holder.textView.setTextColor(getResources().getColor(
						R.color.theme_color));
			} else {
				holder.textView
						.setTextColor(Color.parseColor("#666666"));
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView;
		}
	}
}
