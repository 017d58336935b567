/*
 * A vertical form widget that holds a growing list of option input rows. The add button inflates a
 * new row with a numbered hint, and each row's delete icon removes that row and renumbers the
 * hints of the rows left. getOptionList collects the texts that are not blank. A ScrollView
 * ancestor is looked up shortly after construction and, if found, is scrolled to the bottom
 * whenever a row is added.
 */
package com.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeRepeatList extends LinearLayout implements View.OnClickListener {

    /**
     * lastIndex is the number shown in the newest row's hint, so the first added row shows 3.
     * inputCount is reset by each getOptionList call and counts every input field it sees, blank
     * or not.
     */
    int lastIndex = 2, inputCount;
    
    ScrollView scrollView;
    
    Runnable scrollTask = new Runnable() {
        
        @Override
        public void run() {
            // Lines up the bottom of the content with the bottom of the viewport. For example,
            // content 1200 px high in an 800 px viewport gives scrollTo(0, 400).
            scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        }
    };
    
    public NoticeRepeatList(Context context) {
        super(context);
        init();
    }
    
    public NoticeRepeatList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeRepeatList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.notice_repeat_list, this);
        findViewById(R.id.addOption).setOnClickListener(this);
        // Look up the enclosing ScrollView once the view is attached
        postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // If no ScrollView ancestor exists, scrollView stays null and added rows are
                // simply not scrolled into view.
                View parent = (View) getParent();
                while (parent != null) {
                    if (parent instanceof ScrollView) {
                        scrollView = (ScrollView) parent;
                        break;
                    }
                    parent = (View) parent.getParent();
                }
            }
        }, 100);
    }
    
    public List<String> getOptionList() {
        inputCount = 0;
        List<String> options = null;
        EditText editText = null;
        // Child 0 is skipped. A child counts if it is an EditText or a RelativeLayout row holding
        // option_edit. Empty or whitespace-only text is dropped, but kept text is added untrimmed,
        // so children [skip, "A", "", "  ", "B"] give inputCount 4 and [A, B].
        for (int i = 1; i < getChildCount(); i ++) {
            final View childAt = getChildAt(i);
            if (childAt != null && childAt instanceof EditText) {
                inputCount ++;
                editText = (EditText) childAt;
                if (TextUtils.isEmpty(editText.getText())) {
                    continue;
                }
            } else if (childAt != null && childAt instanceof RelativeLayout) {
                editText = (EditText) getChildAt(i).findViewById(R.id.option_edit);
                inputCount ++;
                if (TextUtils.isEmpty(editText.getText())) {
                    continue;
                }
            } else {
                editText = null;
            }
            
            if (editText != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                if (options == null) {
                    options = new ArrayList<String>();
                }
                options.add(editText.getText().toString());
            }
        }
        // Returns null, not an empty list, when no field has text.
        return options;
    }
    
    public boolean checkNotNull(List<String> options) {
        // True when the widget is gone, when the list is null, or when it has at least one entry.
        return getVisibility() == View.GONE || options == null || options.size() >= 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.addOption) {
            // Any click other than the add button comes from a row's delete icon, so its parent,
            // the inflated row root, is removed.
            removeView((View) v.getParent());
            refreshView();
        } else {
            addChildOption();
        }
    }

    private void addChildOption() {
        View stub = View.inflate(getContext(), R.layout.option_stub, null);
        EditText editText = (EditText) stub.findViewById(R.id.option_edit);
        ImageView deleteBtn = (ImageView) stub.findViewById(R.id.option_img);
        deleteBtn.setOnClickListener(this);
        // The pre-increment gives the new row the next number. Input is capped at 20 characters
        // and two lines.
        editText.setHint(getContext().getString(R.string.option, ++lastIndex));
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setMaxLines(2);
        editText.requestFocus();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addView(stub);
        if (scrollView != null) {
            // Delayed so the new row is laid out before the scroll measures the content height.
            postDelayed(scrollTask, 100);
        }
    }
    
    private void refreshView() {
        // Counts up from 2 over the children from index 2 on that contain option_edit, so after a
        // delete the rows read 3, 4, and so on again. Only empty fields get a new hint.
        lastIndex = 2;
        for (int i = lastIndex; i < getChildCount(); i ++) {
            EditText editText = (EditText) getChildAt(i).findViewById(R.id.option_edit);
            if (editText != null) {
                lastIndex++;
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setHint(getContext().getString(R.string.option, lastIndex));
                }
            }
        }
        // Moves focus to the field in the last child.
        final View childAt = getChildAt(getChildCount() - 1);
        if (childAt == null) {
            return;
        }
        if (childAt instanceof EditText) {
            childAt.requestFocus();
        } else if (childAt instanceof LinearLayout) {
            View findViewById = childAt.findViewById(R.id.option_edit);
            findViewById.requestFocus();
        }
    }
    
}
