/*
 * Lets the user choose a roaming setting of "7" or "30", stored per host id. onCreate reads the
 * stored value from shared preferences under "key_roaming_setting&" plus the host id and shows the
 * check mark on the matching row. Tapping a row moves the check mark, saves the new value under
 * the same key, and broadcasts it through MsgObservable with REQUEST_SELECT_ROAMING_SETTING so
 * observers can react. groupId and toId come from the intent, but the key does not use them.
 */
package cn.com.belterix.contact.group;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;

public class GroupRoamingSettingActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.header_back)
    View backTv;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.iv_setting_7_days)
    ImageView ivSettingSevenDays;
    @Bind(R.id.iv_setting_30_days)
    ImageView ivSettingThirtyDays;
    @Bind(R.id.rl_roaming_7)
    RelativeLayout rlRoamingSeven;
    @Bind(R.id.rl_roaming_30)
    RelativeLayout rlRoamingThirty;
    private String groupId,toId,ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_roaming_setting);
        // The intent must carry an extras bundle; missing keys default to "".
        groupId = this.getIntent().getExtras().getString("groupId","");
        toId = this.getIntent().getExtras().getString("toId","");
        // A non-empty groupId wins, otherwise toId is used; for example, groupId "" and toId "u5"
        // give "u5".
        ID = StringUtils.isNotEmpty(groupId) ? groupId : toId;
        titleTv.setText(R.string.chat_recording_roaming);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Defaults to "7" when nothing is stored. This key is the same string as
        // "key_roaming_setting" + "&" + id used in onClick.
        String roaming  = AppContext.getSharedPreferenceUtils().getString("key_roaming_setting&"+AppContext.getInstance().getHost().getId(),"7");
        // Any stored value other than "7" or "30" leaves both icons as the layout defines them.
        if ("7".equals(roaming)){
            ivSettingSevenDays.setVisibility(View.VISIBLE);
            ivSettingThirtyDays.setVisibility(View.GONE);
        }else if ("30".equals(roaming)){
            ivSettingSevenDays.setVisibility(View.GONE);
            ivSettingThirtyDays.setVisibility(View.VISIBLE);
        }
        rlRoamingSeven.setOnClickListener(this);
        rlRoamingThirty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch updates the check marks, saves the value, then notifies observers, in that
        // order.
        switch (v.getId()){
            case R.id.rl_roaming_7:
                ivSettingSevenDays.setVisibility(View.VISIBLE);
                ivSettingThirtyDays.setVisibility(View.GONE);
                AppContext.getSharedPreferenceUtils().put("key_roaming_setting"+"&"+AppContext.getInstance().getHost().getId(), "7");
                // Message.obtain takes a pooled instance, and obj carries the same string that was
                // just saved.
                Message message = Message.obtain();
                // roaming setting changed notification
                message.what = MsgObservable.REQUEST_SELECT_ROAMING_SETTING;
                message.obj = "7";
                MsgObservable.getInstance().notifyMsgObservers(message);
                break;
            case R.id.rl_roaming_30:
                ivSettingSevenDays.setVisibility(View.GONE);
                ivSettingThirtyDays.setVisibility(View.VISIBLE);
                AppContext.getSharedPreferenceUtils().put("key_roaming_setting"+"&"+AppContext.getInstance().getHost().getId(), "30");
                Message message1 = Message.obtain();
                message1.what = MsgObservable.REQUEST_SELECT_ROAMING_SETTING;
                message1.obj = "30";
                MsgObservable.getInstance().notifyMsgObservers(message1);
                break;
        }
    }
}
