/*
 * Lets the user edit one archive field, passed in as key and content along with uid and childId,
 * and send the new value to the server. onCreate fills the text box and attaches a text watcher
 * that switches the clear and save buttons on and off. buttonClick handles back, clear and save.
 * save sends the parameters through the client's get call and, when the reply parses, returns uid,
 * key and the new content to the caller with RESULT_OK. The back button and the back key both
 * return RESULT_CANCELED with an empty intent.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;

import org.json.JSONObject;

/**
 * 档案-编辑
 */
public class ArchiveEditView extends InsideActivity
{
    private final String TAG = "ArchiveEditView";
    
    private InputMethodManager imm; // 输入法管理器
    
    private EditText edit; // 编辑
    
    private TextView save; // 保存
    
    private Button clear; // 清除
    
    private EClassApplication app; // 全局
    
    /**
     * key, content, uid and childId start empty and are replaced from the intent extras in
     * onCreate; save sends all four, and key and uid are also returned in the result.
     */
    private String key = ""; // 键
    
    private String content = ""; // 内容
    
    private String uid = ""; // 用户ID
    
    private String childId = "";// 学生ID
    
    /**
     * onCreate(创建)
     * <p>
     * 
     * @param savedInstanceState
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.archive_edit_view);
        edit = (EditText) findViewById(R.id.edit);
        save = (TextView) findViewById(R.id.save);
        clear = (Button) findViewById(R.id.clear);
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(ArchiveEditView.this, app.getCurrentUser().getUserId());
        
        Intent intent = getIntent();
        try
        {
            uid = intent.getStringExtra("uid");
            key = intent.getStringExtra("key");
            content = intent.getStringExtra("content");
            childId = intent.getStringExtra("childId");
            
        }
        catch (Exception e)
        {
        }
        
        // Only non-empty content is written into the box, and the cursor moves to its end, so for
        // content "abc" the selection is 3.
        if (content.length() > 0)
        {
            // The text is set before the watcher below is attached, so filling the box here does
            // not run afterTextChanged and does not enable save; only a later edit does.
            edit.setText(content);
            try
            {
                edit.setSelection(content.length());
            }
            catch (Exception e)
            {
            }
            
            clear.setEnabled(true);
        }
        
        // 输入框内容变化
        edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Clear is enabled only while the box holds at least one character; pressing clear
                // empties the box, which runs this watcher and disables clear again.
                if (edit.getText().length() > 0)
                {
                    clear.setEnabled(true);
                }
                else
                {
                    clear.setEnabled(false);
                }
                // Save is enabled after every change, including one that empties the box or
                // restores the original text, so an empty value can be sent.
                save.setEnabled(true);
            }
        });
        // Focus and the soft keyboard come about 500 ms after onCreate returns: a separate thread
        // waits, then hands them to the main thread.
        UIThread t = new UIThread();
        t.start();
    }
    
    /**
     * 视图的点击事件
     * <p>
     * 
     * @param v 点击的视图
     */
    public void buttonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back: // 返回
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                // Cancelling returns an empty intent, so the caller gets no uid, key or content
                // back.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.clear: // 删除
                edit.setText("");
                break;
            case R.id.save: // 保存
                save();
                break;
            default:
                break;
        }
    }
    
    /**
     * 保存
     */
    private void save()
    {
        // The text at the moment of saving is stored in content, and the success callback returns
        // this value rather than whatever the box holds later.
        content = edit.getText().toString();
        // Save stays disabled while the request runs and onFailure turns it back on; when the
        // token check below returns early, save stays off until the next edit enables it through
        // the watcher.
        save.setEnabled(false);
        RequestParams params = new RequestParams();
        params.add("userId", uid);
        params.add("key", key);
        // If adding the value throws, an empty value is sent in its place and the request still
        // goes out.
        try
        {
            params.add("value", content);
        }
        catch (Exception e)
        {
            params.add("value", "");
            e.printStackTrace();
        }
        params.add("childId", childId);
        String setInfoUrl = UrlConfig.ARCHIVE_SET_USERINFO;
        
        // 获取token
        if (app.getToken(setInfoUrl) == null)
        {
            // No request is sent when no token is available for this URL; the user sees only the
            // error toast.
            ToastUtil.showErrorToast(ArchiveEditView.this,
                getResources().getString(R.string.info_token_fail));
            return;
        }
        
        // 编辑数据
        app.getClient().get(this, setInfoUrl, params, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                // Turning save back on allows another attempt; the toast text is chosen from the
                // status code.
                save.setEnabled(true);
                NetAlertEnum.showHttpFailureToast(statusCode);
            }
            
            @Override
            public void onSuccess(int statusCode, String responseString)
            {
                try
                {
                    JSONObject object = new JSONObject(responseString);
                    // getString throws when the reply has no userId; that is caught below, the
                    // edit-failed toast is shown and the screen stays open. An empty userId keeps
                    // the uid that was passed in.
                    String s = object.getString("userId");
                    if (s.length() > 0)
                    {
                        uid = s;
                    }
                    ToastUtil.showHookToast(ArchiveEditView.this,
                        getResources().getString(R.string.info_edit_success));
                    
                    Intent intent = new Intent();
                    intent.putExtra("uid", uid);
                    intent.putExtra("key", key);
                    intent.putExtra("content", content);
                    // The result holds uid, which the server's value may have replaced, together
                    // with key and the content captured when save was pressed.
                    setResult(RESULT_OK, intent);
                    
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                    finish();
                }
                catch (Exception e)
                {
                    ToastUtil.showErrorToast(ArchiveEditView.this,
                        getResources().getString(R.string.info_edit_fail));
                }
            }
        });
    }
    
    /**
     * 获取屏幕手动事件
     * <p>
     * 
     * @param keyCode 事件码
     * @param event
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed by returning true after RESULT_CANCELED is set; every other key
        // returns false without going to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(RESULT_CANCELED, new Intent());
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            finish();
            return true;
        }
        return false;
    }
    
    /**
     * onDestroy(销毁)
     * <p>
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * 延时后让输入框获取焦点并弹出软键盘
     */
    private class UIThread extends Thread
    {
        /**
         * If the sleep is interrupted, the stack trace is printed and the box is neither focused
         * nor given the keyboard.
         */
        @Override
        public void run()
        {
            try
            {
                Thread.sleep(500);
                // 焦点与软键盘只能在主线程上操作
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        edit.requestFocus();
                        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
