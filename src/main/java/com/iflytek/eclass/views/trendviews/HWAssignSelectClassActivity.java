/*
 * Shows the classes that can receive a homework assignment, read from the shared TransDataManager
 * store under HWAssign_CLASS_FOR_SELECT, as a list with a back button and no confirm button. The
 * adapter receives this activity along with the classes. onSelected reports RESULT_OK and closes
 * the screen.
 */
package com.iflytek.eclass.views.trendviews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.views.HomeworkAssignSettingActivity;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.wrongquestion.adapter.HWAssignSelectClassAdapter;
import com.widget.RotateImageView;

import java.util.List;

public class HWAssignSelectClassActivity extends InsideActivity {

    @Bind(R.id.back)
    RotateImageView back;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.confirm)
    TextView confirm;
    @Bind(R.id.listView)
    ListView listView;
    private HWAssignSelectClassAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wrong_question_select_class);

        List classes = (List) TransDataManager
                .getInstance().get(TransDataManager.MyKey.HWAssign_CLASS_FOR_SELECT, true);

        title.setText("选择班级");
        confirm.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null or empty list sets no adapter, so the list stays blank and adapter stays null.
        if (classes != null && classes.size() > 0) {
            adapter = new HWAssignSelectClassAdapter(classes,this);
            listView.setAdapter(adapter);
        }

    }

    public void onSelected() {
        // The result intent carries no extras; it only names the settings activity as its
        // component.
        setResult(RESULT_OK, new Intent(this, HomeworkAssignSettingActivity.class));
        finish();
    }
}
