/*
 * Renders the sub-questions of one composite answer-sheet question as rows of up to ten option
 * boxes, where the student either toggles choices or sees graded results. init() must run before
 * onGetView(); onGetView() stores the parent question and display mode, then hands its children to
 * the inner adapter. For each row the adapter picks single- or multi-select handling, shows as
 * many boxes as the item has options, and either wires clicks that edit the item's
 * studentAnwserList in place or disables clicks and shows right/wrong marks. Every edit calls
 * notifyDataSetChanged, so all rows are redrawn from those lists.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.GeneralAdapter;
import com.iflytek.GeneralViewHolder;
import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.utilities.MyListView;

import java.util.ArrayList;

public class MyCardListView extends MyListView {
	
	/**
	 * Created only by init(); until then it is null, so calling onGetView() first throws a
	 * NullPointerException.
	 */
	private Adapter adapter;
	/**
	 * Parent question whose getQuestionIndex() prefixes every row label; all rows share it.
	 */
	private CardComplexData cardComplexData;
	/**
	 * Display mode read by every row: 1 means the sheet is being answered and boxes are clickable;
	 * any other value shows the graded view with clicks disabled.
	 */
	private int state;


	public MyCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCardListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCardListView(Context context) {
		super(context);
	}

	/**
	 * Must run once before onGetView(); it creates the adapter and binds it to this list.
	 */
	public void init(){
		adapter = new Adapter(getContext());
		setAdapter(adapter);
	}

	/**
	 * The mode and parent are stored before the children are handed over, so any row drawn
	 * afterwards reads the new values.
	 */
	public void onGetView(CardComplexData cardComplexData, int state){
		this.state = state;
		this.cardComplexData = cardComplexData;
		adapter.setData(this.cardComplexData.getMyChildren());
	}

	private class Adapter extends GeneralAdapter<CardBaseQuestionData> {
		public Adapter(Context context) {
			// Every row uses this one layout, which must hold check1 to check10, tip, result,
			// answer and a checks container with at least ten children.
			super(context, R.layout.homework_card_item_choice_row);
		}

		@Override
		public void loadDataForViews(GeneralViewHolder holder, final int position) {
			// UI 对应
			TextView id = (TextView) holder.getViewById(R.id.id);
			TextView check1 = (TextView) holder.getViewById(R.id.check1);
			TextView check2 = (TextView) holder.getViewById(R.id.check2);
			TextView check3 = (TextView) holder.getViewById(R.id.check3);
			TextView check4 = (TextView) holder.getViewById(R.id.check4);
			TextView check5 = (TextView) holder.getViewById(R.id.check5);
			TextView check6 = (TextView) holder.getViewById(R.id.check6);
			TextView check7 = (TextView) holder.getViewById(R.id.check7);
			TextView check8 = (TextView) holder.getViewById(R.id.check8);
			TextView check9 = (TextView) holder.getViewById(R.id.check9);
			TextView check10 = (TextView) holder.getViewById(R.id.check10);

			TextView tip = (TextView) holder.getViewById(R.id.tip);
			ImageView result = (ImageView) holder.getViewById(R.id.result);
			TextView answer = (TextView) holder.getViewById(R.id.answer);

			LinearLayout checks = (LinearLayout) holder.getViewById(R.id.checks);

			final CardBaseQuestionData cardBaseQuestionData = data
					.get(position);
			// Only a multi-choice item with more than one correct answer is multi-select (type 2);
			// one with zero or one correct answers, and every other item type, takes the
			// single-select path (type 1).
			int type; // 1 单选 2 多选
			if (cardBaseQuestionData instanceof CardMultiChoiceData) {
				CardMultiChoiceData cardMultiChoiceData = (CardMultiChoiceData) cardBaseQuestionData;
				if (!ListUtils.isEmpty(cardMultiChoiceData.correctAnwserList) && cardMultiChoiceData.correctAnwserList.size()>1) {
					type = 2;
				} else {
					type = 1;
				}
			} else {
				type = 1;
			}

			if (1 == type) {
				final CardChoiceData ccd = (CardChoiceData) cardBaseQuestionData;

				// questionIndex + 1 is added as ints before string concatenation, so index 2 at
				// position 0 gives "3.1".
				id.setText(cardComplexData.getQuestionIndex() + 1 + "."
						+ (position+1));

				// All ten boxes are hidden first, so a recycled row keeps none of its previous
				// option count.
				check10.setVisibility(View.GONE);
				check9.setVisibility(View.GONE);
				check8.setVisibility(View.GONE);
				check7.setVisibility(View.GONE);
				check6.setVisibility(View.GONE);
				check5.setVisibility(View.GONE);
				check4.setVisibility(View.GONE);
				check3.setVisibility(View.GONE);
				check2.setVisibility(View.GONE);
				check1.setVisibility(View.GONE);
				final int optionNum = ccd.optionNum;
				// Cases fall through on purpose: optionNum 4 enters at case 4 and makes check4,
				// check3, check2 and check1 visible; values outside 1 to 10 leave every box
				// hidden.
				switch (optionNum) {
				case 10:
					check10.setVisibility(View.VISIBLE);
				case 9:
					check9.setVisibility(View.VISIBLE);
				case 8:
					check8.setVisibility(View.VISIBLE);
				case 7:
					check7.setVisibility(View.VISIBLE);
				case 6:
					check6.setVisibility(View.VISIBLE);
				case 5:
					check5.setVisibility(View.VISIBLE);
				case 4:
					check4.setVisibility(View.VISIBLE);
				case 3:
					check3.setVisibility(View.VISIBLE);
				case 2:
					check2.setVisibility(View.VISIBLE);
				case 1:
					check1.setVisibility(View.VISIBLE);
				default:
					break;
				}

				// Answering mode hides the tip and grading views and makes each box clickable.
				if(1==state){
					tip.setVisibility(View.GONE);
					answer.setVisibility(View.GONE);
					result.setVisibility(View.GONE);
					// Loops over all ten boxes whatever optionNum is, so studentAnwserList needs
					// at least ten entries; hidden boxes still get a background and a listener.
					for (int checkpos = 0; checkpos < 10; checkpos++) { // 暂时给10个的空间
						checks.getChildAt(checkpos).setClickable(true);
						if (ccd.studentAnwserList.get(checkpos)==true) {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_selected);
						} else {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_normal);
						}
						// Copy of the loop index, because the anonymous listener can only capture
						// an effectively final variable.
						final int checkpos1 = checkpos;
						checks.getChildAt(checkpos).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {

								LogUtil.createEventLog();
								changeChoice(checkpos1,ccd.studentAnwserList);
							}
						});
					}
				}else{
					// 结果页面不能再点击了
					// 是否正确从对像中获取，判断结果颜色等等
					switch (ccd.checkResult){
					// checkResult 0 shows no mark, 1 the right icon, 2 the wrong icon plus the
					// correct answer text; in case 1 the answer text is set but stays hidden.
					case 0:
						tip.setVisibility(View.GONE);
						answer.setVisibility(View.GONE);
						result.setVisibility(View.GONE);
						break;
					case 1:
						tip.setVisibility(View.GONE);
						answer.setVisibility(View.GONE);
						result.setVisibility(View.VISIBLE);
						answer.setText(ccd.getCorrectAnwserString());
						result.setBackgroundResource(R.drawable.answersheet_right);
						break;
					case 2:
						tip.setVisibility(View.GONE);
						answer.setVisibility(View.VISIBLE);
						result.setVisibility(View.VISIBLE);
						answer.setText(ccd.getCorrectAnwserString());
						result.setBackgroundResource(R.drawable.answersheet_wrong);
						break;
					default:
						tip.setVisibility(View.GONE);
						answer.setVisibility(View.GONE);
						result.setVisibility(View.GONE);
						break;
					}
					// The graded view redraws the student's picks with clicks disabled, so they
					// can no longer be changed.
					for (int checkpos = 0; checkpos < 10; checkpos++) { // 暂时给10个的空间
						checks.getChildAt(checkpos).setClickable(false);
						if (ccd.studentAnwserList.get(checkpos)==true) {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_selected);
						} else {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_normal);
						}
					}
				}


			} else {
				// Multi-select rendering mirrors the single-select one; it differs in showing the
				// tip while answering and in its toggle-only click handler.
				final CardMultiChoiceData cmcd = (CardMultiChoiceData) cardBaseQuestionData;

				id.setText(cardComplexData.getQuestionIndex() + 1 + "."
						+ (position+1));

				check10.setVisibility(View.GONE);
				check9.setVisibility(View.GONE);
				check8.setVisibility(View.GONE);
				check7.setVisibility(View.GONE);
				check6.setVisibility(View.GONE);
				check5.setVisibility(View.GONE);
				check4.setVisibility(View.GONE);
				check3.setVisibility(View.GONE);
				check2.setVisibility(View.GONE);
				check1.setVisibility(View.GONE);
				switch (cmcd.optionNum){
					case 10:
						check10.setVisibility(View.VISIBLE);
					case 9:
						check9.setVisibility(View.VISIBLE);
					case 8:
						check8.setVisibility(View.VISIBLE);
					case 7:
						check7.setVisibility(View.VISIBLE);
					case 6:
						check6.setVisibility(View.VISIBLE);
					case 5:
						check5.setVisibility(View.VISIBLE);
					case 4:
						check4.setVisibility(View.VISIBLE);
					case 3:
						check3.setVisibility(View.VISIBLE);
					case 2:
						check2.setVisibility(View.VISIBLE);
					case 1:
						check1.setVisibility(View.VISIBLE);
					default:
						break;
				}

				if(1==state){
					// The tip stays visible while a multi-select item is answered, and also when
					// its checkResult is 0.
					tip.setVisibility(View.VISIBLE);
					answer.setVisibility(View.GONE);
					result.setVisibility(View.GONE);
					for (int checkpos = 0; checkpos < 10; checkpos++) { // 暂时给10个的空间
						checks.getChildAt(checkpos).setClickable(true);
						if (cmcd.studentAnwserList.get(checkpos)==true) {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_selected);
						} else {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_normal);
						}
						final int checkpos1 = checkpos;
						checks.getChildAt(checkpos).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								LogUtil.createEventLog();
								changeMultiChoice(checkpos1, cmcd.studentAnwserList);
							}
						});
					}
				}else{
					// 结果页面不能再点击了
					// 是否正确从对像中获取，判断结果颜色等等
					switch (cmcd.checkResult){
						case 0:
							tip.setVisibility(View.VISIBLE);
							answer.setVisibility(View.GONE);
							result.setVisibility(View.GONE);
							break;
						case 1:
							tip.setVisibility(View.GONE);
							answer.setVisibility(View.GONE);
							result.setVisibility(View.VISIBLE);
							answer.setText(cmcd.getCorrectAnwserString());
							result.setBackgroundResource(R.drawable.answersheet_right);
							break;
						case 2:
							tip.setVisibility(View.GONE);
							answer.setVisibility(View.VISIBLE);
							result.setVisibility(View.VISIBLE);
							answer.setText(cmcd.getCorrectAnwserString());
							result.setBackgroundResource(R.drawable.answersheet_wrong);
							break;
					}
					for (int checkpos = 0; checkpos < 10; checkpos++) { // 暂时给10个的空间
						checks.getChildAt(checkpos).setClickable(false);
						if (cmcd.studentAnwserList.get(checkpos)==true) {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_selected);
						} else {
							checks.getChildAt(checkpos).setBackgroundResource(R.drawable.homework_card_item_normal);
						}
					}
				}
			}
		}

		/**
		 * Single-select toggle: every entry other than position is cleared and the tapped one
		 * flips, so tapping the selected option leaves none selected. Example: [F,T,F,...] tapped
		 * at 1 becomes all false; tapped at 3, only index 3 is true. The list belongs to the item
		 * itself, so the choice persists in the data, and notifyDataSetChanged redraws every row
		 * from it.
		 */
		private void changeChoice(int position,ArrayList<Boolean> studentAnwserList){
			for(int i=0; i<10; i++){
				if(i!=position){
					studentAnwserList.set(i, false);
				}else{
					if(true==studentAnwserList.get(i)){
						studentAnwserList.set(i, false);
					}else{
						studentAnwserList.set(i, true);
					}
				}
			}
			notifyDataSetChanged();
		}
		/**
		 * Multi-select toggle: flips only the tapped entry, leaves the others as they are, then
		 * redraws.
		 */
		private void changeMultiChoice(int position,ArrayList<Boolean> studentAnwserList){
			if(true==studentAnwserList.get(position)){
				studentAnwserList.set(position, false);
			}else{
				studentAnwserList.set(position, true);
			}
			notifyDataSetChanged();
		}
	}

}
