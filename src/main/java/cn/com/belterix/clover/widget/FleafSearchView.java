/*
 * Wraps an inflated layout holding a query EditText, a search/cancel TextView, a clear icon and an
 * optional voice icon, and passes typing and submission on to an OnQueryTextListener. Each edit
 * goes through the TextWatcher into onTextChanged. That method refreshes the buttons through
 * updateSearchButton and reports the text only when it differs from the last value it recorded.
 * The keyboard's search or Enter key and a tap on the search button both reach onSearchClicked,
 * which hides the keyboard and submits non-empty text. Once a cancel listener is set, the same
 * button cancels instead of searching, and updateSearchButton stops changing its visibility.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class FleafSearchView extends LinearLayout{

	private TextView mSearchButton;
    private ImageView mClearButton;
    private EditText mQueryTextView;
    private View searchLayout;
    private View voiceU;
    private boolean hasVoice;
    /**
     * When false, updateSearchButton computes GONE for the search button even when there is text
     * and focus.
     */
    private boolean hasOper = true;

    /**
     * Last text seen by onTextChanged. It lets a repeated notification with unchanged text skip
     * onQueryTextChange.
     */
    private CharSequence mOldQueryText;
    private OnQueryTextListener mOnQueryChangeListener;
    /**
     * Read from the styleable attributes with a default of true. When false, updateSearchButton
     * never changes the search button's visibility.
     */
    private boolean showSearchBtn;
    
    /**
     * Non-null turns the search button into a cancel button. Only the supportCancel variants
     * assign it, and they ignore null, so once set it stays set.
     */
    private OnClickListener cancelClickListener ;
    
    /**
     * When true, cancelling keeps the typed text instead of clearing it.
     */
    private boolean fromKTSL = false;

    /**
     * Mirrors the last value given to setImeVisibility, so tapping the field asks for the keyboard
     * only if this view last hid it or never showed it.
     */
    private boolean isShowIme;

    
    
	public void setHasOper(boolean hasOper) {
		this.hasOper = hasOper;
	}

	/**
	 * 加入键盘的回车键会计入这个Editor
	 */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_ACTION_SEARCH covers keyboards with a search key, and the Enter check covers key
			// events. Returning true consumes the action so the EditText does not handle it
			// further.
			if(actionId==EditorInfo.IME_ACTION_SEARCH 
					|| (event!=null 
						&& event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
				onSearchClicked();
				return true;
			}
			return false;
		}
    };
    
    private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Forwards every change to the outer onTextChanged; the before and after hooks do
			// nothing.
			FleafSearchView.this.onTextChanged(s);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * search框内的按钮事件处理器
	 */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            // The same button has two roles: with a cancel listener set it cancels, otherwise it
            // submits.
            if (v == mSearchButton) {
            	if(cancelClickListener != null) {
            		onCancelClicked();
            	} else {
            		onSearchClicked();
            	}
            } else if (v == mClearButton) {
                onClearClicked();
            } else if(v == mQueryTextView) {
            	onTextClicked();
            }
            
        }
    };
    
    public void supportCancel(OnClickListener listener){
    	if(listener != null) {
    		cancelClickListener = listener;
            // Relabels the button and shows it at once. From now on updateSearchButton leaves its
            // visibility alone because cancelClickListener is non-null.
            mSearchButton.setText(R.string.cancel);
            mSearchButton.setVisibility(View.VISIBLE);
    	}
    }
    
/**
 * Same as supportCancel, but the button's current visibility is left unchanged.
 */
