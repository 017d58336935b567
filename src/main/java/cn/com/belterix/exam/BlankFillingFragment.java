/*
 * A fill-in-the-blank question page. onCreateView reuses the view cached for this position in the
 * shared SparseArray, first detaching it from any old parent. If there is none, it inflates a new
 * view, caches it and fills it through bindDatas. bindDatas builds the type header with an
 * optional result suffix and audio-attachment icon, hides the title, and inflates the stub so a
 * Cloze can build the blanks. It then shows or hides the answer, statistics and analysis according
 * to the base class filters.
 */
package cn.com.belterix.exam;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.Cloze;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;

public class BlankFillingFragment extends BaseExamFragment {
	@Bind(R.id.page_index_text) TextView pageIndex;//页码索引
	@Bind(R.id.question_type) TextView qType;//试题类型
	@Bind(R.id.question_title) TextView qTitle;//试题题目
	@Bind(R.id.question_statistic) TextView qStatistic;//试题统计
	@Bind(R.id.question_analysis) TextView qAnalysis;//试题解析
	@Bind(R.id.question_answer) TextView qAnswer;//试题答案
	@Bind(R.id.blank_filling_stup) ViewStub blankStup;

	private ArrayList<Cloze> listblank;//保存填空视图
	
	private Drawable attachIcon;//附件icon
	
	/**
	 * answerDatas is not put into the bundle, so the base class reads null for it.
	 */
	public static BlankFillingFragment newInstance(int position, boolean studentFlag) {
		BlankFillingFragment fragment = new BlankFillingFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("studentFlag", studentFlag);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The framework uses this public no-argument constructor to recreate the fragment; its state
	 * comes back from the arguments.
	 */
	public BlankFillingFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A list shared through AppContext; bindDatas adds each editable cloze to it.
		listblank = appContext.getListblank();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view skips bindDatas and keeps its earlier state. A view can have only one
		// parent, so it is removed from the old one before being returned.
		if (mTransientStateViewsById.get(position) != null) {
			view = mTransientStateViewsById.get(position);
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup)view.getParent()).removeView(view);
			}
		} else {
			// The view is cached before binding, so later calls for this position reuse it rather
			// than inflating again.
			view = inflater.inflate(R.layout.view_common_question, null);
			mTransientStateViewsById.put(position, view);
			bindDatas(view);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void bindDatas(View view) {
		final Resources res = appContext.getResources();
		
		pageIndex.setText(getPageIndexText());
		
		String content = String.format(res.getString(R.string.que_item_type),
				exam.getType() + res.getString(R.string.que_type));
		// A null success becomes "null", for which buildResultString returns the header unchanged.
		String success = String.valueOf(exam.getSuccess());
		if (titleFilter()) {
			buildImageGetter(qType, buildResultString(success, content));
		} else {
			buildImageGetter(qType, content);
		}
		
		if (!StringUtils.isEmpty(exam.getFileType())) {
			// setCompoundDrawables draws with the bounds already set, so they are set to the
			// icon's intrinsic size first.
			attachIcon = res.getDrawable(R.drawable.icon_attach_audio);
			attachIcon.setBounds(0, 0, attachIcon.getIntrinsicWidth(), attachIcon.getIntrinsicHeight());
			qType.setCompoundDrawables(null, null, attachIcon, null);
			qType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = String.valueOf(exam.getResourceModuleId());
					String fileName = exam.getResourceName()+"."+exam.getSuffix();
					ExamQuestionView activity = (ExamQuestionView) getActivity();
					// getActivity() is null once the fragment is detached; the cast expects the
					// host to be an ExamQuestionView.
					if(activity != null) {
						activity.loadAttachFile(exam.getFileType(),id,fileName,exam.getSuffix(),exam.getTransPath());
					}
				}
			});
		}
		qTitle.setVisibility(View.GONE);
		// A ViewStub can inflate only once. bindDatas runs only for a newly inflated view, so each
		// stub is inflated once, and the container is looked up after it exists.
		blankStup.inflate();
		LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		Cloze cloze = new Cloze(exam, getActivity());
		cloze.initArguments(getActivity(), bitManager, screenWidth);
		// Passes whether the student answer is empty and whether the viewer is a parent, a student
		// or in studentFlag mode.
		cloze.onCreateView(container, isEmpty(stdAnswer), isParent || isStudent || studentFlag);
		if (editableFilter()) {
			listblank.add(cloze);
		}
		if (answerFilter()) {
			buildImageGetter(qAnswer, res.getString(R.string.que_answer) + cloze.getAnswer());
		} else {
			qAnswer.setVisibility(View.GONE);
		}
		if (statisticFilter()) {
			// A null correct percentage or fault count is shown as 0.
			String formatString = String.format(res.getString(R.string.tv_statistics_info), 
					exam.getCorrectPercent() == null ? 0 : exam.getCorrectPercent(), 
					exam.getFaultCount() == null ? 0 : exam.getFaultCount());
			buildImageGetter(qStatistic, formatString);
		} else {
			qStatistic.setVisibility(View.GONE);
		}
		if (analysisFilter()) {
			// analysisFilter has already ruled out a null or empty analysis before this text is
			// built.
			String analysisString = res.getString(R.string.analysis)
									+ String.valueOf(
											""+exam.getAnalysis()
								);
			buildImageGetter(qAnalysis, analysisString);
		} else {
			qAnalysis.setVisibility(View.GONE);
		}
	}

}
