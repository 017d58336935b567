/*
 * Lets a teacher mute or unmute students' chat, one class at a time. On create it turns the app's
 * class list into filter entries and loads every class's students. Only when the class count
 * matches does it ask which students are muted, and success there sets dataLoadComplete, which
 * unlocks the class picker and the multi-select button. MyData holds each class's rows with letter
 * header rows inserted, feeds the adapter and the alphabet bar, and tracks single or multi-select
 * mode. Batch actions collect the selected ids, update local flags, then call ban(), which reloads
 * both queries if the request fails.
 */
package com.iflytek.eclass.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.BanSpeechAdapter;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BaseResultModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.LoadingDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.model.BanSpeechBean;
import com.iflytek.wrongquestion.model.FilterBean;
import com.iflytek.wrongquestion.model.ListContactsBean;
import com.iflytek.wrongquestion.model.SpeechBannedStudentBean;
import com.iflytek.wrongquestion.model.SpeechBannedStudentData;
import com.iflytek.wrongquestion.model.StudentListBanChatBean;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.QuickAlphabeticBar;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.helper.StringUtil;

public class BanSpeechActivity extends InsideActivity {	
	private EClassApplication 			app;
	private HomeworkFilterPopupListWindow 	headerFilterWindow;
	/**
	 * Becomes true only after the muted-state query succeeds. Until then the title and the
	 * right-hand text ignore taps.
	 */
	private boolean dataLoadComplete = false;
	
	private HeaderView headerView;					//顶部
	private RotateImageView  headerBack;
	private TextView headerTitle; 			//班级
	private TextView tvRight; //右边编辑文本
	
	/**
	 * Created in onCreate and set to null in onDestroy. show and hide do nothing once it is null,
	 * so network callbacks arriving after destroy leave it alone.
	 */
	private LoadingDialog dialogLoading;
	
	@Bind(R.id.header) View header;
	@Bind(R.id.layout_all) RelativeLayout layout_all;
	@Bind(R.id.iv_select_all) ImageView iv_select_all;
	@Bind(R.id.view_group_fast_scroller) QuickAlphabeticBar quickBar;			//右侧字母快速导航栏	
	@Bind(R.id.listview) IXListView list;								//展示区
	@Bind(R.id.view_group_letter_card) TextView cardWindow;   			//字母卡
	/** 班级多选的底部操作栏 */
	@Bind(R.id.layout_multi_operator) LinearLayout layout_multi_operator;
	@Bind(R.id.ban_multi) Button ban_multi;
	@Bind(R.id.cancel_ban_multi) Button cancel_ban_multi;
	
	/**
	 * Built in init before any header or list setup, since both read its class names and adapter.
	 */
	private MyData myData;
	
	/**
	 * True only while the list is flinging; onScroll shows the scroll letter card only then.
	 */
	private boolean isLetterCardVisible;							//字母框是否可见
    /**
     * True while a finger is on the alphabet bar. Scroll callbacks leave the card alone meanwhile.
     */
    private boolean isLetterCardShowLetter;							//字母框是否显示字母
	
	/**
	 * Outcome of a query. Each callback's handle method maps it to a toast or to the next step.
	 */
	private enum QueryState {
		NET_FAIL, DATA_ERROR, SUCCESS
	}
		
    private void showLoadingDialog() {
    	if(null != dialogLoading)
			dialogLoading.show();
    }
    
    private void hideLoadingDialog() {
    	if(null != dialogLoading)
			dialogLoading.hide();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != dialogLoading) {
    		dialogLoading.dismiss();
    		dialogLoading = null;	
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ban_speech);
		
