/*
 * Shows a paged list of wrong questions for a student or a class, filterable by subject,
 * difficulty, understanding and knowledge point. onCreate builds the fixed difficulty and
 * understanding options, copies the extras into shared filter fields and the from mode, and
 * initView wires the header, filter bar and list for that mode. Refresh and load-more both go
 * through getList, which sends the non-default filters with limit and page and replaces or extends
 * datas. Popups write their choice into those fields and restart the list; EventBus events only
 * set a flag that onResume acts on.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.dialog.DifficultyPopupListWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.homework.HomeworkFilterPopupListWindow;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.iflytek.wrongquestion.adapter.QuestionAdapter;
import com.iflytek.wrongquestion.model.FilterBean;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.iflytek.wrongquestion.model.QuestionModel;
import com.iflytek.wrongquestion.model.StudentQuestionListModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.iflytek.wrongquestion.utils.SubjectGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生错题本
 * 班级错题本
 * 学生错题本与班级错题本基本一致
 */
public class StudentWrongQuestionView extends InsideActivity {

	/**
	 * Filled by the view binder; initView and the request callbacks use these directly, so they
	 * must be bound before initView runs.
	 */
	@Bind(R.id.list)
	XListView list;
	@Bind(R.id.tv_filter_1)
	TextView tvFilter1;
	@Bind(R.id.tv_filter_2)
	TextView tvFilter2;
	@Bind(R.id.tv_filter_3)
	TextView tvFilter3;
	@Bind(R.id.ll_filter)
	LinearLayout llFilter;
	@Bind(R.id.null_background)
	View emptyView;
	/**
	 * These header views come from the HeaderView built in initView, not from the layout binding.
	 */
	TextView headerTitle;
	RotateImageView headerBack;
	RotateImageView headerPlus;
	TextView headerOperate;
	HeaderView headerView;
	TextView tvBack;
	private static final String TAG = "StudentWrongQuestionView";

	/**
	 * Extra keys read in onCreate. When the bundle exists but lacks one of the plain string keys,
	 * Bundle.getString returns null and replaces the empty default of the matching field.
	 */
	public static final String KEY_USER_OPEN_ID = "key_user_id";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_CLASS_ID = "key_class_id";
	public static final String KEY_CLASS_NAME = "key_class_name";
	public static final String KEY_PHASE_ID = "key_phase_id";
	public static final String KEY_FROM = "key_from";

	//班级或学生相关联
	public static final String KEY_SUBJECT_ID = "key_subject_id";
	public static final String KEY_KNOWLEDGE_ID = "key_knowledge_id";
	public static final String KEY_KNOWLEDGE_NAME = "key_knowledge_name";

	/**
	 * Sent on each pull refresh so MHandler scrolls the list back to its first row.
	 */
	private static final int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;

	private Activity ctx;
	private EClassApplication app;
	private Gson gson;
	private Resources res;

	private QuestionAdapter adapter;
	private boolean isTeacher = false;
	private boolean isStudent = false;

	private HomeworkFilterPopupListWindow subjectFilterWindow;
	private PopupListWindow operateWindow;
	private PopupListWindow difficultyFilterWindow;
	private HomeworkFilterPopupListWindow understandFilterWindow;

	/**
	 * Code of the "all" option in every filter list; a filter field holding it is left out of the
	 * list request.
	 */
	private final String DEFAULT_CODE = "-1";

	/**
	 * Option lists behind the popups. Click handlers clear every selected flag before setting the
	 * tapped item's, and the adapters read the flag to color the chosen row.
	 */
	private List<FilterBean> subjects = new ArrayList<>();
	private List<FilterBean> difficulties = new ArrayList<>();
	private List<FilterBean> understands = new ArrayList<>();
	/**
	 * Rows from all pages loaded so far; a refresh response clears it, a load-more response
	 * appends to it, and the whole list is then handed to the adapter.
	 */
	private List<QuestionModel> datas = new ArrayList<>();
	private List<String> subjectStrings = new ArrayList<>();//科目编码List

	/**
	 * Base param
	 */
	private int limit = 15;
	/**
	 * 1-based page sent as "page". onRefresh resets it to 1, onLoadMore increments it before the
	 * request, and a load-more that fails or finds no network steps it back.
	 */
	private int pageNum = 1;
	private String userName = "";
	private String studentId = "";
	private String classId = "";
	private String className = "";
	private String phaseId = "";//知识点筛选相关参数
	private String knowledgeId = "";//知识点编号
	private String knowledgeName = "";//知识点名称
	/**
	 * stringToList splits this on commas for the knowledge requests, while getList sends it whole
	 * unless it equals DEFAULT_CODE.
	 */
	private String subject = DEFAULT_CODE;//学科筛选
	private String understand = DEFAULT_CODE;//是否理解筛选
	private String difficulty = DEFAULT_CODE;//难度筛选

