/*
 * Renders an answer card as a list in which each row is one question, drawn with one of five row
 * layouts chosen from the question's getType() value. The adapter shares its question list with
 * the caller by reference. Taps on choice and judgment rows write the student's answer straight
 * into that list and then call notifyDataSetChanged, so getView redraws every row from the changed
 * data. The state field decides the mode: 1 makes choices tappable, 3 and 4 show grading icons for
 * subjective rows, and other values show choice rows read-only. Subjective rows also fetch a
 * per-position FeedModel from TransDataManager to fill their attachment view.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardJudgmentData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.models.DataForAnswerCard;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.utilities.ABTextUtil;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.TransDataManager;

import java.util.ArrayList;

/**
 * Row type is getType() and has nothing to do with position, so rows of different kinds can be
 * mixed in any order in the list.
 */
public class HomeworkCardAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<CardBaseQuestionData> list;
	private Context context;
	private EClassApplication app;
	/**
	 * The list is kept by reference, not copied, so answer changes made by the tap handlers are
	 * visible to the caller. The initial state is fixed here and can only change later through
	 * setState.
	 */
	public HomeworkCardAdapter(Context context, ArrayList<CardBaseQuestionData> list, int state) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		app = (EClassApplication)context.getApplicationContext();
		this.state = state;
	}
	
	/**
	 * getItemViewType returns values 0 to 5, and ListView needs every returned type to be below
	 * getViewTypeCount. That is why the count is 6 and not 5.
	 */
	final int VIEW_TYPE = 6;
	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	final int TYPE_4 = 4;
	final int TYPE_5 = 5;

	@Override
	public int getItemViewType(int position) {
		// Maps getType() values 1 to 5 onto the same view type numbers. Any other value, including
		// 0, falls through to type 0.
		if(list.get(position).getType() == 1) return 1;
		else if(list.get(position).getType() == 2) return 2;
		else if(list.get(position).getType() == 3) return 3;
		else if(list.get(position).getType() == 4) return 4;
		else if(list.get(position).getType() == 5) return 5;
		return 0;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CardBaseQuestionData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	/**
	 * Mode flag read on every bind. Value 1 enables editing, 3 and 4 enable grading display for
	 * subjective rows, and any other value shows choice and judgment rows read-only.
	 */
	private int state = 0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		ViewHolder4 holder4 = null;
		ViewHolder5 holder5 = null;
		int type = getItemViewType(position);
		View view = null;
		// A new row caches its child views in a holder stored with setTag. The reuse branch can
		// cast getTag back safely only because ListView hands back convertViews of the same view
		// type.
		if(convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = mInflater.inflate(R.layout.homework_card_item_choice, parent, false);
				holder1 = new ViewHolder1();
				holder1.id = (TextView) convertView.findViewById(R.id.id);
				holder1.check1 = (TextView) convertView.findViewById(R.id.check1);
				holder1.check2 = (TextView) convertView.findViewById(R.id.check2);
				holder1.check3 = (TextView) convertView.findViewById(R.id.check3);
				holder1.check4 = (TextView) convertView.findViewById(R.id.check4);
				holder1.check5 = (TextView) convertView.findViewById(R.id.check5);
				holder1.check6 = (TextView) convertView.findViewById(R.id.check6);
				holder1.check7 = (TextView) convertView.findViewById(R.id.check7);
				holder1.check8 = (TextView) convertView.findViewById(R.id.check8);
				holder1.check9 = (TextView) convertView.findViewById(R.id.check9);
				holder1.check10 = (TextView) convertView.findViewById(R.id.check10);
				// The list order matches check1 to check10, so index i in checks stands for option
				// i. The bind loops and changeChoice depend on this 0-to-9 mapping.
				holder1.checks = new ArrayList<TextView>();
				holder1.checks.add(holder1.check1);
				holder1.checks.add(holder1.check2);
				holder1.checks.add(holder1.check3);
				holder1.checks.add(holder1.check4);
				holder1.checks.add(holder1.check5);
				holder1.checks.add(holder1.check6);
				holder1.checks.add(holder1.check7);
				holder1.checks.add(holder1.check8);
				holder1.checks.add(holder1.check9);
				holder1.checks.add(holder1.check10);
				holder1.tip = (TextView) convertView.findViewById(R.id.tip);
				holder1.result = (ImageView) convertView.findViewById(R.id.result);
				holder1.answer = (TextView) convertView.findViewById(R.id.answer);
				convertView.setTag(holder1);
				view = convertView;
				break;
			case TYPE_2:
				// Multiple-choice rows reuse the single-choice layout. Only the binding and tap
				// behaviour differ.
				convertView = mInflater.inflate(R.layout.homework_card_item_choice, parent, false);
				holder2 = new ViewHolder2();
				holder2.id = (TextView) convertView.findViewById(R.id.id);
				holder2.check1 = (TextView) convertView.findViewById(R.id.check1);
				holder2.check2 = (TextView) convertView.findViewById(R.id.check2);
				holder2.check3 = (TextView) convertView.findViewById(R.id.check3);
				holder2.check4 = (TextView) convertView.findViewById(R.id.check4);
				holder2.check5 = (TextView) convertView.findViewById(R.id.check5);
				holder2.check6 = (TextView) convertView.findViewById(R.id.check6);
				holder2.check7 = (TextView) convertView.findViewById(R.id.check7);
				holder2.check8 = (TextView) convertView.findViewById(R.id.check8);
				holder2.check9 = (TextView) convertView.findViewById(R.id.check9);
				holder2.check10 = (TextView) convertView.findViewById(R.id.check10);
				holder2.checks = new ArrayList<TextView>();
				holder2.checks.add(holder2.check1);
				holder2.checks.add(holder2.check2);
				holder2.checks.add(holder2.check3);
				holder2.checks.add(holder2.check4);
				holder2.checks.add(holder2.check5);
				holder2.checks.add(holder2.check6);
				holder2.checks.add(holder2.check7);
				holder2.checks.add(holder2.check8);
				holder2.checks.add(holder2.check9);
				holder2.checks.add(holder2.check10);
				holder2.tip = (TextView) convertView.findViewById(R.id.tip);
				holder2.result = (ImageView) convertView.findViewById(R.id.result);
				holder2.answer = (TextView) convertView.findViewById(R.id.answer);
				convertView.setTag(holder2);
				view = convertView;
				break;
			case TYPE_3:
				convertView = mInflater.inflate(R.layout.homework_card_item_judgment, parent, false);
				holder3 = new ViewHolder3();
				holder3.id = (TextView) convertView.findViewById(R.id.id);
				holder3.checktrue = (TextView) convertView.findViewById(R.id.checktrue);
				holder3.checkfalse = (TextView) convertView.findViewById(R.id.checkfalse);
				holder3.result = (ImageView) convertView.findViewById(R.id.result);
				holder3.answer = (TextView) convertView.findViewById(R.id.answer);
				convertView.setTag(holder3);
				view = convertView;
				break;
			case TYPE_4:
				convertView = mInflater.inflate(R.layout.homework_card_item_subjective, parent, false);
				holder4 = new ViewHolder4();
				holder4.textViewAnswer = (TextView) convertView.findViewById(R.id.question_answer);
				holder4.id = (TextView) convertView.findViewById(R.id.id);
				holder4.picgrid = (MyGridView) convertView.findViewById(R.id.picgrid);
				holder4.attach_layout = (CommonAttachView)convertView.findViewById(R.id.attach_layout);
				holder4.result = (ImageView) convertView.findViewById(R.id.result);
				holder4.resultButton = (TextView) convertView.findViewById(R.id.resultbutton);
				holder4.comment = (TextView) convertView.findViewById(R.id.comment);
				// Whether the picture grid or the attachment view shows is decided here, only when
				// the view is first created. A recycled view keeps the visibility it got at
				// inflation, even if state changed later.
				if(state == 1) {
					holder4.picgrid.setVisibility(View.VISIBLE);
					holder4.attach_layout.setVisibility(View.GONE);
					// This cast assumes every item whose getType() is 4 is a CardSubjectiveData.
					holder4.adapter = new HomeworkCardPicGridAdapter(context, ((CardSubjectiveData)list.get(position)).piclist, true);
					holder4.adapter.setAdapterPosition(position);
					holder4.picgrid.setAdapter(holder4.adapter);
				} else {
					holder4.picgrid.setVisibility(View.GONE);
					holder4.attach_layout.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder4);
				view = convertView;
				break;
			case TYPE_5:
				convertView = mInflater.inflate(R.layout.homework_card_item_choice, parent, false);
				holder5 = new ViewHolder5();
				holder5.questionLayout = (LinearLayout) convertView.findViewById(R.id.questionLayout);
				holder5.questionLayoutList = (LinearLayout) convertView.findViewById(R.id.questionLayoutList);
				holder5.questionIndex = (TextView) convertView.findViewById(R.id.questionIndex);
				holder5.questionLayoutListView = (MyCardListView) convertView.findViewById(R.id.questionLayoutListView);
				// init runs once per inflated nested list. Later binds of the same view only call
				// onGetView.
				holder5.questionLayoutListView.init();
				convertView.setTag(holder5);
				view = convertView;
				break;
			default:
					break;
			}
		} else {
			// Reused view: only the holder is fetched here, and all content is set in the bind
			// switch below.
			view = convertView;
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;				
			case TYPE_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;	
			case TYPE_4:
				holder4 = (ViewHolder4) convertView.getTag();
				break;
			case TYPE_5:
				holder5 = (ViewHolder5) convertView.getTag();
				break;	
			default:
				break;
			}
		}
		// Bind phase. Each case reads the row's data by casting list.get(position) to the subclass
		// that matches its type.
		switch (type) {
		case TYPE_1:
			// Numbers rows from 1. For example, position 0 shows "1." and position 9 shows "10.".
			holder1.id.setText(String.valueOf(position + 1) + ".");
			// All ten options are hidden first, so a recycled row that had more options does not
			// keep them visible.
			holder1.check10.setVisibility(View.GONE);
			holder1.check9.setVisibility(View.GONE);
			holder1.check8.setVisibility(View.GONE);
			holder1.check7.setVisibility(View.GONE);
			holder1.check6.setVisibility(View.GONE);
			holder1.check5.setVisibility(View.GONE);
			holder1.check4.setVisibility(View.GONE);
			holder1.check3.setVisibility(View.GONE);
			holder1.check2.setVisibility(View.GONE);
			holder1.check1.setVisibility(View.GONE);
			// Cases deliberately fall through. For example, optionNum 4 enters case 4 and runs
			// cases 3, 2 and 1, showing check1 to check4. Values outside 1 to 10 leave every
			// option hidden.
			switch (((CardChoiceData)list.get(position)).optionNum) {
			case 10:
				holder1.check10.setVisibility(View.VISIBLE);
			case 9:
				holder1.check9.setVisibility(View.VISIBLE);
			case 8:
				holder1.check8.setVisibility(View.VISIBLE);
			case 7:
				holder1.check7.setVisibility(View.VISIBLE);
			case 6:
				holder1.check6.setVisibility(View.VISIBLE);
			case 5:
				holder1.check5.setVisibility(View.VISIBLE);
			case 4:
				holder1.check4.setVisibility(View.VISIBLE);
			case 3:
				holder1.check3.setVisibility(View.VISIBLE);
			case 2:
				holder1.check2.setVisibility(View.VISIBLE);
			case 1:
				holder1.check1.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Editing mode: grading widgets are hidden and every option accepts taps.
			if(state == 1) {
				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.GONE);
				holder1.result.setVisibility(View.GONE);
				// The loop covers all ten options regardless of optionNum, so studentAnwserList
				// must hold at least ten entries. Hidden options still get a background.
				for(int i = 0; i < 10; ++i) {
					// A final copy of i is needed so each listener captures its own option index.
					final int checkpos = i;
					holder1.checks.get(i).setClickable(true);
					if(((CardChoiceData)list.get(position)).studentAnwserList.get(i) == true) {
						holder1.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_selected);
					} else {
						holder1.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_normal);
					}
					// The listener is replaced on every bind. A recycled row therefore always acts
					// on its current position, never the position it was first built for.
					holder1.checks.get(i).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
							// The answer list is looked up when the tap happens, not when the row
							// is bound, so the handler changes the data currently at that
							// position.
							changeChoice(checkpos, ((CardChoiceData)list.get(position)).studentAnwserList);
						}
					});
				}			
				
			} else {
				// checkResult 0 shows no verdict. 1 shows the right icon. 2 shows the wrong icon
				// together with the correct answer text. In case 1 the answer text is filled in
				// but stays hidden.
				switch (((CardChoiceData)list.get(position)).checkResult) {
				case 0:
					holder1.tip.setVisibility(View.GONE);
					holder1.answer.setVisibility(View.GONE);
					holder1.result.setVisibility(View.GONE);
					break;
				case 1:
					holder1.tip.setVisibility(View.GONE);
					holder1.answer.setVisibility(View.GONE);
					holder1.result.setVisibility(View.VISIBLE);
					holder1.answer.setText(((CardChoiceData)list.get(position)).getCorrectAnwserString());
					holder1.result.setBackgroundResource(R.drawable.answersheet_right);
					break;
				case 2:
					holder1.tip.setVisibility(View.GONE);
					holder1.answer.setVisibility(View.VISIBLE);
					holder1.result.setVisibility(View.VISIBLE);
					holder1.answer.setText(((CardChoiceData)list.get(position)).getCorrectAnwserString());
					holder1.result.setBackgroundResource(R.drawable.answersheet_wrong);
					break;
				default:
					holder1.tip.setVisibility(View.GONE);
					holder1.answer.setVisibility(View.GONE);
					holder1.result.setVisibility(View.GONE);
					break;
				}
				// Read-only mode: the student's earlier selections are still drawn, but taps are
				// switched off with setClickable(false).
				for(int i = 0; i < 10; ++i) {
					holder1.checks.get(i).setClickable(false);
					if(((CardChoiceData)list.get(position)).studentAnwserList.get(i).booleanValue() == true) {
						holder1.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_selected);
					} else {
						holder1.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_normal);
					}
				}		
			}
			break;
		case TYPE_2:
			holder2.id.setText(String.valueOf(position + 1) + ".");
			holder2.check10.setVisibility(View.GONE);
			holder2.check9.setVisibility(View.GONE);
			holder2.check8.setVisibility(View.GONE);
			holder2.check7.setVisibility(View.GONE);
			holder2.check6.setVisibility(View.GONE);
			holder2.check5.setVisibility(View.GONE);
			holder2.check4.setVisibility(View.GONE);
			holder2.check3.setVisibility(View.GONE);
			holder2.check2.setVisibility(View.GONE);
			holder2.check1.setVisibility(View.GONE);
			switch (((CardMultiChoiceData)list.get(position)).optionNum) {
			case 10:
				holder2.check10.setVisibility(View.VISIBLE);
			case 9:
				holder2.check9.setVisibility(View.VISIBLE);
			case 8:
				holder2.check8.setVisibility(View.VISIBLE);
			case 7:
				holder2.check7.setVisibility(View.VISIBLE);
			case 6:
				holder2.check6.setVisibility(View.VISIBLE);
			case 5:
				holder2.check5.setVisibility(View.VISIBLE);
			case 4:
				holder2.check4.setVisibility(View.VISIBLE);
			case 3:
				holder2.check3.setVisibility(View.VISIBLE);
			case 2:
				holder2.check2.setVisibility(View.VISIBLE);
			case 1:
				holder2.check1.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Unlike single choice, multiple-choice rows keep the tip visible while editing.
			if(state == 1) {
				holder2.tip.setVisibility(View.VISIBLE);
				holder2.answer.setVisibility(View.GONE);
				holder2.result.setVisibility(View.GONE);
				for(int i = 0; i < 10; ++i) {
					final int checkpos = i;
					holder2.checks.get(i).setClickable(true);
					if(((CardMultiChoiceData)list.get(position)).studentAnwserList.get(i) == true) {
						holder2.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_selected);
					} else {
						holder2.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_normal);
					}
					
					holder2.checks.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
							// Each tap toggles only the tapped option. Other selections stay as
							// they are.
							changeMultiChoice(checkpos, ((CardMultiChoiceData)list.get(position)).studentAnwserList);
						}
					});
				}
			} else {
				// The tip appears only while no verdict exists (checkResult 0). A verdict hides
				// it.
				switch (((CardMultiChoiceData)list.get(position)).checkResult) {
				case 0:
					holder2.tip.setVisibility(View.VISIBLE);
					holder2.answer.setVisibility(View.GONE);
					holder2.result.setVisibility(View.GONE);
					break;
				case 1:
					holder2.tip.setVisibility(View.GONE);
					holder2.answer.setVisibility(View.GONE);
					holder2.result.setVisibility(View.VISIBLE);
					holder2.answer.setText(((CardMultiChoiceData)list.get(position)).getCorrectAnwserString());
					holder2.result.setBackgroundResource(R.drawable.answersheet_right);
					break;
				case 2:
					holder2.tip.setVisibility(View.GONE);
					holder2.answer.setVisibility(View.VISIBLE);
					holder2.result.setVisibility(View.VISIBLE);
					holder2.answer.setText(((CardMultiChoiceData)list.get(position)).getCorrectAnwserString());
					holder2.result.setBackgroundResource(R.drawable.answersheet_wrong);
					break;
				default:
					break;
				}
				for(int i = 0; i < 10; ++i) {
					holder2.checks.get(i).setClickable(false);
					if(((CardMultiChoiceData)list.get(position)).studentAnwserList.get(i).booleanValue() == true) {
						holder2.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_selected);
					} else {
						holder2.checks.get(i).setBackgroundResource(R.drawable.homework_card_item_normal);
					}
				}
			}
			break;
		case TYPE_3:
			// Judgment rows keep the answer in studentAnwser: 0 means nothing chosen, 1 means the
			// true option, 2 means the false option.
			holder3.id.setText(String.valueOf(position + 1) + ".");
			if(state == 1) {
				holder3.result.setVisibility(View.GONE);
				holder3.checktrue.setClickable(true);
				holder3.checkfalse.setClickable(true);
				if(((CardJudgmentData)list.get(position)).studentAnwser == 0) {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_normal);
				} else if(((CardJudgmentData)list.get(position)).studentAnwser == 1) {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_selected);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_normal);
				} else if(((CardJudgmentData)list.get(position)).studentAnwser == 2) {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_selected);
				}
				
				holder3.checktrue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.createEventLog();
						// The true option passes 1 and the false option passes 2. changeJudgment
						// works out the new value from these and the current answer.
						changeJudgment(position, 1);

					}
				});
				holder3.checkfalse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.createEventLog();
						changeJudgment(position, 2);
					}
				});
				
			} else {
				// Same verdict codes as choice rows. Judgment rows show only the icon, never the
				// correct answer text.
				switch (((CardJudgmentData)list.get(position)).checkResult) {
				case 0:
					holder3.result.setVisibility(View.GONE);
					break;
				case 1:
					holder3.result.setVisibility(View.VISIBLE);
					holder3.result.setBackgroundResource(R.drawable.answersheet_right);
					break;
				case 2:
					holder3.result.setVisibility(View.VISIBLE);
					holder3.result.setBackgroundResource(R.drawable.answersheet_wrong);
					break;
				default:
					break;
				}
			
				// Taps are disabled, and any answer value other than 1 or 2 is drawn with neither
				// option selected.
				holder3.checktrue.setClickable(false);
				holder3.checkfalse.setClickable(false);
				if(((CardJudgmentData)list.get(position)).studentAnwser == 1) {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_selected);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_normal);
				} else if(((CardJudgmentData)list.get(position)).studentAnwser == 2) {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_selected);
				} else {
					holder3.checktrue.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse.setBackgroundResource(R.drawable.homework_card_item_normal);
				}
			}
			break;
		case TYPE_4:
			// Subjective row binding. The comment is hidden up front so a recycled row does not
			// keep another question's comment.
			holder4.id.setText(String.valueOf(position + 1) + ".");
			holder4.comment.setVisibility(View.GONE);
			// A null answer is shown as empty text. The empty-answer check further down relies on
			// this.
			if(((CardSubjectiveData)list.get(position)).getAnswer() != null) {
				holder4.textViewAnswer.setText(((CardSubjectiveData)list.get(position)).getAnswer());
			} else {
				holder4.textViewAnswer.setText("");
			}
			// While editing, the grid adapter is rebuilt for the current row on every bind.
			if(state == 1) {
				holder4.adapter = new HomeworkCardPicGridAdapter(context, ((CardSubjectiveData)list.get(position)).piclist, true);
				holder4.adapter.setAdapterPosition(position);
				holder4.picgrid.setAdapter(holder4.adapter);
				holder4.adapter.setDeleteable(true);
			} 

			// Grading display applies only in states 3 and 4. The icon is shown by default and the
			// button hidden, and appraise 0 overrides this below.
			if(state == 4 ||
					state == 3) {
				holder4.resultButton.setVisibility(View.GONE);
				holder4.result.setVisibility(View.VISIBLE);
	
				// appraise 0 means ungraded: state 3 shows the grade button, and state 4 shows
				// neither button nor icon. Values 1, 2 and 3 pick the wrong, half-right and right
				// icons. Other values keep the icon visible with whatever background it had.
				switch (((CardSubjectiveData)list.get(position)).appraise) {
				case 0:
					if(state == 3) {
						holder4.resultButton.setVisibility(View.VISIBLE);
						holder4.result.setVisibility(View.GONE);
					} else {
						holder4.resultButton.setVisibility(View.GONE);
						holder4.result.setVisibility(View.GONE);
					}
					break;
				case 1:
					holder4.result.setBackgroundResource(R.drawable.answersheet_wrong);
					break;
				case 2:
					holder4.result.setBackgroundResource(R.drawable.answersheet_halfright);
					break;
				case 3:
					holder4.result.setBackgroundResource(R.drawable.answersheet_right);
					break;
				default:
					break;
				}
				
				// TextUtils.isEmpty treats both null and "" as empty, so the comment appears only
				// when it has text.
				if(!TextUtils.isEmpty(((CardSubjectiveData)list.get(position)).comment)) {
					holder4.comment.setVisibility(View.VISIBLE);
					holder4.comment.setText("评语: " + ((CardSubjectiveData)list.get(position)).comment);
				}
				
				// In state 4 taps on the icon or button only write an event log. In state 3 the
				// same taps also pass the position to the activity.
				if(state == 4) {
					holder4.result.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
						}
					});
					holder4.resultButton.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
						}
					});
				} 
				else if(state == 3) {
					holder4.result.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
							changeApprise(position);
						}
					});
					holder4.resultButton.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
							changeApprise(position);
						}
					});	
				}
			} else {
				// Outside states 3 and 4 neither the grade button nor the icon shows.
				holder4.resultButton.setVisibility(View.GONE);
				holder4.result.setVisibility(View.GONE);
			}
			
			//未作答时做的修改
			boolean noanswer = (holder4.textViewAnswer.getText().length() == 0) ? true : false;
			// An entry must be stored under this key before any subjective row binds, because the
			// result is used without a null check.
			DataForAnswerCard data = (DataForAnswerCard)TransDataManager.getInstance().get(TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY, false);
			// A null FeedModel skips attachment setup and leaves noattatchment true, so the row
			// counts as having no attachments.
			FeedModel fm = data.getFeedModel(position);
			boolean noattatchment = true;
			if(fm != null) {
				holder4.attach_layout.initdata(context, fm);
				if(fm.getAttachments() != null && fm.getAttachments().size() > 0) noattatchment = false;
			}
			
			// The notice appears only in state 1 and only when both the text and the attachments
			// are empty. For example, a null answer with a FeedModel holding zero attachments in
			// state 1 shows the notice. The same data in state 3 does not.
			if(noanswer && noattatchment && state == 1) {
				holder4.textViewAnswer.setText("该题未作答");
				holder4.textViewAnswer.setTextColor(Color.parseColor("#fb9d51"));
				Drawable tip = context.getResources().getDrawable(R.drawable.ico_prompt);  
				tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());  
				holder4.textViewAnswer.setCompoundDrawables(tip, null, null, null);  
				// Puts a 5dp gap, converted to pixels, between the prompt icon and the notice
				// text.
				holder4.textViewAnswer.setCompoundDrawablePadding(ABTextUtil.dip2px(context, 5));
			} else {
				// Resets colour, icon and padding, so a recycled row that showed the notice does
				// not keep its look.
				holder4.textViewAnswer.setTextColor(Color.parseColor("#000000"));
				holder4.textViewAnswer.setCompoundDrawables(null, null, null, null);
				holder4.textViewAnswer.setCompoundDrawablePadding(0);
			}
			break;
			
			
		case TYPE_5:
			// The single-question area is hidden and the nested list is shown for every composite
			// row.
			holder5.questionLayout.setVisibility(View.GONE);
			holder5.questionLayoutList.setVisibility(View.VISIBLE);
			
			holder5.questionIndex.setText("" + String.valueOf(position + 1));
			((CardComplexData)list.get(position)).setQuestionIndex(position);
			// The nested list view gets the composite data and the adapter's current state, and
			// binds its sub-questions itself.
			holder5.questionLayoutListView.onGetView(((CardComplexData)list.get(position)), state);
			
			break;
		default:
			break;
		}
		// Returns the view set in the inflate or reuse branch, not convertView directly.
		return view;

	}
	
	/**
	 * Holder for single-choice rows. checks holds the same ten option views in index order.
	 */
	class ViewHolder1 {
		TextView id; //题号
		TextView check1;//选项1
		TextView check2;//选项2
		TextView check3;//选项3
		TextView check4;//选项4
		TextView check5;//选项5
		TextView check6;//选项6
		TextView check7;//选项7
		TextView check8;//选项8
		TextView check9;//选项9
		TextView check10;//选项10
		ArrayList<TextView> checks;//选项控件
		TextView tip;//提示
		ImageView result;//对错图标
		TextView answer;//正确答案
	}
	
	/**
	 * Holder for multiple-choice rows. It has the same shape as ViewHolder1 but is a separate
	 * class.
	 */
	class ViewHolder2 {
		TextView id; //题号
		TextView check1;//选项1
		TextView check2;//选项2
		TextView check3;//选项3
		TextView check4;//选项4
		TextView check5;//选项5
		TextView check6;//选项6
		TextView check7;//选项7
		TextView check8;//选项8
		TextView check9;//选项9
		TextView check10;//选项10
		ArrayList<TextView> checks;//选项控件
		TextView tip;//提示
		ImageView result;//对错图标
		TextView answer;//正确答案
	}
	
	/**
	 * Holder for judgment rows. answer is looked up at inflation but never bound.
	 */
	class ViewHolder3 {
		TextView id; //题号
		TextView checktrue;//选项正确
		TextView checkfalse;//选项错误
		ImageView result;//对错图标
		TextView answer;//正确答案
	}
	
	/**
	 * Holder for subjective rows. adapter stays null until the row is inflated or bound while state is 1.
	 */
	class ViewHolder4 {
		TextView id; //题号
		TextView textViewAnswer; //答案
		MyGridView picgrid;//图片区域
		CommonAttachView attach_layout;//附件区域
		ImageView result;//结果图标
		TextView comment;//评语
		TextView resultButton;//结果按钮		
		HomeworkCardPicGridAdapter adapter;//图片区域的adapter
	}

	/**
	 * Holder for composite rows. The nested list view inside it draws the sub-questions.
	 */
	class ViewHolder5 {
		LinearLayout questionLayout;
		LinearLayout questionLayoutList;
		MyCardListView questionLayoutListView;
		TextView questionIndex;
	}
	
	/**
	 * Single-choice toggle: every other option is cleared and the tapped one flips. For example,
	 * [T,F,F,…] with a tap on index 2 becomes [F,F,T,…], and a second tap on index 2 clears every
	 * option. The list must hold at least ten entries.
	 */
	private void changeChoice(int checkIndex, ArrayList<Boolean> studentAnwserList) {
		for(int i = 0; i < 10; ++i) {
			if(i != checkIndex) {
				studentAnwserList.set(i, false);
			} else {
				if(studentAnwserList.get(i).booleanValue() == true) {
					studentAnwserList.set(i, false);
				} else {
					studentAnwserList.set(i, true);
				}
			}
		}
		// Changes are made in place on the shared list. notifyDataSetChanged then makes ListView
		// call getView again, so the new selection is drawn.
		notifyDataSetChanged();
	}
	
	/**
	 * Multiple-choice toggle: only the tapped index flips, and every other selection is kept.
	 */
	private void changeMultiChoice(int checkIndex, ArrayList<Boolean> studentAnwserList) {
		if(studentAnwserList.get(checkIndex).booleanValue() == true) {
			studentAnwserList.set(checkIndex, false);
		} else {
			studentAnwserList.set(checkIndex, true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Computes the next judgment answer from the current one and the tapped option. Tapping the
	 * option already selected clears it to 0, and tapping the other option switches to it. For
	 * example, current 1 and tap 2 gives 2, while current 2 and tap 2 gives 0. Current values
	 * outside 0 to 2 are left unchanged.
	 */
	private void changeJudgment(int position, int check) {
		int studentAnwser = ((CardJudgmentData)list.get(position)).studentAnwser;
		if(studentAnwser == 0 && check == 1) {
			studentAnwser = 1;
		} else if(studentAnwser == 0 && check == 2) {
			studentAnwser = 2;
		} else if(studentAnwser == 1 && check == 1) {
			studentAnwser = 0;
		} else if(studentAnwser == 1 && check == 2) {
			studentAnwser = 2;
		} else if(studentAnwser == 2 && check == 1) {
			studentAnwser = 1;
		} else if(studentAnwser == 2 && check == 2) {
			studentAnwser = 0;
		}
		((CardJudgmentData)list.get(position)).studentAnwser = studentAnwser;
		notifyDataSetChanged();
	}
	
	/**
	 * Only reached from state 3 taps. The cast needs the adapter's context to be a
	 * HomeworkCardActivity.
	 */
	private void changeApprise(int position) {
		((HomeworkCardActivity)context).changeApprise(position);
	}
	
	public int getState() {
		return state;
	}

	/**
	 * Only the field changes and no refresh happens. Rows show the new mode when they are next
	 * bound.
	 */
	public void setState(int state) {
		this.state = state;
	}

}
