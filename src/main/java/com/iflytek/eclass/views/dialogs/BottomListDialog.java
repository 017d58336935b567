/*
 * Shows an adapter-backed list in a dialog with an optional title and a cancel button. The content
 * view and window attributes are set up in the constructor, so setAdapter, setTitle, setListHeight
 * and hideCancel work before the first show(). Row taps are forwarded to a listener the caller
 * supplies, and the dialog stays open after a tap. Subclasses decide whether list dividers are
 * drawn through hasDivider.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FixHListView;
import cn.com.belterix.util.StringUtils;

public class BottomListDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
	private Context mContext;
	private FixHListView subjectList;
	private Button subjectCancelBtn;
	private TextView tvTitle;
	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public BottomListDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		mContext = context;
		
		setContentView(R.layout.dialog_subject_list2);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		subjectCancelBtn = (Button) findViewById(R.id.btn_cancel);
		subjectCancelBtn.setOnClickListener(this);
		subjectList = (FixHListView) findViewById(R.id.subject_list);
		subjectList.setOnItemClickListener(this);
		// The window adjustments need an Activity, because the display height comes from its
		// WindowManager; with any other context the style's defaults are kept.
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			Activity temp = (Activity) mContext;
			// The window is offset vertically by the full display height and stretched to full
			// width, with height wrapping the content.
			wl.y = temp.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(wl);
		}
		
		// hasDivider is called from the constructor, so a subclass override runs before the
		// subclass's own fields are initialised and must not depend on them.
		if(!hasDivider()){
			subjectList.setDividerHeight(0);
		}
	}
	
	/**
	 * 设置列表固定高度
     * @param height    高度
     */
	public void setListHeight(int height){
		subjectList.setFixHeight(height);
	}
	
	public void setAdapter(BaseAdapter adapter){
		this.mAdapter = adapter;
		// A null adapter is stored but not passed on, so the list keeps whatever adapter it had
		// before.
		if(mAdapter != null){
			subjectList.setAdapter(mAdapter);
		}
	}
	
	public void setTitle(String title){
		// A null or empty title changes nothing; the text view keeps the visibility the layout
		// gave it.
		if(StringUtils.isNotEmpty(title)){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}
	
	public void hideCancel(){
		subjectCancelBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btn_cancel){
			dismiss();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps are ignored.
		if(onItemClickListener != null){
			onItemClickListener.onItemClick(parent, view, position, id);
		}
	}
	
	/**
	 * Returning false sets the divider height to 0; a subclass returns true to keep the list's
	 * default divider.
	 */
	protected boolean hasDivider(){
		return false;
	}
}