	/**
	 * 四个级别（一级、二级、三级、四级）的选中位置
	 * 各级之间用下划线分开
	 * -1代表未选定
	 */
	private final String DEFAULT_KNOWLEDGE_POS = "-1_-1_-1_-1";
	/**
	 * Handed to each new KnowledgePopupWindow so the earlier choice is shown, then replaced by the
	 * pos string the popup reports; resetKnowledgeStatus restores the default.
	 */
	private String currentKnowledgePos = DEFAULT_KNOWLEDGE_POS;

	/**
	 * 0：带科目筛选
	 * 1：按知识点查看
	 * 2：查看指定学生
	 */
	private int from = 0;

	LoadingDialog dialogLoading;

	/**
	 * Request kinds for getList: a refresh replaces datas and may show the empty view, a load-more
	 * appends and undoes its page increment when it fails.
	 */
	private static final int LOAD_MORE = 0x110;

	private static final int LOAD_REFREASH = 0x111;

	/**
	 * Used only to post the scroll-to-top message; MHandler holds the activity through a weak
	 * reference.
	 */
	private Handler mHandler = new MHandler(this);


	/**
	 * Knowledge points split by level "1" to "4" from the knowledge responses. They are cleared
	 * and refilled on each fetch, flagged by childAssess and passed together to
	 * KnowledgePopupWindow.
	 */
	private List<KnowledgeInfo> listKnowledgeInfoAll0 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll1 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll2 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll3 = new ArrayList<>();

	/**
	 * Order matters: the option lists and the extras must be set before initView, whose mode
	 * branch reads from and whose listeners capture these lists, and startRefresh comes last so
	 * the first load uses the filters from the extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_wrong_question_view);
		app = (EClassApplication) getApplication();
		ctx = this;
		res = getResources();
		gson = new Gson();
		isTeacher = AppContext.getInstance().getHost().isTeacher();
		isStudent = AppContext.getInstance().getHost().isStudent() || AppContext.getInstance().getHost().isParent();
		dialogLoading = new LoadingDialog(this);
		// Paired with unregister in onDestroy; matching events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
		initDifficultyData();
		initUnderstandData();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			userName = bundle.getString(KEY_USER_NAME);
			studentId = bundle.getString(KEY_USER_OPEN_ID);
			classId = bundle.getString(KEY_CLASS_ID);
			className = bundle.getString(KEY_CLASS_NAME);
			phaseId = bundle.getString(KEY_PHASE_ID);
			knowledgeId = bundle.getString(KEY_KNOWLEDGE_ID);
			knowledgeName = bundle.getString(KEY_KNOWLEDGE_NAME);
			// Unlike the other string extras, this uses a default, so subject stays DEFAULT_CODE
			// when no subject was passed.
			subject = bundle.getString(KEY_SUBJECT_ID, subject);
			from = bundle.getInt(KEY_FROM, 0);
		}
		initView(savedInstanceState);
		list.startRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}

	/**
	 * 添加默认的“全部”条件
	 * 接口只提供真实的数据项
	 *
	 * @param list
	 */
	private void addDefaultItem(List<FilterBean> list, String defaultName) {
		// Prepends a pre-selected item coded DEFAULT_CODE; a null list is left alone.
		if(list != null) {
			FilterBean filterBean = new FilterBean();
			filterBean.setCode(DEFAULT_CODE);
			filterBean.setName(defaultName);
			filterBean.setSelected(true);
			// Both callers reach this only while their list is empty, so the "all" item ends up
			// first and selected.
			if(!list.contains(filterBean)) {
				list.add(0, filterBean);
			}
		}
	}

	/**
	 * 初始化难度数据
	 */
	private void initDifficultyData() {
		// The resulting order is the "all" item, then codes "05" down to "01" paired with the
		// easiest to hardest strings. The same list backs both the header popup and the filter-bar
		// popup.
		if(CollectionUtils.isEmpty(difficulties)) {
			addDefaultItem(difficulties, getString(R.string.wq_type_all));
			FilterBean weiBO = new FilterBean();
			weiBO.setName(getString(R.string.question_difficulty_easiest));
			weiBO.setCode("05");
			difficulties.add(weiBO);
			FilterBean bo = new FilterBean();
			bo.setName(getString(R.string.question_difficulty_easier));
			bo.setCode("04");
			difficulties.add(bo);
			FilterBean zhun = new FilterBean();
			zhun.setName(getString(R.string.question_difficulty_normal));
			zhun.setCode("03");
			difficulties.add(zhun);
			FilterBean nan = new FilterBean();
			nan.setName(getString(R.string.question_difficulty_harder));
			nan.setCode("02");
			difficulties.add(nan);
			FilterBean yi = new FilterBean();
			yi.setName(getString(R.string.question_difficulty_hardest));
			yi.setCode("01");
			difficulties.add(yi);
		}
	}

