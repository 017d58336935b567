/*
 * Shows a titled list dialog whose rows come from an adapter the caller supplies. Its negative and
 * positive buttons hide the dialog and then report the click through a DialogInterface listener.
 * The public constructor chains to the private one that inflates class_file_dialog and finds the
 * buttons and list, then attaches the adapter. The adapter is kept in a field so that
 * notifyDataSetChanged can refresh the list in place.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belterix.clover.R;

public class classFileDialog extends AlertDialog{
	
	public static final int VIEW_STATE_DATA_FLUSHED =  0;
	
	private Button btnNegative;
	private Button btnPositive;
	private ListView lvContent;

	private BaseAdapter adapter;
	
	private classFileDialog(Context context) {
		super(context);
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.class_file_dialog, null);
		 btnNegative = (Button) view.findViewById(R.id.dialog_button_negative);
		 btnPositive = (Button) view.findViewById(R.id.dialog_button_positive);
		 lvContent = (ListView) view.findViewById(R.id.dialog_listview);
	     setView(view);
	     super.setTitle(R.string.album_class);
	}
	
	/**
	 * A null adapter is not stored, so the list shows no rows, getAdapter returns null and
	 * notifyDataSetChanged does nothing.
	 */
	public classFileDialog(Context context,BaseAdapter adapter) {
		this(context);
		if(adapter != null){
			this.adapter = adapter;
			lvContent.setAdapter(adapter);
		}
	}
	
	
			
	private classFileDialog(Context context, int theme) {
		super(context, theme);
	}

	private classFileDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	

	/**
	 * Also makes the positive button visible. The dialog is hidden, not dismissed, before the
	 * listener runs, and the listener receives this dialog with a which value of 0. The listener
	 * must be non-null, because it is called without a check.
	 */
	public void setOnPositiveButtonClickListener(final DialogInterface.OnClickListener onPositiveButtonClickListener){
		btnPositive.setVisibility(View.VISIBLE);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				onPositiveButtonClickListener.onClick(classFileDialog.this, 0);
			}
		});
	}
	
	/**
	 * Works like the positive setter, but leaves the button's visibility as it is.
	 */
	public void setOnNegativeButtonClickListener(
			final DialogInterface.OnClickListener onNegativeButtonClickListener) {
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
				onNegativeButtonClickListener.onClick(classFileDialog.this, 0);
			}
		});
	}
	
	public BaseAdapter getAdapter(){
		return adapter;
	}
	
	public void notifyDataSetChanged(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		lvContent.setOnItemClickListener(l);
	}
	
}
