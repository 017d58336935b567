/*
 * Lets the user pick one knowledge point from a four-level tree for a subject and phase, and
 * returns it to the caller. onCreate reads the codes and any earlier path indices from the extras,
 * init builds four list pages in a ViewPager plus four header tabs, and getList fetches the whole
 * tree. On success the nodes are sorted by level into four full lists and flagged when they have
 * children, and refreshKnowledge filters what each page shows from the chosen indices. Item clicks
 * change the indices and refresh again. Confirm returns the deepest chosen node with all four
 * indices.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.LoadingDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.MyViewPager;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.adapter.KnowledgeAdapter;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseKnowledgeView extends InsideActivity {

	/**
	 * These keys name both the extras read in onCreate and the extras written into the result. A
	 * caller that passes a previous result back as extras therefore gets the same path restored
	 * once the list loads.
	 */
	public static final String KEY_FOR_KNOWLEDGE_ID = "key_knowledge_id";
	public static final String KEY_FOR_KNOWLEDGE_NAME = "key_knowledge_name";
	public static final String KEY_KNOWLEDGE = "key_knowledge";
	public static final String KEY_KNOWLEDGE_POS0 = "key_knowledge_pos0";
	public static final String KEY_KNOWLEDGE_POS1 = "key_knowledge_pos1";
	public static final String KEY_KNOWLEDGE_POS2 = "key_knowledge_pos2";
	public static final String KEY_KNOWLEDGE_POS3 = "key_knowledge_pos3";
	public static final String KEY_PHASE = "key_phase";
	public static final String KEY_SUBJECT = "key_subject";

	private Activity ctx;
	private EClassApplication app;
	private Resources res;

	/**
	 * The four inflated pages, each holding one ListView, in level order. The pager adapter shows
	 * them by their index in this list.
	 */
	private List<View> pagers = new ArrayList<>();
	private View pager0;
	private View pager1;
	private View pager2;
	private View pager3;

	private ListView cpv_lv_knowledgeList0;
	private ListView cpv_lv_knowledgeList1;
	private ListView cpv_lv_knowledgeList2;
	private ListView cpv_lv_knowledgeList3;

	/**
	 * The lists that the four ListViews show. refreshKnowledge clears and refills these same list
	 * objects, then notifies the adapters built on them.
	 */
	private List<KnowledgeInfo> knowledgeList0 = new ArrayList<>();
	private List<KnowledgeInfo> knowledgeList1 = new ArrayList<>();
	private List<KnowledgeInfo> knowledgeList2 = new ArrayList<>();
	private List<KnowledgeInfo> knowledgeList3 = new ArrayList<>();

	private KnowledgeAdapter knowledgeAdapter0;
	private KnowledgeAdapter knowledgeAdapter1;
	private KnowledgeAdapter knowledgeAdapter2;
	private KnowledgeAdapter knowledgeAdapter3;


	/**
	 * The full set of nodes for each level, filled from the server response. They are never shown
	 * directly: refreshKnowledge copies level one whole and filters the deeper levels by parent
	 * code.
	 */
	private List<KnowledgeInfo> listKnowledgeInfoAll0 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll1 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll2 = new ArrayList<>();
	private List<KnowledgeInfo> listKnowledgeInfoAll3 = new ArrayList<>();

	/**
	 * The chosen index in each visible list, or -1 for none. A deeper index only counts while
	 * every shallower one is set, because a deeper list is empty unless its parent is chosen.
	 */
	private int curPos0 = -1;
	private int curPos1 = -1;
	private int curPos2 = -1;
	private int curPos3 = -1;
	private String subjectCode = "";
	private String phaseCode = "";

	/* 标识空，即没有下一级的知识点 */
	private String blankStr;
	/**
	 * Placeholder tab labels for a level with entries but no choice yet. onPageSelected compares
	 * the tab text against them and blankStr to tell if a tab holds a real chosen name.
	 */
	private String knowledgeLevel1Str;
	private String knowledgeLevel2Str;
	private String knowledgeLevel3Str;
	private String knowledgeLevel4Str;

	LoadingDialog dialogLoading;

	@Bind(R.id.header_back) RotateImageView headerBack;
	@Bind(R.id.tv_back) TextView tvBack;
	@Bind(R.id.header_title) TextView headerTitle;
	@Bind(R.id.header_operate) TextView headerOperate;
	@Bind(R.id.kpv_pb_filterProgress) ProgressBar kpv_pb_filterProgress;
	@Bind(R.id.kpv_ll_knowledge0) LinearLayout kpv_ll_knowledge0;
	@Bind(R.id.kpv_ll_knowledge1) LinearLayout kpv_ll_knowledge1;
	@Bind(R.id.kpv_ll_knowledge2) LinearLayout kpv_ll_knowledge2;
	@Bind(R.id.kpv_ll_knowledge3) LinearLayout kpv_ll_knowledge3;
	@Bind(R.id.kpv_img_knowledge0) ImageView kpv_img_knowledge0;
	@Bind(R.id.kpv_img_knowledge1) ImageView kpv_img_knowledge1;
	@Bind(R.id.kpv_img_knowledge2) ImageView kpv_img_knowledge2;
	@Bind(R.id.kpv_img_knowledge3) ImageView kpv_img_knowledge3;
	@Bind(R.id.kpv_tv_knowledge0) TextView kpv_tv_knowledge0;
	@Bind(R.id.kpv_tv_knowledge1) TextView kpv_tv_knowledge1;
	@Bind(R.id.kpv_tv_knowledge2) TextView kpv_tv_knowledge2;
	@Bind(R.id.kpv_tv_knowledge3) TextView kpv_tv_knowledge3;
	@Bind(R.id.kpv_vp_viewPager) MyViewPager kpv_vp_viewPager;


	/**
	 * Both helpers check for null, so they can be called before onCreate has built the dialog.
	 */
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


	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_knowledge_view);
		this.app = (EClassApplication) getApplication();
		this.ctx = this;
		this.res = getResources();

		// The dialog is created before init and getList, because getList shows it at once.
		dialogLoading = new LoadingDialog(this);

		this.blankStr = res.getString(R.string.blank);
		this.knowledgeLevel1Str = res.getString(R.string.knowledge_level_1);
		this.knowledgeLevel2Str = res.getString(R.string.knowledge_level_2);
		this.knowledgeLevel3Str = res.getString(R.string.knowledge_level_3);
		this.knowledgeLevel4Str = res.getString(R.string.knowledge_level_4);

		// Without extras, subjectCode and phaseCode stay empty and every index stays -1. A missing
		// key string gives null for the codes, which are then sent as request parameters.
		final Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			subjectCode = bundle.getString("key_subject");
			phaseCode = bundle.getString("key_phase");
			curPos0 = bundle.getInt("key_knowledge_pos0", -1);
			curPos1 = bundle.getInt("key_knowledge_pos1", -1);
			curPos2 = bundle.getInt("key_knowledge_pos2", -1);
			curPos3 = bundle.getInt("key_knowledge_pos3", -1);
		}


		// init must come first: getList's success path calls refreshKnowledge, which uses the
		// adapters and tabs that init sets up.
		this.init();

		this.getList();
	}



	/**
	 * 初始化
	 */
	private void init() {
		// The header arrow finishes with no result set, so the caller gets RESULT_CANCELED.
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		headerTitle.setText(R.string.wq_choose_knowledge);

		this.headerOperate.setText(R.string.dialog_ok);
		this.headerOperate.setVisibility(View.VISIBLE);
		this.headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// current is the deepest node chosen in the last refresh. If nothing was ever
				// chosen, the screen just closes without a result.
				if (null != current) {
					Intent data = new Intent();
					final Bundle bundle = new Bundle();
					bundle.putString("key_knowledge_id", current.getCode());
					bundle.putString("key_knowledge_name", current.getName());
					bundle.putInt("key_knowledge_pos0", curPos0);
					bundle.putInt("key_knowledge_pos1", curPos1);
					bundle.putInt("key_knowledge_pos2", curPos2);
					bundle.putInt("key_knowledge_pos3", curPos3);
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
		inflater = LayoutInflater.from(this);

		/* 点击事件 */
		kpv_ll_knowledge0.setOnClickListener(new MyOnClickListener(0));
		kpv_ll_knowledge1.setOnClickListener(new MyOnClickListener(1));
		kpv_ll_knowledge2.setOnClickListener(new MyOnClickListener(2));
		kpv_ll_knowledge3.setOnClickListener(new MyOnClickListener(3));
		// All four tabs start disabled. onPageSelected and refreshKnowledge enable or disable them
		// as the path grows.
		kpv_ll_knowledge0.setEnabled(false);
		kpv_ll_knowledge1.setEnabled(false);
		kpv_ll_knowledge2.setEnabled(false);
		kpv_ll_knowledge3.setEnabled(false);

		/* 获取TextView */
		kpv_tv_knowledge0 = (TextView) this.findViewById(R.id.kpv_tv_knowledge0);
		kpv_tv_knowledge1 = (TextView) this.findViewById(R.id.kpv_tv_knowledge1);
		kpv_tv_knowledge2 = (TextView) this.findViewById(R.id.kpv_tv_knowledge2);
		kpv_tv_knowledge3 = (TextView) this.findViewById(R.id.kpv_tv_knowledge3);


		/* 显示列表 */
		pager0 = inflater.inflate(R.layout.knowledge_view_page, null);
		cpv_lv_knowledgeList0 = (ListView) pager0.findViewById(R.id.lv_knowledge);
		pager1 = inflater.inflate(R.layout.knowledge_view_page, null);
		cpv_lv_knowledgeList1 = (ListView) pager1.findViewById(R.id.lv_knowledge);
		pager2 = inflater.inflate(R.layout.knowledge_view_page, null);
		cpv_lv_knowledgeList2 = (ListView) pager2.findViewById(R.id.lv_knowledge);
		pager3 = inflater.inflate(R.layout.knowledge_view_page, null);
		cpv_lv_knowledgeList3 = (ListView) pager3.findViewById(R.id.lv_knowledge);
		pagers.add(pager0);
		pagers.add(pager1);
		pagers.add(pager2);
		pagers.add(pager3);
		// The page change listener keeps the tabs, dots and progress bar in step with the shown
		// page, whether the user swiped or code called setCurrentItem.
		kpv_vp_viewPager.setAdapter(new MyViewPagerAdapter(pagers));
		kpv_vp_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		kpv_vp_viewPager.setCurrentItem(0);

		// 知识点的第一级
		this.knowledgeAdapter0 = new KnowledgeAdapter(this, knowledgeList0);
		cpv_lv_knowledgeList0.setAdapter(knowledgeAdapter0);
		cpv_lv_knowledgeList0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tap on level one drops every deeper choice, since those indices belong to the
				// old parent's filtered lists. For example, going from index 2 to 0 here sets
				// curPos1 to curPos3 to -1 before the refresh.
				clearSelectedState(knowledgeList0);
				curPos0 = position;
				curPos1 = -1;
				curPos2 = -1;
				curPos3 = -1;
				refreshKnowledge();
			}
		});

		// 知识点的第二级
		this.knowledgeAdapter1 = new KnowledgeAdapter(this, knowledgeList1);
		cpv_lv_knowledgeList1.setAdapter(knowledgeAdapter1);
		cpv_lv_knowledgeList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Level two resets only levels three and four. The level-one choice stays, so the
				// list being tapped still holds the same filtered entries.
				clearSelectedState(knowledgeList1);
				curPos1 = position;
				curPos2 = -1;
				curPos3 = -1;
				refreshKnowledge();
			}
		});

		// 知识点的第三级
		this.knowledgeAdapter2 = new KnowledgeAdapter(this, knowledgeList2);
		cpv_lv_knowledgeList2.setAdapter(knowledgeAdapter2);
		cpv_lv_knowledgeList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				clearSelectedState(knowledgeList2);
				curPos2 = position;
				curPos3 = -1;
				refreshKnowledge();
			}
		});

		// 知识点的第四级
		this.knowledgeAdapter3 = new KnowledgeAdapter(this, knowledgeList3);
		cpv_lv_knowledgeList3.setAdapter(knowledgeAdapter3);
		cpv_lv_knowledgeList3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				clearSelectedState(knowledgeList3);
				curPos3 = position;
				refreshKnowledge();
			}
		});
	}

	// ViewPager切换监听
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				kpv_pb_filterProgress.setProgress(10);
				kpv_img_knowledge0.setImageResource(R.drawable.point_selecting);
				kpv_img_knowledge1.setImageResource(R.drawable.point_default);
				kpv_img_knowledge2.setImageResource(R.drawable.point_default);
				kpv_img_knowledge3.setImageResource(R.drawable.point_default);
				kpv_tv_knowledge0.setEnabled(false);
				kpv_tv_knowledge1.setEnabled(true);
				kpv_tv_knowledge2.setEnabled(true);
				kpv_tv_knowledge3.setEnabled(true);

				kpv_ll_knowledge0.setEnabled(true);


				// For example, after a level-one choice with children, tab two reads
				// knowledgeLevel2Str, so it stays disabled here until a level-two item is picked.
				if(kpv_tv_knowledge1.getText().equals(blankStr)
						|| kpv_tv_knowledge1.getText().equals(knowledgeLevel2Str))
					kpv_ll_knowledge1.setEnabled(false);
				else kpv_ll_knowledge1.setEnabled(true);

				if(kpv_tv_knowledge2.getText().equals(blankStr)
						|| kpv_tv_knowledge2.getText().equals(knowledgeLevel3Str))
					kpv_ll_knowledge2.setEnabled(false);
				else kpv_ll_knowledge2.setEnabled(true);

				if(kpv_tv_knowledge3.getText().equals(blankStr)
						|| kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str))
					kpv_ll_knowledge3.setEnabled(false);
				else kpv_ll_knowledge3.setEnabled(true);
				break;
			case 1:
				kpv_pb_filterProgress.setProgress(30);
				kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge1.setImageResource(R.drawable.point_selecting);
				kpv_img_knowledge2.setImageResource(R.drawable.point_default);
				kpv_img_knowledge3.setImageResource(R.drawable.point_default);
				kpv_tv_knowledge0.setEnabled(false);
				kpv_tv_knowledge1.setEnabled(false);
				kpv_tv_knowledge2.setEnabled(true);
				kpv_tv_knowledge3.setEnabled(true);

				kpv_ll_knowledge0.setEnabled(true);
				kpv_ll_knowledge1.setEnabled(true);

				if(kpv_tv_knowledge2.getText().equals(blankStr)
						|| kpv_tv_knowledge2.getText().equals(knowledgeLevel3Str))
					kpv_ll_knowledge2.setEnabled(false);
				else kpv_ll_knowledge2.setEnabled(true);

				if(kpv_tv_knowledge3.getText().equals(blankStr)
						|| kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str))
					kpv_ll_knowledge3.setEnabled(false);
				else kpv_ll_knowledge3.setEnabled(true);
				break;
			case 2:
				kpv_pb_filterProgress.setProgress(50);
				kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge1.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge2.setImageResource(R.drawable.point_selecting);
				kpv_img_knowledge3.setImageResource(R.drawable.point_default);
				kpv_tv_knowledge0.setEnabled(false);
				kpv_tv_knowledge1.setEnabled(false);
				kpv_tv_knowledge2.setEnabled(false);
				kpv_tv_knowledge3.setEnabled(true);

				kpv_ll_knowledge0.setEnabled(true);
				kpv_ll_knowledge1.setEnabled(true);
				kpv_ll_knowledge2.setEnabled(true);

				if(kpv_tv_knowledge3.getText().equals(blankStr)
						|| kpv_tv_knowledge3.getText().equals(knowledgeLevel4Str))
					kpv_ll_knowledge3.setEnabled(false);
				else kpv_ll_knowledge3.setEnabled(true);
				break;
			// On the last page, every tab can be tapped to jump back to its level.
			case 3:
				kpv_pb_filterProgress.setProgress(80);
				kpv_img_knowledge0.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge1.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge2.setImageResource(R.drawable.point_selected);
				kpv_img_knowledge3.setImageResource(R.drawable.point_selecting);
				kpv_tv_knowledge0.setEnabled(false);
				kpv_tv_knowledge1.setEnabled(false);
				kpv_tv_knowledge2.setEnabled(false);
				kpv_tv_knowledge3.setEnabled(false);
				kpv_ll_knowledge0.setEnabled(true);
				kpv_ll_knowledge1.setEnabled(true);
				kpv_ll_knowledge2.setEnabled(true);
				kpv_ll_knowledge3.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The list passed in is kept as is. getCount and the page positions follow its current order
	 * and size.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the stored page is enough, because instantiateItem adds that same View
			// again when the page is needed.
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {

			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is the key object returned to the pager. This is why
			// isViewFromObject can compare by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}
	}

	/**
	 * Moves the pager to the level stored at construction. It has an effect only while the tab is
	 * enabled, because a disabled view does not deliver clicks.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			kpv_vp_viewPager.setCurrentItem(index);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide-out animation. The event is still passed to super.onKeyDown
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This only clears the flags of the items in the list passed in. Nodes in the full lists that
	 * are not shown keep whatever flag they had.
	 */
	private void clearSelectedState(List<KnowledgeInfo> list) {
		for (KnowledgeInfo knowledgeInfo : list) {
			knowledgeInfo.setSelected(false);
		}
	}
	
	private KnowledgeInfo current = null;
    private Map<String, KnowledgeInfo> map = new HashMap<>();
	/**
	 * Rebuilds the four visible lists from the full level lists and the current indices, then
	 * updates selection marks, header texts and the page. A deeper list is filled only if the
	 * level above has a chosen index, so with curPos0 = -1 only level one is shown. An index
	 * outside its filtered list is reset to -1, and so is every deeper index.
	 */
	public void refreshKnowledge() {
		// The visible lists are rebuilt on every call, so items tapped in a list no longer decide
		// what is shown. Only the four indices do.
		knowledgeList0.clear();
		knowledgeList1.clear();
		knowledgeList2.clear();
		knowledgeList3.clear();
		knowledgeList0.addAll(listKnowledgeInfoAll0);


		if (curPos0 != -1 && curPos0 < knowledgeList0.size()) {
			String parentCode = knowledgeList0.get(curPos0).getCode();
			for (KnowledgeInfo tempKnowledge : listKnowledgeInfoAll1) {
				if (tempKnowledge.getParentCode().equals(parentCode)) {
					knowledgeList1.add(tempKnowledge);
				}
			}

			if (curPos1 != -1 && curPos1 < knowledgeList1.size()) {
				parentCode = knowledgeList1.get(curPos1).getCode();
				for (KnowledgeInfo tempKnowledge : listKnowledgeInfoAll2) {
					if (tempKnowledge.getParentCode().equals(parentCode)) {
						knowledgeList2.add(tempKnowledge);
					}
				}

				if (curPos2 != -1 && curPos2 < knowledgeList2.size()) {
					parentCode = knowledgeList2.get(curPos2).getCode();
					for (KnowledgeInfo knowledgeInfo : listKnowledgeInfoAll3) {
						if (knowledgeInfo.getParentCode().equals(parentCode)) {
							knowledgeList3.add(knowledgeInfo);
						}
					}
				}
			}
		}

		// A deeper list left empty has size 0, so any index at or above 0 becomes -1 here. For
		// example, curPos0 = 1 with no level-two children gives an empty knowledgeList1, and
		// curPos1 = 0 is reset to -1.
		if (curPos0 >= knowledgeList0.size()) curPos0 = -1;
		if (curPos1 >= knowledgeList1.size()) curPos1 = -1;
		if (curPos2 >= knowledgeList2.size()) curPos2 = -1;
		if (curPos3 >= knowledgeList3.size()) curPos3 = -1;

		// Flags are cleared on all four visible lists before marking, so an item chosen in an
		// earlier path is not still flagged.
		clearSelectedState(knowledgeList0);
		clearSelectedState(knowledgeList1);
		clearSelectedState(knowledgeList2);
		clearSelectedState(knowledgeList3);

		// Only the deepest set index takes a branch. Because of the resets above, a set deeper
		// index implies every shallower index is set, so the get calls on the shallower lists are
		// in range. When every index is -1, no branch runs, and current and the tab labels keep
		// their earlier values.
		if (curPos3 != -1) {

			knowledgeList3.get(curPos3).setSelected(true);
			current = knowledgeList3.get(curPos3);
			kpv_vp_viewPager.setCurrentItem(3);
			kpv_tv_knowledge3.setText(knowledgeList3.get(curPos3).getName());
			kpv_tv_knowledge2.setText(knowledgeList2.get(curPos2).getName());
			kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
			kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
		} else if (curPos2 != -1) {
			knowledgeList2.get(curPos2).setSelected(true);
			current = knowledgeList2.get(curPos2);
			kpv_vp_viewPager.setCurrentItem(2);
			if(knowledgeList3.size() > 0) {
				kpv_vp_viewPager.setCurrentItem(3);
				kpv_tv_knowledge3.setText(knowledgeLevel4Str);
			}
			else {
				kpv_tv_knowledge3.setText(blankStr);
				kpv_ll_knowledge3.setEnabled(false);
			}
			kpv_tv_knowledge2.setText(knowledgeList2.get(curPos2).getName());
			kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
			kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
		} else if (curPos1 != -1) {
			knowledgeList1.get(curPos1).setSelected(true);
			current = knowledgeList1.get(curPos1);
			kpv_vp_viewPager.setCurrentItem(1);
			// With children below, the two deeper tabs get their placeholders and the pager moves
			// to level three. Without them, both deeper tabs are blanked and disabled.
			if(knowledgeList2.size() > 0) {
				kpv_tv_knowledge2.setText(knowledgeLevel3Str);
				kpv_tv_knowledge3.setText(knowledgeLevel4Str);
				kpv_vp_viewPager.setCurrentItem(2);
			}
			else {
				kpv_tv_knowledge2.setText(blankStr);
				kpv_ll_knowledge2.setEnabled(false);
				kpv_tv_knowledge3.setText(blankStr);
				kpv_ll_knowledge3.setEnabled(false);
			}
			kpv_tv_knowledge1.setText(knowledgeList1.get(curPos1).getName());
			kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
		} else if (curPos0 != -1) {
			knowledgeList0.get(curPos0).setSelected(true);
			current = knowledgeList0.get(curPos0);
			kpv_vp_viewPager.setCurrentItem(0);
			if(knowledgeList1.size() > 0) {
				kpv_tv_knowledge1.setText(knowledgeLevel2Str);
				kpv_tv_knowledge2.setText(knowledgeLevel3Str);
				kpv_tv_knowledge3.setText(knowledgeLevel4Str);
				kpv_vp_viewPager.setCurrentItem(1);
			}
			else {
				kpv_tv_knowledge1.setText(blankStr);
				kpv_ll_knowledge1.setEnabled(false);
				kpv_tv_knowledge2.setText(blankStr);
				kpv_ll_knowledge2.setEnabled(false);
				kpv_tv_knowledge3.setText(blankStr);
				kpv_ll_knowledge3.setEnabled(false);
			}
			kpv_tv_knowledge0.setText(knowledgeList0.get(curPos0).getName());
		}

		// The branch above marked only the deepest node. This pass also marks each ancestor in the
		// chosen path, so every page shows its own pick.
		if (curPos3 != -1) {
			knowledgeList3.get(curPos3).setSelected(true);
		}
		if (curPos2 != -1) {
			knowledgeList2.get(curPos2).setSelected(true);
		}
		if (curPos1 != -1) {
			knowledgeList1.get(curPos1).setSelected(true);
		}
		if (curPos0 != -1) {
			knowledgeList0.get(curPos0).setSelected(true);
		}
		
		// All four adapters are notified, because any list may have been emptied or refilled
		// above.
		knowledgeAdapter0.notifyDataSetChanged();
		knowledgeAdapter1.notifyDataSetChanged();
		knowledgeAdapter2.notifyDataSetChanged();
		knowledgeAdapter3.notifyDataSetChanged();
	}
	
	/**
	 * Sets hasChild on each parent that has at least one child whose parentCode equals the
	 * parent's code. The scan stops at the first match. It never sets the flag to false, so a
	 * parent with no match keeps the value it already had. The cost is parents times children
	 * comparisons.
	 */
	public void childAssess(List<KnowledgeInfo> parent, List<KnowledgeInfo> child){
		for(int i=0; i<parent.size(); i++){
			KnowledgeInfo ki = parent.get(i);
			for(KnowledgeInfo k : child){
				if(k.getParentCode().equals(ki.getCode())){
					parent.get(i).setHasChild(true);
					break;
				}
			}
		}
	}

	public void getList() {
		// With no network, a toast is shown and nothing is requested. The lists stay empty and
		// refreshKnowledge is not called.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog();

		RequestParams params = new RequestParams();
		// Only subject and phase are sent, so the whole tree for that pair comes back in one
		// response and all filtering happens locally.
		params.put("subject", subjectCode);
		params.put("phase", phaseCode);
		app.getClient().get(ctx, UrlConfig.GET_KNOWLEDGE, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				// On failure, only the dialog is hidden. The lists keep their earlier contents and
				// the pages are not refreshed.
				hideLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, String responseString) {
				// The full lists are cleared before parsing. A failed parse or a non-zero code
				// therefore leaves them empty, not stale.
				listKnowledgeInfoAll0.clear();
        		listKnowledgeInfoAll1.clear();
        		listKnowledgeInfoAll2.clear();
        		listKnowledgeInfoAll3.clear();
				try {
					Gson gson = new Gson();
					KnowledgeListModel ql = gson.fromJson(responseString,
							new TypeToken<KnowledgeListModel>() {}.getType());
					// A code of 0 marks a usable response. For any other value, nothing is added
					// and the screen refreshes to empty lists.
					if (ql.getCode() == 0) {
						List<KnowledgeInfo> listKnowledgeInfo = ql.getData().getData();
						for (int i = 0; i < listKnowledgeInfo.size(); i++) {
                            KnowledgeInfo info = listKnowledgeInfo.get(i);
                            // Each node is stored by code, so a later node with the same code
                            // replaces the earlier one. A node whose level is not "1" to "4" is
                            // kept in the map but placed in no list.
                            map.put(info.getCode(), info);
							if (info.getLevel().equals("1")) {
								listKnowledgeInfoAll0.add(info);
							} else if (info.getLevel().equals("2")) {
								listKnowledgeInfoAll1.add(info);
							} else if (info.getLevel().equals("3")) {
								listKnowledgeInfoAll2.add(info);
							} else if (info.getLevel().equals("4")) {
								listKnowledgeInfoAll3.add(info);
							}
						}

						// The parent lists are flagged only after every level is filled, so
						// children listed before their parent in the response are still found.
						childAssess(listKnowledgeInfoAll0, listKnowledgeInfoAll1);
						childAssess(listKnowledgeInfoAll1, listKnowledgeInfoAll2);
						childAssess(listKnowledgeInfoAll2, listKnowledgeInfoAll3);
					}
				} catch (Exception e) {
				}

				// This runs even when the code is non-zero or the catch was taken, so the indices
				// from the extras are checked against whatever was loaded, and any out of range
				// fall back to -1.
				refreshKnowledge();
				hideLoadingDialog();
			}
		});
	}
}
