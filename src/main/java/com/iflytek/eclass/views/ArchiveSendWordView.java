/*
 * Collects a free-text message and hands it back to the calling activity. Cancel hides the
 * keyboard and finishes without setting a result, which leaves the activity default of
 * RESULT_CANCELED. Save rejects empty text and text that the emoji check flags; otherwise it
 * returns the raw text under send_word_content with RESULT_OK.
 */
package com.iflytek.eclass.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ArchiveSendWordView extends InsideActivity implements View.OnClickListener
{
    private final String TAG = "ArchiveSendWordView";
    
    private EClassApplication app;
    
    private EditText define_content;// 自定义评语内容
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_write_sendword);
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(ArchiveSendWordView.this, app.getCurrentUser().getUserId());
        
        TextView cancel = (TextView) findViewById(R.id.cancel);
        TextView save = (TextView) findViewById(R.id.save);
        define_content = (EditText) findViewById(R.id.define_content);
        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(define_content.getWindowToken(), 0);
                finish();// 取消
                break;
            
            case R.id.save:
                // Only the exact empty string is rejected; text made only of spaces passes and is
                // returned.
                if (define_content.getText().toString().equals(""))
                {
                    ToastUtil.showNoticeToast(this, "寄语内容不能为空！");
                    
                }
                else
                {
                    try
                    {
                        // The emoji check runs on the UTF-8 URL-encoded form of the text, while
                        // the unencoded text is what goes into the result.
                        if (Util.hasEmoji(URLEncoder.encode(define_content.getText().toString(),
                            "utf-8")))
                        {
                            ToastUtil.showNoticeToast(ArchiveSendWordView.this, getResources()
                                .getString(R.string.evaluate_item_has_emoji));
                            // On a match the screen stays open and the text remains in the box.
                            return;
                            
                        }
                        Intent intent = new Intent();
                        intent.putExtra("send_word_content", define_content.getText().toString());
                        // setResult comes before finish, so the caller receives RESULT_OK together
                        // with the text.
                        setResult(RESULT_OK, intent);
                        InputMethodManager im =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(define_content.getWindowToken(), 0);
                        finish();// 保存

                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Java requires every platform to support UTF-8, so this catch does not
                        // run in practice; if it did, no result would be set and the screen would
                        // stay open.
                        e.printStackTrace();
                    }
                    
                }
                
                break;
            default:
                break;
        }
        
    }
}