	/**
	 * 初始化理解程度数据
	 */
	private void initUnderstandData() {
		// The codes "0" and "1" are sent as the understand parameter; the "all" item's
		// DEFAULT_CODE keeps the parameter out of the request.
		if(CollectionUtils.isEmpty(understands)) {
			addDefaultItem(understands, getString(R.string.wq_type_all));
			//不能理解
			FilterBean no = new FilterBean();
			no.setName(getString(R.string.not_understand));
			no.setCode("0");
			understands.add(no);
			//讲过能懂
			FilterBean will = new FilterBean();
			will.setName(getString(R.string.understood));
			will.setCode("1");
			understands.add(will);
		}
	}

	private void initView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerBack = headerView.getRivBack();
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headerTitle = headerView.getTitleTv();
		headerPlus = headerView.getRivPlus();
		headerOperate = headerView.getOperateTextView();

		// from picks the header layout: 0 puts a subject picker in the title and a camera button
		// on the right, 2 titles the page with the student's name, and 1 titles it with the
		// knowledge point, hides the filter bar and moves the difficulty filter into the header.
		if(from == 0) {
			// Fetches subjects asynchronously; when more than one arrives, the first is selected
			// and its list is loaded from the callback.
			resetSubject();
			Drawable expand = getResources().getDrawable(R.drawable.action_expand);
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// intrinsic size first; with empty bounds nothing would show.
			expand.setBounds(0, 0, expand.getIntrinsicWidth(), expand.getIntrinsicHeight());
			headerTitle.setCompoundDrawables(null, null, expand, null);
			headerTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showHeaderSubjectFilterWindow();
				}
			});

			headerPlus.setVisibility(View.VISIBLE);
			headerPlus.setImageResource(R.drawable.icon_camera);
			headerPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					WrongQuestionHelper.gotoAddQuestionView(ctx, 15);
				}
			});
			llFilter.setVisibility(View.VISIBLE);
		}else if(from == 2){
			headerView.setTitle(userName);
			llFilter.setVisibility(View.VISIBLE);
		}else if(from == 1){
			headerView.setTitle(knowledgeName);
			llFilter.setVisibility(View.GONE);
			headerOperate.setVisibility(View.VISIBLE);
			headerOperate.setText(R.string.question_difficulty);
			headerOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showOperateWindow();
				}
			});
		}


		CommonUtil.restrictedTextViewWidth(this, headerTitle);
		tvFilter1.setText(R.string.question_difficulty);
		tvFilter1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDifficultyFilterWindow(difficulties, view);
			}
		});
		tvFilter2.setText(R.string.knowledge);
		tvFilter2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The knowledge popup opens only after the knowledge responses arrive, so each tap
				// fetches the tree again for the current subject.
				getAllKnowledgeList();
			}
		});
		tvFilter3.setText(R.string.question_understand);
		tvFilter3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showUnderstandFilterWindow(understands);
			}
		});

		adapter = new QuestionAdapter(this, from);
		adapter.setListener(new QuestionAdapter.Listener() {
			@Override
			public void onItemClick(QuestionModel data) {
				Intent intent = new Intent(ctx, WrongQuestionDetailView.class);
				intent.putExtra("from", from);
				intent.putExtra("question", data);
				intent.putExtra("class_id", classId);
				// In mode 2 the student's name goes into the class_name extra in place of the
				// class name.
				if(from == 2) {
					intent.putExtra("class_name", userName);
				}else {
					intent.putExtra("class_name", className);
				}
				startActivity(intent);
			}
		});
		list.setAdapter(adapter);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//需要重置一下页码
				pageNum = 1;
				getList(LOAD_REFREASH);
				// The scroll to the first row is posted to the handler, so it runs after this
				// callback returns rather than inside it.
				mHandler.sendEmptyMessage(MSG_LIST_ITEM_REFRESH_TO_TOP);
			}
			@Override
			public void onLoadMore() {
				// Incremented before the request; getList steps it back if the load-more cannot
				// complete.
				++pageNum;
				getList(LOAD_MORE);
			}
		});
		getKnowledgeList2RefreshList();
	}


	/**
	 * 难度筛选
	 */
	private void showOperateWindow() {

		// The window is created once, but the adapter and listeners are set again on every show,
		// all over the shared difficulties list and its selection flags.
		if(operateWindow == null) {
			operateWindow = new PopupListWindow(this);
			operateWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_right));
		}

		operateWindow.setAdapter(new QuickAdapter<FilterBean>(this, R.layout.item_difficulty_popup, difficulties) {
			@Override
			protected void convert(BaseAdapterHelper helper, FilterBean item) {
				//处理星星
				if(DEFAULT_CODE.equals(item.getCode())) {
					helper.setText(android.support.design.R.id.text, item.getName());
					helper.setVisible(R.id.ll_stars, false);
				}else {
					ImageView star1 = helper.getView(R.id.iv_star1);
					ImageView star2 = helper.getView(R.id.iv_star2);
					ImageView star3 = helper.getView(R.id.iv_star3);
					ImageView star4 = helper.getView(R.id.iv_star4);
					ImageView star5 = helper.getView(R.id.iv_star5);
					// The stars for a difficulty code are drawn by WrongQuestionHelper; no label
					// view is passed here, unlike the filter-bar popup.
					WrongQuestionHelper.showDifficultyStar(ctx, star1, star2, star3, star4, star5, null, item.getCode());
				}

				//处理选中项
				if(item.isSelected()) {
					helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
				}else {
					helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
				}
				helper.setVisible(R.id.img, false);
			}
		});

		operateWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping the item that is already selected only closes the window. Otherwise the
				// selection moves, difficulty takes the item's code, and the header shows the
				// item's name or the default label for "all".
				FilterBean filterBean = difficulties.get(i);
				if(!filterBean.isSelected()) {
					for(FilterBean bean : difficulties) {
						bean.setSelected(false);
					}
					filterBean.setSelected(true);
					difficulty = filterBean.getCode();
					if(DEFAULT_CODE.equals(difficulty)) {
						headerOperate.setText(R.string.question_difficulty);
					} else {
						headerOperate.setText(filterBean.getName());
					}
					list.startRefresh();
				}
				operateWindow.dismiss();
			}
		});

		// The screen is dimmed to 0.6 while the popup shows, and this listener puts it back to 1
		// when the popup closes.
		operateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				operateWindow.setWindowAlpha(1f);
			}
		});
		// Fixed popup width of 180 dp, converted to pixels for the current screen density.
		int width = MathUtils.dip2px(ctx, 180);
		operateWindow.setWidth(width);
		operateWindow.setWindowAlpha(0.6f);
		operateWindow.showAsDropDown(headerOperate, 0, 0);

	}

	/**
	 * 自动获取科目列表
	 */
	private void resetSubject() {
		// Requires at least one class in the auth token, since get(0) takes the first class's
		// school.
		String schoolId = "" + AppContext.getInstance().getAuthToken().getClasses().get(0).getSchoolId();
		SubjectGetter.getStudentSubject(schoolId, new SubjectGetter.GetListener() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onCompleted(boolean isSuccess, List<SubjectGetter.ResultBean> result, String msg) {
				hideLoadingDialog();
				// On failure or an empty result, subjects and the subject filter stay as they
				// were.
				if(isSuccess && !CollectionUtils.isEmpty(result)) {
					subjects.clear();
					for(SubjectGetter.ResultBean resultBean : result) {
						FilterBean filterBean = new FilterBean();
						filterBean.setSelected(false);
						filterBean.setCode(resultBean.getCode());
						filterBean.setName(resultBean.getName());
						subjects.add(filterBean);
					}
					// Only with more than one subject is the first selected, shown in the title
					// and loaded; a single subject fills the list but selects and requests nothing
					// here.
					if(subjects.size() > 1) {
						subjects.get(0).setSelected(true);
						subject = subjects.get(0).getCode();
						headerTitle.setText(subjects.get(0).getName());
						// pageNum is reset here because this load goes straight to getList and not
						// through onRefresh.
						pageNum = 1;
						getList(LOAD_REFREASH);
					}
				}
			}
		});
	}

	private void showHeaderSubjectFilterWindow() {
		if(subjectFilterWindow == null) {
			subjectFilterWindow = getConditionFilterWindow(103, subjects);
		}
		// Marked selected while the popup is open; the type-103 dismiss listener in
		// getConditionFilterWindow clears it.
		headerTitle.setSelected(true);
		subjectFilterWindow.showAsDropDown(headerTitle);
	}

	/**
	 * 难度筛选
	 *
	 * @param view
	 */
	private void showDifficultyFilterWindow(final List<FilterBean> filters, View view) {

		// Built once on first use, so the adapter and click listener keep the filters list from
		// the first call.
		if(difficultyFilterWindow == null) {
			difficultyFilterWindow = new DifficultyPopupListWindow(ctx);
			// The popup spans the full screen width.
			difficultyFilterWindow.setWidth(UIhelper.getScreenWidth());
			difficultyFilterWindow.setSelector(R.color.transparent);
			difficultyFilterWindow.setAdapter(new QuickAdapter<FilterBean>(app, R.layout.item_difficulty_popup, filters) {
				@Override
				protected void convert(BaseAdapterHelper helper, FilterBean item) {
					//处理星星
					if(DEFAULT_CODE.equals(item.getCode())) {
						helper.setText(android.support.design.R.id.text, item.getName());
						helper.setVisible(R.id.ll_stars, false);
					}else {
						ImageView star1 = helper.getView(R.id.iv_star1);
						ImageView star2 = helper.getView(R.id.iv_star2);
						ImageView star3 = helper.getView(R.id.iv_star3);
						ImageView star4 = helper.getView(R.id.iv_star4);
						ImageView star5 = helper.getView(R.id.iv_star5);
						// Unlike the header popup, the label view is passed to showDifficultyStar
						// along with the five stars.
						WrongQuestionHelper.showDifficultyStar(ctx, star1, star2, star3, star4, star5, (TextView) helper.getView(android.support.design.R.id.text), item.getCode());
					}
					//处理选中项
					if(item.isSelected()) {
						helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
						// The check image marks the selected row.
						helper.setVisible(R.id.img, true);
					}else {
						helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
						helper.setVisible(R.id.img, false);
					}

				}
			});

			difficultyFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					tvFilter1.setSelected(false);
					difficultyFilterWindow.setWindowAlpha(1f);
				}
			});
			difficultyFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Shares selection flags with showOperateWindow, since both popups are given
					// the same difficulties list.
					FilterBean filterBean = filters.get(i);
					if(!filterBean.isSelected()) {
						for(FilterBean bean : filters) {
							bean.setSelected(false);
						}
						filterBean.setSelected(true);

						difficulty = filterBean.getCode();
						if(DEFAULT_CODE.equals(difficulty)) {
							tvFilter1.setText(R.string.question_difficulty);
						} else {
							tvFilter1.setText(filterBean.getName());
						}

						list.startRefresh();
					}
					difficultyFilterWindow.dismiss();
				}
			});
		}

		// Marked selected while the popup is open; the dismiss listener above clears it.
		tvFilter1.setSelected(true);
		difficultyFilterWindow.showAsDropDown(view);
	}

	/**
	 * 理解程度筛选
	 *
	 * @param list
	 */
	private void showUnderstandFilterWindow(final List<FilterBean> list) {
		// Uses the generic condition window with type 101, anchored under the whole filter bar
		// rather than the tapped label.
		if(understandFilterWindow == null) {
			understandFilterWindow = getConditionFilterWindow(101, list);
		}
		tvFilter3.setSelected(true);
		understandFilterWindow.showAsDropDown(llFilter);
	}

	/**
	 * 筛选类型
	 * 100代表难度
	 * 101代表理解程度
	 * 103代表科目
	 *
	 * @param filterType 筛选类型
	 * @param filters    列表数据
	 * @return
	 */
	private HomeworkFilterPopupListWindow getConditionFilterWindow(final int filterType, final List<FilterBean> filters) {
		// Each call builds a new window; callers keep the result in a field and reuse it.
		final HomeworkFilterPopupListWindow conditionFilterWindow = new HomeworkFilterPopupListWindow(ctx);
		int screenHeight = UIhelper.getScreenHeight();
		int statusBarHeight = UIhelper.getNativeBarHeight();
		int headerHeight = MathUtils.dip2px(this, 50);//header
		int tabHeight = MathUtils.dip2px(this, 40);//tab
		conditionFilterWindow.setWidth(UIhelper.getScreenWidth());
		conditionFilterWindow.setSelector(R.color.transparent);
		// filterType decides which label loses its selected look; any other type only restores the
		// window alpha.
		conditionFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(filterType == 100) {
					tvFilter1.setSelected(false);
				} else if(filterType == 101) {
					tvFilter3.setSelected(false);
				}else if(filterType == 103) {
					headerTitle.setSelected(false);
				}
				conditionFilterWindow.setWindowAlpha(1f);
			}
		});

		conditionFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Same rule as the other popups: a tap on the selected item just dismisses, any
				// other tap moves the selection and refreshes.
				FilterBean filterBean = filters.get(i);
				if(!filterBean.isSelected()) {
					for(FilterBean bean : filters) {
						bean.setSelected(false);
					}
					filterBean.setSelected(true);

					if(filterType == 100) {
						difficulty = filterBean.getCode();
						if(DEFAULT_CODE.equals(difficulty)) {
							tvFilter1.setText(R.string.question_difficulty);
						} else {
							tvFilter1.setText(filterBean.getName());
						}
					} else if(filterType == 101) {
						understand = filterBean.getCode();
						if(DEFAULT_CODE.equals(understand)) {
							tvFilter3.setText(R.string.question_understand);
						} else {
							tvFilter3.setText(filterBean.getName());
						}
					}else if(filterType == 103) {
						// resetKnowledgeStatus runs before list.startRefresh below, so the new
						// request carries no knowledge parameter.
						subject = filterBean.getCode();
						headerTitle.setText(filterBean.getName());
						//选定科目后重置知识点
						resetKnowledgeStatus();
					}

					list.startRefresh();
				}
				conditionFilterWindow.dismiss();
			}
		});

		conditionFilterWindow.setAdapter(new QuickAdapter<FilterBean>(app, R.layout.item_list_popup, filters) {

			@Override
			protected void convert(BaseAdapterHelper helper, FilterBean item) {

				helper.setText(android.support.design.R.id.text, item.getName());
				//处理选中项
				if(item.isSelected()) {
					helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.green));
					helper.setVisible(R.id.img, true);
				}else {
					helper.setTextColor(android.support.design.R.id.text, getResources().getColor(R.color.black));
					helper.setVisible(R.id.img, false);
				}

			}
		});
		return conditionFilterWindow;
	}

	/**
	 * 获取列表数据
	 *
	 * @param type
	 */
	public void getList(final int type) {
		// With no network nothing is sent: a refresh shows the empty view, a load-more restores
		// pageNum, and the list's progress indicators are stopped.
		if(!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			if(type == LOAD_REFREASH) {
				emptyView.setVisibility(View.VISIBLE);
			}
			list.stopRefresh();
			if(type == LOAD_MORE) {
				--pageNum;
				list.stopLoadMore();
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("limit", limit);
		params.put("page", pageNum);
		params.put("classId", classId);
		// Empty studentId or knowledgeId and filters at DEFAULT_CODE are left out of the request.
		if(!StringUtils.isEmpty(studentId)) {
			params.put("studentId", studentId);
		}
		if(!StringUtils.isEmpty(knowledgeId)) {
			params.put("knowledge", knowledgeId);
		}
		if(!DEFAULT_CODE.equals(understand)) {
			params.put("understand", understand);
		}
		if(!DEFAULT_CODE.equals(difficulty)) {
			params.put("difficulty", difficulty);
		}
		if(!DEFAULT_CODE.equals(subject)) {
			params.put("subject", subject);
		}
		// Captures the page this request is for, so the has-more check below uses it even if
		// pageNum changes before the response.
		final int requestPage = pageNum;
		// Earlier list requests under the same TAG are cancelled before this one is sent.
		app.getClient().cancelRequestsByTAG(TAG, true);
		app.getClient().get(this, TAG, UrlConfig.CTB_GET_STUDENT_COLLECTION_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				// Only a load-more rolls its page back; a failed refresh leaves pageNum at 1.
				if(type == LOAD_MORE) {
					--pageNum;
				}
				list.stopLoadMore();
				list.stopRefresh();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				list.stopLoadMore();
				list.stopRefresh();
				try {
					// A non-JSON body, a nonzero code or null data leaves the rows as they were,
					// with only the progress indicators stopped.
					if(StringUtils.isJson(responseString)) {
						StudentQuestionListModel result = gson.fromJson(responseString, new TypeToken<StudentQuestionListModel>() {
						}.getType());
						if(result.getCode() == 0) {//获取数据成功
							StudentQuestionListModel.DataBean data = result.getData();
							if(data != null) {
								// This local shadows the datas field, which is reached below as
								// StudentWrongQuestionView.this.datas.
								List<QuestionModel> datas = data.getCollections();
								// Hides the empty view before branching, so any successful
								// response with data restores the list.
								showEmptyView(false);
								// Load-more is turned off once the pages loaded so far cover total.
								// For example, with limit 15, a total of 12 turns it off on page 1
								// and a total of 40 on page 3.
								if(data.getTotal() <= requestPage * limit) {//是否还有更多数据
									list.setPullLoadEnable(false);
									// A total of zero shows the empty view only on refresh; on
									// load-more the rows already shown stay.
									if(data.getTotal() == 0) {//空数据
										if(type == LOAD_REFREASH) {
											showEmptyView(true);
										}
									}else {
										if(type == LOAD_REFREASH) {
											StudentWrongQuestionView.this.datas.clear();
										}
										if(datas != null) {
											for(QuestionModel questionModel : datas) {
												// Each row is stamped with studentId before it is
												// added.
												questionModel.setUserOpenId(studentId);
												StudentWrongQuestionView.this.datas.add(questionModel);
											}
										}
										adapter.setList(StudentWrongQuestionView.this.datas);
									}
								} else {
									// More rows remain beyond this page, so load-more is enabled
									// for the next one.
									list.setPullLoadEnable(true);
									if(type == LOAD_REFREASH) {
										StudentWrongQuestionView.this.datas.clear();
									}
									for(QuestionModel countModel : datas) {
										countModel.setUserOpenId(studentId);
										StudentWrongQuestionView.this.datas.add(countModel);
									}
									adapter.setList(StudentWrongQuestionView.this.datas);
								}
							}
						}
					}
				} catch(Exception e) {
				}
			}
		});

	}

	/**
	 * true swaps the list for the empty view; false shows the list and hides the empty view.
	 */
	private void showEmptyView(boolean flag) {
		if(flag) {
			emptyView.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}

	public void getKnowledgeList() {

		// Fetches knowledge points for subject as one code, sorts them by level and opens the
		// popup; on failure only the loading dialog is hidden.
		KnowledgeGetter.getKnowledgeList(phaseId, subject, new KnowledgeGetter.GetListener() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onCompleted(boolean isSuccess, KnowledgeListModel result, String msg) {
				hideLoadingDialog();
				if(isSuccess && result != null && result.getCode() == 0) {
					listKnowledgeInfoAll0.clear();
					listKnowledgeInfoAll1.clear();
					listKnowledgeInfoAll2.clear();
					listKnowledgeInfoAll3.clear();
					List<KnowledgeInfo> list = result.getData().getData();
					// Items whose level is not "1" to "4" are dropped.
					for(int i = 0; i < list.size(); i++) {
						KnowledgeInfo info = list.get(i);
						if(info.getLevel().equals("1")) {
							listKnowledgeInfoAll0.add(info);
						}else if(info.getLevel().equals("2")) {
							listKnowledgeInfoAll1.add(info);
						}else if(info.getLevel().equals("3")) {
							listKnowledgeInfoAll2.add(info);
						}else if(info.getLevel().equals("4")) {
							listKnowledgeInfoAll3.add(info);
						}
					}
					// Each pass flags parents in one level from the level below; the passes are
					// independent, so their order does not change the result.
					childAssess(listKnowledgeInfoAll0, listKnowledgeInfoAll1);
					childAssess(listKnowledgeInfoAll1, listKnowledgeInfoAll2);
					childAssess(listKnowledgeInfoAll2, listKnowledgeInfoAll3);
					showKnowledgeWindow();
				}
			}
		});

	}

	/**
	 * 把逗号分隔的科目编码拆成列表
	 */
	private List<String> stringToList(String str) {
		// For example "01,02" gives ["01","02"] and "01" gives ["01"]; split drops trailing empty
		// strings, so "01," also gives ["01"].
		List<String> result = new ArrayList<>();
		if(str.contains(",")) {
			String[] split = str.split(",");
			for(int i = 0; i < split.length; i++) {
				result.add(split[i]);
			}
		}else {
			result.add(str);
		}
		return result;
	}

	/**
	 * 把列表拼成逗号分隔的字符串
	 * @param list
	 */
	private String listToString(List<String> list) {
		// For example ["01","02"] gives "01,02"; a null or empty list gives an empty string.
		StringBuilder result = new StringBuilder();
		if(list != null && list.size() > 0) {
			for(int i = 0; i < list.size(); i++) {
				if(i < list.size() - 1) {
					result.append(list.get(i) + ",");
				}else {
					result.append(list.get(i));
				}
			}
		}
		return result.toString();
	}

	public void getAllKnowledgeList() {

		// Requests knowledge points for each subject code and merges every response into the four
		// level lists in onAllCompleted before the popup opens.
		KnowledgeGetter.getAllKnowledgeList(phaseId, stringToList(subject), new KnowledgeGetter.GetAllListener() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onCompleted(boolean isSuccess, KnowledgeListModel result, String msg) {

			}

			@Override
			public void onAllCompleted(boolean isSuccess, List<KnowledgeListModel> result, String msg) {
				hideLoadingDialog();
				// A null result hides the dialog and returns, leaving the previous level lists and
				// no popup.
				if(result == null) {
					return;
				}
				listKnowledgeInfoAll0.clear();
				listKnowledgeInfoAll1.clear();
				listKnowledgeInfoAll2.clear();
				listKnowledgeInfoAll3.clear();
				for(int i = 0; i < result.size(); i++) {
					// Null entries and entries with a nonzero code are skipped, so a failed
					// subject does not stop the others from being shown.
					if(result.get(i) != null && result.get(i).getCode() == 0) {
						List<KnowledgeInfo> list = result.get(i).getData().getData();
						for(int j = 0; j < list.size(); j++) {
							KnowledgeInfo info = list.get(j);
							if(info.getLevel().equals("1")) {
								listKnowledgeInfoAll0.add(info);
							}else if(info.getLevel().equals("2")) {
								listKnowledgeInfoAll1.add(info);
							}else if(info.getLevel().equals("3")) {
								listKnowledgeInfoAll2.add(info);
							}else if(info.getLevel().equals("4")) {
								listKnowledgeInfoAll3.add(info);
							}
						}
					}
				}
				childAssess(listKnowledgeInfoAll0, listKnowledgeInfoAll1);
				childAssess(listKnowledgeInfoAll1, listKnowledgeInfoAll2);
				childAssess(listKnowledgeInfoAll2, listKnowledgeInfoAll3);
				showKnowledgeWindow();
			}
		});
	}

	private void getKnowledgeList2RefreshList() {
		KnowledgeGetter.getAllKnowledgeList(phaseId, stringToList(subject), new KnowledgeGetter.GetAllListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onCompleted(boolean isSuccess, KnowledgeListModel result, String msg) {

			}

			@Override
			public void onAllCompleted(boolean isSuccess, List<KnowledgeListModel> result, String msg) {
			}
		});
	}

	private void resetKnowledgeStatus() {
		// Returns the knowledge filter to "all": the next popup opens with nothing selected and
		// getList omits the knowledge parameter.
		currentKnowledgePos = DEFAULT_KNOWLEDGE_POS;
		knowledgeId = "";
		knowledgeName = "";
		getKnowledgeList2RefreshList();
	}

	private void showKnowledgeWindow() {
		// A new popup is built on every call from the current level lists and currentKnowledgePos.
		final KnowledgePopupWindow knowledgePopupWindow = new KnowledgePopupWindow(ctx, currentKnowledgePos, listKnowledgeInfoAll0, listKnowledgeInfoAll1, listKnowledgeInfoAll2, listKnowledgeInfoAll3);
		knowledgePopupWindow.setSelectListener(new KnowledgePopupWindow.SelectListener() {
			@Override
			public void onSelected(String pos, KnowledgeInfo knowledgeInfo) {
				// pos is kept for the next popup even when the choice is "all".
				currentKnowledgePos = pos;
				//默认值为全部
				if(knowledgeInfo != null) {
					knowledgeId = knowledgeInfo.getCode();
					knowledgeName = knowledgeInfo.getName();
				}else{
					knowledgeId = "";
					knowledgeName = "";
				}
				list.startRefresh();
			}
		});

		int[] location = new int[2];
		llFilter.getLocationOnScreen(location);
		// The popup fills the space from the bottom of the filter bar to the screen bottom; for
		// example, a 1920-pixel screen with the bar at y 300 and 120 high gives 1500.
		int height = UIhelper.getScreenHeight() - location[1] - llFilter.getHeight();
		knowledgePopupWindow.setHeight(height);
		knowledgePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tvFilter2.setSelected(false);
			}
		});
		tvFilter2.setSelected(true);
		knowledgePopupWindow.showAsDropDown(llFilter);
	}

	/**
	 * Sets hasChild on each parent whose code equals some target's parentCode, stopping at the
	 * first match; cost grows as parents times targets.
	 */
	private void childAssess(List<KnowledgeInfo> infos, List<KnowledgeInfo> targets){
		for(int i=0; i<infos.size(); i++){
			KnowledgeInfo info = infos.get(i);
			for(KnowledgeInfo target : targets){
				if(target.getParentCode().equals(info.getCode())){
					infos.get(i).setHasChild(true);
					break;
				}
			}
		}
	}

	/**
	 * Set by events that arrive while another screen is in front; onResume consumes it so the list
	 * refreshes once on return.
	 */
	boolean needToRefresh = false;

	@Override
	protected void onResume() {
		super.onResume();
		if(needToRefresh) {
			// Cleared before refreshing so later resumes without new events do not reload.
			needToRefresh = false;
			list.startRefresh();
		}
	}

	/**
	 * EventBus接收
	 * @param events
	 */
	public void onEventMainThread(BaseEvents events) {
		// EventBus finds this method by its name and calls it on the main thread; event types not
		// listed fall to default and are ignored.
		switch(events.getType()) {
			//收到这些事件后，回到页面时刷新列表
			case EventsConfig.WQ_ADD_QUESTION_SUCCESS:
			case EventsConfig.WQ_DELETE_QUESTION_SUCCESS:
			case EventsConfig.WQ_UNDERSTAND_QUESTION_SUCCESS:
			case EventsConfig.WQ_ADD_TO_CLASS_SUCCESS: {
				needToRefresh = true;
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 静态内部类
	 * 弱引用处理Handler
	 * 避免持有Activity造成内存泄漏
	 */
	private static class MHandler extends Handler {

		WeakReference<StudentWrongQuestionView> ref;

		public MHandler(StudentWrongQuestionView activity) {
			ref = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Returns early once the activity has been garbage-collected, so a late message
			// touches nothing.
			StudentWrongQuestionView answerQuestionView = ref.get();
			if(answerQuestionView == null) {
				return;
			}
			// Only the scroll-to-top message is handled; any other message is ignored.
			if(msg.what == MSG_LIST_ITEM_REFRESH_TO_TOP) {
				answerQuestionView.list.setSelection(0);
			}

		}
	}
}
