/*
 * Shows a student's appraisal summary: a pie view of praise and criticism counts, with labelled
 * top-three entries and an "other" remainder, above a list of appraisal items. onCreate binds the
 * views, shows the loading layout, attaches a PerformanceAdapter over the appraisees list and
 * posts PERFORMANCE_DETAIL through EventBus. onEventAsync, on a background thread, takes the
 * AppraiseGetModel from the intent or from an ARCHIVE_PERFORMANCE_UPDATE event and posts
 * PERFORMANCE_DETAIL_SUCCESS. onEventMainThread then builds the chart through loadPieView, refills
 * the list, hides loading and scrolls to the top.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.PerformanceAdapter;
import com.iflytek.eclass.events.ArchiveEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.models.AppraiseGetModel;
import com.iflytek.eclass.models.AppraiseItemGetModel;
import com.iflytek.eclass.models.AppraiseStatisticModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.ArchivePieView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Subscribes to ArchiveEvents on the default EventBus; the two handlers below are found by their
 * onEvent method names.
 */
public class ArchivePerformanceView extends InsideActivity
{
    private static String TAG = "ArchivePerformanceView";
    
    private EClassApplication app;
    
    private ImageView back; // 返回
    
    ArchivePieView pieView;
    
    private TextView posTop1_tv, posTop2_tv, posTop3_tv, posOther_tv, negTop1_tv, negTop2_tv,
        negTop3_tv, negOther_tv;
    
    private LinearLayout posTop1_lay, posTop2_lay, posTop3_lay, posOther_lay, posTop_lay,
        negTop1_lay, negTop2_lay, negTop3_lay, negOther_lay, negTop_lay, loaidng;
    
    ListView performanceLsit;
    
    PerformanceAdapter performanceAdapter;
    
    /**
     * Backing list for the adapter; each PERFORMANCE_DETAIL_SUCCESS clears and refills it in place
     * and then calls notifyDataSetChanged.
     */
    ArrayList<AppraiseItemGetModel> appraisees = new ArrayList<AppraiseItemGetModel>();
    
    public ScrollView scrollView;
    
    /**
     * Assigned on the async thread before PERFORMANCE_DETAIL_SUCCESS is posted, then read on the
     * main thread by loadPieView and by the list refill.
     */
    private AppraiseGetModel appraiseGetModel;
    
