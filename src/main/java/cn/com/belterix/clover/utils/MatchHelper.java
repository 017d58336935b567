/*
 * Builds a two-column matching question inside a given layout, with options on the left, their
 * answers shuffled on the right, and a line view between them that shows the pairs. The
 * constructor sorts the answers by numeric value and keeps that sorted copy as the key. It then
 * shuffles the displayed list, builds the rows, fills their text, and posts a pass that gives each
 * pair of rows the same height across both columns. In edit mode, tapping one row on each side
 * pairs them through the views' spouse tags and records the pair in a per-option answer slot, and
 * getAnswerBean grades those slots against the key. rightAnswer and studentAnswer instead draw
 * pairs from the key or from a saved student answer.
 */
package cn.com.belterix.clover.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.widget.DrawLineView;
import cn.com.belterix.clover.widget.MatherLinearLayout;
import cn.com.belterix.exam.bean.ExamCourseDTO;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchHelper implements OnClickListener{

	public static int TAG_LEFT = 1;
	public static int TAG_RIGHT = 2;
	/**
	 * Edit mode only: the text of the correct answer for each option index, taken from the sorted
	 * answers before shuffling.
	 */
	private List<String> realAnswer;
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout parent_left_layout;
	private LinearLayout parent_right_layout;
	/**
	 * Rows in the order they were added; create, changeLayout and the pairing code rely on index i
	 * of each list being row i of its column.
	 */
	private ArrayList<View>leftLayouts = new ArrayList<View>();
	private ArrayList<View>rightLayouts = new ArrayList<View>();
	/**
	 * Answers in sorted order, copied before answerList is shuffled, so rightAnswer can find the
	 * correct answer text for option i.
	 */
	private ArrayList<Map<String,String>>tempAnswerList = new ArrayList<Map<String,String>>();
	private LinearLayout parentLayout;
	private DrawLineView lineView;

	ExamCourseDTO exam;
	/**
	 * Last highlighted row on each side, kept so the next tap on that side can drop its highlight.
	 */
	private View preLeftTv;
	private View preRightTv;
	/**
	 * Pending selection on each side; match pairs them once both are set and then clears both.
	 */
	private LinearLayout l_textview;
	private LinearLayout r_textview;
	private boolean isEdit;
	/**
	 * Edit mode only: one slot per option index, each holding the placeholder map until that
	 * option is paired.
	 */
	private List<Map<String, String>>stdAnswers;
	/**
	 * Shared empty placeholder; getAnswerBean treats any slot still equal to it as unanswered.
	 */
	private Map<String, String> map;
	private ArrayList<Map<String, String>> quizOptions;
	/**
	 * Shuffled in the constructor, so right row i shows answerList entry i, which is not
	 * necessarily the answer for option i.
	 */
	private ArrayList<Map<String, String>> answerList;
	private OpenAttachListener mOpenAttachListener;
	/**
	 * Number of options; stays 0 when there are no options, so no rows are built.
	 */
	private int childSize;
	/**
	 * Largest measured height per row index across both columns.
	 */
	private Map<Integer, Integer> mapHight;
	/**
	 * Left column width, five twelfths of the screen width; the right column uses 0.8 of it.
	 */
	private int TEXTVIEW_WIDTH;
	
	@SuppressLint("UseSparseArrays")
	public MatchHelper(Activity activity,
			final ExamCourseDTO exam,
			final LinearLayout parentLayout, final boolean isEdit) {
		this.isEdit = isEdit;
		this.activity = activity;
		this.parentLayout = parentLayout;
		this.exam = exam;
		initScreenWidth();
		mapHight = new HashMap<Integer, Integer>();
		// With a 1080 px wide screen this gives 450 px for the left column, 360 px for the right
		// and 216 px for the line view.
		TEXTVIEW_WIDTH = (int) (screenWidth * 5.0f / 12);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		quizOptions = (ArrayList<Map<String, String>>) exam.getOptions();
		answerList = (ArrayList<Map<String, String>>) exam.getAnswer();
		// The answers are sorted by "value" as numbers, so "2" sorts before "10". Slot i of the
		// sorted list is the correct answer for option i.
		Collections.sort(answerList, new Comparator<Map<String,String>>() {

			@Override
			public int compare(Map<String, String> lhs, Map<String, String> rhs) {
				// A missing or non-numeric value makes Integer.valueOf throw, which aborts
				// construction.
				return Integer.valueOf(lhs.get("value")).compareTo(Integer.valueOf(rhs.get("value")));
			}
		});

		if(quizOptions!=null){

			childSize = quizOptions.size();
		}
		if(isEdit){
			realAnswer = new ArrayList<String>();
			map = new HashMap<String, String>();
			stdAnswers = new ArrayList<Map<String,String>>();
			// Every slot starts as the same placeholder map, and the answer at sorted position i
			// becomes the key for option i.
			for (int i = 0; i < childSize; i++) {
				realAnswer.add(answerList.get(i).get("text"));//正确答案
				stdAnswers.add(map);
			}
		}
		// Copy before shuffling so the sorted order survives; after this, answerList only gives
		// the display order of the right column.
		tempAnswerList.clear();
		tempAnswerList.addAll(answerList);
		Collections.shuffle(answerList);
		// textSize must be set before init, which applies it to every label and text view.
		textSize = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.font_h3);
		// Order matters: init creates the rows, create fills in their text and tags, and the pass
		// posted by reCreate measures the filled rows.
		init();
		create();
		reCreate();
		
	}

	/**
	 * Read-only variant: rows get no tap listeners and there are no answer slots, so getAnswerBean
	 * returns null.
	 */
	public MatchHelper(Activity activity,
			ExamCourseDTO exam,
			LinearLayout parentLayout) {
		this(activity, exam, parentLayout, false);
	}

	/**
	 * Stores the width in a static field, so the helper built last sets it for all instances.
	 */
	private void initScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
	}
	
    /**
     * Fills the rows built by init: left row i gets option i's text and a tag marking row position
     * i, and right row i gets shuffled answer i, with its text also kept in the tag for match to
     * record.
     */
    private void create(){
		for (int i = 0; i < childSize; i++) {
			String text = StringUtils.replacePTag(quizOptions.get(i).get("text"));
			final LinearLayout leftL = (LinearLayout) leftLayouts.get(i);
			Tag tag = (Tag) leftL.getTag();
			tag.arg2=i;
			// Child 1 of a left row is the bordered box, and its child 0 is the option text view.
			TextView leftTextView=(TextView) ((LinearLayout) leftL.getChildAt(1)).getChildAt(0);
			leftTextView.setTag(tag);
			HtmlImageUtils.setHtmlText(leftTextView,text);
			String answer = answerList.get(i).get("text");
			final LinearLayout rightL = (LinearLayout) rightLayouts.get(i);
			Tag tag2 = (Tag) rightL.getTag();
			tag2.arg2 = i;
			tag2.obj = answer;
			TextView rightTextView = (TextView) rightL.getChildAt(0);
			HtmlImageUtils.setHtmlText(rightTextView, answer);
		}
    }
    private void reCreate(){
		
      // Posted to the main looper so it runs after the constructor returns, when the rows already
      // hold their text.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
    		  LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < childSize; i++) {
            	changeLayout(i,layoutParams);
		}
          	
          }
      });
		
		
    }
    /**
     * Measures both rows at the same index, then gives the left row's box and the right row the
     * larger of the two heights, so each pair lines up across the columns; the left row itself
     * wraps that box.
     */
    private void changeLayout(int index,LinearLayout.LayoutParams layoutParams){
      	LinearLayout leftL = (LinearLayout) leftLayouts.get(index);
    	Tag leftTag = (Tag) leftL.getTag();
      	// arg2 equals index here because create set it to the row position.
      	getTotalHeight(leftL, leftTag.arg2);    
    	LinearLayout rightL = (LinearLayout) rightLayouts.get(index);
    	Tag rightlTag = (Tag) rightL.getTag();
      	getTotalHeight(rightL, rightlTag.arg2);    

    	// Both rows of this index were just measured, so the map holds a height for it.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mapHight.get(index));
		lp.setMargins(0,5 , 0, 5);
   	    ((LinearLayout) leftLayouts.get(index)).getChildAt(1).setLayoutParams(lp);
   	    leftLayouts.get(index).setLayoutParams(layoutParams);
   	    rightLayouts.get(index).setLayoutParams(lp);
   	    leftL.requestLayout();
   	    rightL.requestLayout();
    }
	/**
	 * Inflates the matchview layout into parentLayout and builds one left and one right row per
	 * option. A left row holds a label at child 0 and a bordered box at child 1 with the option
	 * text and an optional attachment icon. A right row is itself bordered and holds the answer
	 * text at child 0, plus an optional icon. onClick, create and changeLayout depend on these
	 * child positions.
	 */
	private void init() {
		View view = inflater.inflate(R.layout.matchview, null);
		parentLayout.addView(view);
		parent_left_layout = (LinearLayout) view
				.findViewById(R.id.parent_left_layout);
		LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams) parent_left_layout
				.getLayoutParams();
		l_params.width=TEXTVIEW_WIDTH;
		parent_left_layout.setLayoutParams(l_params);
		parent_right_layout = (LinearLayout) view
				.findViewById(R.id.parent_right_layout);
		LinearLayout.LayoutParams r_params = (LinearLayout.LayoutParams) parent_right_layout
				.getLayoutParams();
		r_params.width=(int) (TEXTVIEW_WIDTH*0.8);
		parent_right_layout.setLayoutParams(r_params);

		if (quizOptions != null && quizOptions.size() > 0) {

			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0,5 , 0, 5);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.weight = 1f;
			for (int i = 0; i < childSize; i++) {
				final MatherLinearLayout leftL = new MatherLinearLayout(activity);
				Tag tag = new Tag();
				tag.arg1=TAG_LEFT;
				leftL.setTag(tag);
				// Rows respond to taps only in edit mode; the listener passes the row itself to
				// onClick, whose Tag tells the side.
				if(isEdit){
					
					leftL.setOnMatcherClickListener(new MatherLinearLayout.onMatcherClickListener() {
						
						@Override
						public void onClick(View v) {
							MatchHelper.this.onClick(leftL);
						}
					});
				}
				leftL.setGravity(Gravity.CENTER_VERTICAL);
				leftL.setOrientation(LinearLayout.HORIZONTAL);
				leftL.setLayoutParams(layoutParams);
				final TextView index = new TextView(activity);
				index.setTextColor(Color.BLACK);
				index.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				index.setText(StringUtils
						.Number2Alphabet(i)
						+ "、");
				leftL.addView(index);
				LinearLayout linearLayout= new LinearLayout(activity);
				leftL.addView(linearLayout);
				linearLayout.setBackgroundResource(R.drawable.et_bg);
				final TextView option = new TextView(activity);
				option.setTextColor(Color.BLACK);
				option.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				option.setPadding(20, 20, 20, 20);
				linearLayout.addView(option, textParams);

				// Only the first entry of a non-empty resource list is offered; the icon Drawable
				// is loaded once and shared by all icons.
				final Object optionsRes = quizOptions.get(i).get("resource");
				if(optionsRes != null &&( ((List)optionsRes).size() > 0)) {
				
					if(attachIcon == null) {
						attachIcon = activity.getResources().getDrawable(R.drawable.icon_attach_audio);
					}
					
					final ImageView attachView = new ImageView(activity);
					attachView.setImageDrawable(attachIcon);
					attachView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(mOpenAttachListener != null) {
								Map<String, Object> m1 = ((List<Map<String, Object>>) optionsRes ).get(0);
								String attachType = String.valueOf( m1.get("fileType"));
								String key = String.valueOf( m1.get("id")) ;
								// The title is the id followed by the name, and the fifth argument
								// receives the suffix.
								String attachTitle = key + (String)m1.get("name") ;
								String attachUrl = (String) m1.get("transPath");
								String attachViewType = (String) m1.get("suffix");
								
								mOpenAttachListener.openAttach(attachType, key, attachTitle, attachUrl, attachViewType);
							}
                            // In edit mode, tapping the icon also selects its row, just like a tap
                            // on the row.
                            if(isEdit){
    							MatchHelper.this.onClick(leftL);
                            }
						}
					});
					linearLayout.addView(attachView);
				}
				leftLayouts.add(leftL);
				parent_left_layout.addView(leftL);

				final MatherLinearLayout rightL = new MatherLinearLayout(activity);
				rightL.setGravity(Gravity.CENTER_VERTICAL);
				rightL.setOrientation(LinearLayout.HORIZONTAL);
				rightL.setLayoutParams(layoutParams);
				Tag tag2 = new Tag();
				tag2.arg1=TAG_RIGHT;
				rightL.setTag(tag2);
				rightL.setBackgroundResource(R.drawable.et_bg);
				final TextView answer = new TextView(activity);
				answer.setTextColor(Color.BLACK);
				answer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						textSize);
				answer.setPadding(20, 20, 20, 20);
				if(isEdit){
					
					rightL.setOnMatcherClickListener(new MatherLinearLayout.onMatcherClickListener() {

						@Override
						public void onClick(View v) {
							MatchHelper.this.onClick(rightL);
						}
					});
				}
				rightL.addView(answer, textParams);
				// answerList is already shuffled, so right row i takes the attachment of the
				// answer shown in it.
				final Object answersRes = answerList.get(i).get("resource");
				if(answersRes != null &&( ((List)answersRes).size() > 0)) {
				
					if(attachIcon == null) {
						attachIcon = activity.getResources().getDrawable(R.drawable.icon_attach_audio);
					}
					
					final ImageView attachView = new ImageView(activity);
					attachView.setImageDrawable(attachIcon);
					attachView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(mOpenAttachListener != null) {
								Map<String, Object> m1 = ((List<Map<String, Object>>) answersRes ).get(0);
								String attachType = String.valueOf( m1.get("fileType"));
								String key = String.valueOf( m1.get("id")) ;
								String attachTitle = key + (String)m1.get("name") ;
								String attachUrl = (String) m1.get("transPath");
								String attachViewType = (String) m1.get("suffix");
								
								mOpenAttachListener.openAttach(attachType, key, attachTitle, attachUrl, attachViewType);
							}
                            if(isEdit){
    							MatchHelper.this.onClick(rightL);
                            }
						}
					});
					rightL.addView(attachView);
				}
				rightLayouts.add(rightL);
				parent_right_layout.addView(rightL);
			}
			// The line view is looked up and sized only when there is at least one option; it gets
			// a fifth of the screen width.
			lineView = (DrawLineView) view.findViewById(R.id.lineview);
			LinearLayout.LayoutParams leftrawparams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
	    	leftrawparams.width=screenWidth/5;
	    	lineView.setLayoutParams(leftrawparams);
		}
	}
	private int textSize;
	@Override
	public void onClick(View v) {
		int adapter = ((Tag) v.getTag()).arg1;
		if (adapter == TAG_LEFT) {
			if (preLeftTv != null) {
				LinearLayout l = (LinearLayout) preLeftTv;
				l.getChildAt(1).setBackgroundResource(R.drawable.et_bg);
			}
			l_textview = (LinearLayout) v;
			ViewGroup vg = (ViewGroup) l_textview.getChildAt(1);
			vg.setBackgroundResource(R.drawable.et_bg_checked);
			preLeftTv = l_textview;

		} else {

			if (preRightTv != null) {
				preRightTv.setBackgroundResource(R.drawable.et_bg);
			}
			r_textview = (LinearLayout) v;
			r_textview.setBackgroundResource(R.drawable.et_bg_checked);
			preRightTv = r_textview;

		}
		match();
	}

	/**
	 * Pairs the pending rows by pointing each row's spouse tag at the other, first breaking any
	 * pair either row was already in, so each row has at most one partner.
	 */
	private void match() {
		if (l_textview != null && r_textview != null) {
			/** 答案中的连线间要注意删除之前的连线 **/
			View rightSpouse=(View) r_textview.getTag(R.id.spouse);
			// When the right row was already paired, its former left partner is freed and that
			// option's slot goes back to the placeholder, so the question counts as incomplete
			// until that option is paired again.
			if(rightSpouse!=null){
				rightSpouse.setTag(R.id.spouse, null);
				if (stdAnswers != null) {
					stdAnswers.set(((Tag) rightSpouse.getTag()).arg2, this.map);
				}
			}
			View leftSpouse = (View) l_textview.getTag(R.id.spouse);
			// The left row's own slot is not reset here because it is overwritten below.
			if(leftSpouse!=null){
				leftSpouse.setTag(R.id.spouse, null);
			}
			l_textview.setTag(R.id.spouse, r_textview);
			r_textview.setTag(R.id.spouse, l_textview);
			if (stdAnswers != null) {
				int lArg = ((Tag)l_textview.getTag()).arg2;
				Tag tag = (Tag) r_textview.getTag();
				String rArg = String.valueOf(tag.obj);
				// For option 2 paired with a right row showing X, slot 2 becomes value 3, text X,
				// and key 2 mapped to X; getAnswerBean reads the key equal to the index.
				Map<String, String> map = new HashMap<String,String>();
				map.put("value", ""+(lArg + 1));
				map.put("text", tag.obj.toString());
				map.put(""+lArg, rArg);
				// 替换
				stdAnswers.remove(lArg);
				stdAnswers.add(lArg, map);
			}
			// The line view receives the left rows, whose spouse tags now describe the pairs; then
			// both highlights are dropped and the selection is cleared.
			lineView.draw(leftLayouts);
			l_textview.getChildAt(1).setBackgroundResource(R.drawable.et_bg);
			r_textview.setBackgroundResource(R.drawable.et_bg);
			l_textview = null;
			r_textview = null;
		}

	}
	/**
	 * Measures at the width of the column holding the view with unbounded height, and only ever
	 * raises the stored height for the index, never lowers it.
	 */
	public void getTotalHeight(View v,int index) {
		if(v==null){
			return;
		}
		int height = 0;
		// The row's parent decides the width: right rows measure at 0.8 of the left width,
		// anything else at the full left width.
		int width = v.getParent() == parent_right_layout ? (int) (TEXTVIEW_WIDTH*0.8) : TEXTVIEW_WIDTH;
		v.measure(
				View.MeasureSpec.makeMeasureSpec(width,
						View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		height = v.getMeasuredHeight(); // 获取高度
			if (mapHight.get(index)==null) {
				mapHight.put(index, height);
			} else {
				if (height > mapHight.get(index)) {
					mapHight.put(index, height);
				}
			}
	}

	/**
	 * With true, links each left row i to the right row whose shuffled answer text equals sorted
	 * answer i, the correct answer; with false, clears every spouse tag. If two answers share the
	 * same text, the left row ends up linked to the last matching right row.
	 */
	public void rightAnswer(boolean isRight){
		for (int i = 0; i < childSize; i++) {
			if (isRight) {
				for (int j = 0; j < childSize; j++) {
					if (tempAnswerList.get(i).get("text")
							.equals(answerList.get(j).get("text"))) {
						leftLayouts.get(i).setTag(R.id.spouse, rightLayouts.get(j));
						rightLayouts.get(j).setTag(R.id.spouse, leftLayouts.get(i));
					}
				}
			}else{
				leftLayouts.get(i).setTag(R.id.spouse, null);
				rightLayouts.get(i).setTag(R.id.spouse, null);
			}
		}
		lineView.draw(leftLayouts);
	}
	
	/**
	 * Returns the position in the shuffled answerList of the first entry holding the value under
	 * any key; with no match it returns 0, the first right row.
	 */
	private int getIndex(String value){
		int index = 0;
		for(Map<String,String>map : answerList){
			if(map.containsValue(value)){
				return index;
			}
			index ++;
		}
		return 0;
	}
	/**
	 * Restores a saved answer for display: left row i is linked to the right row showing the text
	 * of the saved entry whose value is i+1. Nothing is restored when fewer entries than options
	 * are saved.
	 */
	public void studentAnswer(){
		ArrayList<Map<String, String>> stdAnswer = (ArrayList<Map<String, String>>) exam.getStdAnswer();
		if(stdAnswer==null||stdAnswer.size()<childSize){
			return ;
		}
		// an unanswered entry ends the whole restoration
		outer:
		for (int i = 0; i < childSize; i++) {
			for (int j = 0; j < childSize; j++) {
				String arg = stdAnswer.get(j).get("value");
				if(arg==null||"null".equals(arg)){
					break outer;
				}
				// A value that is not a number makes parseInt throw. Only the left row's spouse
				// tag is set here.
				if(i + 1 == Integer.parseInt(arg)){
					int index = getIndex(stdAnswer.get(j).get("text"));
					leftLayouts.get(i).setTag(R.id.spouse,
							rightLayouts.get(index));
					break;
				}
			}
		}
		lineView.draw(leftLayouts);
	}
	/**
	 * Returns null when not in edit mode or while any option is still unpaired. Otherwise success
	 * is 1 only if every slot's entry under its own index equals the correct text in realAnswer,
	 * else 0.
	 */
	public QuestionAnswerBean getAnswerBean(){
		QuestionAnswerBean questionAnswerBean;
		if(stdAnswers==null||stdAnswers.contains(map)){
			return null;
		}else{
			questionAnswerBean = new QuestionAnswerBean();
			questionAnswerBean.setId(exam.getId());
			questionAnswerBean.setAnswer(stdAnswers);
			boolean success = true;
			for (int i = 0; i < stdAnswers.size(); i++) {
				String value = stdAnswers.get(i).get(i+"");
				if(!realAnswer.get(i).equals(value)){//答案对比
					success = false;
					break;
				}
			}
			questionAnswerBean.setSuccess(success?1:0);//判断对错
		}
		return questionAnswerBean;
	}
	/**
	 * Static, and written by initScreenWidth in each constructor.
	 */
	public static int screenWidth;
	public static int LINE_MEASURE_WIDTH;
	private static final int VERTICAL_SPACING= 5;

	/**
	 * Loaded on first use and shared by every attachment icon of this helper.
	 */
	Drawable attachIcon;
	
	public OpenAttachListener getOpenAttachListener() {
		return mOpenAttachListener;
	}

	public void setOpenAttachListener(OpenAttachListener openAttachListener) {
		this.mOpenAttachListener = openAttachListener;
	}



	/**
	 * Called when an attachment icon is tapped, with fields from the first resource entry.
	 */
	public interface OpenAttachListener{
		void openAttach(String attachType, String key, String attachTile, String attachUrl, String localPath);
	}
	
	/**
	 * arg1 is TAG_LEFT or TAG_RIGHT, arg2 is the row position in its column, and obj holds the
	 * answer text, set only on right rows.
	 */
	class Tag{
		int arg1;
		int arg2;
		Object obj;
		
	}
	
	
}
