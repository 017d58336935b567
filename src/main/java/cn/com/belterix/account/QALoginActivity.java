/*
 * Activity that sets the QA login layout and a header with the QA login title, and has no other
 * logic.
 */
package cn.com.belterix.account;

import android.os.Bundle;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;

import com.torrevio.view.BaseActivity;

public class QALoginActivity extends BaseActivity {

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_login);
        
        initHeaderView(savedInstanceState);
        
    }

    /**
     * The header is given the saved instance state so it can follow the activity's creation.
     */
    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.login_qa);
    }
    
}
