/*
 * Multiple-choice answer row of up to ten toggle buttons, labelled in order from the options_array
 * string resource. Checked and enabled flags live in the mOptStatus and mEnableStatus arrays.
 * updateOptionStatus copies those flags onto the first mOptionCount buttons. The click listener
 * copies a tapped button back into the flags, applies the single-choice rules and, when a
 * sub-question is attached, stores the checked labels as its answers. setOptionCount rebuilds the
 * whole row, so per-button styling and hiding done earlier are lost. Set the modes before
 * setSubQuestionData, because preselecting answers already applies the single-choice rule.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.LibSubQuestionData;
import com.iflytek.eclass.databody.ListUtils;
import com.iflytek.eclass.utilities.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseItemView extends LinearLayout {
    public static final int MAX_OPT_NUM = 10;

    private String[] mOptTxtArray;

    private int mOptionCount;

    /**
     * Indexed like the buttons and the label array. Slots at or beyond mOptionCount keep their
     * values but are not shown.
     */
    private boolean[] mOptStatus = new boolean[MAX_OPT_NUM];

    private boolean mSingleMode = true;

    private LinearLayout mOptionContainer;

    private boolean[] mEnableStatus = new boolean[MAX_OPT_NUM];

    /**
     * Only read in single mode. When false, a tap on the checked option re-checks it instead of
     * clearing it.
     */
    private boolean mSingleCancelable = true;

    private boolean isAnalyseView = false;

    private LibSubQuestionData subQuestionData;

    public ChooseItemView(Context context) {
        super(context);
        initData();
        initViews(context);
    }

    public ChooseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initViews(context);
    }

    public ChooseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
        initViews(context);
    }

    public void setAnalyseView(boolean analyseView) {
        isAnalyseView = analyseView;
    }

    public void setSubQuestionData(LibSubQuestionData data) {
        this.subQuestionData = data;

        // Each saved answer is matched by label, and labels not among the shown options are
        // ignored. In single mode only the last matching answer stays checked.
        List<String> answers = data.getMyAnswers();
        if(ListUtils.isEmpty(answers)){
            return;
        }
        for(String answer:answers) {
            setOptionStatusChecked(answer);
        }
    }

    private void initData() {
        mOptTxtArray = getResources().getStringArray(R.array.options_array);
        for (int i = 0; i < mOptStatus.length; i++) {
            mOptStatus[i] = false;
            mEnableStatus[i] = true;
        }
        // Starts with all ten options visible until setOptionCount narrows it.
        mOptionCount = MAX_OPT_NUM;
    }

    private void initViews(Context context) {
        // A rebuild from setOptionCount first drops the option row it replaces. isAnalyseView is
        // still false during construction, so this branch only runs when setOptionCount rebuilds
        // the views later. It then clears every checked flag.
        removeAllViews();
        if(isAnalyseView){
            for (int i = 0; i < mOptStatus.length; i++) {
                mOptStatus[i] = false;
            }
        }
        inflate(context, R.layout.layout_choose_item_view, this);
        mOptionContainer = (LinearLayout) findViewById(R.id.opt_container);
        initOptions();
        updateOptionStatus();
    }

    private void initOptions() {
        for (int i = 0; i < mOptionCount; i++) {
            // Assumes the inflated container holds at least MAX_OPT_NUM ToggleButton children and
            // that options_array has an entry for each shown index.
            ToggleButton opt = (ToggleButton) mOptionContainer.getChildAt(i);
            opt.setVisibility(View.VISIBLE);
            opt.setEnabled(mEnableStatus[i]);
            opt.setTextOn(mOptTxtArray[i]);
            opt.setTextOff(mOptTxtArray[i]);
            // The click listener uses this index tag to map a button back to its slot in the flag
            // arrays.
            opt.setTag(i);
            opt.setOnClickListener(mOnClickListener);
        }
        if (mOptionCount < MAX_OPT_NUM) {
            for (int i = mOptionCount; i < MAX_OPT_NUM; i++) {
                ToggleButton opt = (ToggleButton) mOptionContainer.getChildAt(i);
                opt.setVisibility(View.GONE);
            }
        }
    }

    public void setOptionCount(int count) {
        // Zero is accepted and hides every option.
        if (count < 0 || count > MAX_OPT_NUM) {
            throw new RuntimeException("option account must less than 6 and more than 0");
        }

        mOptionCount = count;
        // Rebuilding inflates fresh buttons. Backgrounds from setItemBackgroundResource and hiding
        // from setOtherUncheckedGone must be applied again afterwards.
        initViews(getContext());
    }

    private void updateOptionStatus() {
        for (int i = 0; i < mOptionCount; i++) {
            ToggleButton opt = (ToggleButton) mOptionContainer.getChildAt(i);
            opt.setChecked(mOptStatus[i]);
            opt.setEnabled(mEnableStatus[i]);
        }
    }

    /**
     * 设置选项状态为选中
     *
     * @param opt
     *            选项的文字描述
     */
    public void setOptionStatusChecked(String opt) {
        int i = -1;
        // Linear search by label. When no label matches, the loop ends with i equal to
        // mOptionCount and nothing changes.
        for (i = 0; i < mOptionCount; i++) {
            if (mOptTxtArray[i].equals(opt)) {
                break;
            }
        }
        if (i >= mOptionCount) {
            return;
        }

        mOptStatus[i] = true;
        // Example: in single mode with index 0 checked, checking the label at index 2 sets index 2
        // and clears index 0.
        if (mSingleMode) {
            for (int j = 0; j < mOptionCount; j++) {
                if (j == i) {
                    continue;
                }
                mOptStatus[j] = false;
            }
        }
        updateOptionStatus();
    }

    public void setOptionStatusChecked(int pt) {
        // An index outside the shown range sets nothing, but in single mode the loop below still
        // clears every shown option.
        if (pt >= 0 && pt < mOptionCount) {
            mOptStatus[pt] = true;
        }
        if (mSingleMode) {
            for (int j = 0; j < mOptionCount; j++) {
                if (j == pt) {
                    continue;
                }
                mOptStatus[j] = false;
            }
        }
        updateOptionStatus();
    }

    /**
     * Labels come back in button order, and only from shown options.
     */
    public ArrayList<String> getOptionStatus() {
        ArrayList<String> status = new ArrayList<String>();
        for (int i = 0; i < mOptionCount; i++) {
            if (mOptStatus[i]) {
                status.add(mOptTxtArray[i]);
            }
        }
        return status;
    }

    /**
     * 多选或单选模式
     */
    public void setMultipleChoiceMode(boolean isMulti) {
        // Not retroactive: options already checked stay checked when switching to single mode.
        mSingleMode = !isMulti;
    }

    /**
     * 单选模式下,用户所选的项是否可以再取消选择
     */
    public void setItemCancelable(boolean cancelable) {
        mSingleCancelable = cancelable;
    }

    public void setItemBackgroundResource(int res) {
        for (int i = 0; i < mOptionCount; i++) {
            ToggleButton opt = (ToggleButton) mOptionContainer.getChildAt(i);
            opt.setBackgroundResource(res);
        }
    }

    public void setAllItemEnabled(boolean enable) {
        for (int i = 0; i < mOptionCount; i++) {
            // Only shown slots change; updateOptionStatus then applies the flags to the buttons.
            mEnableStatus[i] = enable;
        }
        updateOptionStatus();
    }

    public void setOtherUncheckedGone() {
        for (int i = 0; i < mOptionCount; i++) {
            ToggleButton opt = (ToggleButton) mOptionContainer.getChildAt(i);
            // Buttons are only hidden and their flags stay set. A later setOptionCount makes them
            // visible again.
            if (!mOptStatus[i]) {
                opt.setVisibility(View.GONE);
            }
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.createEventLog();
            int i = (Integer) v.getTag();
            ToggleButton opt = (ToggleButton) v;
            // A ToggleButton flips its own checked state before onClick fires, so isChecked
            // already reports the new state.
            mOptStatus[i] = opt.isChecked();
            if (mSingleMode) {
                // In non-cancelable single mode, a tap that unchecked the current choice is
                // undone. The method then returns, so the stored answers are not touched either.
                if (!mSingleCancelable && !opt.isChecked()) {
                    opt.setChecked(true);
                    mOptStatus[i] = true;
                    return;
                } else if (opt.isChecked()) {
                    for (int j = 0; j < mOptionCount; j++) {
                        if (j != i) {
                            mOptStatus[j] = false;
                        }
                        updateOptionStatus();
                    }
                }
            }

            // Answers are rebuilt from all ten flags on every tap. The sub-question thus holds the
            // full current selection, or an empty list when nothing is checked.
            if(subQuestionData != null){
                List<String> answers = new ArrayList<>();
                for(int j = 0, size = mOptStatus.length;j< size;j++){
                    if(mOptStatus[j]){
                        answers.add(mOptTxtArray[j]);
                    }
                }
                subQuestionData.setMyAnswers(answers);
            }
        }
    };
}
