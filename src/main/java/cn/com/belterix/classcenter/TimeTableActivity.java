/*
 * Shows a timetable web page for a date and a class, built from the HTTP host, the user id, a
 * yyyy-MM-dd date and an optional class id. onCreate picks one of three modes. A teacher's own
 * timetable loads today's page with no class id. A non-teacher loads today's page for the host's
 * class. A teacher without that flag loads nothing until onResume fetches their classes, picks the
 * first and lets the title open a class picker. MyWebViewClient shows the loading box and disables
 * the title while a page loads, and the date picker shares mYear, mMonth and mDay with getDate.
 */
package cn.com.belterix.classcenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.MDatePickerPop;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.schoolreport.ClassModel;

import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeTableActivity extends BaseActivity {
	/**
	 * Class id sent with picker and date reloads. It stays 0 until loadMyClasses or the picker
	 * sets it, and onResume reads 0 as "classes not loaded yet".
	 */
	private long classId;
	private Animation animCircle;
	private MDatePickerPop mDatePickerDiaolg;
	private PopupListWindow mWindow;
	private boolean isTeacherTimeTable;
	private String uid;
	private String webTitle;
	
	/**
	 * Last chosen date parts, with the month 0-based as Calendar gives it. The no-argument getDate
	 * overwrites them with today, and the date picker both reads and writes them.
	 */
	private int         mYear   = 0;
    private int         mMonth  = 0;
    private int         mDay    = 0;
    
    private TextView title;
    private HeaderView headerView;
    @Bind(R.id.webview)  WebView            mWebView;
    @Bind(R.id.loading_box) View vLoading;
    @Bind(R.id.loading) ImageView           ivLoading;
    
    private List<ClassModel> listClass = new ArrayList<ClassModel>();

    private HttpUtils httpUtils;
    
    
    
    String url;
	AppContext app ;
    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	app = AppContext.getInstance();
    	httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    	
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_table);
        uid = app.getHost().getId();
        isTeacherTimeTable = getIntent().getBooleanExtra("isTeacherTimeTable", false);
        mWebView.getSettings().setBuiltInZoomControls(true);// 显示放大缩小按钮  
        mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    	mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setSavePassword(false);
        
        animCircle = AnimationUtils.loadAnimation(app, R.anim.circle);
        ivLoading.setAnimation(animCircle);
        vLoading.setVisibility(View.VISIBLE);
    	headerView = new HeaderView(this);
    	headerView.onCreate(savedInstanceState);
    	title = headerView.getTitleTv();
    	
    	if(!UIhelper.isPad(this)){
    		title.setMaxEms(12);
    	}
    	// The teacher-timetable flag wins over the role. A teacher without the flag gets only the
    	// plain title here, since the class list and the first page load come from onResume.
    	if(isTeacherTimeTable){
    		title.setText(getString(R.string.time_table)+"("+getDate()+")");
    		mWebView.loadUrl(getUrl(getDate(), null));
    	}else if("teacher".equals(AppContext.getInstance().getHostRole())){
    		title.setText(getString(R.string.time_table));
    	}else{
    		title.setText(getString(R.string.time_table)+"("+getDate()+")");
    		mWebView.loadUrl(getUrl(getDate(),app.getHost().getClassId()));
    	}
		headerView.getOperateTextView().setVisibility(View.GONE);

    	headerView.getOperateTextView().setText(getString(R.string.time));
         
         headerView.getOperateTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The picker and its listener are built once, on the first tap, and reused. Each
				// tap seeds the picker with the current mYear, mMonth and mDay before showing it.
				if (mDatePickerDiaolg == null) {
					mDatePickerDiaolg = new MDatePickerPop(TimeTableActivity.this,title);
		            mDatePickerDiaolg.setOnDateChangeListener(new MDatePickerPop.OnDateChangeListener() {
		                @Override
		                public void onChange(int year, int monthOfYear, int dayOfMonth) {
		                	// Teacher titles are left untouched here; in class-picker mode they
		                	// hold the chosen class name.
		                	if(!"teacher".equals(AppContext.getInstance().getHostRole())){
		                		title.setText(getString(R.string.time_table)+"("+getDate(year,monthOfYear,dayOfMonth)+")");
		                	}
		                	mYear = year;
		        			mMonth = monthOfYear;
		        			mDay = dayOfMonth;
		        			// classId is turned into text here, so a value of 0 is sent as "0",
		        			// not as an absent id.
		        			mWebView.loadUrl(getUrl(getDate(year,monthOfYear,dayOfMonth),classId+""));
		                }
		            });
				}
				mDatePickerDiaolg.setDate(mYear, mMonth, mDay);
				mDatePickerDiaolg.show();
			}
		});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Loads the class list only for a teacher outside teacher-timetable mode while no class is
    	// chosen, so coming back after a class is set does not fetch again.
    	if("teacher".equals(AppContext.getInstance().getHostRole())&&!isTeacherTimeTable&&classId == 0){
    		loadMyClasses();
    	}
    }
    
    private void loadMyClasses(){
        FindClassesTask task = new FindClassesTask(this);
        task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
        	
        	@Override
        	public void onFailed(HttpConnectException err) {
        		FoxToast.showWarning(TimeTableActivity.this, err.getMessage(), Toast.LENGTH_SHORT);
        	}

			@Override
			public void onSuccess(List<ClassModel> result) {
				// With a non-empty result, the classes are kept for the picker, the title gets a
				// drop-down arrow and becomes clickable, and the first class is loaded. With an
				// empty or null result, the spinner is hidden and a join-class dialog closes the
				// screen from its button.
				if(null!= result&&result.size()>0){
					listClass.addAll(result);
					Drawable right = getResources().getDrawable(R.drawable.icon_arrow_bottom_gray_small);
					// setCompoundDrawables draws only with explicit bounds, so they are set to the
					// drawable's intrinsic size.
					right.setBounds(new Rect(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight()));
					title.setCompoundDrawables(null, null, right, null);
					
					title.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popClassesWindow();
						}
					});
					classId = result.get(0).getId();
					title.setText((result.get(0).getLevel() == null ? "" : result.get(0).getLevel())+result.get(0).getName());
					mWebView.loadUrl(getUrl(getDate(),classId+""));
				}else{
					vLoading.setVisibility(View.GONE);
					UIhelper.showJoinClassDialog(TimeTableActivity.this,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			}
		});
        task.execute(AppContext.getInstance().getHost().getId(),"");
    }
    private class MyWebViewClient extends WebViewClient {
    	
    	@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return super.shouldOverrideUrlLoading(view, url);
    	}
		@Override
		public void onPageFinished(WebView view, String url) {
			// The title, which opens the class picker, is enabled again once loading ends;
			// onPageStarted disables it so no class can be picked mid-load.
			super.onPageFinished(view, url);
			vLoading.setVisibility(View.GONE);
			title.setEnabled(true);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			vLoading.setVisibility(View.VISIBLE);
			title.setEnabled(false);
		}
    }
    
    private void popClassesWindow(){
    	// The window, adapter and listener are built once. listClass is already filled when this
    	// runs, because the title's click listener is set only after addAll.
    	if(mWindow == null){
    		mWindow = new PopupListWindow(this);
    		final SelectClassAdapter mAdapter = new SelectClassAdapter(this);
    		mWindow.setAdapter(mAdapter);
    		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    		mWindow.setSelector(R.drawable.dialog_item_selector);
    		mWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
    				// The item is read back from the adapter, and its position becomes the
    				// adapter's highlighted row.
    				ClassModel model = (ClassModel) parent.getAdapter().getItem(position);
    				title.setText((model.getLevel() == null ? "" : model.getLevel())+model.getName());
    				classId = model.getId();
    				mWebView.loadUrl(getUrl(getDate(),classId+""));
    				mAdapter.setClick(position);
    				mWindow.dismiss();
    			}

    		});
    		mAdapter.setList(listClass);
    	}
    	mWindow.showAsDropDown(title, 0, 0);
    }
    
  //返回键状态的处理函数 访问上级页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  
    	if(keyCode==KeyEvent.KEYCODE_BACK){
    		try {
    			// Calls WebView.onPause through reflection. A missing method or a failed call is
    			// only printed, and the screen still finishes.
    			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mWebView, (Object[]) null);
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (SecurityException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} catch (InvocationTargetException e) {
    			e.printStackTrace();
    		} catch (NoSuchMethodException e) {
    			e.printStackTrace();
    		} catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		}
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);   
    }  
    /**
     * cId may be null, as in teacher-timetable mode, where no class id is passed.
     */
    private String getUrl(String date,String cId){
    	return Constants.buildLoadTimeWebUrl(httpUtils.getHost(),uid,date,cId);
    }
    
    private String getDate(int year,int monthOfYear,int dayOfMonth){
    	
    	// monthOfYear is 0-based, so one is added before padding. For example, monthOfYear 2 and
    	// dayOfMonth 5 give "03" and "05", joined as year-03-05.
    	String month = (monthOfYear + 1) + "";
		String day = dayOfMonth + "";
		
		if ((monthOfYear + 1) < 10) {
			month = "0" + month;
		}
		if (dayOfMonth < 10) {
			day = "0" + day;
		}
		
    	return year+	"-"+month+"-"+day;
    }
    
    /**
     * Resets the shared date fields to today as a side effect, so a date picked earlier is
     * replaced the next time this runs.
     */
    private String getDate(){
    	Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		return getDate(mYear,mMonth,mDay);
    }
}
