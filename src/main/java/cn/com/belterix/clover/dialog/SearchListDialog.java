/*
 * A Dialog subclass showing a near-full-screen search box over a caller-supplied adapter, leaving
 * the search itself to subclasses through onQueryTextChanged, onQuerySubmit and onDialogDismiss.
 * While text is present the cancel button acts as submit: it hides the keyboard and calls
 * onQuerySubmit; with empty text it dismisses. showNext flips a ViewSwitcher between content and a
 * loading image and starts or stops that image's animation to match. isSync chooses whether each
 * edit updates the no-result text from the adapter count or the caller reports emptiness through
 * updateEmptyStatus.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;

public class SearchListDialog extends Dialog implements View.OnClickListener {
	
	private BaseAdapter mAdapter;
	private EditText et_search;
	private TextView btn_cancel;
	private ImageButton ib_clear;
	private ListView searchList;
	private TextView no_result;
	private RelativeLayout result_layout;
	private ViewSwitcher switcher;
	private ImageView loadingIv;
	private View container;
	/**
	 * Records the last requested keyboard state, so repeated taps on the field post only one show
	 * request.
	 */
	private boolean isShowIme;
	/**
	 * True lets afterTextChanged set no_result from the adapter count; set false when results
	 * arrive later and updateEmptyStatus reports them.
	 */
	private boolean isSync = true;
	
    public SearchListDialog(Activity context, BaseAdapter adapter) {
        super(context, R.style.dialog);
        
        mAdapter = adapter;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_search);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UIhelper.getScreenWidth();
        // Height is screen height minus the navigation bar height from UIhelper.
        params.height = UIhelper.getScreenHeight() - UIhelper.getNativeBarHeight();
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.seacherAnimation);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        
        et_search = (EditText) findViewById(R.id.et_search_keyword);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel_search);
		ib_clear = (ImageButton) findViewById(R.id.ib_clear_text);
		searchList = (ListView) findViewById(R.id.searchList);
		searchList.setAdapter(mAdapter);
		no_result = (TextView) findViewById(R.id.no_result);
		result_layout = (RelativeLayout) findViewById(R.id.result_layout);
		switcher = (ViewSwitcher) findViewById(R.id.switcher);
		loadingIv = (ImageView) findViewById(R.id.loading);
		container = findViewById(R.id.container);
		
		et_search.setOnClickListener(this);
        OnDismissListener mOnDismissListener = new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDialogDismiss();
			}
		};
		setOnDismissListener(mOnDismissListener);
		setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 if (keyCode == KeyEvent.KEYCODE_BACK) {
					 dismiss();
				 }
				return false;
			}
		});
		
        btn_cancel.setVisibility(View.VISIBLE);
        ib_clear.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		result_layout.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The hook runs on every change, including the clear button and a programmatic
				// setText.
				onQueryTextChanged(s, start, before, count);
				if (s.length() > 0) {
					ib_clear.setVisibility(View.VISIBLE);
					// The label switches between search and cancel using the same emptiness test
					// that onClick uses to submit or dismiss.
					btn_cancel.setText(R.string.search);
				} else {
					ib_clear.setVisibility(View.GONE);
					btn_cancel.setText(R.string.cancel);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isSync) {
					if (mAdapter.getCount() == 0) {
						no_result.setVisibility(View.VISIBLE);
					} else {
						no_result.setVisibility(View.GONE);
					}
					
					// An empty query keeps no_result hidden whatever the adapter count.
					if(s.toString() != null && s.toString().length()==0){
						no_result.setVisibility(View.GONE);
					}
				}
			}
		});
    }
    
    public void setSync(boolean isSync){
    	this.isSync = isSync;
    }
    
    public void setBackgroundColor(int color) {
    	container.setBackgroundColor(color);
    }
    
    /**
     * The loading image's background must be an AnimationDrawable or the cast throws; after
     * switching, its animation runs if the image is visible and stops if not.
     */
    public void showNext() {
		switcher.showNext();
		AnimationDrawable drawable = (AnimationDrawable) loadingIv.getBackground();
		if(loadingIv.getVisibility() == View.VISIBLE) {
			if(!drawable.isRunning()) {
				drawable.run();
			}			
		} else {
			if(drawable.isRunning()) {
				drawable.stop();
			}
		}
	}
    
    /**
     * An empty result shows no_result and hides the list, and the reverse otherwise.
     */
    public void updateEmptyStatus(boolean empty) {
    	if(empty) {
    		no_result.setVisibility(View.VISIBLE);
    		searchList.setVisibility(View.GONE);
    	} else {
    		no_result.setVisibility(View.GONE);
    		searchList.setVisibility(View.VISIBLE);
    	}
    }

    public ListView getListView(){
    	return searchList;
    }
    
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		searchList.setOnItemClickListener(listener);
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_clear_text:
			et_search.setText("");
			break;
		case R.id.btn_cancel_search:
			// With no text the button dismisses; with text it hides the keyboard and submits the
			// query.
			if(TextUtils.isEmpty(et_search.getText())) {
				dismiss();
			} else {
				setImeVisibility(false);
				onQuerySubmit(et_search.getText().toString());
			}
			break;
		case R.id.et_search_keyword:
			if(!isShowIme) {
				setImeVisibility(true);
			}
			break;
		case R.id.result_layout:
			// Same rule as the search dialog: closes only with no results and no_result hidden.
			if (mAdapter != null && mAdapter.getCount() == 0 && !no_result.isShown()) {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Showing is posted to the field's message queue; hiding first removes any pending show so a
	 * queued request cannot reopen the keyboard.
	 */
	private void setImeVisibility(boolean visible){
		isShowIme = visible;
		if (visible) {
			et_search.post(mShowImeRunnable);
		} else {
			et_search.removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	       if (imm != null) {
	           imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	       }
		}
	}
	
	private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(et_search, 0);
            }
        }
    };
	
	/**
	 * Empty hooks; subclasses override them to react to dismissal, text changes and submit.
	 */
	public void onDialogDismiss() {
		
	}
	
	public void onQueryTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	public void onQuerySubmit(String query) {
		
	}

}
