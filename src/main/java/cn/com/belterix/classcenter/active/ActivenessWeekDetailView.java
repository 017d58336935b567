/*
 * Shows one class's daily support records for the current week, from Monday through today, with a
 * day strip and two tabs for supporters and non-supporters. onCreate builds the day strip first,
 * then reads classId and fetches today's records. Tapping a day recolours the strip and fetches
 * that day. Tapping a tab switches which cached list the adapter shows. Each fetch runs in a
 * background task that replaces any still-running one; on success it overwrites both user lists
 * and redraws the chosen tab.
 */
package cn.com.belterix.classcenter.active;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.api.ActivenessApiImpl;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivenessWeekDetailView extends BaseActivity {
	@Bind(R.id.ll_weekdays)
	LinearLayout ll_weekdays;
	@Bind(R.id.power_record_list)
	ListView power_record_list;
	@Bind(R.id.supported_tv)
	TextView supported_tv;
	@Bind(R.id.notsupported_tv)
	TextView notsupported_tv;
	@Bind(R.id.hs_weekdays)
	HorizontalScrollView hs_weekdays;
	/**
	 * 当前班级powerRecord对应的Adapter
	 */
	private ActivenessClassPowerRecordAdapter powerRecordAdapter;
	private long classId;
	private ActivenessApiImpl api = new ActivenessApiImpl();
	private List<String> weekdays = new ArrayList<String>();
	/**
	 * Holds epoch seconds for each shown day, taken at the current time of day and in the same
	 * order as weekdays. It shares its index with weekdays and with the "index_N" tags, and each
	 * value is sent as the date of a request.
	 */
	private List<Long> weekdayslong = new ArrayList<Long>();
	/**
	 * 0支持 1未支持
	 */
	private int curChooseTab = 0;
	private List<ActivenessPowerUser> supportUser = new ArrayList<ActivenessPowerUser>();
	private List<ActivenessPowerUser> notSupportUser = new ArrayList<ActivenessPowerUser>();
	/**
	 * Keeps the latest fetch so that a new day selection can cancel it while it is still running.
	 */
	private BaseTask<Void,ActivenessPowerResult> loadOneDayDataTask;
	private ActivenessWeekDetailHandler handler = new ActivenessWeekDetailHandler(this);
	private int curChooseDayIndex;
	/**
	 * Holds the activity through a WeakReference and ignores messages once it has been collected.
	 * The screen uses it only to post the delayed strip scroll.
	 */
	private static class ActivenessWeekDetailHandler extends Handler{
		WeakReference<ActivenessWeekDetailView> reference;
		public ActivenessWeekDetailHandler(ActivenessWeekDetailView view){
			reference = new WeakReference<ActivenessWeekDetailView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			ActivenessWeekDetailView act = reference.get();
			if (act == null) {
				return;
			}
			
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_activeness_week_detail);
		initHeader();
		// initWeekDays has to run before initOneDayData below because it fills weekdayslong. It
		// always adds today, so size()-1 is a valid index.
		initWeekDays();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			classId = bundle.getLong("classId");
		}
		powerRecordAdapter = new ActivenessClassPowerRecordAdapter(this, null);
		power_record_list.setAdapter(powerRecordAdapter);
		supported_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSupportedUser();
			}
		});
		notsupported_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNotSupportUser();
			}
		});
		// Loads the last entry, which is today. The Supported tab (0) is drawn when the result
		// arrives.
		initOneDayData(weekdayslong.size()-1);
		curChooseDayIndex = weekdayslong.size()-1;
		curChooseTab = 0;
	}
	
	/**
	 * Switches to tab 0 by colouring its label green and giving the adapter the current supporter
	 * list. onSuccess calls this again after each fetch.
	 */
	private void showSupportedUser(){
		curChooseTab = 0;
		supported_tv.setTextColor(getResources().getColor(R.color.green));
		notsupported_tv.setTextColor(getResources().getColor(R.color.black));
		powerRecordAdapter.setList(supportUser);
	}
	
	private void showNotSupportUser(){
		curChooseTab = 1;
		supported_tv.setTextColor(getResources().getColor(R.color.black));
		notsupported_tv.setTextColor(getResources().getColor(R.color.green));
		powerRecordAdapter.setList(notSupportUser);
	}
	
	/**
	 * 初始化Header
	 */
	private void initHeader() {
		TextView tvTitle = (TextView) findViewById(R.id.header_title);
		tvTitle.setText(R.string.week_power_detail);
		TextView tvOperate = (TextView) findViewById(R.id.header_operate);
		tvOperate.setText(R.string.week_power_detail);
		View viewBack = findViewById(R.id.header_back);
		viewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initWeekDays(){
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = new Date();
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// Calendar numbers Sunday 1 through Saturday 7, so curWeek maps Monday to 1 and Sunday to
		// 7. On a Wednesday, count is 4 and curWeek is 3.
		int count = ca.get(Calendar.DAY_OF_WEEK);
		int curWeek = 7;//默认星期天
		if (count!= 1) {
			curWeek = count - 1;
		}
		long dayLong = date.getTime();
		weekdays.add(ft.format(date));
		weekdayslong.add(dayLong/1000);
		// Prepends curWeek-1 earlier days, stepping back one day (86,400,000 ms) each time, so
		// both lists run oldest first. On a Wednesday they hold Monday, Tuesday and Wednesday.
		for (int i = 1; i < curWeek; i++) {
			dayLong-=1000*60*60*24;
			Date _date = new Date(dayLong);
			weekdays.add(0, ft.format(_date));
			weekdayslong.add(0, dayLong/1000);
		}
		
		for (int i = 0; i < weekdays.size(); i++) {
			TextView parentView = new TextView(this);
			parentView.setTag("index_"+i);
			// Each item takes the full screen width for one day, half for two days and a third for
			// three or more. From four days on, the strip is wider than the screen and scrolls.
			int itemWidth = UIhelper.getScreenWidth();
			if (weekdays.size() == 2) {
				itemWidth/=2;
			}else if (weekdays.size() > 2) {
				itemWidth/=3;
			}
			parentView.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
			parentView.setGravity(Gravity.CENTER);
			parentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			if (i == weekdays.size()-1) {
				parentView.setTextColor(getResources().getColor(R.color.green));
			}else{
				parentView.setTextColor(getResources().getColor(R.color.main_text));
			}
			parentView.setText(weekdays.get(i));
			parentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recovers the day index from the "index_N" tag. Tapping the day that is
					// already chosen does nothing.
					int index = Integer.parseInt(v.getTag().toString().split("_")[1]);
					if (index == curChooseDayIndex) {
						return;
					}
					((TextView)ll_weekdays.findViewWithTag("index_"+curChooseDayIndex)).setTextColor(getResources().getColor(R.color.main_text));
					((TextView)ll_weekdays.findViewWithTag("index_"+index)).setTextColor(getResources().getColor(R.color.green));
					curChooseDayIndex = index;
					initOneDayData(index);
				}
			});
			ll_weekdays.addView(parentView);
		}
		// With more than three days, today lies past the right edge, so after a 100 ms delay the
		// strip scrolls fully right.
		if (weekdays.size() > 3) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hs_weekdays.fullScroll(View.FOCUS_RIGHT);
				}
			}, 100);
		}
	}
	
	private void initOneDayData(int index){
		final long dayTime = weekdayslong.get(index);
		// Only a RUNNING task is cancelled, so an older day's request is stopped before the new
		// one starts.
		if (loadOneDayDataTask!=null && loadOneDayDataTask.getStatus() == Status.RUNNING) {
			loadOneDayDataTask.cancel(true);
		}
		loadOneDayDataTask = new BaseTask<Void,ActivenessPowerResult>(){

			@Override
			protected ActivenessPowerResult doInBackground(Void... params) {
				ActivenessPowerResult result = new ActivenessPowerResult();
				 // On any error the exception goes out through publishProgress as an
				 // HttpConnectException, and the empty default result is still returned.
				 try {
					result = api.getClassPowerDetail(classId, dayTime);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return result;
			}
		};
		loadOneDayDataTask.setTaskListener(new TaskListener<ActivenessPowerResult>() {

			@Override
			public void onSuccess(ActivenessPowerResult data) {
				if (data == null) {
					return;
				}
				// Both lists are replaced together and the chosen tab is redrawn. A result that is
				// not successful leaves the previous lists on screen.
				if (data.isSuccess()) {
					notSupportUser = data.getNotSupportUser();
					supportUser = data.getSupportUser();
					if (curChooseTab == 0) {
						showSupportedUser();
					}else{
						showNotSupportUser();
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// Runs on the shared thread-pool executor.
		loadOneDayDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
