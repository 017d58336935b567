/*
 * Hosts the SMS screens in one container, starting with GrantFragment. It routes the back key to
 * the fragment on screen and clears the shared SmsConfigs state when destroyed.
 */
package cn.com.belterix.sms;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import cn.com.belterix.clover.R;
import cn.com.belterix.sms.grant.GrantFragment;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;

public class SmsMainActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        GrantFragment fragment = (GrantFragment)
                getSupportFragmentManager().findFragmentByTag("GrantFragment");
        // After recreation the fragment manager restores GrantFragment under its tag, so adding
        // one only when none is found avoids a second copy.
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().disallowAddToBackStack()
                    .add(R.id.fragment_container, GrantFragment.newInstance(""), "GrantFragment")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // The fragment may consume back itself; otherwise the activity finishes, and super
            // still runs afterwards.
            if (fragment != null && fragment.onKeyDown(keyCode, event)) {
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the next launch starts with empty role maps and no selected
        // list.
        SmsConfigs.INSTANCE.clearGraph();
    }
}
