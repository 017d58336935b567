/*
 * Shows two mutually exclusive toggles for a true/false answer, with Y for the right toggle and N
 * for the wrong one. Each click logs an event, unchecks the other toggle when one turns on, and
 * writes the resulting answer list into the attached LibSubQuestionData. setItemCheckedStatus sets
 * the toggles from code without writing to the sub-question. The getters read the state back as Y,
 * N or null, or as 0, 1 or -1.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class JudgeItemView extends LinearLayout implements View.OnClickListener {
    private ToggleButton mRightButton;
    private ToggleButton mWrongButton;
    private LibSubQuestionData subQuestionData;
    
    
    public void setSubQuestionData(LibSubQuestionData subQuestionData) {
		this.subQuestionData = subQuestionData;
	}
    
    /**
     * Runs after onClick has unchecked the opposite toggle, so at most one toggle is checked when
     * the answer list is built.
     */
    private void onToggled(){
    	// Stores the answer list: Y when the right toggle is checked, N when the wrong toggle is
    	// checked, otherwise an empty list.
    	if(subQuestionData != null){
        	List<String> myAnswers = new ArrayList<String>();
    		if(mRightButton.isChecked()){
    			myAnswers.add("Y");
    		}else if(mWrongButton.isChecked()){
    			myAnswers.add("N");
    		}
    		subQuestionData.setMyAnswers(myAnswers);
    	}
    }

	public JudgeItemView(Context context) {
        super(context);
        initViews(context);
    }

    public JudgeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    public JudgeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    private void initViews(Context context) {
        inflate(context, R.layout.layout_judge_item_view, this);
        mRightButton = (ToggleButton) findViewById(R.id.right_toggle);
        mWrongButton = (ToggleButton) findViewById(R.id.wrong_toggle);
        mRightButton.setOnClickListener(this);
        mWrongButton.setOnClickListener(this);
    }

    /**
     * 设置选中状态，Y 选中正确项，N 选中错误项
     * @param checkedStatus 只能是 Y 或 N
     */
    public void setItemCheckedStatus(String checkedStatus) {
        // Any other value, lower-case y included, throws; a null argument throws
        // NullPointerException from equals.
        if (checkedStatus.equals("Y")) {
            mRightButton.setChecked(true);
            mWrongButton.setChecked(false);
        } else if (checkedStatus.equals("N")){
            mRightButton.setChecked(false);
            mWrongButton.setChecked(true);
        } else {
            throw new IllegalArgumentException("parameter must be Y or N!");
        }
    }
    
    @Override
    public void onClick(View view) {
		/**
		 * 埋点
		 */
		LogUtil.createEventLog();
        switch (view.getId()) {
            case R.id.right_toggle :
                if (((ToggleButton) view).isChecked()) {
                    mWrongButton.setChecked(false);
                }
                onToggled();
                break;
            case R.id.wrong_toggle :
                if (((ToggleButton) view).isChecked()) {
                    mRightButton.setChecked(false);
                }
                onToggled();
                break;
        }
        
        
    }
    
    /**
     * 获取当前题目的选中状态
     * @return 正确项选中为 Y，错误项选中为 N，都没有选中为 null
     */
    public String getCheckedStatus() {
    	String answer = null;
    	 if (mRightButton.isChecked()) {
    		 answer = "Y";
         } else if (mWrongButton.isChecked()){
        	 answer = "N";
         }
    	 return answer;
    }
    
    /**
     * 获取当前题目的选中位置，( 1.0 表示第 1 个选项被选中,2.1 表示第 2 个选项被选中, 3.-1 表示都没有被选中)
     */
    public int getCheckedPosition() {
    	// Same order as getCheckedStatus: right gives 0, wrong gives 1 and neither gives -1.
    	int position = -1;
    	if (mRightButton.isChecked()) {
    		position = 0;
        } else if (mWrongButton.isChecked()){
        	position = 1;
        }
    	return position;
    }
    
    public void setItemBackgroundResource(int resId){
    	this.mRightButton.setBackgroundResource(resId);
    	this.mWrongButton.setBackgroundResource(resId);
    }
    
    public void setAllItemEnabled(boolean isEnabled){
    	this.mRightButton.setEnabled(isEnabled);
    	this.mWrongButton.setEnabled(isEnabled);
    }
    
    /**
     * Hides each unchecked toggle. With Y chosen, only the right toggle stays; with nothing
     * chosen, both disappear.
     */
    public void setOtherUncheckedGone(){
    	if(!mRightButton.isChecked()){
    		mRightButton.setVisibility(View.GONE);
    	}
    	if(!mWrongButton.isChecked()){
    		mWrongButton.setVisibility(View.GONE);
    	}
    }
}
