/*
 * Shows a score report for one paper in one class: a header with name, maximum, minimum and
 * average, a grid of top scorers, a grid of the most improved, a bar chart of up to eight score
 * bands, and a sortable list of every student's score. onCreate wires the views through initUI and
 * then starts two HTTP requests. Their callbacks fill the field lists and views: the chart request
 * drives the loading dialog, and the score list request, or the per-instance cache, ends with
 * Sorting(0). Sorting and buttonClick share sortPosition so that each list column toggles between
 * two orders, and comparePaperScoreModel returns a sorted copy so that scoreList keeps server
 * order. When the intent flag is 1, the loading dialog stays open after the chart loads, and
 * onDestroy posts a home page refresh event.
 */
package com.iflytek.eclass.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.adapters.ReportSortListAdapter;
import com.iflytek.eclass.adapters.ReportViewRankAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.PaperScoreModel;
import com.iflytek.eclass.models.ReportSectionModel;
import com.iflytek.eclass.models.ReportViewRankAdapterModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.Util;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportView extends InsideActivity {
	private final String TAG = "ReportView";
	private EClassApplication app;
	/**
	 * Backing list for score_grid's adapter; it is filled from "top5" in the chart callback and
	 * the adapter is then notified.
	 */
	private ArrayList<ReportViewRankAdapterModel> rankScorelist = new ArrayList<ReportViewRankAdapterModel>();
	/**
	 * Backing list for improve_grid's adapter, filled from "progress"; each entry's object holds
	 * the progress integer as text.
	 */
	private ArrayList<ReportViewRankAdapterModel> rankImprovelist = new ArrayList<ReportViewRankAdapterModel>();
	private ReportViewRankAdapter rankScoreAdapter;
	private ReportViewRankAdapter rankImprovesAdapter;

	private MyGridView score_grid;
	private MyGridView improve_grid;
	private RelativeLayout improve_layout;
	/**
	 * chart1 to chart8 are also held, in that order, in the parallel lists below; chart_bg's
	 * height is the height of a full bar.
	 */
	private LinearLayout chart1,chart2,chart3,chart4,chart5,chart6,chart7,chart8,chart_bg;
	private ImageView chart1data,chart2data,chart3data,chart4data,chart5data,chart6data,chart7data,chart8data;
	private TextView chart1text,chart2text,chart3text,chart4text,chart5text,chart6text,chart7text,chart8text;
	private TextView chart1name,chart2name,chart3name,chart4name,chart5name,chart6name,chart7name,chart8name;
	/**
	 * Four parallel lists: index i in each refers to the same bar, 0 to 7, filled by initUI in
	 * chart1 to chart8 order.
	 */
	private ArrayList<LinearLayout> charts = new ArrayList<LinearLayout>();
	private ArrayList<ImageView> chartdatas = new ArrayList<ImageView>();
	private ArrayList<TextView> charttexts = new ArrayList<TextView>();
	private ArrayList<TextView> chartnames = new ArrayList<TextView>();
	/**
	 * Score bands parsed from "scoreSection", reversed, at most eight; index i maps to bar i.
	 * Entries are only ever added, so the list is filled once per activity.
	 */
	private ArrayList<ReportSectionModel> chartlist = new ArrayList<ReportSectionModel>();

	private TextView title,score_max,score_min,score_ave;
	private MyListView scoreListView;
	private ArrayList<PaperScoreModel> scoreList;
	private ReportSortListAdapter scoreAdapter;
	private ImageView sort1img,sort2img,sort3img;

	/**
	 * Current list order, 0 to 5: 0 score high to low, 1 score low to high, 2 rank ascending, 3
	 * rank descending, 4 progress high to low, 5 progress low to high.
	 */
	private int sortPosition = 0;
	/**
	 * Read from the intent extra "flag"; 1 keeps the loading dialog open after the chart loads and
	 * makes onDestroy post a refresh event.
	 */
	private int flag = 0;
	private String classId = "";
	private int paperId;

	private InputMethodManager imm;
	private LoadingDialog mLoadingDialog;
	private NumberFormat nf;
	private String userId = "";
	private String content = "";
	/**
	 * Per-instance cache of score lists keyed by paper id; each new activity starts with it empty.
	 */
	private SparseArray<ArrayList<PaperScoreModel>> scoresData =  new SparseArray<ArrayList<PaperScoreModel>>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_view);
		EventBus.getDefault().register(this);

		initUI();
		imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		nf = NumberFormat.getNumberInstance(); //保留小数点
    	// Scores show at most one decimal digit and no trailing zero: 87.46 becomes "87.5" and
    	// 90.0 becomes "90".
    	nf.setMaximumFractionDigits(1); 
		// paperId defaults to -1 when the extra is missing, and that value is still sent to both
		// requests.
		paperId = getIntent().getIntExtra("paperId",-1);
		classId = getIntent().getStringExtra("classId");
		app = (EClassApplication) getApplicationContext();
	    FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());
	    
	    // Only the "teacher" role sees hint2; any other role hides both grade_detail and hint2.
	    if(!app.getCurrentUser().getRoleName().equals("teacher")){
	    	findViewById(R.id.grade_detail).setVisibility(View.GONE);
			findViewById(R.id.hint2).setVisibility(View.GONE);
	    }else{
	    	findViewById(R.id.hint2).setVisibility(View.VISIBLE);
	    }
	    
	    userId = app.getCurrentUser().getUserId();
	    flag = getIntent().getIntExtra("flag", 0);
	    
		// With no network only a toast is shown; the requests below are still made.
		if(!Util.isNetOn()){   //无网络
			NetAlertEnum.NO_NET.showToast();
		}
		
		// The dialog is closed by the chart callback (on success when flag is not 1, on a parse
		// error, or on failure) or in onDestroy.
		this.showLoadingDialog("正在生成\n成绩详情");
		
		RequestParams params = new RequestParams();
		params.add("paperId",String.valueOf(paperId));
        params.add("classId", classId);
        String GET_CHART_INFO = UrlConfig.GET_CHART_INFO;
        // Fills the header, both rank grids and the bar chart; any exception while parsing or
        // drawing ends in the catch, which closes the activity.
        EClassApplication.getApplication().getClient().get(this, GET_CHART_INFO, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                try {
                	JSONObject jo = new JSONObject(responseString);
                	title.setText(jo.getString("name"));
                	double max = jo.getDouble("max");
                	double min = jo.getDouble("min");
                	double ave = jo.getDouble("average");
                	// A value of zero or below shows as "0" instead of a formatted number; the
                	// same rule applies to min and average.
                	if(max > 0){
                		score_max.setText(nf.format(max));
                	}else{
                		score_max.setText("0");
                	}
                	if(min > 0){
                		score_min.setText(nf.format(min));
                	}else{
                		score_min.setText("0");
                	}
                	if(ave > 0){
                		score_ave.setText(nf.format(ave));
                	}else{
                		score_ave.setText("0");
                	}
                	JSONArray topArray = jo.getJSONArray("top5");;// 成绩前五
                	for(int i=0;i<topArray.length();i++){
                		JSONObject tempObj = topArray.getJSONObject(i);
                		ReportViewRankAdapterModel reportViewRankAdapterModel = new ReportViewRankAdapterModel();
                		
    					// getString returns the text "null" for a JSON null, hence the "null"
    					// check; in those cases an empty avatar string is stored.
    					String avatar = tempObj.getString("avatar");
    					Double score = tempObj.getDouble("sc");
    					String userName = tempObj.getString("name");
    					
    					if(avatar == null || "null".equals(avatar) || avatar.length() == 0){
    						reportViewRankAdapterModel.setAvatar("");
    					}else{
    						reportViewRankAdapterModel.setAvatar(avatar);
    					}
    					// The score text goes through nf, so 92.0 shows as "92".
    					reportViewRankAdapterModel.setObject(String.valueOf(nf.format(score)));
    					reportViewRankAdapterModel.setName(userName);
    					
    					rankScorelist.add(reportViewRankAdapterModel);
                	}
                	
                	JSONArray progressArray = jo.getJSONArray("progress");
                	// An empty "progress" array hides the whole improve section; its adapter is
                	// still notified, with an empty list.
                	if(progressArray.length() == 0){
                		improve_layout.setVisibility(View.GONE);
                	}
                	for(int i=0;i<progressArray.length();i++){
                		JSONObject tempObj = progressArray.getJSONObject(i);
                		ReportViewRankAdapterModel reportViewRankAdapterModel = new ReportViewRankAdapterModel();
                		
                		String avatar = tempObj.getString("avatar");
					    int progress = tempObj.getInt("progress");
					    String name = tempObj.getString("name");
					    
					    if(avatar == null || "null".equals(avatar) || avatar.length() == 0){
					    	reportViewRankAdapterModel.setAvatar("");
					    }else{
					    	reportViewRankAdapterModel.setAvatar(avatar);
					    }
					    reportViewRankAdapterModel.setObject(String.valueOf(progress));
					    reportViewRankAdapterModel.setName(name);
    					
    					rankImprovelist.add(reportViewRankAdapterModel);
                	}
                	
                	// Both adapters wrap the field lists passed to them in initUI, so notifying
                	// them is enough to show the added rows.
                	rankScoreAdapter.notifyDataSetChanged();
                	rankImprovesAdapter.notifyDataSetChanged();
                	
                	JSONArray chart = jo.getJSONArray("scoreSection");;// 成绩分布
                	ReportSectionModel section;
                	// maxNum starts at 1 so the height division below never divides by zero, even
                	// when every band has a num of 0.
                	int maxNum = 1;
                	// Only the first eight bands are read, one per bar; any further bands are
                	// ignored.
                	int size = (chart.length() > 8)?8:chart.length();
                	for(int i=0;i<size;i++){
                		JSONObject tempObj = chart.getJSONObject(i);
                		section = new ReportSectionModel();
                		section.setLevel(tempObj.getInt("level"));
                		section.setNum(tempObj.getInt("num"));
                		section.setBlock(tempObj.getString("block"));
                		// Inserting at index 0 reverses the server order: the last band read
                		// becomes bar 0.
                		chartlist.add(0, section);
                		if(section.getNum()>maxNum){
                			maxNum = section.getNum();
                		}
                	}
                	
                	// Only the first chartlist.size() bars are made visible; the rest keep the
                	// visibility set by the layout.
                	for(int i=0;i<chartlist.size();i++){
                		charts.get(i).setVisibility(View.VISIBLE);
                		charttexts.get(i).setText(String.valueOf(chartlist.get(i).getNum()));
                		chartnames.get(i).setText(chartlist.get(i).getBlock().toString());
                		// The level picks the badge and bar colour: 1 to 4 map to the fail,
                		// qualified, good and excellent styles; any other level leaves both
                		// unchanged.
                		switch(chartlist.get(i).getLevel()){
                		case 1:
                			charttexts.get(i).setBackgroundResource(R.drawable.number_fail_bg);
                			chartdatas.get(i).setBackgroundColor(Color.parseColor("#e74c3c"));
                			break;
                		case 2:
                			charttexts.get(i).setBackgroundResource(R.drawable.number_qualified_bg);
                			chartdatas.get(i).setBackgroundColor(Color.parseColor("#f4c91d"));
                			break;
                		case 3:
                			charttexts.get(i).setBackgroundResource(R.drawable.number_good_bg);
                			chartdatas.get(i).setBackgroundColor(Color.parseColor("#3498db"));
                			break;
                		case 4:
                			charttexts.get(i).setBackgroundResource(R.drawable.number_excellent_bg);
                			chartdatas.get(i).setBackgroundColor(Color.parseColor("#1abc9c"));
                			break;
                		}
                		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) chartdatas.get(i).getLayoutParams();
                		// The height scales with num relative to the largest band, using integer
                		// division: with chart_bg 300 px tall and nums 2, 5 and 10, maxNum is 10
                		// and the bars get 60, 150 and 300 px. If chart_bg reports height 0, every
                		// bar is 0.
                		para.height = (chart_bg.getHeight()*chartlist.get(i).getNum())/maxNum;
                		if(para.height == 0){
                			para.height = 0;
                		}
                		chartdatas.get(i).setLayoutParams(para);
                		
                	}
                	// With flag 1 the callback pauses one second and leaves the dialog open until
                	// onDestroy cancels it; otherwise the dialog closes here.
                	if(flag == 1){
                		try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
                	}else{
                		DialogUtil.cancelDialog(mLoadingDialog);
                	}
                } catch (Exception e) {
                	// A missing JSON key or any other exception above lands here: the dialog
                	// closes, an error toast shows and the screen finishes.
                	DialogUtil.cancelDialog(mLoadingDialog);
        	    	ToastUtil.showErrorToast(ReportView.this, "生成成绩\n详情失败");
                	LogUtil.error(TAG, "generateReportView", "draw score histogram failure:");
                	finish();
    			}
            }
        
            @Override
            public void onFailure(int statusCode, Throwable e) {
                // An HTTP failure is handled like a parse failure, but without logging.
                DialogUtil.cancelDialog(mLoadingDialog);
    	    	ToastUtil.showErrorToast(ReportView.this, "生成成绩\n详情失败");
            	finish();
            }
        });
        // Reuses a list already cached for this paperId; otherwise fetches the list and caches it.
        scoreList = getScore(paperId);
    	if(scoreList == null){
    		RequestParams params2 = new RequestParams();
        	params2.add("classId", classId);
        	params2.add("paperId",String.valueOf(paperId));
        	String GET_SCORE_LIST = UrlConfig.GET_SCORE_LIST;
        	EClassApplication.getApplication().getClient().get(this, GET_SCORE_LIST, params2, new TextHttpResponseHandler() {
			    @Override
                public void onSuccess(int statusCode, String responseString) {
                    try {
                    	JSONObject jo = new JSONObject(responseString);
                    	// The cache key comes from the response's "id", which shadows the paperId
                    	// field inside this callback.
                    	int paperId = jo.getInt("id");
                    	JSONArray scoreJsonArray = jo.getJSONArray("score");
                    	JSONObject tempScoreJsonObj;
                    	scoreList = new ArrayList<PaperScoreModel>();
                    	// Each entry needs uid, sc, ls, r, lr, name and progress; one missing key
                    	// aborts the whole list through the catch.
                    	for(int i=0;i<scoreJsonArray.length();i++){
                    		tempScoreJsonObj = scoreJsonArray.getJSONObject(i);
                    		PaperScoreModel paperScoreModel = new PaperScoreModel();
                    		paperScoreModel.setId(tempScoreJsonObj.getString("uid"));
                    		paperScoreModel.setScore(tempScoreJsonObj.getDouble("sc"));
                    		paperScoreModel.setLastScore(tempScoreJsonObj.getDouble("ls"));
                    		paperScoreModel.setRank(tempScoreJsonObj.getInt("r"));
                    		paperScoreModel.setLastRank(tempScoreJsonObj.getInt("lr"));
                    		paperScoreModel.setName(tempScoreJsonObj.getString("name"));
                    		paperScoreModel.setProgress(tempScoreJsonObj.getInt("progress"));
                    		scoreList.add(paperScoreModel);
                    	}
                    	putScore(paperId,scoreList);
                    	// The list first shows sort code 0, highest score first.
                    	Sorting(0);
    				} catch (Exception e) {
    					// On a parse failure the partly filled scoreList is dropped and not cached.
    					// The list view then stays empty.
    					scoreList = null;
    					LogUtil.error("Tag", "拉取成绩信息失败");
    				}
                }
    			
                @Override
                public void onFailure(int statusCode, Throwable e) {
                	LogUtil.error("Tag", "拉取成绩信息失败");
                }
            });
    	}else{
    		// A cached list opens in the same default order, code 0.
    		Sorting(0);
    	}
        
	}
	
	
	/**
	 * Looks up every view, attaches the rank adapters to the two field lists, and fills the four
	 * parallel bar lists in chart1 to chart8 order; onCreate calls it before starting either
	 * request, since both callbacks use these views.
	 */
	public void initUI(){
		title = (TextView) findViewById(R.id.title);
		score_grid = (MyGridView) findViewById(R.id.score_grid);
		improve_grid = (MyGridView) findViewById(R.id.improve_grid);
		rankScoreAdapter = new ReportViewRankAdapter(this,rankScorelist,ReportViewRankAdapter.TYPE_SCORE);
		rankImprovesAdapter = new ReportViewRankAdapter(this,rankImprovelist,ReportViewRankAdapter.TYPE_IMPROVE);
		score_grid.setAdapter(rankScoreAdapter);
		improve_grid.setAdapter(rankImprovesAdapter);
		
		score_max = (TextView) findViewById(R.id.score_max);
		score_min = (TextView) findViewById(R.id.score_min);
		score_ave = (TextView) findViewById(R.id.score_ave);
		
		improve_layout = (RelativeLayout) findViewById(R.id.improve_layout);
		chart1 = (LinearLayout) findViewById(R.id.chart1);
		chart2 = (LinearLayout) findViewById(R.id.chart2);
		chart3 = (LinearLayout) findViewById(R.id.chart3);
		chart4 = (LinearLayout) findViewById(R.id.chart4);
		chart5 = (LinearLayout) findViewById(R.id.chart5);
		chart6 = (LinearLayout) findViewById(R.id.chart6);
		chart7 = (LinearLayout) findViewById(R.id.chart7);
		chart8 = (LinearLayout) findViewById(R.id.chart8);
		
		chart1data = (ImageView) findViewById(R.id.chart1data);
		chart2data = (ImageView) findViewById(R.id.chart2data);
		chart3data = (ImageView) findViewById(R.id.chart3data);
		chart4data = (ImageView) findViewById(R.id.chart4data);
		chart5data = (ImageView) findViewById(R.id.chart5data);
		chart6data = (ImageView) findViewById(R.id.chart6data);
		chart7data = (ImageView) findViewById(R.id.chart7data);
		chart8data = (ImageView) findViewById(R.id.chart8data);
		
		chart1text = (TextView) findViewById(R.id.chart1text);
		chart2text = (TextView) findViewById(R.id.chart2text);
		chart3text = (TextView) findViewById(R.id.chart3text);
		chart4text = (TextView) findViewById(R.id.chart4text);
		chart5text = (TextView) findViewById(R.id.chart5text);
		chart6text = (TextView) findViewById(R.id.chart6text);
		chart7text = (TextView) findViewById(R.id.chart7text);
		chart8text = (TextView) findViewById(R.id.chart8text);
		
		chart1name = (TextView) findViewById(R.id.chart1name);
		chart2name = (TextView) findViewById(R.id.chart2name);
		chart3name = (TextView) findViewById(R.id.chart3name);
		chart4name = (TextView) findViewById(R.id.chart4name);
		chart5name = (TextView) findViewById(R.id.chart5name);
		chart6name = (TextView) findViewById(R.id.chart6name);
		chart7name = (TextView) findViewById(R.id.chart7name);
		chart8name = (TextView) findViewById(R.id.chart8name);
		
		charts.add(chart1);
		charts.add(chart2);
		charts.add(chart3);
		charts.add(chart4);
		charts.add(chart5);
		charts.add(chart6);
		charts.add(chart7);
		charts.add(chart8);
		
		chartdatas.add(chart1data);
		chartdatas.add(chart2data);
		chartdatas.add(chart3data);
		chartdatas.add(chart4data);
		chartdatas.add(chart5data);
		chartdatas.add(chart6data);
		chartdatas.add(chart7data);
		chartdatas.add(chart8data);
		
		charttexts.add(chart1text);
		charttexts.add(chart2text);
		charttexts.add(chart3text);
		charttexts.add(chart4text);
		charttexts.add(chart5text);
		charttexts.add(chart6text);
		charttexts.add(chart7text);
		charttexts.add(chart8text);
		
		chartnames.add(chart1name);
		chartnames.add(chart2name);
		chartnames.add(chart3name);
		chartnames.add(chart4name);
		chartnames.add(chart5name);
		chartnames.add(chart6name);
		chartnames.add(chart7name);
		chartnames.add(chart8name);
		
		chart_bg  = (LinearLayout) findViewById(R.id.chart_bg);
		scoreListView = (MyListView) findViewById(R.id.sortlist);
		sort1img    = (ImageView) findViewById(R.id.sort1img);
		sort2img    = (ImageView) findViewById(R.id.sort2img);
		sort3img    = (ImageView) findViewById(R.id.sort3img);
		
	}

	/**
	 * With flag 1 the refresh event carrying classId is posted before unregistering; the loading
	 * dialog is cancelled last in every case.
	 */
	@Override
	public void onDestroy() {
		if(flag == 1){
			EventBus.getDefault().post(new BaseEvents(EventsConfig.REFRESH_HOMEPAGE,classId));
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
		DialogUtil.cancelDialog(mLoadingDialog);
	}

	/**
	 * Handles back and the three sort headers. Each header toggles between its two codes; coming
	 * from another column, it always picks the even code first (0, 2 or 4).
	 */
	public void buttonClick(View view) {
		int i = view.getId();
		if (i == R.id.back) {
			finish();
		} else if (i == R.id.sort1) {
			if(sortPosition==0){
				Sorting(1);
			}else{
				Sorting(0);
			}
		} else if (i == R.id.sort2) {
			if(sortPosition==2){
				Sorting(3);
			}else{
				Sorting(2);
			}
		} else if (i == R.id.sort3) {
			if(sortPosition==4){
				Sorting(5);
			}else{
				Sorting(4);
			}
		} 
	}
	
	/**
	 * Does nothing while the score list is missing or empty, leaving the arrows as they were.
	 * Otherwise it hides all three arrows, shows the chosen column's arrow (gray down for even
	 * codes, green up for odd ones), and sets a new adapter over a sorted copy; sortPosition is
	 * updated last.
	 */
	public void  Sorting(int sort){
		if(scoreList == null || scoreList.size()==0){
			return;
		}
		
		sort1img.setVisibility(View.INVISIBLE);
		sort2img.setVisibility(View.INVISIBLE);
		sort3img.setVisibility(View.INVISIBLE);
		
		switch (sort) {
		case 0:
			sort1img.setBackgroundResource(R.drawable.arrow_gray_down);
			sort1img.setVisibility(View.VISIBLE);
			break;
		case 1:
			sort1img.setBackgroundResource(R.drawable.arrow_green_up);
			sort1img.setVisibility(View.VISIBLE);
			break;
		case 2:
			sort2img.setBackgroundResource(R.drawable.arrow_gray_down);
			sort2img.setVisibility(View.VISIBLE);
			break;
		case 3:
			sort2img.setBackgroundResource(R.drawable.arrow_green_up);
			sort2img.setVisibility(View.VISIBLE);
			break;
		case 4:
			sort3img.setBackgroundResource(R.drawable.arrow_gray_down);
			sort3img.setVisibility(View.VISIBLE);
			break;
		case 5:
			sort3img.setBackgroundResource(R.drawable.arrow_green_up);
			sort3img.setVisibility(View.VISIBLE);
			break;
		}
		scoreAdapter = new ReportSortListAdapter(this,comparePaperScoreModel(sort));
		scoreListView.setAdapter(scoreAdapter);
		sortPosition = sort;
	}
	
	/**
	 * 插入排序
	 * 根据需要升序排列或者降序排列
	 * @param sort
	 */
	public ArrayList<PaperScoreModel> comparePaperScoreModel(int sort) {
		// Works on a shallow copy, so scoreList keeps server order. Codes 0 and 1 sort on score, 2
		// and 3 on rank, and any other code on progress; the insertion sort yields ascending keys,
		// and codes 0, 3 and 4 are then reversed.
		ArrayList<PaperScoreModel> list = (ArrayList<PaperScoreModel>) scoreList.clone();
		int j;
		for (int i = 0; i < list.size(); i++) {
			j = i - 1;
			PaperScoreModel pModel = list.get(i);
			int left = 0;
			int right = j;
			// Binary search over the sorted prefix 0 to i-1. An equal key moves left to the right,
			// so right ends on the last element whose key is not greater than pModel's, and equal
			// keys keep input order. Example: scores 80a, 95, 80b sort to 80a, 80b, 95, and code 0
			// reverses this to 95, 80b, 80a.
			while (left <= right) {
				int middle = (left + right) / 2;
				switch (sort) {
				case 0:
				case 1:
					if (list.get(middle).getScore() > pModel.getScore()) {
						right = middle - 1;
					} else {
						left = middle + 1;
					}
					break;
				case 2:
				case 3:
					if (list.get(middle).getRank() > pModel.getRank()) {
						right = middle - 1;
					} else {
						left = middle + 1;
					}
					break;
				default:
					if (list.get(middle).getProgress() > pModel.getProgress()) {
						right = middle - 1;
					} else {
						left = middle + 1;
					}
					break;
				}

			}
			// Shifts the elements after the insertion point one place right, overwriting slot i
			// where pModel came from, then stores pModel at right + 1; for i = 0, right is -1 and
			// pModel goes back to slot 0.
			while (j > right) {
				list.set(j + 1, list.get(j));
				j--;
			}
			list.set(right + 1, pModel);
		}
		
		// Reversing also flips the order of equal keys, as in the example above.
		if(sort == 0 || sort == 3 || sort == 4){
			Collections.reverse(list);
		}
		return list;
	}

	/**
	 * Subscriber methods that this EventBus version finds by name when the activity registers;
	 * each only reads the event type.
	 */
	public void onEventMainThread(BaseEvents events){
		events.getType();
	}

	public void onEventAsync(BaseEvents events) throws InterruptedException, IOException {
		events.getType();
	}
	
	/**
	 * Replaces any list already stored under the same paper id.
	 */
	public void putScore(int paperId,ArrayList<PaperScoreModel> scores){
		scoresData.put(paperId, scores);
	}
	
	/**
	 * Returns null when nothing is cached, which onCreate uses to decide whether to fetch the
	 * list.
	 */
	public ArrayList<PaperScoreModel> getScore(int paperId){
		return scoresData.get(paperId, null);
	}
	
	/**
	 * Cancels any earlier dialog before creating a new one, so only the newest dialog stays
	 * referenced.
	 */
	private void showLoadingDialog(String message) {
		DialogUtil.cancelDialog(mLoadingDialog);
		mLoadingDialog = DialogUtil.createLoadingDialog(this,message);
		mLoadingDialog.show();
	}
	
	
	/**
	 * Handles share results: it first cancels the loading dialog, then a what of 0 shows a failure
	 * toast and 1 a success toast; any other value only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.cancelDialog(mLoadingDialog);

			switch (msg.what) {
			case 0:
				ToastUtil.showErrorToast(ReportView.this, "分享到班级圈失败");
				break;
			case 1:
				ToastUtil.showHookToast(ReportView.this, "分享到班级圈成功");
				break;
			}
		}
	};
	
	/**
	 * Plain holder for a status code and a status message.
	 */
	class Result{
		public int statusCode;
		public String statusMsg;
	}
}
