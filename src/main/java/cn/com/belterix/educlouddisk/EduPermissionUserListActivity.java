/*
 * Shows a list screen whose behaviour depends on an operateType passed in the intent extras. With
 * no usable type it closes at once; otherwise it wires the back arrow, sets the title and attaches
 * an adapter to the list.
 */
package cn.com.belterix.educlouddisk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.educlouddisk.adapter.EduPermissionUserAdapter;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

public class EduPermissionUserListActivity extends BaseActivity{
@Bind(R.id.header_back)RotateImageView headerBack;
@Bind(R.id.header_title)TextView headerTitle;
@Bind(R.id.header_plus)RotateImageView headerOperate;
private AppContext appContext;
@Bind(R.id.listview)ListView listView;
@Bind(R.id.view_empty)View viewEmpty;
private Activity activity;
private EduPermissionUserAdapter adapter;
private int operateType;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edu_permission_user_list);
    Bundle bundle = getIntent().getExtras();
    if(bundle!=null) {
        operateType = bundle.getInt("operateType");
    }
    // operateType stays 0 when the extras are missing or lack the key, since both the field
    // default and getInt's fallback are 0. Returning right after finish skips the view setup
    // below.
    if(operateType==0) {
        finish();
        return;
    }
    headerBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    headerTitle.setText("校共享盘");
    activity = this;
    adapter = new EduPermissionUserAdapter(activity);
    listView.setAdapter(adapter);
}

}