    private String studentName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archive_middle_performance);
        
        // Registration comes before the PERFORMANCE_DETAIL post at the end of onCreate; without it
        // onEventAsync would not receive that event.
        EventBus.getDefault().register(this);
        
        app = (EClassApplication) getApplicationContext();
        FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
        
        init();
        
        // A missing extra becomes an empty name. The adapter receives this value here, and
        // reassigning the field later in onEventAsync does not change the argument already passed.
        studentName = getIntent().getStringExtra("studentName") != null ? getIntent().getStringExtra("studentName") : "";
        performanceAdapter = new PerformanceAdapter(ArchivePerformanceView.this,
            appraisees, studentName);
        
        // The load is started through event 1281, so the model is read from the intent in
        // onEventAsync rather than in onCreate.
        performanceLsit.setAdapter(performanceAdapter);
        
        // 请求展示表现数据
        EventBus.getDefault().post(new ArchiveEvents(EventsConfig.PERFORMANCE_DETAIL));
        
    }
    
    public void init()
    {
        scrollView = (ScrollView) findViewById(us.zoom.videomeetings.R.id.scrollView);
        
        pieView = (ArchivePieView) findViewById(R.id.pieView);
        
        posTop1_lay = (LinearLayout) findViewById(R.id.posTop1_lay);
        posTop2_lay = (LinearLayout) findViewById(R.id.posTop2_lay);
        posTop3_lay = (LinearLayout) findViewById(R.id.posTop3_lay);
        posOther_lay = (LinearLayout) findViewById(R.id.posOther_lay);
        posTop_lay = (LinearLayout) findViewById(R.id.positive_lay);
        
        posTop1_tv = (TextView) findViewById(R.id.posTop1_tv);
        posTop2_tv = (TextView) findViewById(R.id.posTop2_tv);
        posTop3_tv = (TextView) findViewById(R.id.posTop3_tv);
        posOther_tv = (TextView) findViewById(R.id.posOther_tv);
        
        negTop1_lay = (LinearLayout) findViewById(R.id.negTop1_lay);
        negTop2_lay = (LinearLayout) findViewById(R.id.negTop2_lay);
        negTop3_lay = (LinearLayout) findViewById(R.id.negTop3_lay);
        negOther_lay = (LinearLayout) findViewById(R.id.negother_lay);
        negTop_lay = (LinearLayout) findViewById(R.id.negtive_lay);
        
        negTop1_tv = (TextView) findViewById(R.id.negTop1_tv);
        negTop2_tv = (TextView) findViewById(R.id.negTop2_tv);
        negTop3_tv = (TextView) findViewById(R.id.negTop3_tv);
        negOther_tv = (TextView) findViewById(R.id.negOther_tv);
        
        loaidng = (LinearLayout) findViewById(R.id.loading);
        // The loading layout stays visible until the first PERFORMANCE_DETAIL_SUCCESS is handled
        // on the main thread.
        loaidng.setVisibility(View.VISIBLE);
        
        performanceLsit = (ListView) findViewById(R.id.performance_list);
        
        back = (ImageView) findViewById(R.id.back);
    }
    
    // 加载饼状图
    private void loadPieView()
    {
        // Builds two lists of counts for the pie view. positive holds the praise tops in order,
        // followed by an "other" remainder; negative holds the criticism remainder first, followed
        // by the criticism tops from last to first. A model with a total of 0 hides the pie and
        // leaves every label layout as it was.
        int i;
        ArrayList<Integer> positive = new ArrayList<Integer>();
        ArrayList<Integer> negative = new ArrayList<Integer>();
        if (appraiseGetModel.getTotal() > 0)
        {
            ArrayList<AppraiseStatisticModel> appraiseTop =
                (ArrayList<AppraiseStatisticModel>) appraiseGetModel.getAppraiseTop();
            ArrayList<AppraiseStatisticModel> criticizeTop =
                (ArrayList<AppraiseStatisticModel>) appraiseGetModel.getCriticizeTop();
            
            String pieviewFormat =
                ArchivePerformanceView.this.getResources().getString(R.string.archive_pieview_ceontent);
            // 赞Top
            switch (appraiseTop.size())
            {
                // Only sizes 0 to 3 are handled; a top list of any other size matches no case and
                // leaves the praise label layouts unchanged. Size 0 hides the whole praise group,
                // child layouts included.
                case 0:
                    posTop_lay.setVisibility(View.GONE);
                    break;
                
                case 1:
                    posTop_lay.setVisibility(View.VISIBLE);
                    posTop1_lay.setVisibility(View.VISIBLE);
                    // Each label is the archive_pieview_ceontent resource formatted with the
                    // item's name first and its count second.
                    String top1 =
                        String.format(pieviewFormat,
                            appraiseTop.get(0).getAppraiseName(),
                            appraiseTop.get(0).getTotalItem());
                    posTop1_tv.setText(top1);
                    
                    posTop2_lay.setVisibility(View.GONE);
                    posTop3_lay.setVisibility(View.GONE);
                    // The "other" layout is hidden in every case here and shown again after the
                    // switch if the praise total is larger than the sum of the tops.
                    posOther_lay.setVisibility(View.GONE);
                    break;
                
                case 2:
                    posTop_lay.setVisibility(View.VISIBLE);
                    posTop1_lay.setVisibility(View.VISIBLE);
                    top1 =
                        String.format(pieviewFormat,
                            appraiseTop.get(0).getAppraiseName(),
                            appraiseTop.get(0).getTotalItem());
                    posTop1_tv.setText(top1);
                    
                    posTop2_lay.setVisibility(View.VISIBLE);
                    String top2 =
                        String.format(pieviewFormat,
                            appraiseTop.get(1).getAppraiseName(),
                            appraiseTop.get(1).getTotalItem());
                    posTop2_tv.setText(top2);
                    
                    posTop3_lay.setVisibility(View.GONE);
                    posOther_lay.setVisibility(View.GONE);
                    break;
                
                case 3:
                    posTop_lay.setVisibility(View.VISIBLE);
                    posTop1_lay.setVisibility(View.VISIBLE);
                    top1 =
                        String.format(pieviewFormat,
                            appraiseTop.get(0).getAppraiseName(),
                            appraiseTop.get(0).getTotalItem());
                    posTop1_tv.setText(top1);
                    
                    posTop2_lay.setVisibility(View.VISIBLE);
                    top2 =
                        String.format(pieviewFormat,
                            appraiseTop.get(1).getAppraiseName(),
                            appraiseTop.get(1).getTotalItem());
                    posTop2_tv.setText(top2);
                    
                    posTop3_lay.setVisibility(View.VISIBLE);
                    String top3 =
                        String.format(pieviewFormat,
                            appraiseTop.get(2).getAppraiseName(),
                            appraiseTop.get(2).getTotalItem());
                    posTop3_tv.setText(top3);
                    
                    posOther_lay.setVisibility(View.GONE);
                    break;
            }
            
            // 批评Top
            switch (criticizeTop.size())
            {
                // The criticism switch mirrors the praise one and has the same 0 to 3 limit on
                // handled sizes.
                case 0:
                    negTop_lay.setVisibility(View.GONE);
                    break;
                
                case 1:
                    negTop_lay.setVisibility(View.VISIBLE);
                    negTop1_lay.setVisibility(View.VISIBLE);
                    String top1 =
                        String.format(pieviewFormat,
                            criticizeTop.get(0).getAppraiseName(),
                            criticizeTop.get(0).getTotalItem());
                    negTop1_tv.setText(top1);
                    
                    negTop2_lay.setVisibility(View.GONE);
                    negTop3_lay.setVisibility(View.GONE);
                    negOther_lay.setVisibility(View.GONE);
                    break;
                
                case 2:
                    negTop_lay.setVisibility(View.VISIBLE);
                    negTop1_lay.setVisibility(View.VISIBLE);
                    top1 =
                        String.format(pieviewFormat,
                            criticizeTop.get(0).getAppraiseName(),
                            criticizeTop.get(0).getTotalItem());
                    negTop1_tv.setText(top1);
                    
                    String top2 =
                        String.format(pieviewFormat,
                            criticizeTop.get(1).getAppraiseName(),
                            criticizeTop.get(1).getTotalItem());
                    negTop2_lay.setVisibility(View.VISIBLE);
                    negTop2_tv.setText(top2);
                    
                    negTop3_lay.setVisibility(View.GONE);
                    negOther_lay.setVisibility(View.GONE);
                    break;
                
                case 3:
                    negTop_lay.setVisibility(View.VISIBLE);
                    negTop1_lay.setVisibility(View.VISIBLE);
                    top1 =
                        String.format(pieviewFormat,
                            criticizeTop.get(0).getAppraiseName(),
                            criticizeTop.get(0).getTotalItem());
                    negTop1_tv.setText(top1);
                    
                    top2 =
                        String.format(pieviewFormat,
                            criticizeTop.get(1).getAppraiseName(),
                            criticizeTop.get(1).getTotalItem());
                    negTop2_lay.setVisibility(View.VISIBLE);
                    negTop2_tv.setText(top2);
                    
                    String top3 =
                        String.format(pieviewFormat,
                            criticizeTop.get(2).getAppraiseName(),
                            criticizeTop.get(2).getTotalItem());
                    negTop3_lay.setVisibility(View.VISIBLE);
                    negTop3_tv.setText(top3);
                    
                    negOther_lay.setVisibility(View.GONE);
                    break;
            }
            
            pieView.setVisibility(View.VISIBLE);
            int countpositive = 0;
            // 加载赞饼图的Top
            for (i = 0; i < appraiseTop.size(); i++)
            {
                // Each top count is cast to int for the chart and also added to countpositive,
                // which the remainder test below uses.
                positive.add((int) appraiseTop.get(i).getTotalItem());
                countpositive += appraiseTop.get(i).getTotalItem();
            }
            
            // 是否加载赞饼图的“其他”部分
            if (appraiseGetModel.getAppraiseNum() - countpositive > 0)
            {
                // The remainder is praise not covered by the tops. With getAppraiseNum 10 and tops
                // 4, 3 and 2, countpositive is 9, an "other" slice of 1 is shown and positive
                // becomes [4, 3, 2, 1]. A remainder of 0 or less adds no slice.
                posOther_lay.setVisibility(View.VISIBLE);
                int posother = (int) (appraiseGetModel.getAppraiseNum() - countpositive);
                String other = String.format(pieviewFormat, "其他", posother);
                posOther_tv.setText(other);
                positive.add(posother);
            }
            else
            {
                posOther_lay.setVisibility(View.GONE);
            }
            // The criticism tops are summed before any are added, so the remainder can go into
            // negative ahead of the top counts; the loop direction does not change the sum.
            int countcriticize = 0;
            // 统计批评Top的总数
            for (i = criticizeTop.size() - 1; i >= 0; i--)
            {
                countcriticize += criticizeTop.get(i).getTotalItem();
            }
            
            // 是否加载批评饼图的“其他”部分
            if (appraiseGetModel.getCiticizeNum() - countcriticize > 0)
            {
                // For getCiticizeNum 8 with tops 3, 2 and 1, countcriticize is 6, the remainder 2
                // goes in first and the loop below appends 1, 2 and 3, giving negative [2, 1, 2,
                // 3].
                negOther_lay.setVisibility(View.VISIBLE);
                int negother = (int) (appraiseGetModel.getCiticizeNum() - countcriticize);
                String other = String.format(pieviewFormat, "其他", negother);
                negOther_tv.setText(other);
                negative.add(negother);
            }
            else
            {
                negOther_lay.setVisibility(View.GONE);
            }
            // 加载批评饼图的Top
            for (i = criticizeTop.size() - 1; i >= 0; i--)
            {
                // Tops are appended from the last index down, so the entry at the highest index
                // comes right after any remainder.
                negative.add((int) criticizeTop.get(i).getTotalItem());
            }
            
            // Both lists reach the pie view in one call, and their orders differ as traced above.
            pieView.setData(positive, negative);
            
        }
        else
        {
            pieView.setVisibility(View.GONE);
        }
    }
    
    // 返回
    public void buttonClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                // Only the back id is handled, and finishing sets no result.
                finish();
                break;
            
        }
        
    }
    
    /**
     * 异步线程接收消息
     * 
     * <p>
     * 
     * @param event
     */
    public void onEventAsync(ArchiveEvents event)
    {
        // Runs on an EventBus background thread, so it only assigns fields and posts events; all
        // view work waits for the main-thread handler.
        int type = event.getType();
        // 展示表现数据
        if (type == EventsConfig.PERFORMANCE_DETAIL)
        {
            Intent intent = getIntent();
            // Reading the intent here replaces studentName with the raw extra, which may be null,
            // rather than the defaulted value from onCreate.
            studentName = intent.getStringExtra("studentName");
            // Here the model comes from the serializable "appraise" extra; for
            // ARCHIVE_PERFORMANCE_UPDATE it comes from the event's data instead.
            appraiseGetModel = (AppraiseGetModel) intent.getSerializableExtra("appraise");
            // The posted event carries the appraisees list, but the main-thread handler reads the
            // model field, not the event's data.
            EventBus.getDefault().post(
                new ArchiveEvents(EventsConfig.PERFORMANCE_DETAIL_SUCCESS,
                    appraisees));
        }
        // 从服务器获取数据后，更新数据
        else if (type == EventsConfig.ARCHIVE_PERFORMANCE_UPDATE)
        {
            appraiseGetModel = (AppraiseGetModel) event.getData();
            EventBus.getDefault().post(
                new ArchiveEvents(EventsConfig.PERFORMANCE_DETAIL_SUCCESS,
                    appraisees));
        }
    }
    
    /**
     * 主线程接收消息
     * 
     * <p>
     * 
     * @param event
     */
    public void onEventMainThread(ArchiveEvents event)
    {
        int type = event.getType();
        // 表现数据加载完成
        if (type == EventsConfig.PERFORMANCE_DETAIL_SUCCESS)
        {
            // A model whose total is 0 still refills the list; only the pie is hidden.
            loadPieView();
            appraisees.clear();
            appraisees.addAll(appraiseGetModel.getAppraiseList());
            performanceAdapter.notifyDataSetChanged();
            // 加载隐藏
            if (loaidng.getVisibility() == View.VISIBLE)
            {
                // Later updates find loading already gone, so this takes effect only on the first
                // success.
                loaidng.setVisibility(View.GONE);
            }
            // Scrolls the outer ScrollView back to the top after the chart and list have changed
            // size.
            scrollView.smoothScrollTo(0, 0);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops further ArchiveEvents from reaching this instance and matches the
        // register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
