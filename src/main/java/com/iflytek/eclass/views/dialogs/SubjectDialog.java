/*
 * Shows a bottom-anchored list dialog backed by a caller-supplied BaseAdapter, with a cancel
 * button that dismisses it. If no adapter exists when the dialog is created, the list is hidden
 * and a progress bar is shown instead. A later setAdapter call swaps in the data, reveals the list
 * and hides the progress bar. Item taps go through onItemClick to a stored AdapterView listener
 * when one is set.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.com.belterix.clover.R;

public class SubjectDialog extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private Context mContext;
	private Button subjectCancelBtn;
	private ListView subjectList;
	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ProgressBar loadingProgressBar;
	
	/**
	 * The adapter may be null here and supplied later through setAdapter, which the loading state
	 * in onCreate handles.
	 */
	public SubjectDialog(Context context, BaseAdapter adapter) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mAdapter = adapter;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_subject_list);
		subjectCancelBtn = (Button) findViewById(R.id.btn_cancel);
		loadingProgressBar = (ProgressBar)findViewById(R.id.loading_progressbar);
		subjectCancelBtn.setOnClickListener(this);
		subjectList = (ListView) findViewById(R.id.subject_list);
		// A null adapter means the data is still loading, so the list is made INVISIBLE and the
		// spinner takes its place.
		if(mAdapter==null) {
			subjectList.setVisibility(View.INVISIBLE);
			loadingProgressBar.setVisibility(View.VISIBLE);
		}
		else {
			subjectList.setAdapter(mAdapter);
		}
		subjectList.setOnItemClickListener(this);
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); //设置窗口弹出动画  
		
		// Full-width sizing and the bottom offset need the Activity's WindowManager for the
		// display height; other contexts keep the style's window size.
		if(mContext instanceof Activity) {
			Activity activity = (Activity)mContext;
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			// The y offset equals the display height (for example 1280), which places the window
			// at the bottom of the screen.
			params.y = activity.getWindowManager().getDefaultDisplay().getHeight();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(params);
		}
	}
	
	/**
	 * Before onCreate, subjectList is null, so this only stores the adapter and onCreate attaches
	 * it; afterwards it attaches the adapter and swaps the spinner for the list. A null adapter
	 * leaves the views unchanged.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		if(mAdapter!=null&&subjectList!=null) {
			subjectList.setAdapter(this.mAdapter);
			subjectList.setVisibility(View.VISIBLE);
			loadingProgressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				// Cancel closes the dialog directly, and no listener is told about it.
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the tap through unchanged, with the same parent, view, position and id, only when
		// a listener is stored.
		if(onItemClickListener!=null)
			onItemClickListener.onItemClick(parent, view, position, id);
	}
	
}
