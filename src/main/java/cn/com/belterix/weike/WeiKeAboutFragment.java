/*
 * Shows a list of related items with one given item pinned at the top, and turns a tap on a row
 * into a play request for the host. newInstance stores the caller's list, the pinned item and a
 * flag. Depending on the flag, onCreateView either rebuilds the list from those values at once or
 * first loads a list from WeikeApi on a background task. Every path ends in init, which fills
 * tempWeiKeDTOList; the adapter copies that list, and the click handler indexes into it. A tap
 * checks the playing item, the pay requirement and the network type before calling the transUrl
 * callback. A pay-success broadcast finishes the host activity.
 */
package cn.com.belterix.weike;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.weike.api.WeikeApi;
import cn.com.belterix.weike.api.WeikeApiImpl;
import cn.com.belterix.weike.bean.WeiKeDTO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiKeAboutFragment extends Fragment {

	private Context context;
	private WeikeListAdapter adapter;
	private ListView lv_weike;
	private TextView tvInfo;
	private AppContext appContext;
	
	/**
	 * weiKeDTOList is the source list, either from the caller or from a finished load.
	 * tempWeiKeDTOList is the list actually shown; its order must match the adapter's copy because
	 * clicks look items up by position.
	 */
	private ArrayList<WeiKeDTO> weiKeDTOList;
	private ArrayList<WeiKeDTO> tempWeiKeDTOList = new ArrayList<WeiKeDTO>();
	/**
	 * weiKeDTO is the pinned item, and its id is sent with both load requests.
	 */
	private WeiKeDTO weiKeDTO;
	private transUrl trans;
	private FoxConfirmDialog dialogIntent;//网络确认提示框
	private HttpUtils httpUtils;
	/**
	 * currentWeikeDto is set by setCurrentPlayModel and compared by id in getView and in the click
	 * handler.
	 */
	private WeiKeDTO currentWeikeDto;
	private BitmapManager bitmapManager;
	
	private BaseTask<Void, List<WeiKeDTO>> requestRecommendWeikeTask;
	private BaseTask<Void, List<WeiKeDTO>> requestCourseWeikeTask;
	/**
	 * weiKeFlag chooses the loading path and is passed on to onTransUrl.
	 */
	private int weiKeFlag;
	private Gson gson = new Gson();
	private WeikeApi service = new WeikeApiImpl();

	/**
	 * The values are put straight into fields rather than a Bundle. setRetainInstance(true) keeps
	 * this same instance, and so these fields, when the activity is recreated.
	 */
	public static WeiKeAboutFragment newInstance(ArrayList<WeiKeDTO> weiKeDTOList, WeiKeDTO weiKeDTO, int weiKeFlag){
		WeiKeAboutFragment weiKeAboutFragment = new WeiKeAboutFragment();
		weiKeAboutFragment.setRetainInstance(true);
		weiKeAboutFragment.weiKeDTOList = weiKeDTOList;
		weiKeAboutFragment.weiKeDTO     =  weiKeDTO;
		weiKeAboutFragment.weiKeFlag    =  weiKeFlag;
		return weiKeAboutFragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Loads still running are cancelled, with interruption, when the view goes away, since
		// their listeners rebuild views that belong to it.
		if(requestCourseWeikeTask != null && requestCourseWeikeTask.getStatus() == AsyncTask.Status.RUNNING) {
	        requestCourseWeikeTask.cancel(true);
	    }
	    if(requestRecommendWeikeTask != null && requestRecommendWeikeTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestRecommendWeikeTask.cancel(true);
        }
	    if(dialogIntent != null) {
	        dialogIntent.dismiss();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept here and used both to register and to unregister
		// payReceiver.
		context = getActivity().getApplicationContext();
		appContext = (AppContext)getActivity().getApplication();
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		bitmapManager = appContext.getBitmapManager();
		IntentFilter filter = new IntentFilter();
        filter.addAction("action_pay_success");
        // This is registered on the application context here and removed in onDestroy, so the two calls must
        // stay paired across these lifecycle methods.
        context.registerReceiver(payReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.weike_about_layout, null);
		tvInfo = (TextView) fragView.findViewById(R.id.tvInfo);
		lv_weike = (ListView)fragView.findViewById(R.id.lv_weike);
		adapter = new WeikeListAdapter(getActivity());
		lv_weike.setAdapter(adapter);
		// Flags 1 and 3 fetch a fresh list first; any other value shows the caller's list
		// immediately.
		if(1 == weiKeFlag || 3 == weiKeFlag) {
			requestDatas();
		} else {
			init();
		}
		
		return fragView;
	}
	
	private void init() {
		tvInfo.setVisibility(View.GONE);
		lv_weike.setVisibility(View.VISIBLE);
		// The display list is cleared before it is rebuilt, so calling init again after a load
		// does not duplicate rows.
		tempWeiKeDTOList.clear();
		if(weiKeDTOList != null && weiKeDTOList.size() > 0) {
			tempWeiKeDTOList.addAll(weiKeDTOList);
			
			// The loop scans the whole list and keeps the last index whose id matches the pinned
			// item, so only that one copy is removed. For ids [a, b, a] with pinned a, index 2 is
			// removed, giving [a, b], and the pinned a is then added in front: [a, a, b].
			int deletePosition = -1;
			boolean isContains = false;
			for(int i = 0; i < tempWeiKeDTOList.size(); i++) {
				if(tempWeiKeDTOList.get(i).getId().equals(weiKeDTO.getId())) {
					deletePosition = i;
					isContains = true;
				}
			}
			if(isContains) {
				tempWeiKeDTOList.remove(deletePosition);
			}
		}
			
		if(weiKeDTO != null) {
			// Inserting at index 0 makes position 0 the pinned item whenever it is non-null.
			tempWeiKeDTOList.add(0, weiKeDTO);
		}
		// setList copies the items, so later changes to tempWeiKeDTOList are not shown until
		// setList is called again.
		adapter.setList(tempWeiKeDTOList);
		
		lv_weike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // position is valid here because the adapter shows a copy of this same list in the
                // same order.
                final WeiKeDTO currentWeikeDTO = tempWeiKeDTOList.get(position);
                // Tapping the item that is already playing only shows a warning.
                if(currentWeikeDto.getId().equals(currentWeikeDTO.getId())){
                    FoxToast.showWarning(getActivity(), R.string.cur_weike_isplaying, Toast.LENGTH_SHORT);
                }else{
                    if(currentWeikeDTO.isNeedPay()) {
                        UIhelper.showNeedPayDialog(getActivity());
                    } else {
                        int networkType = httpUtils.getNetworkType();
                        // -1: no network, 1: wifi, otherwise mobile data
                        if(-1 == networkType) {
                            FoxToast.showWarning(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
                        } else if(1 == networkType) {
                            startWeikeActivity(currentWeikeDTO, position);
                        } else {
                            // On mobile data the user confirms first. The dialog is kept in a
                            // field so that onDestroyView can dismiss it.
                            dialogIntent = new FoxConfirmDialog(getActivity(), R.string.network_notice, R.string.network_not_wifi);
                            dialogIntent.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startWeikeActivity(currentWeikeDTO, position);
                                    dialogIntent.hide();
                                }
                            })
                            .setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogIntent.hide();
                                }
                            })
                            .setPositiveButtonText(R.string.dialog_ok)
                            .setNegativeButtonText(R.string.dialog_cancle);
                            if(dialogIntent != null) {
                                dialogIntent.show();
                            }
                        }
                    }
                }
            }
        });
	}
	
	/**
	 * Caches each row's child views in the row's tag, so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView iv_cover;
		private TextView  tv_resource_name;
		private TextView  iv_isplaying;
		private ImageView iv_isvip;
	}
	
	private class WeikeListAdapter extends BaseAdapter {
		
		private List<WeiKeDTO> datas = new ArrayList<WeiKeDTO>();
		private Context ctx;
		
		public WeikeListAdapter(Context ctx) {
			this.ctx = ctx;
		}
		
		/**
		 * Replaces the adapter's contents with a copy of the given list and redraws the rows.
		 */
		public void setList(List<WeiKeDTO> datas) {
			this.datas.clear();
			this.datas.addAll(datas);
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_course_weike_simple, null);
				holder = new ViewHolder();
				holder.tv_resource_name = (TextView)convertView.findViewById(R.id.tv_resource_name);
				holder.iv_cover         = (ImageView)convertView.findViewById(R.id.iv_cover);
				holder.iv_isplaying     = (TextView) convertView.findViewById(R.id.iv_isplaying);
				holder.iv_isvip         = (ImageView)convertView.findViewById(R.id.iv_isvip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			WeiKeDTO data = (WeiKeDTO)getItem(position);
			// Rows are recycled, so the playing marker is hidden first and then shown only for the
			// current item; without this, a reused row would keep an old marker.
			holder.iv_isplaying.setVisibility(View.GONE);
			if(currentWeikeDto.getId().equals(data.getId())){
			    holder.iv_isplaying.setVisibility(View.VISIBLE);
			}
			// Only an isVip value of 1 shows the badge; any other value hides it.
			if(data.getIsVip() == 1) {
			    holder.iv_isvip.setVisibility(View.VISIBLE);
			} else {
			    holder.iv_isvip.setVisibility(View.GONE);
			}
			holder.tv_resource_name.setText(data.getResourceName());
			// The thumbnail URL is built from the resource id, and BitmapManager loads the image
			// into the cover view.
			String thumbnailUrl = Constants.buildVideoThumbnailUrl(httpUtils, String.valueOf(data.getResourceId()));
			bitmapManager.displayImage(thumbnailUrl, holder.iv_cover);
			return convertView;
		}
		
	}
	
	//请求数据完成显示UI
	private void onWeikeDataLoadComplete(List<WeiKeDTO> datas) {
		// The source list is replaced by a fresh copy of the loaded data, and init then pins
		// weiKeDTO in front of it.
		weiKeDTOList = new ArrayList<WeiKeDTO>();
		weiKeDTOList.clear();
		weiKeDTOList.addAll(datas);
		init();
	}
	
	private void startWeikeActivity(WeiKeDTO currentWeikeDTO, int position) {
        // With no callback set, a tap does nothing. After the callback the rows are redrawn, so
        // the playing marker reflects whatever currentWeikeDto is at that moment.
        if(trans != null) {
            trans.onTransUrl(currentWeikeDTO.getPlayUrl(), currentWeikeDTO, weiKeFlag);
            adapter.notifyDataSetChanged();
        }
	}
	/**
	 * 请求微课数据
	 */
	private void requestDatas() {
		// Flag 3 combined with a host that is not a teacher loads the course list, read from its
		// "list" key. Every other case loads the recommended list, read from its "about" key.
		if(3 == weiKeFlag && !appContext.getHost().isTeacher()) {
			requestCourseWeike();
		} else {
			requestRecommendWeike();
		}
	}
	
	//非教师用户请求同课程微课
	private void requestCourseWeike() {
		// A load already running is cancelled before a new task replaces the field, so only the
		// newest request reports back.
		if(requestCourseWeikeTask != null && requestCourseWeikeTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestCourseWeikeTask.cancel(true);
        }
		requestCourseWeikeTask = new BaseTask<Void, List<WeiKeDTO>>() {
			@SuppressWarnings("unchecked")
			@Override
			protected List<WeiKeDTO> doInBackground(Void... params) {
				List<WeiKeDTO> result = null;
				String weikeList = null;
				try {
					weikeList = service.loadCourseWeikeExceptSelf(appContext, weiKeDTO.getId());
					JSONObject resultJson = new JSONObject(weikeList);
					JSONArray jsonArray = resultJson.optJSONArray("list");

					result = gson.fromJson(jsonArray.toString(), new TypeToken<List<WeiKeDTO>>(){}.getType());
				} catch (Exception e) {
					// On any exception the result stays null. Both listener paths below then end
					// in init, so at least the pinned item is shown.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		requestCourseWeikeTask.setTaskListener(new BaseTask.TaskListener<List<WeiKeDTO>>() {
			@Override
			public void onSuccess(List<WeiKeDTO> data) {
				// A null or empty result keeps the previous weiKeDTOList, which is the caller's
				// list from newInstance, and just rebuilds from it.
				if(data != null && data.size() > 0) {
					onWeikeDataLoadComplete(data);
				} else {
					init();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				init();
			}
		});
		// The task runs on the shared thread pool instead of AsyncTask's default serial queue, so
		// it does not wait behind other tasks.
		requestCourseWeikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	//请求推荐微课
	private void requestRecommendWeike() {
		if(requestRecommendWeikeTask != null && requestRecommendWeikeTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestRecommendWeikeTask.cancel(true);
        }
		requestRecommendWeikeTask = new BaseTask<Void, List<WeiKeDTO>>() {
			@SuppressWarnings("unchecked")
			@Override
			protected List<WeiKeDTO> doInBackground(Void... params) {
				List<WeiKeDTO> result = null;
				String weikeList = null;
				try {
					weikeList = service.loadRecommendWeike(appContext, weiKeDTO.getId());
					JSONObject resultJson = new JSONObject(weikeList);
					// The recommended response carries its items under "about", not "list".
					JSONArray jsonArray = resultJson.optJSONArray("about");

					result = gson.fromJson(jsonArray.toString(), new TypeToken<List<WeiKeDTO>>(){}.getType());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		requestRecommendWeikeTask.setTaskListener(new BaseTask.TaskListener<List<WeiKeDTO>>() {
			@Override
			public void onSuccess(List<WeiKeDTO> data) {
				if(data != null && data.size() > 0) {
					onWeikeDataLoadComplete(data);
				} else {
					init();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				init();
			}
		});
		requestRecommendWeikeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
	/**
	 * Finishes the host activity when the pay-success action arrives.
	 */
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if("action_pay_success".equals(intent.getAction())) {
	            getActivity().finish();
	        }
	    }
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions are ignored here, such as the one Android throws when the receiver is not
			// registered.
			context.unregisterReceiver(payReceiver);
		} catch(Exception e) {}
	}

	public void setTrans(transUrl trans) {
		this.trans = trans;
	}

	/**
	 * The callback receives the item's play URL, the item itself and this fragment's flag.
	 */
	public interface transUrl{
        void onTransUrl(String url, WeiKeDTO currentWeikeDTO, int weiKeFlag);
    }

	/**
	 * getView and the click handler call getId on this value without a null check, so it has to be
	 * set before any rows are drawn or tapped.
	 */
	public void setCurrentPlayModel(WeiKeDTO currentWeikeDTO) {
	    this.currentWeikeDto = currentWeikeDTO;
	}
}
