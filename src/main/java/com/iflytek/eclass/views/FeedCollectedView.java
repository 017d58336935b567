/*
 * Shows the current user's collected feeds in a paged pull-to-refresh list, and opens a feed's
 * detail screen when a row is tapped. On creation the list is filled from a per-user JSON cache in
 * SharedPreferences, and then page 1 is requested from the server. Each successful response
 * replaces the list (page 1) or extends it (later pages), rewrites the cache and refreshes the
 * adapter. The list view's tag holds the next page number between requests. Event-bus messages
 * drive voice-record download and playback state, and remove entries whose collection was
 * cancelled elsewhere.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.AppConstants;
import com.iflytek.eclass.adapters.CollectedFeedAdapter;
import com.iflytek.eclass.common.ShowFrom;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.fragments.GroupFragment;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.media.record.PlayAudioManager;
import com.iflytek.eclass.models.DataInfoModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* 我的收藏
*/
public class FeedCollectedView extends InsideActivity {
    
    private final String TAG = FeedCollectedView.class.getSimpleName();
    
    //加载类型
    private static final int InitialType = 0;
    /**
     * InitialType and DropDown both request FirstPage; only PullUp reads the next page number
     * stored in the list view's tag.
     */
    private static final int DropDown = 1;
    private static final int PullUp = 2;
    
    //第一页的页码
    private static final int FirstPage = 1;
    
    private EClassApplication app;
    
    //ListView组件
    private XListView myListView;
    
    /**
     * Shared by the adapter, the cache writer and the event handlers; entries are cleared,
     * appended and removed in place, so the adapter always sees the same object.
     */
    private ArrayList<FeedModel> list;
    
    private CollectedFeedAdapter adapter;
    
    //每页显示的条数
    private final int limit = 20;
    
    //是否正在加载中
    private boolean isLoadingMore = false;
 
    private LinearLayout noContentLayout;
    
    private View headerView;
    
