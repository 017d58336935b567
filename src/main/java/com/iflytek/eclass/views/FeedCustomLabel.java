/*
 * Lets the user type a new custom label, checks it against the existing label names passed in the
 * "labels" extra, and adds it on the server. A save is refused when the trimmed name is empty,
 * equals an existing name exactly, or when its URL-encoded form is found to contain emoji. On a
 * successful reply the activity returns result code 200 with the label's name and the server's id,
 * hides the keyboard and finishes. Touching the layout or cancelling also hides the keyboard.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * 自定义标签
 *
 */
public class FeedCustomLabel extends InsideActivity {
	
	private final String TAG = FeedCustomLabel.class.getSimpleName();
	
	private EClassApplication app;
	private InputMethodManager imm;           //软键盘管理类
	private LinearLayout labelCustomLayout;
	/**
	 * Replaced in onCreate by the "labels" intent extra; it is used only for the duplicate-name
	 * check.
	 */
	private String[] labelNames = new String[]{};
	
	private EditText label_name;
	
	private int MAX_LABEL_LENGTH = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
        setContentView(R.layout.feed_label_custom);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        TextView cancelButton = (TextView) findViewById(R.id.cancel_btn);
        TextView saveButton = (TextView) findViewById(R.id.save_btn);
        label_name = (EditText) findViewById(R.id.custom_label);
        labelCustomLayout = (LinearLayout) findViewById(R.id.custom_label_layout);
        // Returning false lets the touch continue to other handlers after the keyboard is hidden.
        labelCustomLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
                imm.hideSoftInputFromWindow(label_name.getWindowToken(), 0); //强制隐藏键盘  
                return false;
            }
        });
        
        Intent intent = getIntent();
        labelNames = (String[]) intent.getCharSequenceArrayExtra("labels");
        
        cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(label_name.getWindowToken(), 0); //强制隐藏键盘 
				finish();
			}
			
		});
        
        saveButton.setOnClickListener(new View.OnClickListener(){

        	@Override
			public void onClick(View v) {
				final String name = label_name.getText().toString().trim();
				// The name is trimmed first, so input made of spaces only counts as empty.
				if (name.equals("")) {
					ToastUtil.showNoticeToast(FeedCustomLabel.this, getResources().getString(R.string.label_length_too_short));
					return;
				} 
				// The comparison is exact and case-sensitive, against the names the caller passed
				// in.
				if (Arrays.asList(labelNames).contains(name)){
					ToastUtil.showNoticeToast(FeedCustomLabel.this, getResources().getString(R.string.label_exists));
					return;
				}
				try {
	                // The emoji check runs on the UTF-8 URL-encoded form of the field's text; if
	                // encoding throws, the save is dropped and no request is sent.
	                String field = URLEncoder.encode(label_name.getText().toString(),"utf-8");
	                if (Util.hasEmoji(field)) {
	                    ToastUtil.showNoticeToast(FeedCustomLabel.this, getResources().getString(R.string.evaluate_item_has_emoji));
	                    return;
	                }
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	                return;
	            }	
				
				// The trimmed text is what gets sent and handed back to the caller.
				final String tag = name;
				final String user = app.getCurrentUser().getUserId();
				//添加标签
				addLabelAsyncTask(tag ,user);
			}
        	
        });
		
	}
	
	/**
	 * 添加我的课堂标签
	 */
	private void addLabelAsyncTask(final String tag, final String user){
		RequestParams params = new RequestParams();
        params.put("labelName", tag);
        params.put("ownerId", user);
        String url = UrlConfig.AddFeedLabel;
        String token = app.getToken(url);
        // Without a token, nothing is sent and no message is shown; the screen stays open.
        if (token==null) {
            return;
        } 
        
        app.getClient().get(this, url, params, new TextHttpResponseHandler(){
        	
            @Override
            public void onFailure(int statusCode, Throwable throwable) {
            	ToastUtil.showErrorToast(FeedCustomLabel.this, getResources().getString(R.string.label_add_failed));
            }
            
            @Override
            public void onSuccess(int statusCode, String response) {
                try { 
                	Gson gson = new Gson();
                	// Gson fills Result.labelId from the reply's "labelId" field; if the field is
                	// absent, it stays 0.
                	Result result = gson.fromJson(response, Result.class);
                	Intent intent = new Intent();
                	intent.putExtra("tagName", tag);
                	intent.putExtra("tagId", result.labelId);
                	// The caller reads result code 200 with the "tagName" and "tagId" extras to
                	// learn the new label.
                	setResult(200, intent);
                	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(label_name.getWindowToken(), 0); //强制隐藏键盘 
                	finish();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
	}
	
	/**
	 * Holds only the id the server assigned to the new label.
	 */
	class Result{
		public int labelId;
	}
}
