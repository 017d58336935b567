/*
 * Shows one micro-lesson resource in one of three ways (native video player, a WebView page, or a
 * "yoya" page whose address must first be fetched), above a three-tab ViewPager of details,
 * related items and comments. onCreate reads the intent extras and either asks the presenter to
 * fetch the resource by id or uses a parcelled WeiKeDTO; both paths end in initWeiKeInfo, which
 * picks the player from the suffix. The presenter answers through requestWeikeInfoSuccess,
 * requestYoyaUrlSuccess and showFailed. Accelerometer readings toggle web content between portrait
 * and landscape, and the lifecycle methods save play history, release players and unregister the
 * sensor listeners.
 */
package cn.com.belterix.weike;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayer;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayerStandard;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.adapter.VpagerFragmentAdapter;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.mvp.presenter.WeikePlayerPresenter;
import cn.com.belterix.weike.mvp.view.IWeikePlayerView;

import com.torrevio.view.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class WeikePlayerActivity extends BaseActivity implements View.OnClickListener, IWeikePlayerView, SensorEventListener {
	/**
	 * Player kinds held in videoType; they decide which layout is visible, whether play history is
	 * saved, and whether tilting or the back key switches orientation (TYPE_WEB only).
	 */
	private static final int TYPE_MEDIA = 0;
    private static final int TYPE_YOYA = 1;
    private static final int TYPE_WEB = 2;
	private AppContext appContext;
	private HeaderView headerView;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private TextView tv_details;
	private TextView tv_about;
	private TextView tv_comment;
	private Fragment weiKeDetailsFragment;
	private Fragment weiKeAboutFragment;
	private Fragment weiKeCommentFragment;
    private String resourceName;
	private int seconds;
	
	/**
	 * Entry source from the "PubWeiKe" extra: FROM_EXAMMESSAGE_VIEW and FROM_CLASS_APP_VIEW mean
	 * only an id was passed, and value 1 makes the yoya branch prefer the resource module id. It
	 * is replaced when a related item is chosen in the about tab.
	 */
	private int weiKeFlag;
	private String microId;
	private ImageView headerBack;
    /**
     * 判断页面是否是详情-关于-评论拼接而成
     */
    private boolean fromSelf = false;
	
    /**
     * 视频和网页播放控件
     */
	private FleafVideoPlayerStandard video_player;
	private RelativeLayout web_player_layout;
    private WebView web_player;
    private RelativeLayout video_player_layout;
    /**
     *  视频和网页
     */
    private int videoType = 0;
    private String url;
    /**
     * Time in milliseconds when a web page was last loaded, sent with each history save; it stays
     * 0 until preparedWebPlayer first runs.
     */
    private long webStart;
    /**
     * Cleared once the user leaves through a back action, so notCanPlayer no longer shows its
     * warning while the screen closes.
     */
    private boolean isBackTrigger=true;
    /**
     * 文件文件后缀名或者文件格式类型
     */
    private String suffix;
    /**
     * 文件地址
     */
    private String filepath;
    private WeiKeDTO weiKeDTO;
    /**
     * List position from the "Position" extra, handed back to the caller by setResultTimes.
     */
    private int pubPosition;
    
    /**
     * 用于判断是否为全屏播放
     */
    private boolean isQuanping=false;
	private Resources resources;
    private String weikeModuleType;
	private SensorManager mSensorManager;
	private Sensor mSensor;
    private ArrayList<WeiKeDTO> weiKeDTOList;

    /**
     * Result code used by setResultTimes; the result bundle carries only "position".
     */
    public static final int REFRESH_TYPE_PALY_TIME = 0x08;
	public static final int FROM_CLASS_APP_VIEW=3;
	public static final int FROM_EXAMMESSAGE_VIEW=2;
	/**
	 * Generated once per activity instance and sent with every history save.
	 */
	private String uuid = StringUtils.getUUID();
	
	/**
	 * Created with this activity as its view; its answers arrive through the IWeikePlayerView
	 * methods below.
	 */
	private WeikePlayerPresenter mPresenter = new WeikePlayerPresenter(this);


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weike_contain_fragment);
		appContext = (AppContext) getApplication();
		resources = getApplicationContext().getResources();
		findViewById(R.id.videoInfo_layout).setVisibility(View.VISIBLE);
    	findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
    	// Two handles to the sensor service: sensorManager feeds the player's auto-fullscreen
    	// listener, mSensorManager feeds this activity's onSensorChanged.
    	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        listener = new FleafVideoPlayer.JCAutoFullscreenListener();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        initHeaderview(savedInstanceState);
		// Views must be bound before the branch below, because initWeiKeInfo uses the player
		// layouts and players directly.
		initView();
		Bundle bundle=getIntent().getExtras();
		weiKeFlag = bundle.getInt("PubWeiKe");
		microId = bundle.getString("MicroId");
        seconds = bundle.getInt("seconds");
        fromSelf = bundle.getBoolean("fromSelf");
        weikeModuleType = bundle.getString("moduleType");
		// Flag 2 fetches with type 0 and flag 3 with type 1; in both cases no player is set up
		// until requestWeikeInfoSuccess delivers the DTO. Any other flag, or a null MicroId,
		// expects a parcelled WeiKeDTO and list instead.
		if(FROM_EXAMMESSAGE_VIEW==weiKeFlag&&null!=microId){
		    requestWeikeInfo(microId,0);
        }else if(FROM_CLASS_APP_VIEW==weiKeFlag&&null!=microId){
            requestWeikeInfo(microId,1);
		} else {
			weiKeDTOList=bundle.getParcelableArrayList("WeiKeDTODatas");
			weiKeDTO=bundle.getParcelable("WeiKeDTO");
			pubPosition = bundle.getInt("Position");
            suffix = weiKeDTO.getSuffix();
            // A "link" item without a filepath has nothing to load, so its full info is fetched by
            // id with type 1 rather than shown directly.
            if(suffix != null && "link".equals(suffix)
                    && StringUtils.isEmpty(weiKeDTO.getFilepath())){
                requestWeikeInfo(weiKeDTO.getId(),1);
            }else {
                initWeiKeInfo(weiKeDTO);
            }
		}
	}

    /**
     * Shared setup called from onCreate, the fetch callback and the about-tab callback: stores the
     * DTO, builds the tabs, sets the title, counts a view, then picks the player by suffix ("link"
     * loads filepath in the WebView, "yoya" fetches an address first, anything else, null
     * included, uses the native player with the play url).
     */
    private void initWeiKeInfo(WeiKeDTO weiKeDTO) {
        this.weiKeDTO = weiKeDTO;
        initViewPager(weiKeDTO);
        headerView.setTitle(weiKeDTO.getResourceName());
        suffix = weiKeDTO.getSuffix();
        filepath = weiKeDTO.getFilepath();
        resourceName = weiKeDTO.getResourceName();

            // A view is counted only when the host user is not the item's owner; initViewPager
            // applies the same test to the local click count.
            if (!appContext.getHost().getId().equals(weiKeDTO.getUid())) {
                statisticsWeikeTimes(weiKeDTO.getId());
            }

        if (suffix != null && "link".equals(suffix)) {
            web_player_layout.setVisibility(View.VISIBLE);
            video_player_layout.setVisibility(View.GONE);
            videoType = TYPE_WEB;
            if (null != filepath) {
                preparedWebPlayer(filepath);
            }else{
                notCanPlayer();
            }
        }else if (suffix != null && "yoya".equals(suffix)) {
            String weiKeDtoId = weiKeDTO.getId();
            String resourceModuleId = null;
            // The module id is used only when weiKeFlag is 1 and it is non-empty; otherwise the
            // item id is sent. Example: flag 3 with module id "m1" still requests with the item
            // id.
            if(weiKeFlag==1){
                if(!StringUtils.isEmpty(weiKeDTO.getResourceModuleId())){
                    resourceModuleId = weiKeDTO.getResourceModuleId();
                }
            }
            videoType = TYPE_YOYA;
            web_player_layout.setVisibility(View.VISIBLE);
            video_player_layout.setVisibility(View.GONE);
            if(StringUtils.isEmpty(resourceModuleId)) {
                requestYoyaUrl(weiKeDtoId);
            }else{
                requestYoyaUrl(resourceModuleId);
            }
        } else {
            web_player_layout.setVisibility(View.GONE);
            video_player_layout.setVisibility(View.VISIBLE);
            url = weiKeDTO.getPlayUrl();
            videoType = TYPE_MEDIA;
            if (StringUtils.isEmpty(url)) {
                // Without a play url an error toast is shown and neither playback nor a history
                // save happens.
                FoxToast.showException(this, R.string.not_play_def, Toast.LENGTH_SHORT);
            }else{
                // Saves a zero-second entry on start; onPause saves again with the player's
                // current position.
                saveVideoPlayHistory(0);
                video_player.autoSetupAndPlay(url, "");
            }
        }
    }

    /**
     * Used for link files directly and for yoya addresses once requestYoyaUrlSuccess delivers
     * them; the settings are applied again on each call.
     */
    private void preparedWebPlayer(String filepath) {
        /*调起H5，进行播放*/
        WebSettings settings = web_player.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setPluginState(WebSettings.PluginState.ON);
        web_player.setVisibility(View.VISIBLE);
        web_player.setWebChromeClient(new WebChromeClient());
        web_player.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Yoya pages get no start entry, matching onPause, which also skips them.
        if(videoType != TYPE_YOYA) {
            saveVideoPlayHistory(0);
        }
        web_player.loadUrl(filepath);
        // Every link followed inside the page is loaded into this same WebView, and returning true
        // marks the navigation as handled.
        web_player.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用当前WebView加载新的Url
                view.loadUrl(url);
                return true;
            }
        });
        // Set after the history call above, so that call carries the previous value, 0 on a first
        // load.
        webStart = System.currentTimeMillis();
    }

	@Override
	protected void onResume(){
		super.onResume();
		// The player's auto-fullscreen listener and this activity's own accelerometer listener
		// are registered here, since onPause unregisters both.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Resumes the WebView that webPlayerBack paused in onPause.
        web_player.onResume();
	}

	private void initView() {
		video_player = (FleafVideoPlayerStandard) findViewById(R.id.video_player);
		viewPager = (ViewPager) findViewById(R.id.vpager_fragment_content);
		tv_details = (TextView) findViewById(R.id.tv_details);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_about = (TextView) findViewById(R.id.tv_about);
        web_player_layout = (RelativeLayout) findViewById(R.id.web_player_layout);
        web_player = (WebView) findViewById(R.id.web_player);
        video_player_layout = (RelativeLayout) findViewById(R.id.video_player_layout);
		tv_details.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_about.setOnClickListener(this);
	}

	/**
	 * resourceName is still null here because the extras are read later; the real title is set in
	 * initWeiKeInfo. The back icon clears isBackTrigger, returns the position result and finishes.
	 */
	private void initHeaderview(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
        headerView.setTitle(resourceName);
		headerBack = headerView.getRivBack();
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBackTrigger=false;
				setResultTimes();
				finish();
			}
		});
	}

	private void initViewPager(WeiKeDTO weiKeDTO) {
        // An empty count becomes "0" so parseLong gets a number; a non-numeric string would still
        // throw NumberFormatException.
        if(StringUtils.isEmpty(weiKeDTO.getClicks())){
            weiKeDTO.setClicks("0");
        }
        ContactItem host = appContext.getHost();
        long clicks = Long.parseLong(weiKeDTO.getClicks());
        // Example: clicks "5" viewed by someone other than the owner is stored as "6"; the owner
        // keeps "5".
        if(!host.getId().equals(weiKeDTO.getUid())){
            clicks = clicks + 1;
        }
        // clicks 同步
        weiKeDTO.setClicks(clicks+"");
        if(weiKeDTOList != null){
            // indexOf relies on WeiKeDTO.equals; only a found entry is updated, so the list passed
            // to the about tab shows the new count.
            int index = weiKeDTOList.indexOf(weiKeDTO);
            if(-1 != index) {
                WeiKeDTO weiKe = weiKeDTOList.get(index);
                weiKe.setClicks(clicks+"");
            }
        }
		fragments = new ArrayList<Fragment>();
		// Each fragment is created only on the first call; later calls reuse them with their old
		// arguments, which is why the about-tab callback pushes the new DTO into the details and
		// comment fragments explicitly.
		if (weiKeDetailsFragment==null){
			weiKeDetailsFragment = WeiKeDetailsFragment.newInstance(weiKeDTO,weiKeFlag);
		}
        if (weiKeAboutFragment==null){
            weiKeAboutFragment = WeiKeAboutFragment.newInstance(weiKeDTOList,weiKeDTO,weiKeFlag);
		}
        if (weiKeCommentFragment==null) {
            weiKeCommentFragment = WeiKeCommentFragment.newInstance(weiKeDTO,weiKeFlag);
        }
        ((WeiKeAboutFragment) weiKeAboutFragment).setTrans(new WeiKeAboutFragment.transUrl() {
            @Override
            public void onTransUrl(String url,WeiKeDTO weiKeDTO,int flag) {
                WeikePlayerActivity.this.weiKeDTO = weiKeDTO;
                WeikePlayerActivity.this.weiKeFlag = flag;
                fromSelf = true;
                initWeiKeInfo(WeikePlayerActivity.this.weiKeDTO);
                ((WeiKeDetailsFragment) weiKeDetailsFragment).refresData(WeikePlayerActivity.this.weiKeDTO);
                ((WeiKeCommentFragment)weiKeCommentFragment).refreshData(WeikePlayerActivity.this.weiKeDTO,flag);
            }
        });
		((WeiKeAboutFragment)weiKeAboutFragment).setCurrentPlayModel(weiKeDTO);
		fragments.add(weiKeDetailsFragment);
		fragments.add(weiKeAboutFragment);
		fragments.add(weiKeCommentFragment);
		// A fresh adapter over the same three fragment instances is set on every call.
		viewPager.setAdapter(new VpagerFragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // if(fromSelf) 主要是判断页面是否是详情-关于-评论拼接而成
		if(fromSelf){
			viewPager.setCurrentItem(1);
        }else{
			viewPager.setCurrentItem(0);
		}
	}

    /**
     * 监听屏幕方向
     */
	SensorManager sensorManager;
	FleafVideoPlayer.JCAutoFullscreenListener listener;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if(x < -10.0f){
        }else if(x > 10.0f){
        	if(videoType==TYPE_WEB) {
		        findViewById(R.id.videoInfo_layout).setVisibility(View.GONE);
		        findViewById(R.id.header_layout).setVisibility(View.GONE);
        	
		        if (!isQuanping) {
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        	isQuanping = true;
		        }
	        }
		}else if(y > 9.5){
			if(videoType==TYPE_WEB) {
				findViewById(R.id.videoInfo_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
				
				if(isQuanping){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isQuanping = false;
				}
			}
		}
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.videoInfo_layout).setVisibility(View.GONE);
    	    findViewById(R.id.header_layout).setVisibility(View.GONE);
            if(weiKeCommentFragment != null){
                ((WeiKeCommentFragment)weiKeCommentFragment).orientationHide();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            findViewById(R.id.videoInfo_layout).setVisibility(View.VISIBLE);
    	    findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
	public void onClick(View v) {
		// Tab labels map to pager pages 0, 1 and 2; the header back id also returns the result
		// before finishing.
		switch (v.getId()) {
		case R.id.tv_details:
			viewPager.setCurrentItem(0);
			break;

		case R.id.tv_about:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_comment:
			viewPager.setCurrentItem(2);
			break;
		case R.id.widget_header_back:
			setResultTimes();
			finish();
			break;
		}
	}

	/**
	 * Colours the selected tab's label with the header colour and the other two black; positions
	 * beyond 2 are ignored.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tv_details.setTextColor(resources.getColor(R.color.view_header_bg_color));
				tv_about.setTextColor(resources.getColor(R.color.black));
				tv_comment.setTextColor(resources.getColor(R.color.black));
				break;
			case 1:
				tv_details.setTextColor(resources.getColor(R.color.black));
				tv_about.setTextColor(resources.getColor(R.color.view_header_bg_color));
				tv_comment.setTextColor(resources.getColor(R.color.black));
				break;
			case 2:
				tv_details.setTextColor(resources.getColor(R.color.black));
				tv_about.setTextColor(resources.getColor(R.color.black));
				tv_comment.setTextColor(resources.getColor(R.color.view_header_bg_color));
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

    /**
     * Warns that the item cannot be played, unless a back action has already started closing the
     * screen.
     */
    private void notCanPlayer() {
        if (isBackTrigger){
            FoxToast.showWarning(this, R.string.not_play, Toast.LENGTH_SHORT);
        }
    }

	/**
	 * Calls WebView.onPause through reflection; each reflection failure is only printed, so
	 * leaving the screen goes on. Runs from onPause and from the back key.
	 */
	private void webPlayerBack() {
		try {
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause").invoke(web_player,(Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


    /**
     * Response for the yoya address request; success and message come from MsgResult, and url is
     * read directly by requestYoyaUrlSuccess.
     */
    public class YoyaUrl extends MsgResult{
        String url;
    }


	private void setResultTimes(){
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putInt("position", pubPosition);
        intent.putExtras(bundle);
	    setResult(REFRESH_TYPE_PALY_TIME, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on a web item in landscape only returns to portrait and consumes the key;
            // otherwise it pauses the WebView, sets the result and finishes, and the event still
            // reaches super.
            if (videoType==TYPE_WEB && getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isQuanping = false;
                return true;
            }else{
				isBackTrigger=false;
				webPlayerBack();
				setResultTimes();
                finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void requestWeikeInfoSuccess(WeiKeDTO weiKe) {
        // A null DTO is ignored, leaving the screen without a player.
        if(weiKe != null) {
            initWeiKeInfo(weiKe);
        }
    }

    @Override
    public void requestYoyaUrlSuccess(YoyaUrl yoyaUrl) {
        // Success loads the address; a failure with a message shows it; a null or message-less
        // failure shows nothing.
        if (yoyaUrl != null && yoyaUrl.isSuccess()) {
            preparedWebPlayer(yoyaUrl.url);
        } else if(yoyaUrl != null && !StringUtils.isEmpty(yoyaUrl.getMsg())){
            FoxToast.showException(getApplicationContext(), yoyaUrl.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showFailed(String msg) {
        // An empty message falls back to the generic network error text.
        if(StringUtils.isEmpty(msg)){
            FoxToast.showException(getApplicationContext(),R.string.ex_network_error, Toast.LENGTH_SHORT);
        }else{
            FoxToast.showException(getApplicationContext(),msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 资源请求链接返回资源播放地址
     * @param microId	请求时需要的id
     * @param type 资源类型
     */
    private void requestWeikeInfo(String microId,int type){
        // Type 0 is used for exam-message entries, type 1 for class-app entries and for refetching
        // link items.
        mPresenter.getWeikeInfo(microId,type);
    }

    /**
     * 是否为资源添加点击量
     * @param id 资源id
     */
    private void statisticsWeikeTimes(String id){
        // Sends the current flag, module type and DTO along with the id.
        mPresenter.statisticsWeikeTimes(id, weiKeFlag, weikeModuleType, weiKeDTO);
    }

    /**
     * 保存播放历史
     * @param seconds 播放进度（秒）
     */
    private void saveVideoPlayHistory(int seconds){
        // Always sends the MicroId extra, not the id of the item currently shown, together with
        // webStart and uuid.
        mPresenter.savePlayHistory(seconds,webStart,uuid,microId);
    }

    /**
     * 请求yoya播放地址
     * @param microId	请求时需要的id
     */
    private void requestYoyaUrl(String microId){
        mPresenter.getYoyaUrl(microId);
    }

    /**
     * Reads the native player's position for every type, saves it unless the item is yoya, then
     * releases all videos, unregisters both sensor listeners and pauses the WebView; onResume
     * undoes the last three.
     */
    @Override
	protected void onPause() {
		super.onPause();
        seconds = video_player.getCurrentSeconds();
        if(videoType != TYPE_YOYA) {
            saveVideoPlayHistory(seconds);
        }
		FleafVideoPlayerStandard.releaseAllVideos();
		sensorManager.unregisterListener(listener);
		mSensorManager.unregisterListener(this);
		webPlayerBack();
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
		// Cancels pending TaskManager work, then detaches the WebView from its parent before
		// destroying it and clears the field.
		TaskManager.getInstance().cancelAll();
        if (web_player != null) {
            web_player.stopLoading();
            ViewParent parent = web_player.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) parent;
                container.removeView(web_player);
            }
            web_player.removeAllViews();
            web_player.destroy();
            web_player = null;
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to all three tab fragments; nothing is forwarded before initViewPager
		// has built the list.
		if (fragments!=null) {
			for (Fragment fragment : fragments) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

}
