/*
 * Hosts a single HomeworkCardAnswerStatisticFragment in a blank container layout. It passes the
 * fragment the class id, homework id, question id and page title taken as strings from the intent,
 * after tagging analytics with the current user's id when there is one.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.homework.HomeworkCardAnswerStatisticFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;

public class HomeworkAnswerStatisticActivity extends InsideActivity {
    private EClassApplication app;
    public static final String NAME_CLASS_ID = "class_id";
    public static final String NAME_HOMEWORK_ID = "homework_id";
    public static final String NAME_QUESTION_ID = "question_id";
    public static final String PAGE_TITLE = "PAGE_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_container);
        app = (EClassApplication)this.getApplicationContext();
        if(app.getCurrentUser()!=null&&!TextUtils.isEmpty(app.getCurrentUser().getUserId())){
            FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding again would stack a second copy.
        if ((savedInstanceState == null) && (getIntent() != null)) {
            HomeworkCardAnswerStatisticFragment homeworkCardAnswerStatisticFragment = HomeworkCardAnswerStatisticFragment.newInstance(
                    getIntent().getStringExtra(NAME_CLASS_ID),
                    getIntent().getStringExtra(NAME_HOMEWORK_ID),
                    getIntent().getStringExtra(NAME_QUESTION_ID),
                    getIntent().getStringExtra(PAGE_TITLE));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeworkCardAnswerStatisticFragment).commit();
        }
    }
}