public void supportCancelNoStart(OnClickListener listener){
    	if(listener != null) {
    		cancelClickListener = listener;
            mSearchButton.setText(R.string.cancel);
    	}
    }
    
    public TextView getmSearchButton() {
		return mSearchButton;
	}
    
    public void supportCancel(OnClickListener listener,boolean fromKTSL){
    	if(listener != null) {
    		// Stored before the listener so onCancelClicked knows whether to keep the text.
    		this.fromKTSL = fromKTSL;
    		cancelClickListener = listener;
            mSearchButton.setText(R.string.cancel);
            mSearchButton.setVisibility(View.VISIBLE);
    	}
    }
    
    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setBackground(int id){
    	searchLayout.setBackgroundResource(id);
    }
    
    
    
    public void setPaddingLeft(int left,int top,int right,int bottom){
    	searchLayout.setPadding(left, top, right, bottom);
    }
    
	public FleafSearchView(Context context) {
		this(context,null);
	}
	
	public FleafSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates search_view into this LinearLayout itself, so the findViewById calls below find
		// its children and must come after this line.
		View.inflate(getContext(), R.layout.search_view, this);
		mSearchButton = (TextView) findViewById(R.id.search_button);
        mClearButton = (ImageView) findViewById(R.id.search_clear_button);
        mSearchButton.setOnClickListener(mOnClickListener);
        mClearButton.setOnClickListener(mOnClickListener);
        mQueryTextView = (EditText) findViewById(R.id.search_src_text);
        mQueryTextView.setOnClickListener(mOnClickListener);
        mQueryTextView.addTextChangedListener(mTextWatcher);
        mQueryTextView.setOnEditorActionListener(mEditorActionListener);
        searchLayout = findViewById(R.id.search_layout);
        voiceU = findViewById(R.id.voiceImg);
        
        // Styleable values are read by index, and each is applied only when present or non-zero. A
        // colour value of 0 is therefore treated as unset and the layout's own colour stays.
        TypedArray t = context
				.obtainStyledAttributes(attrs, R.styleable.FleafSearchView);
		int text_color = t.getColor(5, 0);
		if(text_color!=0)
			mQueryTextView.setTextColor(text_color);
		
		int text_hint_color = t.getColor(6, 0);
		if(text_hint_color!=0)
			mQueryTextView.setHintTextColor(text_hint_color);
		
		/*搜索图标*/
		Drawable searchImg = t.getDrawable(3);
		if(searchImg!=null)
			mQueryTextView.setCompoundDrawablesWithIntrinsicBounds(searchImg, null, null, null);
		
		/*清除输入文本的图标*/
		Drawable clearImg = t.getDrawable(0);
		if(clearImg!=null)
		{
			mClearButton.setImageDrawable(clearImg);
		}
		
		/*外层文本框的背景图*/
		Drawable text_bg = t.getDrawable(1);
		if(text_bg!=null)
		{
			mQueryTextView.setBackgroundDrawable(text_bg);
		}
		
		// Zero or a negative size leaves the EditText's own minimum height.
		int text_min_height = t.getDimensionPixelSize(2, 0);
		if(text_min_height>0)
			mQueryTextView.setMinHeight(text_min_height);
		
		
		showSearchBtn = t.getBoolean(4, true);
		// The TypedArray must not be read after recycle, so this stays after the last read.
		t.recycle();
	}

	public void setHintText(int id){
		mQueryTextView.setHint(id);
	}
	
	public void setHintText(String text){
		mQueryTextView.setHint(text);
	}
	
	public void setText(String text) {
	    // Null becomes empty so that the text.length() used for the cursor position below is
	    // valid.
	    if(text==null){
	    	text="";
	    }
	    
		mQueryTextView.setText(text);
        // Set query view to new text so it's easy to edit
        mQueryTextView.setSelection(text.length());
    }
	
	public void setVoiceClickListener(OnClickListener listener){
		// Marks voice as available, so updateSearchButton shows the voice icon instead of the
		// clear icon whenever the field is empty.
		voiceU.setVisibility(View.VISIBLE);
		voiceU.setOnClickListener(listener);
		hasVoice = true;
	}
	
	public void getEditFocus() {
		// Focuses the field and then toggles the soft keyboard, so a call while the keyboard is
		// already up can close it. isShowIme is not updated here.
		mQueryTextView.requestFocus();
		final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	public void clearSearchText()
	{
		// Goes through the TextWatcher, so the buttons refresh and the query listener may receive
		// an empty string.
		mQueryTextView.setText("");
	}
	
	public String getSearchText()
	{
		return mQueryTextView.getText().toString();
	}
	
	/**
	 * The argument is "has text" when called from onTextChanged and false after a cancel. The
	 * search button becomes visible only with text, focus inside this view and hasOper true, and
	 * only when there is no cancel listener and showSearchBtn is true. Example: text "a", focused,
	 * hasOper true, no cancel listener gives VISIBLE; clearing the text gives GONE and, if a voice
	 * listener was set, the voice icon replaces the clear icon.
	 */
	private void updateSearchButton(boolean isFocus) {
        int visibility = View.GONE;
        if (isFocus&&hasFocus()&&hasOper) {
            visibility = View.VISIBLE;
        }
        if(cancelClickListener == null) {
        	if(showSearchBtn){
        		mSearchButton.setVisibility(visibility);
        	}
        }
        
        if (isFocus) {
            mClearButton.setVisibility(View.VISIBLE);
            voiceU.setVisibility(View.GONE);
        } else {
            if(hasVoice){
            	mClearButton.setVisibility(View.GONE);
                voiceU.setVisibility(View.VISIBLE);
            }else{
            	 mClearButton.setVisibility(View.GONE);
            }
        }
    }
    
    private void onTextClicked(){
    	// Avoids posting another show request while the keyboard is already marked as shown.
    	if(!isShowIme){
    		setImeVisibility(true);
    	}
    }
    
    private void onCancelClicked() {
    	// Both branches hide the keyboard and collapse the buttons before calling the listener.
    	// Only the second branch clears the text, and that setText also runs onTextChanged, which
    	// may report an empty query.
    	if(fromKTSL) {
    		setImeVisibility(false);
            updateSearchButton(false);
    		cancelClickListener.onClick(mSearchButton);
    	} else {
    		setImeVisibility(false);
            mQueryTextView.setText("");
            updateSearchButton(false);
    		cancelClickListener.onClick(mSearchButton);
    	}
    }
    
    private void onSearchClicked() {
        // The keyboard is hidden even when the text is empty and nothing is submitted.
        setImeVisibility(false);
        String query = mQueryTextView.getText().toString();
        if (mOnQueryChangeListener != null && !TextUtils.isEmpty(query)) {
            mOnQueryChangeListener.onQueryTextSubmit(query);
        }
    }
    
    /**
     * Focus requests on the container go straight to the EditText, so requesting focus on this
     * view focuses the input field.
     */
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mQueryTextView.requestFocus(direction, previouslyFocusedRect);
    }

    public void onClearClicked() {
    	// Clearing goes through the TextWatcher, so the buttons update and the listener hears the
    	// empty text.
    	mQueryTextView.setText("");
    }


    /**
     * Buttons are refreshed on every call, but the listener is told only when the text differs
     * from mOldQueryText. On the first change mOldQueryText is null, and TextUtils.equals treats
     * null and "" as different, so even empty text is reported.
     */
    private void onTextChanged(CharSequence newText) {
        CharSequence text = mQueryTextView.getText();
        boolean hasText = !TextUtils.isEmpty(text);
       
        updateSearchButton(hasText);
        if (mOnQueryChangeListener != null && !TextUtils.equals(newText, mOldQueryText)) {
            mOnQueryChangeListener.onQueryTextChange(newText.toString());
        }
        mOldQueryText = newText.toString();
    }
    
    /**
     * Showing is posted to the view's message queue instead of run now. Hiding first removes any
     * show still pending, so a show followed quickly by a hide leaves the keyboard closed.
     */
    public void setImeVisibility(boolean visible) {
        isShowIme = visible;
    	if (visible) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }
    
    
    /**
     * Shows the keyboard for the EditText, not for this container.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager)
                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(mQueryTextView, 0);
            }
        }
    };
    
    /**
     * The boolean results of both callbacks are ignored by this view.
     */
    public interface OnQueryTextListener{
    	boolean onQueryTextSubmit(String query);
    	
    	boolean onQueryTextChange(String newText);
    }
    
}