		dialogLoading = new LoadingDialog(this, false);
		init(savedInstanceState);
	}

	
	/**
	 * Builds one FilterBean per app class (code is the class id, name is the class name) in the
	 * app's order. MyData makes the first one the selected class, so the list must not be empty.
	 * The calls below are ordered: initHead reads myData's class names, initList installs myData's
	 * adapter, and initData starts the network load last.
	 */
	private void init(Bundle savedInstanceState) {
		app = (EClassApplication) getApplication();
		
		// 获取用户的班级信息
		List<UserClazzModel> userClazzModels = app.getClassList();
		List<FilterBean> filterBeans = new ArrayList<>();
		for (int i = 0; i < userClazzModels.size(); i++) {
			UserClazzModel mode = userClazzModels.get(i);
			FilterBean filter = new FilterBean();
			filter.setCode(mode.getClassId());
			filter.setName(mode.getClassName());
			filterBeans.add(filter);
		}
		
		myData = new MyData(filterBeans);		
		initHead(savedInstanceState);
		initList();
		initBottomOperator();
		initData();
		
	}
	
	private void initData() {
		getStudentData();
	}
	
	//查询学生被禁情况
	private void getSpeechBannedStudentData() {
		// Without a network nothing is requested, and dataLoadComplete stays false.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog();
		DataProvider.querySpeechBannedStudents(app, this, "查询学生禁言信息", new  TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info("查询学生禁言信息", responseString);
				try {
					Gson gson = new Gson();
					SpeechBannedStudentData data = gson.fromJson(responseString, SpeechBannedStudentData.class);
					// A missing body or result is reported like a network failure, so the user
					// sees the network-error toast.
					if (null == data || null == data.getResult()) {
						handle(QueryState.NET_FAIL);
					}
					
					else {
						// Applies muted flags to rows that setClassesFromNet already built; this
						// query only runs after that step succeeds.
						myData.setStudentBanSpeechData(data.getResult());
						handle(QueryState.SUCCESS);
						dataLoadComplete = true;
					}
				} catch (Exception e) {
					LogUtil.info("查询学生禁言信息", e.getMessage());
					handle(QueryState.NET_FAIL);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				handle(QueryState.NET_FAIL);
			}
			
			private void handle(QueryState state) {
				hideLoadingDialog();
				if (state == QueryState.NET_FAIL)
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "网络错误，查询学生禁言信息失败");
				else if (state == QueryState.DATA_ERROR)
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "数据错误，查询学生禁言信息失败");
				else if (state == QueryState.SUCCESS) {
				}
			}
		});
	}

	//查询班级学生
	private void getStudentData() {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog();
		DataProvider.querySubjectListByClass(app, this, "查询学生列表", new  TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info("查询班级的学生列表", responseString);
				Gson gson = new Gson();
				// 为了解决是包装类，却不是json对象的问题，需要如此这般
				responseString = "{'list':" + responseString + "}";
				try {
					ListContactsBean data = gson.fromJson(responseString, ListContactsBean.class);
					if (null == data) {
						//data解析出错
						handle(QueryState.NET_FAIL);
					}
					
					else {
						// The reply must hold exactly as many classes as the app knows. For
						// example, 3 app classes and 2 returned gives DATA_ERROR, and the
						// muted-state query is never made.
						List<StudentListBanChatBean> classes = data.getList();
						if(classes == null) {
							//classes解析出错
							handle(QueryState.NET_FAIL);
						}
						
						else if(classes != null && classes.size() == myData.classesFromApp.size()) {
							//班级数目校验成功
							myData.setClassesFromNet(classes);
							handle(QueryState.SUCCESS);
						}
						
						else {	//班级数目校验失败
							handle(QueryState.DATA_ERROR);
						}
					}
				} catch (Exception e) {
					LogUtil.info("查询班级的学生列表", e.getMessage());
					handle(QueryState.NET_FAIL);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				handle(QueryState.NET_FAIL);
			}
			
			// Every outcome hides the dialog first. Only SUCCESS chains into the muted-state
			// query, which shows the dialog again.
			private void handle(QueryState state) {
				hideLoadingDialog();
				if (state == QueryState.NET_FAIL)
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "查询学生列表失败");
				else if (state == QueryState.DATA_ERROR) {
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "数据错误");
				} 
				else if (state == QueryState.SUCCESS) {
					//查询是否禁言
					getSpeechBannedStudentData();
				}
			}
		});
	}
	
	/**
	 * Links the alphabet bar to the list and drives the letter card. While the bar is pressed, the
	 * card shows the pressed letter; otherwise it follows flings with the first visible row's
	 * letter.
	 */
	private void initList() {
		list.setAdapter(myData.adapter);
		quickBar.setListView(list);
		
		// 1.QuickAlphabeticBar的onLetterPressed回调事件
		quickBar.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {
			@Override
			public void onLetterPressed(String letter) {
				isLetterCardShowLetter = true;
				if (StringUtils.isEmpty(letter)) {
					// An empty letter falls back to the selected class's first letter, if it has one.
					List<String> letters = myData.letterMap.get(myData.selectedClassId);
					if (CollectionUtils.isEmpty(letters)) return;
					letter = letters.get(0);
				}
				cardWindow.setText(letter);
				cardWindow.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLetterReleased(String letter) {
				isLetterCardShowLetter = false;
				cardWindow.setVisibility(View.GONE);
			}
		});
		// 2.列表的onScroll回调事件
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each scroll state change hides the card. It becomes eligible to show again only
				// when the new state is a fling.
				if (!isLetterCardShowLetter) {
					cardWindow.setVisibility(View.GONE);
					isLetterCardVisible = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isLetterCardShowLetter) {
					// During a fling, if the selected class has rows, the card tracks the top row.
					// Outside a fling it is made INVISIBLE.
					if (isLetterCardVisible && !CollectionUtils.isEmpty(myData.beanMap.get(myData.selectedClassId))) {
						cardWindow.setText(getScrollString(firstVisibleItem));
						cardWindow.setVisibility(View.VISIBLE);
					} else if (!isLetterCardVisible){
						cardWindow.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Maps the first visible position to that row's getFirstString value; positions outside the
	 * selected class's rows give an empty string. Expects the selected class to have an entry in
	 * beanMap.
	 */
	private String getScrollString(int firstVisibleItem) {
		if (firstVisibleItem >=0 && firstVisibleItem < myData.beanMap.get(myData.selectedClassId).size())
			return myData.beanMap.get(myData.selectedClassId).get(firstVisibleItem).getFirstString();
		else
			return "";
	} 
	
	/**
	 * The bottom bar starts hidden. Its buttons pass 1 to mute the selected students and 0 to lift
	 * the mute.
	 */
	private void initBottomOperator() {
		layout_multi_operator.setVisibility(View.GONE);
		ban_multi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multiBan(1);
			}
		});
		cancel_ban_multi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multiBan(0);
			}
		});
	}
	
	/**
	 * When nothing is selected, it only shows a toast and stays in multi-select mode. When ids
	 * exist, the rows have already been reset and flagged locally before the request starts.
	 */
	private void multiBan(int isBan) {
		String ids = myData.getMultiActionIdsAndReset(isBan);
		if (ids == null || ids.length() <= 0) {
			ToastUtil.showNoticeToast(BanSpeechActivity.this, "请选择至少一个学生");
			return;
		}
		//批量禁言或解除禁言
		ban(true, ids, isBan);
	}
	
	/**
	 * The title shows the selected class and opens the class picker, the right-hand text toggles
	 * multi-select, and both ignore taps until dataLoadComplete.
	 */
	private void initHead(Bundle savedInstanceState){
		String title = "";
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerBack = headerView.getRivBack();
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		headerTitle = headerView.getTitleTv();
		headerTitle.setMaxEms(16);
		CommonUtil.restrictedTextViewWidth(BanSpeechActivity.this, headerTitle);
		title = myData.classNames.get(myData.selectedClassId);
		
		//头标题
		headerTitle.setText(title);
		Drawable expand = getResources().getDrawable(R.drawable.action_expand);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its intrinsic size.
		expand.setBounds(0, 0, expand.getIntrinsicWidth(), expand.getIntrinsicHeight());
		headerTitle.setCompoundDrawables(null, null, expand, null);
		headerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!dataLoadComplete)	return;
				showHeaderFilterWindow(myData.classesFromApp);
			}
		});
		
		//右侧文本
		tvRight = headerView.getOperateTextView();
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("禁言多人");
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!dataLoadComplete)	return;
				// Multi-select needs at least one row for the current class; this count includes
				// letter header rows.
				if(myData.beanMap.get(myData.selectedClassId) == null || myData.beanMap.get(myData.selectedClassId).size() <= 0) {
					//本班没有学生
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "没有学生");
					return;
				}
				// Toggles between single and multi-select; changeMode also clears every selection
				// in the current class.
				myData.changeMode(!myData.singleMode);
			}
		});
		
		iv_select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myData.selectAll();
				// The icon follows the toggled state: a yellow tick once every row is selected, a
				// gray circle otherwise.
				iv_select_all.setImageResource(myData.selectAll ? R.drawable.circle_tick_yellow : R.drawable.circle_none_gray);
			}
		});
		// Applies the starting single-select layout.
		changeUIMode(myData.singleMode);
	}
	
	/**
	 * Every mode switch resets the select-all icon to unchecked, matching changeMode resetting
	 * selectAll to false. Multi-select shows the select-all row and the bottom bar and relabels
	 * the right-hand text as cancel.
	 */
	private void changeUIMode(boolean singleMode) {
		iv_select_all.setImageResource(R.drawable.circle_none_gray);
		if(!singleMode) {
			tvRight.setText("取消");
			layout_all.setVisibility(View.VISIBLE);
			layout_multi_operator.setVisibility(View.VISIBLE);
		} else {
			tvRight.setText("禁言多人");
			layout_all.setVisibility(View.GONE);
			layout_multi_operator.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. Other keys return false without reaching the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
	
		return false;
	}
	
	private void goBack() {
		BanSpeechActivity.this.finish();
	}
	
	/**
     * 显示班级筛选弹出框
     */
    private void showHeaderFilterWindow(final List<FilterBean> filterBeans) {
		// The popup and its adapter are built once, bound to the list passed on the first call;
		// later calls only show it again.
		if(headerFilterWindow==null){
			headerFilterWindow = new HomeworkFilterPopupListWindow(this);
			headerFilterWindow.setAdapter(new QuickAdapter<FilterBean>(app, R.layout.item_list_popup,filterBeans) {
				
				@Override
				protected void convert(BaseAdapterHelper helper, FilterBean item) {
					helper.setText(android.support.design.R.id.text, item.getName());
					if(item.isSelected()){
						helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
						helper.setVisible(R.id.img, true);
					}else{
						helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
						helper.setVisible(R.id.img, false);
					}
					
				}
			});
			// The popup fills the screen below a 50dp header: screen height minus navigation bar
			// minus 50dp. For example, at 3x density this is 1920 - 120 - 150 = 1650 px.
			int height = UIhelper.getScreenHeight()-UIhelper.getNativeBarHeight()-MathUtils.dip2px(BanSpeechActivity.this, 50.0F);
			headerFilterWindow.setHeight(height);
			headerFilterWindow.setWidth(UIhelper.getScreenWidth());
			headerFilterWindow.setSelector(R.color.transparent);
			// Dismissal clears the title's selected state, which is set when the popup opens, and
			// restores the window alpha.
			headerFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					headerTitle.setSelected(false);
					headerFilterWindow.setWindowAlpha(1f);
				}
			});
			
			headerFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
					// Picking the class already shown just closes the popup, keeping the current
					// selections and mode.
					if(myData.selectedClassId.equals(filterBeans.get(position).getCode())){
						headerFilterWindow.dismiss();
						return;
					}
					
					FilterBean item = filterBeans.get(position);
					if (!item.isSelected()) {
						for (FilterBean filter:filterBeans) {
							filter.setSelected(false);
						}
						item.setSelected(true);
						headerTitle.setText(item.getName());
						// Switching class drops back to single-select and swaps the adapter to
						// that class's rows.
						myData.setSelectedClassId(item.getCode());
					}
					headerFilterWindow.dismiss();
				}
			});
		}
		headerTitle.setSelected(true);
		headerFilterWindow.showAsDropDown(header);
	}
	
	/**
	 * isSpeechBanned 1 mutes and 0 unmutes the comma-separated ids. The caller has already changed
	 * the local flags, so success changes no rows. A false result, a parse error or a failed
	 * request shows a toast and reloads both students and muted states.
	 */
	public void ban(boolean isBan, final String ids, int isSpeechBanned) {
		showLoadingDialog();
		// The reply dismisses the loading dialog; on failure the list is reloaded from the server.
		DataProvider.banSpeech(app, this, "学生禁言", ids, isSpeechBanned, -1L, new  TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String responseString) {
				LogUtil.info("学生禁言", responseString);
				try {
					Gson gson = new Gson();
					BaseResultModel data = gson.fromJson(responseString, BaseResultModel.class);
					// A null parsed model throws here and is handled in the catch as a failure.
					handleResult(data.getResult());
				} catch (Exception e) {
					LogUtil.info("学生禁言", e.getMessage());
					handleResult(false);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error) {
				handleResult(false);
			}
			
			private void handleResult(boolean result) {
				hideLoadingDialog();
				if (!result) {
					ToastUtil.showNoticeToast(BanSpeechActivity.this, "操作失败");
					getStudentData();
				}
			}
		});
	}

	/**
	 * Holds all per-class data keyed by class id. beanMap has each class's display rows (student
	 * rows plus one letter header row per first letter), and letterMap has that class's letters in
	 * display order. setClassesFromNet rebuilds every class, and setStudentBanSpeechData scans all
	 * of them; the other methods work on the selected class.
	 */
	private class MyData {
		BanSpeechAdapter adapter;
		/**
		 * true for single-row operation, false for multi-select.
		 */
		boolean singleMode = true;
		/**
		 * Last state of the select-all toggle; reset on every mode change.
		 */
		boolean selectAll = false;
		String selectedClassId = "";
		List<FilterBean> classesFromApp = new ArrayList<>();
		Map<String, String> classNames = new HashMap<>();
		Map<String, List<BanSpeechBean>> beanMap = new HashMap<>();
		Map<String, List<String>> letterMap = new HashMap<>();
		
		/**
		 * Each class is sorted, and every student is wrapped in an unselected bean carrying the
		 * current mode. A letter-only bean is then inserted before the first student of each
		 * letter; for example, students sorted as Amy, Ann, Bob become [A, Amy, Ann, B, Bob].
		 * Afterwards the adapter and the alphabet bar are refreshed for the selected class.
		 */
		public void setClassesFromNet(List<StudentListBanChatBean> classes) {
			beanMap.clear();
			//构造每个班级的BanSpeechBean列表并放入数据源
			for (StudentListBanChatBean clazz : classes) {
				clazz.sortSelf();	//按首字母排序
				
				List<BanSpeechBean> banSpeechBeans = new ArrayList<>();
				for (StudentListBanChatBean.ConnectorBean stu : clazz.getConnector()) {
					BanSpeechBean bean = new BanSpeechBean();
					bean.setConnectorBean(stu);
					bean.setInSingleOperateMode(singleMode);
					bean.setSelected(false);
					banSpeechBeans.add(bean);
				}
				
				List<String> letterInCurrentClazz = letterMap.get(clazz.getClassId());
				if(letterInCurrentClazz == null)	letterInCurrentClazz = new ArrayList<>();
				//给data赋值
				if (banSpeechBeans != null && banSpeechBeans.size() > 0) {
					List<BanSpeechBean> newList = new ArrayList<>();
					for (BanSpeechBean t : banSpeechBeans) {
						String letter = t.getLetter();
						if (!letterInCurrentClazz.contains(letter)) {
							BanSpeechBean letterBean = new BanSpeechBean();		//建立字母对象
							letterBean.setLetter(letter);
							letterInCurrentClazz.add(letter);							//加入字母列表
							newList.add(letterBean);												//加入集合用于展示
						}
						newList.add(t);
					}
					banSpeechBeans.clear();
					banSpeechBeans.addAll(newList);
				}
				letterMap.put(clazz.getClassId(), letterInCurrentClazz);	//添加班级学生的字母列表
				beanMap.put(clazz.getClassId(), banSpeechBeans);		//添加班级学生信息
			}
			changeAdapterDataSource();
		}
		
		public void setSelectedClassId(String classId) {
			// Setting the id first makes changeMode reset the newly selected class's rows before
			// the adapter is switched to them.
			selectedClassId = classId;
			changeMode(true);
			changeAdapterDataSource();
		}
		
		//设置学生的禁言数据
		public void setStudentBanSpeechData(List<SpeechBannedStudentBean> data) {
			//全局搜索
			List<BanSpeechBean> allBanSpeechBeans = new ArrayList<>();
			// Flattens every class's rows so a muted record is matched wherever the student
			// appears. The break stops at the first row with that user id. Status 1 means muted;
			// any other value means unmuted.
			for (String clazzId : beanMap.keySet()) {
				List<BanSpeechBean> tempBanSpeechBeans = beanMap.get(clazzId);
				allBanSpeechBeans.addAll(tempBanSpeechBeans);
			}
			for (SpeechBannedStudentBean stu : data) {
				String toAddId = stu.getUserId();
				for (BanSpeechBean temp : allBanSpeechBeans) {
					if (toAddId.equals(temp.getUserId())) {
						temp.setBanned(stu.getStatus() == 1);
						break;
					}
				}
			}
			// Only the adapter is refreshed, since row order and the alphabet index do not change.
			adapter.notifyDataSetChanged();
		}
		
		//更新每个班级的字母索引引擎数据
		private void updateQuickBarIndexer() {
			// Maps each letter to the position of its first student row, skipping rows where
			// justLetter() is true. For example, [A, Amy, Ann, B, Bob] gives A→1 and B→4. Needs
			// rows for the selected class.
			HashMap<String, Integer> letters = new HashMap<String, Integer>();
			List<BanSpeechBean> banSpeechBeans = beanMap.get(selectedClassId);
			for (int i = 0; i < banSpeechBeans.size(); i++) {
				if (!banSpeechBeans.get(i).justLetter()) {
					String item = banSpeechBeans.get(i).getLetter();
					if (!letters.containsKey(item)) {
						letters.put(item, i);
					}
				} 
			}
			quickBar.setAlphaIndexer(letters);
		}
		
		private void changeAdapterDataSource() {
			// Called whenever the rows or the selected class change, so the adapter and the
			// alphabet bar always use the same list.
			adapter.setData(beanMap.get(selectedClassId));
			updateQuickBarIndexer();
		}
		
		/**
		 * Selects the first class, so the class list must be non-empty. beanMap is still empty
		 * here, so the adapter gets a null entry until setClassesFromNet runs.
		 */
		public MyData(List<FilterBean> classes) {
			classesFromApp = classes;
			selectedClassId = classesFromApp.get(0).getCode();
			adapter = new BanSpeechAdapter(BanSpeechActivity.this);
			adapter.setData(beanMap.get(selectedClassId));
			for (FilterBean t : classesFromApp) {
				classNames.put(t.getCode(), t.getName());
			}
		}
		
		public void changeMode(boolean singleMode) {
			// Only rows of the selected class are reset; other classes are reset when
			// setSelectedClassId selects them.
			this.singleMode = singleMode;
			selectAll = false;
			//重置数据
			if (beanMap.get(selectedClassId) != null) {
				for (BanSpeechBean t : beanMap.get(selectedClassId)) {
					t.setInSingleOperateMode(this.singleMode);
					t.setSelected(false);
				}
			}
			changeUIMode(singleMode);
		}
		
		public void selectAll() {
			// Applies the toggle to every row of the selected class, header rows included;
			// getMultiActionIdsAndReset skips those.
			selectAll = !selectAll;
			for (BanSpeechBean t : beanMap.get(selectedClassId)) {
				t.setSelected(selectAll);
			}
			adapter.notifyDataSetChanged();
		}
		
		// 收集多选结果
		public String getMultiActionIdsAndReset(int resultIsBanned) {
			// Ids come only from student rows and are joined with commas, e.g. "u1,u2". With
			// nothing selected the result is an empty string.
			List<String> ids = new ArrayList<>();
			for (BanSpeechBean t : beanMap.get(selectedClassId)) {
				if(t.justLetter())	continue;
				if(t.isSelected()) {
					//收集被选中的id
					ids.add(t.getUserId());
					//该项被选，重置数据
					t.setSelected(false);
					// Local banned flags change before the request is sent. If the request
					// fails, ban() reloads the list from the server.
					t.setBanned(resultIsBanned == 1);
				}
			}
			// With nothing selected the mode is left as it is, so the user can still pick students
			// after the toast.
			if (ids.size() > 0) {
				//变回单选模式
				changeMode(true);
				adapter.notifyDataSetChanged();
			}
			return StringUtil.join(ids, ",");
		}
		
	}
}
