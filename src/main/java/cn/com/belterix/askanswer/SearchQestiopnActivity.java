/*
 * Shows a search screen with a keyword box and a list of questions; clicking a row opens
 * QestionDetailsActivity with that question's text. The list is filled once with 40 placeholder
 * rows. The keyword box gets only a click listener, which onClick does not act on, and the cancel
 * text only clears it. The plus button opens AnswerActivity.
 */
package cn.com.belterix.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.askanswer.adapter.QuetionListAdapter;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.widget.xlistview.IXListView;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;

/**
 * 搜索问题
 */
public class SearchQestiopnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    @Bind(R.id.et_search_keyword)
    EditText et_search_keyword;
    @Bind(R.id.tv_cancle)
    TextView tvCancle;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.questionList)
    IXListView questionList;
    private AppContext appContext;
    private ArrayList<QuestionBean> list;
    private QuetionListAdapter adapter;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_plus)
    RotateImageView headerPlus;
    @Bind(R.id.btn_cancel_search)
    View btnCancelSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_qestiopn);
        ButterKnife.bind(this);
        // initView sets appContext and initData builds list before initAdater wraps both in the
        // adapter.
        initView();
        initData();
        initAdater();
    }

    private void initView() {
        appContext = AppContext.getInstance();

        ButterKnife.bind(this);
        headerTitle.setText("搜索");
        headerPlus.setVisibility(View.VISIBLE);
        btnCancelSearch.setVisibility(View.VISIBLE);
        et_search_keyword.setOnClickListener(this);
        headerBack.setOnClickListener(this);
        headerPlus.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        questionList.setOnItemClickListener(SearchQestiopnActivity.this);//跳到问题详情页面
    }

    private void initData() {
        list = new ArrayList<>();
        for(int i =0; i<40; i++){
            list.add(new QuestionBean("修复推送新版本班.2018年5月11日"+i));
        }
    }

    private void initAdater() {
        adapter = new QuetionListAdapter(list,appContext);
        questionList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancle) {
            // The keyword is cleared only when it holds text.
            if(!TextUtils.isEmpty(et_search_keyword.getText().toString())){
                et_search_keyword.setText("");
            }
        }else if (v.getId() == R.id.header_back) {
            finish();
        }else if(v.getId() == R.id.header_plus){
            Intent intent = new Intent(appContext,AnswerActivity.class);
            // Same fromFlag value that the question center's plus button sends.
            intent.putExtra("fromFlag","SearchQestiopnActivity");
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(appContext,QestionDetailsActivity.class);
        //传到一个详情列表页面中
        intent.putExtra("QuestionBean",list.get(position).getQuestion());
        startActivity(intent);
    }
}
