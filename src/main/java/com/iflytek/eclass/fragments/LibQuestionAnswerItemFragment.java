/*
 * Shows the read-only analysis page for one library-homework question: its number, the stem in a
 * WebView, the user's answer and the correct answer drawn with widgets chosen by question type,
 * then the analysis and knowledge-point text. The question comes from TransDataManager while the
 * fragment is being constructed, and onCreate falls back to the "data" argument that invoke also
 * stores. onCreateView looks up every view, sets up the WebView and only then calls init, which
 * fills those views from mData. The fragment also acts as an IActivityResultCaller: the
 * subjective-answer image widget starts activities through it, and onActivityResult hands the
 * results to whichever handler is registered.
 */
package com.iflytek.eclass.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.common.IActivityResultCaller;
import com.iflytek.eclass.common.IActivityResultHandler;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.databody.LibTaskChoiceData;
import com.iflytek.eclass.databody.LibTaskComplexData;
import com.iflytek.eclass.databody.LibTaskJudgementData;
import com.iflytek.eclass.databody.LibTaskMultiChoiceData;
import com.iflytek.eclass.databody.LibTaskSubjectiveData;
import com.iflytek.eclass.widget.ChooseItemView;
import com.iflytek.eclass.widget.ImageChooseView;
import com.iflytek.eclass.widget.JudgeItemView;
import com.iflytek.eclass.widget.html.HtmlTextView;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.Util;

/**
 * 图书馆作业解析内容页
 * */
