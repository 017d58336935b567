/*
 * Shows a list of classes from a caller-supplied adapter with cancel and commit buttons, in a
 * window anchored at the bottom. The adapter is passed to the constructor, but the views and
 * window are only built in onCreate on the first show(), where the list height is chosen from the
 * adapter's row count. Cancel calls its listener and then always dismisses; commit calls its
 * listener and leaves closing to the caller.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belterix.clover.R;

/**
 * 多班级选择对话框。
 * 
 */
public class ChooseClassDialog extends Dialog implements View.OnClickListener {

	private BaseAdapter mAdapter;
	private ListView chooseClassListView;
	private Button chooseClassCancelBtn;
	private Button chooseClassDetermineBtn;
	private OnClickListener leftClickListener,rightClickListener;
	private Context mContext;

	public ChooseClassDialog(Context context, BaseAdapter adapter) {
		super(context, R.style.transparentFrameWindowStyle);
		// Must be non-null by the first show(), because onCreate calls getCount on it.
		mAdapter = adapter;
		mContext = context;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_choose_class);

		chooseClassListView = (ListView) findViewById(R.id.class_list);
		chooseClassCancelBtn = (Button) findViewById(R.id.cancel);
		chooseClassDetermineBtn = (Button) findViewById(R.id.commit);
		chooseClassCancelBtn.setOnClickListener(this);
		chooseClassDetermineBtn.setOnClickListener(this);
		
		// With exactly two rows the list gets the fixed choose_list_height dimension; with any
		// other count, including 0 or 3, it keeps the height given in the layout.
		if(mAdapter.getCount()==2){                  //两个班级时列表使用固定高度
			
			ViewGroup.LayoutParams layoutParams = chooseClassListView.getLayoutParams();
			float height = (mContext.getResources().getDimension(R.dimen.choose_list_height));
			// getDimension returns a float in pixels; the cast truncates it, so 120.7 becomes 120.
			layoutParams.height = (int) height;
			chooseClassListView.setLayoutParams(layoutParams);
		}
		// The adapter is attached after the height is set, so the list is first laid out at the
		// final size.
		chooseClassListView.setAdapter(mAdapter);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		// The vertical offset and full-width sizing need an Activity context for the display
		// height.
		if (mContext instanceof Activity) {
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			Activity temp = (Activity) mContext;
			wl.y = temp.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			onWindowAttributesChanged(wl);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cancel) {
			if (null != leftClickListener) {
				leftClickListener.onClick(ChooseClassDialog.this, 0);
			}
			// Dismissal happens even without a left listener, and it runs after the listener has
			// been called.
			dismiss();
		} else if (id == R.id.commit) {
			// The commit button never dismisses on its own, so the right listener has to close the
			// dialog once it accepts the choice.
			if (null != rightClickListener) {
				rightClickListener.onClick(ChooseClassDialog.this, 1);
			}
		}
	}
	
	public void setButtonLeftClickListener(OnClickListener listener){
		leftClickListener = listener;
	}
	
	public void setButtonRightClickListener(OnClickListener listener){
		rightClickListener = listener;
	}
}
