/*
 * Implements a class picker that takes its list from TransDataManager under CLASS_FOR_SELECT and
 * shows it through WrongQuestionSelectClassAdapter. The confirm label shows the selected count,
 * and onSelectedChanged keeps it up to date. Confirming calls setFromSelectClass before closing.
 * Cancelling, by the icon or the back key, closes the screen without that call.
 */
package com.iflytek.wrongquestion;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.wrongquestion.adapter.WrongQuestionSelectClassAdapter;
import com.widget.RotateImageView;

import java.util.List;

public class WrongQuestionSelectClassActivity extends InsideActivity{
	
	@Bind(R.id.back) RotateImageView back;
	@Bind(android.support.design.R.id.title) TextView title;
	@Bind(R.id.confirm) TextView confirm;
	@Bind(R.id.listView) ListView listView;
	
	private WrongQuestionSelectClassAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_question_select_class);
		List mData = (List)TransDataManager.getInstance().get(TransDataManager.MyKey.CLASS_FOR_SELECT, true);
		title.setText("选择班级");
		// The label starts from the current selection count; for example, 2 selected classes gives
		// "确定(2)".
		confirm.setText("确定(" + CommonUtil.getSelectedClassNum(mData) + ")");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backCancel();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backConfirm();
			}
		});
		// With null or empty data no adapter is set, so the list stays empty while the confirm
		// button still works.
		if(mData != null && mData.size() > 0){
			adapter = new WrongQuestionSelectClassAdapter(mData,this);
			listView.setAdapter(adapter);
		}

	}
	
	/**
	 * Rewrites the confirm label with the given count, so 3 gives "确定(3)".
	 */
	public void onSelectedChanged(int selectedNum){
		confirm.setText("确定(" + selectedNum + ")");
	}
	
	/**
	 * 返回键取消选择并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			break;
		case KeyEvent.KEYCODE_BACK:
			backCancel();
			// Returning true consumes the back key, so the system's own back handling does not
			// also run.
			return true;
		}
		// Other keys return false without calling super.onKeyDown.
		return false;
	}

	
	private void backCancel(){
		finish();
	}
	
	private void backConfirm(){
		// Only the confirm path makes this call before finishing; cancelling skips it.
		TransDataManager.getInstance().setFromSelectClass();
		finish();
	}
}