    /**
     * Cache of the whole loaded list as JSON, kept in the "UserCollected" preferences under a key
     * built from the user id.
     */
    private String cacheString;
    private SharedPreferences sp;
    private String spName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_collected_view);
        EventBus.getDefault().register(this);
        app= (EClassApplication)getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        spName = app.getCurrentUser().getUserId().toString()+"_FeedCollectedView";
        sp = getSharedPreferences("UserCollected", MODE_PRIVATE);
        list = new ArrayList<FeedModel>();
        Gson gson = new Gson();
        // "*noContent*" is a sentinel meaning nothing is cached yet; later code compares against
        // it again to decide the header's visibility.
        cacheString = sp.getString(spName, "*noContent*");
        if (!cacheString.equals("*noContent*")) {
            list = (ArrayList<FeedModel>) gson.fromJson(cacheString, new TypeToken<List<FeedModel>>(){}.getType());
            GroupUtil.peiHeJieKou(list);
        }
        headerView = findViewById(R.id.list_header_view);
        adapter = new CollectedFeedAdapter(this, list, app);
        myListView = (XListView)findViewById(R.id.feed_collected_list);
        // Stays hidden until the first request ends, whether by success, failure or the offline
        // path.
        myListView.setVisibility(View.GONE);
        myListView.setPullRefreshEnable(true);
        myListView.setPullLoadEnable(true);
        myListView.setAdapter(adapter);
        // Next page to fetch with PullUp; it starts at 1 and only advances when a page comes back
        // full.
        myListView.setTag(1);
        // The header is shown when nothing is cached, or when Constants.isXFNormal() is true.
        // Every response or failure hides it again.
        if (cacheString.equals("*noContent*")) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            if (Constants.isXFNormal()) {
                headerView.setVisibility(View.VISIBLE);
            }
            
        }
        
        noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {                
                // Position 0 is not a data row here, so list view position p shows list entry p-1.
                // For example, tapping position 3 fetches list.get(2).
                if (position>0) { 
                    FeedModel model = list.get(position - 1);
                    getFeedAsyncTask(model.getId());
                }
            }

        });
        myListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refreshing restarts from page 1, so loading more is enabled again after an
                // earlier short page turned it off.
                myListView.setPullLoadEnable(true);
                ListCollectedFeedAsyncTask(DropDown);
            }

            @Override
            public void onLoadMore() {
            	// With an empty list there is nothing to page after, so the footer is stopped at
            	// once. isLoadingMore keeps repeated pull-ups from sending the same page twice.
            	if (!Util.isEmptyList(list)) {
            		if (!isLoadingMore) {
            			isLoadingMore = true;
            			ListCollectedFeedAsyncTask(PullUp);
            		} 
            	} else {
            		myListView.stopLoadMore();
            	}
            }

        });
        
        // Runs even when a cache was loaded; the cached rows stay on screen until this page-1
        // response replaces them.
        ListCollectedFeedAsyncTask(InitialType);
        
    }
    
    /**
     * 根据信息ID获取信息（在为转发的情况下，返回信息的对象。用于直接转换为详情页时，传递信息对象）
     */
    private void getFeedAsyncTask(int feedId) {
    	// Asks for the full feed record by id so that the detail screen receives a complete
    	// FeedModel, not the row's summary.
    	RequestParams params = new RequestParams();
        params.put("feedId", feedId);
        params.put("userId", app.getCurrentUser().getUserId());
        //把请求的url拼凑起来
        String url = UrlConfig.GetFeed;
        String token = app.getToken(url);
        // Without a token no request is sent; the user sees an error toast.
        if (token==null) {
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        } 
        //发起请求
        app.getClient().get(this, url, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, String arg1) {
				try {
					Gson gson = new Gson();
                    FeedModel model = gson.fromJson(arg1, FeedModel.class);
                    
                    // Only feeds with typeExt 1 or 2 go through GroupUtil.peiHeJieKou2 before
                    // being passed on.
                    if (model.getTypeExt() == 2 || model.getTypeExt() == 1) {
                        GroupUtil.peiHeJieKou2(model);
                    }
                    
                    Intent intent = new Intent();
                    // If a FeedDetailView is already in the task, CLEAR_TOP closes the activities
                    // above it rather than stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(FeedCollectedView.this, FeedDetailView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("feedInfo", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
				  } catch (Exception e) {
					e.printStackTrace();
			  }
				
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				
			}
        	
        });
    }
    
    /**
     * 加载收藏信息列表
     * @param type 加载类型：InitialType|0/DropDown|1/PullUp|2
     */
    private void ListCollectedFeedAsyncTask(final int type) {
        // When offline, both spinners are ended, the list (possibly from cache) is revealed and
        // the loading flag is reset, so a later pull-up can try again.
        if (!Util.isNetOn()) {
            myListView.stopRefresh();
            myListView.stopLoadMore();
            headerView.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
            isLoadingMore = false;
            NetAlertEnum.NO_NET.showToast();
            return;
        }
        // Example: the tag holds 3 after two full pages; PullUp sends page 3, while DropDown or
        // InitialType sends page 1.
        final int inPage = (type==PullUp) ? (Integer)myListView.getTag():FirstPage; //加载的页码
        RequestParams params = new RequestParams();
        params.put("userId", app.getCurrentUser().getUserId());
        params.put("page", inPage);
        params.put("limit", limit);   
        //把请求的url拼凑起来
        String url = UrlConfig.GET_FEED_COLLECTED;
        String token = app.getToken(url);
        // Both spinners and the loading flag are reset so that the list does not stay stuck in a
        // loading state.
        if (token==null) {
            myListView.stopRefresh();
            myListView.stopLoadMore();
            isLoadingMore = false;
            ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
            return;
        } 
        //发起请求
        app.getClient().get(this, url, params, new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String response) {
                try{
                    if (headerView.getVisibility() == View.VISIBLE) {
                        headerView.setVisibility(View.GONE);
                    }
                    
                    Gson gson = new Gson();
                    List<FeedModel> feeds = gson.fromJson(response, new TypeToken<List<FeedModel>>(){}.getType());
                    //如果获取数据为空
                    if (feeds.size()==0 && inPage == FirstPage) {
                        noContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        noContentLayout.setVisibility(View.GONE);
                    }
                    //如果是第一页则先清空列表
                    if (inPage==FirstPage) {
                        list.clear();
                    }
                    list.addAll(feeds);
                    //处理课堂评价接口
                    GroupUtil.peiHeJieKou(list);
                    // The accumulated list, not just this page, is cached, so the next opening
                    // shows every page loaded so far; commit() writes synchronously.
                    sp.edit().putString(spName, gson.toJson(list)).commit();
                    //处理下拉刷新和上拉加载的Done事件
                    if (type==DropDown) {
                        myListView.stopRefresh();
                        
                    } else if (type == PullUp) {
                        myListView.stopLoadMore();
                    }  
                    //如果不够一页则设为已加载完成
                    if (list.size()<limit*inPage) {
                        myListView.setPullLoadEnable(false);
                    } else {
                        myListView.setTag(inPage+1);
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    myListView.stopRefresh();
                    myListView.stopLoadMore();
                    NetAlertEnum.RESPONSE_INCORRECT.showToast();
                }
                //用正在上传的信息的附件替换列表中对应信息的附件
                if (GroupFragment.isUpLoadingTrends != null) {
                    for (int j = 0; j < GroupFragment.isUpLoadingTrends.size(); j ++) {
                        for (int k = 0; k < list.size(); k ++) {
                            if (GroupFragment.isUpLoadingTrends.get(j).getId() == list.get(k).getId()) {
                                list.get(k).setAttachments(GroupFragment.isUpLoadingTrends.get(j).getAttachments());
                            }
                        }
                    }
                }
                if (myListView.getVisibility() == View.GONE) {
                    myListView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // Cleared last, so another pull-up cannot start while this response is still being
                // applied.
                isLoadingMore = false;
            }
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // On failure the list keeps its current rows; only the spinner matching the load
                // type is stopped.
                if (headerView.getVisibility() == View.VISIBLE) {
                    headerView.setVisibility(View.GONE);
                }
                if (type == DropDown) {
                    myListView.stopRefresh();
                } else if (type == PullUp) {
                    myListView.stopLoadMore();
                }
                if (myListView.getVisibility() == View.GONE) {
                    myListView.setVisibility(View.VISIBLE);
                }
                NetAlertEnum.showHttpFailureToast(statusCode);
                isLoadingMore = false;
            }
            
        });
    }
    
    //处理事件总线消息
    public void onEventMainThread(BaseEvents eventArgs) throws InterruptedException {
        int evenType = eventArgs.getType();
        switch(evenType) {
            // Download events also reach other screens; each one carries a ShowFrom origin, and
            // only MyCollect events are handled here.
            case EventsConfig.BEGIN_DOWNLOAD_RECORD:
                //开始播放语音通知
                DataInfoModel infoModel1 = (DataInfoModel) eventArgs.getData();
                if (infoModel1.getFrom() != ShowFrom.MyCollect) {
                    return;
                }
                
                LogUtil.debug("RECORD", "BEGIN VIEW:"+infoModel1.getView());
                if(null != infoModel1.getView()) {
                    infoModel1.getView().beginDownload();
                }
                break;
                
            case EventsConfig.END_DOWNLOAD_RECORD:
                //播放语音完毕通知
                DataInfoModel infoModel = (DataInfoModel) eventArgs.getData();
                if (infoModel.getFrom() != ShowFrom.MyCollect) {
                    return;
                }
                
                LogUtil.debug("RECORD", "END VIEW:"+infoModel.getView());
                if(null != infoModel.getView()) {
                    infoModel.getView().downLoadDone();
                }
                
                // Playback starts only when the event asks for it, and only if the downloaded file
                // exists at RECORD_DOWNLOAD_PATH + file name + ".mp3".
                if(infoModel.getPlayFlag()) {
                    File file = new File(AppConstants.RECORD_DOWNLOAD_PATH + infoModel.getFileName() + ".mp3");
                    if(!file.exists()) {
                        ToastUtil.showNoticeToast(FeedCollectedView.this, "文件不存在");
                    } else {
                        LogUtil.debug("RECORD", "play");
                        PlayAudioManager.getInstance().playAudio(AppConstants.RECORD_DOWNLOAD_PATH + infoModel.getFileName() + ".mp3", infoModel.getFrom());
                    }
                }

                break;
                
            case EventsConfig.DOWNLOAD_RECORD_WITHOUT_NET:
                //播放语音出错
                NetAlertEnum.NO_NET.showToast();
                
                break;
            // Clears the adapter's progress and playing-feed markers with -1 so that no row stays
            // shown as playing.
            case EventsConfig.FINISH_PLAY:
                //关闭了 在上传 的提示
                adapter.notifyPercent(-1);
                adapter.setIsPlayingFeedId(-1);
                adapter.notifyDataSetChanged();
                break;
                
            case EventsConfig.FEED_CANCEL_COLLECT:
                //收藏删除掉了一条信息
                HashMap map = (HashMap) eventArgs.getData();
                FeedModel deleteFeed = (FeedModel) map.get("data");
                if (!Util.isEmptyList(list)) {
                    // Breaking right after remove() is required, because continuing the for-each
                    // loop over a modified ArrayList would throw ConcurrentModificationException.
                    for (FeedModel model:list) {
                        if (model.getId() == deleteFeed.getId()) {
                            list.remove(model);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();                    
                }
                break;
            case EventsConfig.DELETE_TREND:
                //在详情页中取消了收藏
                int cancelCollectedId = (Integer)eventArgs.getData();
                if (!Util.isEmptyList(list)) {
                    for (FeedModel cancelModel:list) {
                        if (cancelModel.getId() == cancelCollectedId) {
                            list.remove(cancelModel);
                            break;
                        }
                    }
                    //刷新UI
                    adapter.notifyDataSetChanged();                    
                }
                break;

            default:
                break;
       }
    }
    
    
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, and any audio still playing from this screen is
        // stopped.
        EventBus.getDefault().unregister(this);
        PlayAudioManager.getInstance().stopAudio();
    }



    /**
     * 被点击触发的事件(注意：使用此方法的id不能重名，因为这样会造成调用其他同名Id的Button时判断不正确)
     * @param v 被点击的组件
     */
    public void buttonClick(View v) {
        // Only R.id.back is handled; it closes the screen.
        int id = v.getId();
        switch (id) {
            case R.id.back:
            	finish();
            	break;
        }
    }

}
