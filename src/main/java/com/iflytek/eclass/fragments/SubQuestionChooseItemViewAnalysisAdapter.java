/*
 * Renders each sub-question of a nested question as a read-only option row for answer analysis.
 * The flag fixed at construction chooses between the user's answers and the standard answers. For
 * each row, loadDataForViews numbers the item, sets up the ChooseItemView with the sub-question's
 * option count, and checks every answer in the chosen list. It then applies a matching background
 * and hides the options left unchecked.
 */
package com.iflytek.eclass.fragments;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.eclass.databody.LibTaskComplexData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.widget.ChooseItemView;

import java.util.List;

/**
 * 
 * 嵌套子题中的单选题和多选题的适配器
 * */
public class SubQuestionChooseItemViewAnalysisAdapter extends GeneralAdapter<LibTaskComplexData.SubData> {
	
	/**
	 * True shows the user's answers on the selected background; false shows the standard answers
	 * on the green background.
	 */
	private boolean forMyAnswers;// 我的答案还是标准答案
	public SubQuestionChooseItemViewAnalysisAdapter(Context context,boolean forMyAnswers) {
		super(context, R.layout.item_sub_question_answer_choose_analysis_item_view);
		this.forMyAnswers = forMyAnswers;
	}
	
	@Override
	public void setData(List<LibTaskComplexData.SubData> data) {
		super.setData(data);
	}
	
	@Override
	public void loadDataForViews(GeneralViewHolder holder, int position) {
		LibTaskComplexData.SubData item = this.data.get(position);
		TextView tvIndex = (TextView) holder.getViewById(R.id.tv_index);
		tvIndex.setVisibility(View.VISIBLE);
		// Positions are zero-based, so row 0 is labelled "1".
		tvIndex.setText(""+(position+1));
		ChooseItemView chooseItemView = (ChooseItemView) holder.getViewById(R.id.aimView);
		chooseItemView.setAnalyseView(true);
		chooseItemView.setOptionCount(item.getOptionCount());
		// Multiple-choice mode lets every entry of the answer list stay checked at once.
		chooseItemView.setMultipleChoiceMode(true);
		chooseItemView.setAllItemEnabled(false); // 不可点击
		if(forMyAnswers){
			// When the list counts as empty for ListUtils.isEmpty, no option is checked.
			if(!ListUtils.isEmpty(item.getMyAnswers())){
				for(String str:item.getMyAnswers()){
					chooseItemView.setOptionStatusChecked(str);
				}
			}
			chooseItemView.setItemBackgroundResource(R.drawable.homework_card_item_selected);// 我的答案
		}else{
			if(!ListUtils.isEmpty(item.getStandardAnswers())){
				for(String str:item.getStandardAnswers()){
					chooseItemView.setOptionStatusChecked(str);
				}
			}
			chooseItemView.setItemBackgroundResource(R.drawable.homework_choose_item_right_green);// 标准答案绿色对号
		}
		// This runs after the checking loop, so it acts on the final checked set.
		chooseItemView.setOtherUncheckedGone();
	}
}
