/*
 * Builds a full-width search Dialog with a text box and a result ListView backed by a
 * QuetionListAdapter. Each of the three constructors stores its arguments and then calls
 * initdialog, which inflates the layout, wires the click, key, text and item listeners and sizes
 * the window. Typing calls LoadContactsListener, which lets the caller fill the adapter reached
 * through getSearchAdapter. Emptying the text clears the adapter and hides the list. Choosing a
 * row passes its bean to DialogItemClickListener, and every dismissal sends empty message 0 to the
 * handler.
 */
package cn.com.belterix.askanswer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.askanswer.adapter.QuetionListAdapter;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchQuestionDialog {
	public String host;
	private AppContext appc;

	private LoadContactsListener loadContactsListener;
	public interface LoadContactsListener {
		public void onLoadContactsListener();
	}

	private DialogItemClickListener listener;
	public interface DialogItemClickListener{
		public boolean onItemClickListener(AdapterView<?> parent,QuestionBean item_contacts);
	}

	/**
	 * Shared by the clear button, the cancel button and the result area, and dispatched by view
	 * id.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel_search:
				clearData();
				dismiss();
				break;
			case R.id.ib_clear_text:
				et_search.setText("");
				break;
			// no_result is hidden while the adapter is empty only when the query is empty, so
			// tapping the background closes the dialog only before anything has been typed.
			case R.id.result_layout:
				if (adapter != null
						&& adapter.getAdapterList().size() == 0
						&& !no_result.isShown()) {
					clearData();
					dismiss();
				}
				break;
			}
		}
	};
	
	/**
	 * The context and handler must be assigned before initdialog, which inflates from the context
	 * and whose dismiss listener reads the handler.
	 */
	public SearchQuestionDialog(Context context, Handler handler,AppContext appc,String viewFlag,ArrayList<Long> members) {
		this.context = context;
		this.handler = handler;
		this.appc = appc;
		this.viewFlag = viewFlag;
		this.cacheHasMembers = members;
		initdialog();
	}
	/**
	 * appc and cacheHasMembers stay null with this constructor.
	 */
	public SearchQuestionDialog(Context context, Handler handler,String viewFlag) {
		this.context = context;
		this.handler = handler;
		this.viewFlag = viewFlag;
		initdialog();
	}
	private onCheckedContactListener monCheckedContactListener = null;
	public void setOnCheckedContactListener(onCheckedContactListener monCheckedContactListener){
		this.monCheckedContactListener = monCheckedContactListener;
	}
	public interface onCheckedContactListener{
		public void onChecked(String contactId,String contactName);
	}
	/**
	 * appc comes from AppContext.getInstance(), and viewFlag stays null.
	 */
	public SearchQuestionDialog(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		appc = AppContext.getInstance();
		initdialog();
	}
	
	private EditText et_search;
	private View btn_cancel;
	private ImageButton ib_clear;
	private RelativeLayout result_layout;
	private TextView no_result;
	private Context context;
	private Handler handler;
	private String viewFlag;
	private ArrayList<Long> cacheHasMembers;
	private QuetionListAdapter adapter;
	private FoxConfirmDialog forwardDialog;
	private Dialog searchdialog;
	private ListView searchList;
	
	/**
	 * Only the activity is stored; the boolean argument is not kept.
	 */
	public void setResultActivity(Activity activity,boolean b){
		this.activity = activity;
	}
	private Activity activity;
	private boolean isFromContactsView = false;
	/**
	 * Passing true stops the text watcher from calling LoadContactsListener.
	 */
	public void setActivity(Activity activity,boolean isFromContactsView){
		this.activity = activity;
		this.isFromContactsView = isFromContactsView;
	}
	
	public void dismiss() {
		if (searchdialog != null)
			searchdialog.dismiss();
	}

	/**
	 * Setting empty text also fires the text watcher, which hides the list and clears the adapter
	 * as well.
	 */
	public void clearData(){
		et_search.setText("");
		ib_clear.setVisibility(View.GONE);
		if (adapter != null) 
			adapter.clearData();
	}

	public void show() {
		if (searchdialog != null)
			searchdialog.show();
	}


	public void setLoadContactsListener(
			LoadContactsListener loadContactsListener) {
		this.loadContactsListener = loadContactsListener;
	}

	public QuetionListAdapter getSearchAdapter(){
		return adapter;
	}

	public void setOnItemClickListener(DialogItemClickListener listener){
		this.listener = listener;
	}

	private void initdialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_search, null);
		searchdialog = new Dialog(context, R.style.dialog);
		searchdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		searchdialog.setContentView(view);
		searchdialog.setCanceledOnTouchOutside(true);
		Window window = searchdialog.getWindow();
		WindowManager.LayoutParams lp =window.getAttributes();
		window.setWindowAnimations(R.style.seacherAnimation);
		// Asks for the soft keyboard to show whenever this window is visible.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		et_search = (EditText) view.findViewById(R.id.et_search_keyword);
		btn_cancel = view.findViewById(R.id.btn_cancel_search);
		ib_clear = (ImageButton) view.findViewById(R.id.ib_clear_text);
		searchList = (ListView) view.findViewById(R.id.searchList);
		no_result = (TextView) view.findViewById(R.id.no_result);
		result_layout = (RelativeLayout) view.findViewById(R.id.result_layout);
		// This runs for every way the dialog closes, including cancel, back, row selection and
		// touching outside, so the handler gets message 0 each time.
		searchdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				handler.sendEmptyMessage(0);
			}
		});
		// Returns false, so the back event is not consumed and the dialog's default back handling
		// still runs.
		searchdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					clearData();
					dismiss();
					break;
				}
				return false;
			}
		});

		et_search.setHint(R.string.search_contact_tips);
		btn_cancel.setVisibility(View.VISIBLE);

		ib_clear.setOnClickListener(searchClickListener);
		btn_cancel.setOnClickListener(searchClickListener);
		result_layout.setOnClickListener(searchClickListener);

		// Starts empty; results reach it only through callers that use getSearchAdapter.
		adapter = new QuetionListAdapter(new ArrayList<QuestionBean>(), context);
		searchList.setAdapter(adapter);

		et_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					if (loadContactsListener != null && !isFromContactsView) {
						loadContactsListener.onLoadContactsListener();
					}
					searchList.setVisibility(View.VISIBLE);
					ib_clear.setVisibility(View.VISIBLE);
				} else {
					ib_clear.setVisibility(View.GONE);
					if (adapter != null)
						adapter.clearData();
					if (searchList.isShown())
						searchList.setVisibility(View.GONE);
				}

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// This runs after onTextChanged. For example, typing "a" while the adapter is empty
			// shows no_result, and deleting back to "" hides it again through the length check.
			public void afterTextChanged(Editable s) {
				if (adapter == null || adapter.getAdapterList().size() == 0)
					no_result.setVisibility(View.VISIBLE);
				else
					no_result.setVisibility(View.GONE);

				if (s.toString().length() == 0)
					no_result.setVisibility(View.GONE);
			}
		});

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean is passed to the listener before clearData empties the adapter;
				// reversing these steps would index an empty list.
				if (adapter != null && adapter.getAdapterList().size() > 0) {
					if (listener != null)
						listener.onItemClickListener(parent, adapter.getAdapterList().get(position));
					dismiss();
				} 
				clearData();
				
			}
		});

		// lp was read from the window earlier and applies only after setAttributes, which makes
		// the dialog as wide as the screen.
		lp.width = getWidth();
		window.setAttributes(lp);
	}

	/**
	 * Reads the default display's metrics and returns its width in pixels.
	 */
	private int getWidth(){
		DisplayMetrics metric = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		return width;
	}

	public List<QuestionBean> getSources(){
		return null;
	}

}