public class LibQuestionAnswerItemFragment extends BaseFragment
		implements IActivityResultCaller {

	/**
	 * Shows the zero-based mIndex plus one and a period, so mIndex 0 reads "1.".
	 */
	private TextView mIndexText;
	private WebView mContentText;
	private HtmlTextView mAnalysisText;// 答案解析
	private HtmlTextView mKnowledgePointText;// 知识点
	private LinearLayout mMyAnswerLayout;// 我的答案容器(简单答案)
	private LinearLayout mRightAnswerLayout;// 正确答案容器(简单答案)

	/**
	 * These look up the same ids as mMyAnswerLayout and mRightAnswerLayout, so both fields name
	 * the same views; type 5 uses them to hide the single-answer containers and show the list
	 * containers instead.
	 */
	private LinearLayout my_answer_layout;
	private LinearLayout my_answer_layout_list;
	private LinearLayout right_answer_layout;
	private LinearLayout right_answer_layout_list;

	/**
	 * Filled only for composite questions (type 5), one row per sub-question.
	 */
	private MyListView myListViewMine;
	private MyListView myListViewCorrect;

	/**
	 * Read while the instance is being constructed, so the question must already be stored under
	 * LIB_QUESTION_ANALYSIS before the constructor runs. A fragment the system re-creates finds
	 * nothing stored there and takes the question from its arguments in onCreate.
	 */
	private  LibTaskBaseData mData = (LibTaskBaseData)TransDataManager.getInstance().get(TransDataManager.MyKey.LIB_QUESTION_ANALYSIS, true);// 题目数据
	
	/**
	 * Only one handler slot is kept; a new registration replaces the previous one.
	 */
	private IActivityResultHandler mActivityResultHandler;


	public static LibQuestionAnswerItemFragment invoke(LibTaskBaseData taskItemData) {
		// store must run before the constructor on the next line so the field initializer reads
		// this question; the Serializable copy in the arguments is what onCreate falls back on.
		TransDataManager.getInstance().store(
				TransDataManager.MyKey.LIB_QUESTION_ANALYSIS, taskItemData);

		LibQuestionAnswerItemFragment fragment = new LibQuestionAnswerItemFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", taskItemData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		// mData is null only when the initializer found nothing stored, in which case the copy in
		// the arguments is used.
		if (mData == null) {
			mData = (LibTaskBaseData)getArguments().getSerializable("data");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View contentView = inflater.inflate(
				R.layout.layout_pager_lib_question_analysis, container, false);

		// 题序
		mIndexText = (TextView)contentView.findViewById(R.id.index_text);

		// 题目
		mContentText = (WebView)contentView.findViewById(R.id.content_text);
		// Must follow the lookup above, since initWebView reads mContentText.
		initWebView();
		
		// 我的答案
		mMyAnswerLayout = (LinearLayout)contentView.findViewById(R.id.my_answer_layout);
		// 正确答案
		mRightAnswerLayout = (LinearLayout)contentView.findViewById(R.id.right_answer_layout);

		// 答案解析
		mAnalysisText = (HtmlTextView)contentView.findViewById(R.id.analysis_text);

		// 知识点
		mKnowledgePointText = (HtmlTextView)contentView.findViewById(R.id.knowledge_point_text);

		// 我的答案布局（子题）
		my_answer_layout = (LinearLayout)contentView.findViewById(R.id.my_answer_layout);
		// 我的答案布局列表（子题）
		my_answer_layout_list = (LinearLayout)contentView.findViewById(R.id.my_answer_layout_list);
		// 正确答案布局（子题）
		right_answer_layout = (LinearLayout)contentView.findViewById(R.id.right_answer_layout);
		// 正确答案布局列表（子题）
		right_answer_layout_list = (LinearLayout)contentView.findViewById(R.id.right_answer_layout_list);

		myListViewMine = (MyListView)contentView.findViewById(R.id.myListViewMine);
		myListViewCorrect = (MyListView)contentView.findViewById(R.id.myListViewCorrect);

		// Runs last because it writes into every view found above; mData has been set by onCreate
		// before this point.
		init();

		return contentView;
	}
	
	private void initWebView() {
		mContentText.getSettings().setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to NORMAL
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	mContentText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
        	mContentText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        mContentText.getSettings().setSupportZoom(true);
	}
	
    private void webViewLoadData(String data) {
    	// The charset in the MIME type and the "utf-8" encoding argument both state UTF-8, so a
    	// non-ASCII stem is read correctly.
    	mContentText.loadData(data, "text/html; charset=utf-8", "utf-8");
    }

	private void init() {
		mIndexText.setText((mData.mIndex + 1) + ".");// 题序
		
		webViewLoadData(mData.content);// 题干

		// 答案区，包括我的答案，正确答案
		switch (mData.getType()) {
			case 1:// 单选题
				// The cast relies on getType matching the data subclass; a mismatch throws
				// ClassCastException.
				LibTaskChoiceData choiceData = (LibTaskChoiceData)mData;
				ChooseItemView chooseItemViewMine = new ChooseItemView(
						getActivity());
				chooseItemViewMine.setOptionCount(choiceData.mOptionCount);
				// 我的答案
				if (choiceData.mMyAnswer != null) {
					chooseItemViewMine.setOptionStatusChecked(choiceData.mMyAnswer);
				}
				chooseItemViewMine
						.setItemBackgroundResource(R.drawable.homework_card_item_selected);
				chooseItemViewMine.setOtherUncheckedGone();
				// All items are disabled so the page is read-only and taps cannot change the shown
				// answer.
				chooseItemViewMine.setAllItemEnabled(false);

				mMyAnswerLayout.addView(chooseItemViewMine);

				// 正确答案
				ChooseItemView chooseItemViewCorrect = new ChooseItemView(
						getActivity());
				chooseItemViewCorrect.setOptionCount(choiceData.mOptionCount);
				chooseItemViewCorrect
						.setOptionStatusChecked(choiceData.mRightAnswer);
				chooseItemViewCorrect.setOtherUncheckedGone();
				chooseItemViewCorrect.setAllItemEnabled(false);
				chooseItemViewCorrect
						.setItemBackgroundResource(R.drawable.homework_choose_item_right_green);

				mRightAnswerLayout.addView(chooseItemViewCorrect);
				break;
			case 2:// 多选题
				LibTaskMultiChoiceData mutiChoiceData = (LibTaskMultiChoiceData)mData;
				ChooseItemView mutiChooseItemViewMine = new ChooseItemView(
						getActivity());
				mutiChooseItemViewMine
						.setOptionCount(mutiChoiceData.mOptionCount);
				mutiChooseItemViewMine.setMultipleChoiceMode(true);
				mutiChooseItemViewMine.setAllItemEnabled(false);
				// 我的答案
				if (mutiChoiceData.mMyAnswerList != null
						&& mutiChoiceData.mMyAnswerList.size() > 0) {
					// In multiple-choice mode each selected option id is checked in turn, so
					// several can be marked at once.
					for (String id : mutiChoiceData.mMyAnswerList) {
						mutiChooseItemViewMine.setOptionStatusChecked(id);
					}
				}
				mutiChooseItemViewMine
						.setItemBackgroundResource(R.drawable.homework_card_item_selected);
				mutiChooseItemViewMine.setOtherUncheckedGone();

				mMyAnswerLayout.addView(mutiChooseItemViewMine);

				// 正确答案
				ChooseItemView mutiChooseItemViewCorrect = new ChooseItemView(
						getActivity());
				mutiChooseItemViewCorrect.setOptionCount(mutiChoiceData.mOptionCount);
				mutiChooseItemViewCorrect.setMultipleChoiceMode(true);
				if (mutiChoiceData.mRightAnswerList != null
						&& mutiChoiceData.mRightAnswerList.size() > 0) {
					for (String id : mutiChoiceData.mRightAnswerList) {
						mutiChooseItemViewCorrect.setOptionStatusChecked(id);
					}
				}
				mutiChooseItemViewCorrect.setAllItemEnabled(false);
				mutiChooseItemViewCorrect
						.setItemBackgroundResource(R.drawable.homework_choose_item_right_green);
				mutiChooseItemViewCorrect.setOtherUncheckedGone();

				mRightAnswerLayout.addView(mutiChooseItemViewCorrect);
				break;
			case 3:// 判断题
				// 我的答案
				LibTaskJudgementData judgeData = (LibTaskJudgementData)mData;
				JudgeItemView judgeItemViewMine = new JudgeItemView(getActivity());
				if (judgeData.mMyAnswer != null) {
					judgeItemViewMine.setItemCheckedStatus(judgeData.mMyAnswer);
				}
				judgeItemViewMine.setAllItemEnabled(false);
				judgeItemViewMine
						.setItemBackgroundResource(R.drawable.homework_card_item_selected);
				judgeItemViewMine.setOtherUncheckedGone();

				mMyAnswerLayout.addView(judgeItemViewMine);

				// 正确答案
				JudgeItemView judgeItemViewCorrect = new JudgeItemView(
						getActivity());
				if (judgeData.mRightAnswer != null) {
					judgeItemViewCorrect
							.setItemCheckedStatus(judgeData.mRightAnswer);
				}
				judgeItemViewCorrect.setAllItemEnabled(false);
				judgeItemViewCorrect
						.setItemBackgroundResource(R.drawable.homework_choose_item_right_green);
				judgeItemViewCorrect.setOtherUncheckedGone();

				mRightAnswerLayout.addView(judgeItemViewCorrect);
				break;
			case 4:// 主观题
				LibTaskSubjectiveData subjectiveData = (LibTaskSubjectiveData)mData;
				// 我的答案
				ImageChooseView imageChooseView = new ImageChooseView(
						getActivity());

				// Passing this fragment as the caller means activities started by the image widget
				// report back through launchActivityForResult and onActivityResult here.
				imageChooseView.setResultActivityCaller(this);
				imageChooseView.setGridEnabled(false);
				// Attachments are set only when the list is non-null and non-empty; otherwise the
				// grid is left as created.
				if (subjectiveData.mAttachList != null
						&& subjectiveData.mAttachList.size() > 0) {
					imageChooseView
							.setAttachmentDatas(subjectiveData.mAttachList);
				}

				mMyAnswerLayout.addView(imageChooseView);

				// 正确答案
				HtmlTextView htmlTextView = new HtmlTextView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 10dp left and right margin is converted to pixels for the current screen
				// density.
				layoutParams.leftMargin = Util.dip2px(getActivity(), 10);
				layoutParams.rightMargin = Util.dip2px(getActivity(), 10);
				htmlTextView.setLayoutParams(layoutParams);
				// Opaque black text at 16sp.
				htmlTextView.setTextColor(0xFF000000);
				htmlTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// A null or empty reference answer shows the R.string.omit text instead.
				if (TextUtils.isEmpty(subjectiveData.mRightAnswer)) {
					htmlTextView.setHtmlText(getString(R.string.omit));
				} else {
					htmlTextView.setHtmlText(subjectiveData.mRightAnswer);
				}

				mRightAnswerLayout.addView(htmlTextView);
				break;
			case 5:// 复合题
				// Because these are the same views as mMyAnswerLayout and mRightAnswerLayout, the
				// single-answer area is hidden and the sub-question lists take its place.
				my_answer_layout.setVisibility(View.GONE);
				my_answer_layout_list.setVisibility(View.VISIBLE);
				right_answer_layout.setVisibility(View.GONE);
				right_answer_layout_list.setVisibility(View.VISIBLE);

				// Both adapters below receive the same children from getMyChildren; they differ
				// only in the boolean passed to their constructors.
				LibTaskComplexData complexData = (LibTaskComplexData)mData;
				// 我的答案
				SubQuestionChooseItemViewAnalysisAdapter mineAnswer = new SubQuestionChooseItemViewAnalysisAdapter(
						getActivity(), true);

				// The adapter is attached first and given its rows afterwards.
				myListViewMine.setAdapter(mineAnswer);
				mineAnswer.setData(complexData.getMyChildren());

				// 正确答案
				SubQuestionChooseItemViewAnalysisAdapter correctAnswer = new SubQuestionChooseItemViewAnalysisAdapter(
						getActivity(), false);

				myListViewCorrect.setAdapter(correctAnswer);
				correctAnswer.setData(complexData.getMyChildren());
				break;
		}

		// Null or empty analysis text falls back to R.string.omit, as the knowledge point does
		// below.
		if (!TextUtils.isEmpty(mData.mTaskAnalysis)) {
			mAnalysisText.setHtmlText(mData.mTaskAnalysis);
		} else {
			mAnalysisText.setHtmlText(getString(R.string.omit));
		}

		if (!TextUtils.isEmpty(mData.mKnowledgePoint)) {
			mKnowledgePointText.setHtmlText(mData.mKnowledgePoint);
		} else {
			mKnowledgePointText.setHtmlText(getString(R.string.omit));
		}
	}

	@Override
	public void registerActivityResultHandler(IActivityResultHandler handler) {
		mActivityResultHandler = handler;
	}

	@Override
	public void launchActivityForResult(Intent intent, int requestCode) {

		startActivityForResult(intent, requestCode);
	}

	/**
	 * The slot is cleared only when the given handler equals the stored one, so unregistering a
	 * stale handler leaves the current one in place.
	 */
	@Override
	public void unregisterActivityResultHandler(IActivityResultHandler handler) {
		if (mActivityResultHandler.equals(handler)) {
			mActivityResultHandler = null;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is passed on unchanged, so the handler has to match it against its own
		// requests.
		super.onActivityResult(requestCode, resultCode, data);
		if (mActivityResultHandler != null) {
			mActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		// Clearing before super.onDestroy means no result can reach the handler once the fragment
		// is going away.
		mActivityResultHandler = null;
		super.onDestroy();
	}
}
