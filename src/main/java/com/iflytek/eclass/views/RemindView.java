/*
 * Full-screen reminder activity that wakes and unlocks the display to show one message, passed as
 * a JSON string in the "message" extra. onCreate registers the activity with the application and
 * parses the content and deadline into display fields. It then builds the UI, so getData must run
 * before initUI reads those fields. Double-tapping the background opens FeedMessageView, a single
 * tap shows a hint toast, and the button closes the activity; onDestroy clears the application's
 * registration.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 消息提醒
 */
public class RemindView extends InsideActivity{
	private static String TAG = "RemindView";
	
	private EClassApplication app;
	
	private String mMsg;
	private String mContent;
	private String mDeadLine;
	private String mLeftTime;
	private int mLeftTimeType = 0;//1: 剩 x 天，2: 剩 x 小时，3: 剩 x 分钟
	private String mLeftTimeEnd;
	private RelativeLayout mRootLayout;
	private TextView mDeadLineText;
	private TextView mLeftTimeText;
	private TextView mLeftTimeEndText;
	private TextView mMessageText;
	private Button mBtnIKnow;
	
	private Handler mHandler;
	/**
	 * Tap state for double-tap detection: the number of downs in the current window and the times
	 * of the first and second down.
	 */
	private int count = 0;
	private int firstClick = 0;
	private int secondClick = 0;
	/**
	 * Set to false by a double tap, so the single-tap runnable still pending from the first tap
	 * does nothing.
	 */
	private boolean showToast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (EClassApplication)this.getApplicationContext();
		FlowerCollector.setUserID(RemindView.this, app.getCurrentUser().getUserId());

		// Registers this activity with the application; onDestroy sets the registration back to
		// null.
		app.setRemindViewCreate(RemindView.this);
		mMsg = this.getIntent().getStringExtra("message");
		getData(mMsg);
		
		mHandler = new Handler();
		// The window flags are added before setContentView so the reminder turns the screen on,
		// dismisses the keyguard, shows over the lock screen and keeps the screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.remind_view);
		
		initUI();
	}
	
	public void initUI() {
		mRootLayout = (RelativeLayout) findViewById(R.id.remind_view_layout);
		mRootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					count++;
					if (count == 1) {
						firstClick = (int) System.currentTimeMillis(); // 记录第一次点击的时间
						// The first down schedules a check 500 ms later. If no double tap has
						// happened by then, the check shows the hint toast and resets the tap
						// state, so the next tap starts a new window.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (showToast) {
									Toast.makeText(RemindView.this,"双击进入家校圈",Toast.LENGTH_SHORT).show();
									firstClick = 0;
									secondClick = 0;
									count = 0;
								}
							}
						}, 500); // 在500毫秒内连续点击两次视为双击

					} else if (count == 2) {
						secondClick = (int) System.currentTimeMillis(); // 记录第二次点击的时间 
						// A second down within 500 ms of the first, for example at 300 ms, opens
						// FeedMessageView and finishes this activity.
						if (secondClick - firstClick < 500) { // 判断是否为双击事件
							count = 0;
							firstClick = 0;
							secondClick = 0;
							showToast = false;

								Intent intent = new Intent(RemindView.this, FeedMessageView.class);
								startActivity(intent);
								finish();
						}

					}
				}

				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
		mDeadLineText = (TextView) findViewById(R.id.remind_view_deadline);
		mDeadLineText.setText("截止时间:" + mDeadLine);
		mLeftTimeText = (TextView) findViewById(R.id.remind_view_lefttime);
		mLeftTimeText.setText(mLeftTime);
		mLeftTimeEndText = (TextView) findViewById(R.id.remind_view_lefttime_end);
		mLeftTimeEndText.setText(mLeftTimeEnd);
		mMessageText = (TextView) findViewById(R.id.remind_view_message);
		mMessageText.setText(mContent);
		mBtnIKnow = (Button) findViewById(R.id.remind_view_btn);
		mBtnIKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the check until after the text has been laid out, so getLineCount
		// reflects the real wrapping; exactly two lines switches the text to left alignment.
		mMessageText.post(new Runnable() {
			@Override
			public void run() {
				if(mMessageText.getLineCount() == 2) {
					mMessageText.setGravity(Gravity.LEFT);
				}
			}
		});
	}
	
	/**
	 * Any JSON or date-parse exception is caught and leaves the fields not yet assigned null;
	 * initUI then sets those texts as they stand.
	 */
	public void getData(String msg){
		try {
			JSONObject obj = new JSONObject(msg);
			mContent = obj.getString("content");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Characters 11 to 15 of a deadline in "yyyy-MM-dd HH:mm" form are the HH:mm part, so
			// only the clock time is shown.
			mDeadLine = obj.getString("deadline").substring(11, 16);
			Date d1 = dateFormat.parse(obj.getString("deadline"));
			Date d2 = new Date();
			long diff = d1.getTime()-d2.getTime();
	        // Picks the largest whole unit. A 2.5-day difference gives days 2 and shows 2 天. A
	        // 90-minute difference gives days 0 and hours 1, so it shows 1 小时.
	        long days = diff / (1000 * 60 * 60 * 24);               
	        if(days > 0){
	        	mLeftTime = "" + days;
	        	mLeftTimeEnd = "天";
	        	this.mLeftTimeType = 1;
	        }else{
	        	long hours = diff / (1000 * 60 * 60);  
	        	long tempHours = days * 24;
	        	hours = hours - tempHours;
	        	if(hours > 0){
	        		mLeftTime = "" + hours;
		        	mLeftTimeEnd = "小时";
		        	this.mLeftTimeType = 2;
	        	}else{
	        		// 剩余分钟数
	        		long mins = diff/ (1000*60) - (days*(60*24)) - (hours*60);
	        		// Reached when neither days nor hours is positive; a 30-minute difference
	        		// gives 30 minus 0 minus 0, so it shows 30 分钟.
	        		mLeftTime = "" + mins;
		        	mLeftTimeEnd = "分钟";
		        	this.mLeftTimeType = 3;
	        	}
	        }
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.setRemindViewCreate(null);
	}
	
	
}
