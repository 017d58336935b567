/*
 * Static screen that shows the activeness rules layout with its own header; the header back arrow
 * and the enter_activeness_tv button both just close the screen. enter_activeness_tv is filled by
 * the generated binder, so it has to be bound before onCreate attaches its listener.
 */
package cn.com.belterix.classcenter.active;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;

public class ActivenessActivityRulesView extends BaseActivity {
    @Bind(R.id.enter_activeness_tv)
    TextView enter_activeness_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activeness_intro);

        initHeader();
        enter_activeness_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHeader(){

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivenessActivityRulesView.this.finish();
            }
        });

        findViewById(R.id.activeness_intro_header).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.activity_rule);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity explicitly, and the event is still passed on to the
        // superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
