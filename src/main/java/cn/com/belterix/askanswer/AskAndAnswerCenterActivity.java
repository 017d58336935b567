/*
 * Lets the user type a question and submit it from the header's operate text. Non-empty text is
 * passed, together with the host's id, to a QuestionListPresenter. The activity implements
 * SubmitQuestionView, so the presenter reports back through showMsg with a toast message and
 * through isSuccess with a result flag. After submitting, onClick opens AnswerActivity on its
 * unanswered tab at once, and isSuccess opens it again with the same flag when it receives true.
 */
package cn.com.belterix.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.askanswer.mvp.presenter.QuestionListPresenter;
import cn.com.belterix.askanswer.mvp.view.SubmitQuestionView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

public class AskAndAnswerCenterActivity extends BaseActivity implements View.OnClickListener,SubmitQuestionView{


    @Bind(R.id.header_back)
    RotateImageView header_back;
    @Bind(R.id.header_plus)
    RotateImageView headerPlus;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.describe_ed)
    EditText describeEd;
    @Bind(R.id.header_operate)
    TextView headerOperate;


    private AppContext appContext;
    /**
     * Created during field initialization, before onCreate runs, and it holds this activity as its
     * view for callbacks.
     */
    private  QuestionListPresenter presenter = new QuestionListPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ask_and_answer_center);
        initView();

    }

    private void initView() {
        appContext = AppContext.getInstance();
       // Must run before the listener setup below, because header_back, headerOperate and
       // describeEd are null until binding fills them.
       ButterKnife.bind(this);
        header_back.setOnClickListener(this);
        // The operate text is the submit control, so it is made visible here and given this
        // activity as its click handler.
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
            case R.id.header_operate:
                // TextUtils.isEmpty checks only the length, so text made of spaces such as "  "
                // still counts as non-empty and is submitted.
                if(!TextUtils.isEmpty(describeEd.getText().toString())) {
                    presenter.submitQuestion(describeEd.getText().toString(), appContext.getHost().getId());
                    Intent intent = new Intent(appContext, AnswerActivity.class);
                    // This flag makes AnswerActivity open on tab 1, the unanswered list.
                    intent.putExtra("fromFlag","AskAndAnswerCenterActivity");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showMsg(String msg) {
        // The toast uses the application context rather than this activity.
        FoxToast.showToast(appContext, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void isSuccess(boolean isSuccess) {
        // A false result does nothing, and the user stays on this screen.
        if(isSuccess){
            Intent intent = new Intent(appContext, AnswerActivity.class);
            intent.putExtra("fromFlag","AskAndAnswerCenterActivity");
            startActivity(intent);
        }
    }
}
