/*
 * Shows a searchable list of selectable entries loaded in the background and returns the chosen
 * entries to the caller as an activity result. onCreate attaches the adapter and starts
 * GetFawenSelectorsTask, whose success replaces searchDatas and shows it. Pressing the search
 * button filters searchDatas by name or pinyin into copies for the adapter. Emptying the text
 * restores the full list. The confirm button wraps adapter.getSelect() in a LinkSelectModel under
 * the key "LinkSelectModel" and finishes.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRountingChooseFawenPeopleAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.GetFawenSelectorsTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingChooseFawenPropleActivity extends BaseActivity {


    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(android.support.design.R.id.search_src_text)
    EditText searchSrcText;
    @Bind(R.id.search_clear_button)
    ImageView searchClearButton;
    @Bind(R.id.listview)
    ListView listview;
    private DocumentRountingChooseFawenPeopleAdapter adapter;
    private Activity activity;
    private AppContext appContext;
    private GetFawenSelectorsTask getFawenSelectorsTask;
    /**
     * Holds the full list from the last non-empty load. Search results are built from it, and the
     * adapter is reset to it whenever search ends. It starts empty, so a search before the load
     * completes finds nothing.
     */
    List<DocumentChoooseSelectGroupBean> searchDatas= new ArrayList<DocumentChoooseSelectGroupBean>();
    /**
     * True while the adapter shows filtered copies instead of searchDatas itself; only searchList
     * sets it.
     */
    private boolean isSearch;
    @Bind(R.id.iv_clear)
    ImageView ivClear;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_choose_fawen_prople);
        appContext = AppContext.getInstance();
        activity = this;
        getIntent().getExtras();
        adapter=new DocumentRountingChooseFawenPeopleAdapter(activity);
        listview.setAdapter(adapter);
        getFawenSelectors();
        initHeader();


        // Filtering happens only when this button is pressed with non-blank trimmed text; typing
        // alone never filters.
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=searchSrcText.getText().toString().trim();
                if(StringUtils.isNotEmpty(name)){
                    searchList(true,name);
                }
            }
        });

        searchSrcText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /*根据是否有输入，来决定搜索框右侧的删除是否显示删除按钮*/
                if(s.length()>0){
                   //有输入文字
                    ivClear.setVisibility(View.VISIBLE);
                }else{
                    //如果没有输入，查询展示原来的列表
                    ivClear.setVisibility(View.GONE);
                    // Any change that empties the field resets the adapter to the full list. The
                    // setText("") calls in the clear and choose handlers therefore trigger this as
                    // well as their own searchList call.
                    searchList( false,"");
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                searchSrcText.clearFocus();
                searchSrcText.setText("");
                searchList(false, "");

            }
        });

        // In search mode the adapter holds copies, so a choice is written back to searchDatas by
        // id, and search is then cleared so the full list shows it. Outside search mode this
        // listener does nothing.
        adapter.setListener(new DocumentRountingChooseFawenPeopleAdapter.ClickListener() {
            @Override
            public void onChooseClick(DocumentChoooseSelectGroupBean chooseBean) {
                if (isSearch){
                    for (int i=0;i<searchDatas.size();i++){
                        // Entries are matched by id. With ids A, B and C and B chosen, only B ends
                        // up selected and A and C are cleared.
                        if (searchDatas.get(i).getId().equals(chooseBean.getId())){
                            searchDatas.get(i).setSelect(true);
                        }else {
                            searchDatas.get(i).setSelect(false);
                        }
                    }
                    ivClear.setVisibility(View.GONE);
                    searchSrcText.clearFocus();
                    searchSrcText.setText("");
                    searchList(false,"");

                }

            }
        });
    }

    /**
     * With isSearchA true, builds new beans from the id, name and selected flag of each entry
     * whose name or pinyin contains key. The match is a case-sensitive substring, so key "zh"
     * keeps an entry whose pinyin contains "zh" even when its name does not. With false, key is
     * ignored and the adapter gets searchDatas itself.
     */
    public void searchList(boolean isSearchA,String key){
        isSearch=isSearchA;
        if (isSearchA){
            List<DocumentChoooseSelectGroupBean> searchBean=new ArrayList<DocumentChoooseSelectGroupBean>();
            if (!CollectionUtils.isEmpty(searchDatas)){
                for (int i=0;i<searchDatas.size();i++){
                    if (searchDatas.get(i).getName().contains(key)||searchDatas.get(i).getPinyin().contains(key)){
                        searchBean.add(new DocumentChoooseSelectGroupBean(searchDatas.get(i).getId(),searchDatas.get(i).getName(),searchDatas.get(i).isSelect()));
                    }
                }
            }
            adapter.setList(searchBean);
        }else {
            //显示原来的列表
            //searchDatas显示全部的列表
            adapter.setList(searchDatas);
        }
    }

    private void initHeader(){
        headerTitle.setText("选择发文人");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setText("确认");
        headerOperate.setVisibility(View.VISIBLE);
        // RESULT_OK and the selection are set only when adapter.getSelect() is non-empty.
        // Otherwise the activity finishes with Android's default canceled result.
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CollectionUtils.isEmpty(adapter.getSelect())){
                    LinkSelectModel model = new LinkSelectModel();
                    model.setPeople(adapter.getSelect());
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("LinkSelectModel", model);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                }

                DocumentRoutingChooseFawenPropleActivity.this.finish();

            }
        });
    }

    /**
     * A previous task still RUNNING is cancelled before a new one is created and started.
     */
    private void getFawenSelectors(){
        if(getFawenSelectorsTask != null)
        {
            if(getFawenSelectorsTask.getStatus() == AsyncTask.Status.RUNNING){
                getFawenSelectorsTask.cancel(true);
            }
        }
        getFawenSelectorsTask = new GetFawenSelectorsTask();
        getFawenSelectorsTask.setTaskListener(new BaseTask.TaskListener<List<DocumentChoooseSelectGroupBean>>() {
            @Override
            public void onSuccess(List<DocumentChoooseSelectGroupBean> result) {
                // A null or empty result keeps the earlier searchDatas and adapter contents. A
                // non-empty one replaces searchDatas by reference.
                if (!CollectionUtils.isEmpty(result)){
                    searchDatas=result;
                    adapter.setList(searchDatas);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        // The thread-pool executor lets this task run alongside other tasks instead of queueing on
        // AsyncTask's serial default.
        getFawenSelectorsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
